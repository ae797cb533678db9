package com.torsavel.myinterface;

/**
 * The process codes 0 to 3 are the whole contract, so callers and implementers must agree on any
 * new value.
 */
public interface OnGoodsAddDialogButClick {
	/**
	 * 
	 * 功    能 : 商品数量超出库存时和后台拿到的数一样时调用
	 *			
	 * @param position  商品在标签的position
	 * @param process	0：商品数量超过库存  1:商品数量跟后台拿到的一样 2：server放回status为1 3：server放回非status为1
	 *			
	 */
	void onGoodsAddDialogButClick(int position,int process);
}
