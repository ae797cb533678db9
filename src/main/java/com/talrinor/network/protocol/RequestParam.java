package com.talrinor.network.protocol;

public abstract class RequestParam {

    /**
     * Final, so every caller takes the same path and subclasses change only onEncrypt.
     */
    final public void encrypt() {
        onEncrypt();
    }

    /**
     * Sub-class can do some data encryption during this phrase, so it need not
     * override other methods to do this.
     */
    protected void onEncrypt() {
        // default is not encrypting anything.
    }
}
