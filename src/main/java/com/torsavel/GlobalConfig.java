package com.torsavel;

import android.app.Activity;

import com.torsavel.bean.Goods_Announce_CountDown;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局配置: 服务器地址、页面地址和运行时的全局状态
 */
public class GlobalConfig {

	/** 偏好设置文件名 */
	public static final String APP = "torsavel";

	/** 是否读取 assets 里的测试数据 (不连服务器) */
	public static boolean DEBUG_OPEN = false;

	/** 服务器域名 (请求头 Host, HTTP-DNS 解析的名字); 指向本机的服务器 */
	public static String HOSTS = "localhost";
	public static String HOST = "http://" + HOSTS + ":8090";
	public static String HTTP_HOST = HOST;
	/** 接口地址: HTTP_HOST_PROJECT + "/xxx.do" */
	public static String HTTP_HOST_PROJECT = HOST + "/yungou";
	/** 网页地址 */
	public static String HOST_WX = HOST + "/wx";

	public static String ABOUTUS = HOST_WX + "/about.html";
	public static String AGREEMENT = HOST_WX + "/agreement.html";
	public static String GUARANTEED = HOST_WX + "/guaranteed.html";
	public static String REGISTERPROTOCAL = HOST_WX + "/register_protocal.html";
	public static String CIRCLE_ALL_GOODS = HOST_WX + "/circle/all_goods.html";
	public static String CIRCLE_OF_MY = HOST_WX + "/circle/my.html";
	public static String CIRCLE_RECORDS_WIN = HOST_WX + "/circle/records_win.html";
	public static String EXPERIENCEURL = HOST_WX + "/experience.html";
	public static String GIFTURL = HOST_WX + "/gift.html";
	public static String HOME_NEED_LINK = HOST_WX + "/need.html";
	public static String MAIN_MESSAGE_LINK = HOST_WX + "/message.html";
	public static String MEMBER_SHARE_BILL_NO_LIST = HOST_WX + "/member_share_bill.html";
	public static String URL_API_BEPARTNER = HOST_WX + "/be_partner.html";
	public static String URL_API_INVITEFRIEND = HOST_WX + "/invite_friend.html";
	public static String URL_API_SCORE_EXCHENGE = HOST_WX + "/score_exchange.html";
	public static String URL_MEMBER = HOST_WX + "/member.html";
	public static String URL_MEMBER_LOTTERY = HOST_WX + "/member_lottery.html";
	public static String URL_TOPIC_INVITE_FRIEND = HOST_WX + "/topic_invite_friend.html";
	public static String WX_GOODS_DETAILS = HOST_WX + "/goods_details";
	public static String YG_TOPIC = HOST_WX + "/topic.html?sum=";

	/** 版本名, 由 MyApplication 启动时读出 */
	public static String versionName = "";

	/** 屏幕宽度 (像素), 由 MyApplication 启动时读出 */
	public static int mWinwidth = 0;

	/** 引导页图片和指示点 (选中, 未选中) */
	public static int[] welcome_img = { R.drawable.welcome_1, R.drawable.welcome_2, R.drawable.welcome_3 };
	public static int[] imgnow = { R.drawable.guide_dot_on, R.drawable.guide_dot_off };

	public static Activity currentActivity = null;

	/** 是否需要刷新揭晓列表 */
	public static boolean REFRESH_ANNOUNCE_STATUS = false;

	/** 揭晓倒计时: 商品id_期号 → 倒计时 */
	public static Map<String, Goods_Announce_CountDown> Goods_Announce_CountDown_Map = new HashMap<String, Goods_Announce_CountDown>();
}
