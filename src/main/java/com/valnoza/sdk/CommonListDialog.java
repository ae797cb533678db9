package com.valnoza.sdk;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.util.DataManager;

/**
 * 列表选择对话框(充值卡面额、点卡类型及面额)
 */
@SuppressLint("ValidFragment")
public class CommonListDialog extends DialogFragment {
    private String[] items;
    private OnIntemCheck listener;
    private ListView listView;
    private ReflectResource resR;

    public CommonListDialog() {
    }

    public CommonListDialog(String[] items) {
        this.items = items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            items = savedInstanceState.getStringArray("items");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("items", items);
    }

    public interface OnIntemCheck {
        void onItem(int position);
    }

    public void setOnItemCheckListener(OnIntemCheck listener) {
        this.listener = listener;
    }

    /**
     * 更换列表内容
     */
    public void replace(String[] items) {
        this.items = items;
        if (listView != null) {
            listView.setAdapter(new ListItemAdapter(getActivity(), "list_item", items, resR));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Resources res = GetOtherApkRes.getResources(getActivity(), DataManager.ResAPK);
        resR = new ReflectResource(res, "com.valnoza.libs");
        View view = resR.getResApkLayoutView(getActivity(), "list_dialog");
        listView = (ListView) resR.getResApkWidgetView(view, "list_lv");
        listView.setAdapter(new ListItemAdapter(getActivity(), "list_item", items, resR));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (listener != null) {
                    listener.onItem(position);
                }
                dismiss();
            }
        });
        return view;
    }
}
