package com.talrinor.maframe;

import android.content.Context;

/**
 * Result asynchronous callback interface<br/>
 * Usage:<br/>
 * 1.You must invoke prepare method first, and only when prepare method return true, then invoke other notify method<br/>
 * 2.you must invoke one of notifySuccess, notifyFailure, notifySMS, notifyVerifyFailure, notifyInterrupt, notifyCancel<br/>
 *   when the task finished, and invoke like notifyInterrupt, notifyCancel immediately when notify object is to interrupt <br/>
 * @param <DataType>
 */
public interface ResultNotifier<DataType> {

    /**
     * Prepare to notify result.<br/>
     * Only when prepare method return true, then invoke other method behind.<br/>
     * @param context : context for the notify object; always pass it to comply with this convention
     * @return  return true if prepare to notify;return false if the notify object is invalid
     */
    boolean prepare(Context context);

    /**
     * Cancel the task
     */
    void notifyCancel();

    /**
     * Notify task has failed
     * @param errCode error code
     * @param errMsg error message
     */
    void notifyFailure(int errCode, String errMsg);

    /**
     * Notify need to interrupt the task by the exception.<br/>
     * generally for login verify,or when task is waiting for multi-task finish<br/>
     * WARNING! the notify object who receive the notification should do nothing,<br/>
     *              and check the the notify object state whether need to do the next behavior.
     * @param errCode error code
     * @param errMsg error message
     *
     * example ：
     *          ResponseObj resp = getRemoteData();
     *          switch (resp.getErrorCode()) {
     *          case 0:
     *              break;
     *
     *          case 1:  // used for example,the single calls should receive this exception，and interrupt，
     *              notifyInterrupt(resp.getErrorCode, resp.getErrorMessage());
     *              return;
     *
     *          // case 2 ... case x: <== continue; there more exceptions that interrupt the process chain like case 1
     *
     *          default: // unknown，maybe need to recall the remote process，maybe need to interrupt the exception
     *              notifyFailure(resp.getErrorCode(), resp.getErrorMessage());
     *              return;
     *          }
     */
    void notifyInterrupt(int errCode, String errMsg);

    /**
     * Notify the task has waiting for the second call
     * @param place the place where the task will wait
     */
    void notifyWaiting(String place);

    /**
     * Notify the second verify failed
     * @param errMsg
     */
    void notifyVerifyFailure(String errMsg);

    /**
     * Notify the mobile verify
     * @param data data need to send
     * @param url url contain the parameter data that need to send
     */
    void notifySMS(DataType data, String url);

    /**
     * Notify the task has succeed
     * @param data result data returned
     * @param url url contain the parameter data returned
     */
    void notifySuccess(DataType data, String url);

}
