package com.valnoza.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Card;

import java.util.ArrayList;

/**
 * 密码键盘按键
 */
public class CreditAdapter extends BaseAdapter {
    private Context context;
    private String name; // 按键布局名称
    private ArrayList<Card> cardList;
    private ReflectResource reflectResource;

    public CreditAdapter(Context context, String name, ArrayList<Card> list, ReflectResource reflectResource) {
        this.context = context;
        this.name = name;
        this.cardList = list;
        this.reflectResource = reflectResource;
    }

    @Override
    public int getCount() {
        return cardList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = reflectResource.getResApkLayoutView(context, name);
        TextView tv = (TextView) reflectResource.getResApkWidgetView(view, "item_tv");
        tv.setText(cardList.get(position).getName());
        return view;
    }
}
