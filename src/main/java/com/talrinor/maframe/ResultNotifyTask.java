package com.talrinor.maframe;

import android.content.Context;

/**
 * Task that notifies its result to a notifier; it runs only when the notifier is prepared.
 */
public abstract class ResultNotifyTask {

    private final ResultNotifier<?> notifier;

    public ResultNotifyTask(ResultNotifier<?> notifier) {
        this.notifier = notifier;
    }

    public final void execute(Context context) {
        if (notifier == null || notifier.prepare(context)) {
            onExecute();
        }
    }

    protected abstract void onExecute();
}
