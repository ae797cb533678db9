package com.talrinor.network;

import android.content.Context;

import com.talrinor.maframe.ResultCallbackAdapter;
import com.talrinor.maframe.ResultNotifier;
import com.talrinor.maframe.ResultNotifyTask;
import com.talrinor.network.protocol.RequestParam;

/**
 * Model whose requests go online through its net client
 */
public class NetModel {
    protected Context mContext;
    protected NetClient mNetClient = null;

    public NetModel(Context context) {
        mContext = context;
    }

    protected final void onlineExecute(ResultNotifyTask task) {
        task.execute(mContext);
    }

    protected final <DataType> void onlineExecute(RequestParam param, ResultNotifier<DataType> notifier) {
        if (notifier == null || notifier.prepare(mContext)) {
            mNetClient.payExecute(param, new ResultCallbackAdapter<DataType>(notifier));
        }
    }
}
