/*
 * Turns a finished Result into calls on a TypedResultNotifier: dispatchResult requires a
 * TypedResult, then dispatchTypedResult picks the notifier method from the result code and passes
 * the typed message.
 */
package com.talrinor.maframe;

/**
 * Callback adapter that dispatches typed results to a typed notifier
 * @param <DataType> Type of response data
 * @param <MessageType> Type of response message
 */
public class TypedResultCallbackAdapter<DataType, MessageType> extends ResultCallbackAdapter<DataType> {

    /**
     * Held as the typed interface so that the MessageType overloads of the notify methods are
     * chosen.
     */
    TypedResultNotifier<DataType, MessageType> notifier = null;
    public TypedResultCallbackAdapter(TypedResultNotifier<DataType, MessageType> notifier) {
        super(notifier);
        this.notifier = notifier;
    }

    @Override
    protected void dispatchResult(Result<DataType> result) {
        // A null result passes this check and is then ignored by dispatchTypedResult.
        if (result != null && !(result instanceof TypedResult)) {
            throw new IllegalArgumentException("result must support message type.");
        }
        @SuppressWarnings("unchecked")
        TypedResult<DataType, MessageType> resultWithMsg = (TypedResult<DataType, MessageType>)result;
        dispatchTypedResult(resultWithMsg);
    }
    
    protected void dispatchTypedResult(TypedResult<DataType, MessageType> result) {
        // dispatch to notifier by result code
        if (notifier != null && result != null) {
            switch (result.code) {
            case 0:
                notifier.notifySuccess(result.obj, result.msg);
                // Drops the result's reference to the delivered data.
                result.obj = null;
                break;
    
            case 2:
                notifier.notifySMS(result.obj, result.msg);
                result.obj = null;
                break;

            default:
                // Positive codes other than 2, such as 1 or 3, report a verify failure with only
                // the message; negative codes keep their code.
                if (result.code > 0) {
                    notifier.notifyVerifyFailure(result.msg);
                } else {
                    notifier.notifyFailure(result.code, result.msg);
                }
                break;
            }
        }
    }
}
