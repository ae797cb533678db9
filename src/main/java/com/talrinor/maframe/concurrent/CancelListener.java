package com.talrinor.maframe.concurrent;

public interface CancelListener {
    void onCancel(int cancelCode);
}
