package com.talrinor.maframe;

import com.talrinor.maframe.concurrent.Callbackable;

/**
 * Callback adapter that dispatches results to a notifier
 * @param <DataType> Type of response data
 */
public class ResultCallbackAdapter<DataType> implements Callbackable<Result<DataType>> {

    private final ResultNotifier<DataType> notifier;

    public ResultCallbackAdapter(ResultNotifier<DataType> notifier) {
        this.notifier = notifier;
    }

    @Override
    public final void callback(Result<DataType> result) {
        dispatchResult(result);
    }

    protected void dispatchResult(Result<DataType> result) {
        // dispatch to notifier by result code
        if (notifier != null && result != null) {
            switch (result.code) {
            case 0:
                notifier.notifySuccess(result.obj, result.message);
                break;

            case 2:
                notifier.notifySMS(result.obj, result.message);
                break;

            default:
                if (result.code > 0) {
                    notifier.notifyVerifyFailure(result.message);
                } else {
                    notifier.notifyFailure(result.code, result.message);
                }
                break;
            }
        }
    }
}
