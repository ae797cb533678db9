package com.torsavel.netroid;

import com.torsavel.GlobalConfig;

/**
 * 
 * 功    能 : 请求路径
 */
public class HttpPath {

	/**商品详情**/
	public static final String URL_API_YG_GOODS_INFO = GlobalConfig.HTTP_HOST_PROJECT + "/" + "yg_goods_info.do";
}
