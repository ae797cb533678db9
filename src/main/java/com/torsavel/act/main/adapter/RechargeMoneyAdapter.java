/*
 * Fills a grid of recharge amounts from a fixed string array and highlights the cell whose text
 * equals the selected amount. Every other cell gets the unselected background.
 */
package com.torsavel.act.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsavel.R;

public class RechargeMoneyAdapter extends BaseAdapter{
	
	private Context context;
	private String[] moneyStr;
	private String  selectMoney;
	
	public RechargeMoneyAdapter(Context context,String[] moneyStr){
		this.context=context;
		this.moneyStr=moneyStr;
	}
	
	/**
	 * Despite the name, this takes the amount text, not an index. The highlight moves only when
	 * the rows are bound again.
	 */
	public void setSelectedPosition(String position) {  
		this.selectMoney = position;
    } 
	
	@Override
	public int getCount() {
		return moneyStr.length;
	}

	@Override
	public Object getItem(int position) {
		return moneyStr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view==null) {
			view=LayoutInflater.from(context).inflate(R.layout.act_user_recharge2_gridviewitem,null);
		}
		TextView recharge_money=(TextView) view.findViewById(R.id.recharge_money);
		recharge_money.setText(moneyStr[position]);
		// TextUtils.equals accepts null, so before any selection no cell matches and all use the
		// unselected background.
		if (TextUtils.equals(moneyStr[position], selectMoney)) {
			recharge_money.setBackgroundResource(R.drawable.czme);
		} else {
			recharge_money.setBackgroundResource(R.drawable.czmewxz);
		}
		return view;
	}
}
