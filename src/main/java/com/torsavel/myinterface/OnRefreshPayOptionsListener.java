package com.torsavel.myinterface;

/**
 * isPartial is true when only part of the account credit is applied, so the remaining options must
 * cover the rest.
 */
public interface OnRefreshPayOptionsListener {
	/**
	 * 
	 * 功    能 : 刷新支付的选项
	 * @param isPartial 是否是使用的部分云币
	 *			
	 */
	void onRefreshPayOptionsListener(boolean isPartial);
}
