package com.torsavel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.Tools.Tools;
import com.torsavel.bean.AllGoodsBean;
import com.torsavel.bean.RechargeTypeBean;
import com.torsavel.bean.UserBean;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.util.FloatViewManager;
import com.torsavel.view.FloatWindowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用: 网络协议、登录用户、协议数据缓存和全局对象
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	/** 1001: 清空用户中心的头像 */
	public static Handler mHandler;

	private MyHttpProtocol protocol;
	private DialogGetter dialogGetter;
	private FloatViewManager floatViewManager;
	private UserBean useInfoVo;
	private YgGoodsBean globalBean;
	private List<YgGoodsBean> like_goods_list;
	private final Map<String, JSONObject> protocolContents = new HashMap<String, JSONObject>();
	private Toast toast;

	public List<AllGoodsBean> appAllGoodsList = new ArrayList<AllGoodsBean>();
	public Map<String, List<AllGoodsBean>> allGoodsMap = new HashMap<String, List<AllGoodsBean>>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		GlobalConfig.mWinwidth = getResources().getDisplayMetrics().widthPixels;
		GlobalConfig.versionName = Tools.getAppVersionName(this);
		protocol = new MyHttpProtocol(this, this);
		dialogGetter = new DialogGetter();
		floatViewManager = new FloatViewManager(this);
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1001) {
					new BitmapUtils(MyApplication.this).clearCache();
				}
			}
		};
	}

	public MyHttpProtocol getProtocol() {
		return protocol;
	}

	public DialogGetter getDialogGetter() {
		return dialogGetter;
	}

	public SharedPreferences getPreferences() {
		return getSharedPreferences(GlobalConfig.APP, Context.MODE_PRIVATE);
	}

	public void showToastInfo(String info) {
		if (toast == null) {
			toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
		} else {
			toast.setText(info);
		}
		toast.show();
	}

	/** 登录的用户, 未登录时为 null */
	public UserBean getUseInfoVo() {
		return useInfoVo;
	}

	public void setUseInfoVo(UserBean useInfoVo) {
		this.useInfoVo = useInfoVo;
	}

	/** 协议返回的数据, 以协议地址 (如 "homepage.do") 为键 */
	public JSONObject getProtocolContent(String key) {
		return protocolContents.get(key);
	}

	public void setProtocolContent(String key, JSONObject content) {
		if (content == null) {
			protocolContents.remove(key);
		} else {
			protocolContents.put(key, content);
		}
	}

	public List<YgGoodsBean> getLike_goods_list() {
		return like_goods_list;
	}

	public void setLike_goods_list(List<YgGoodsBean> like_goods_list) {
		this.like_goods_list = like_goods_list;
	}

	public YgGoodsBean getGlobalBean() {
		return globalBean;
	}

	public void setGlobalBean(YgGoodsBean globalBean) {
		this.globalBean = globalBean;
	}

	/**
	 * 购物车里的商品数 (偏好设置 cart_json)
	 * @param reload 是否重新读取
	 */
	public int getCartCount(boolean reload) {
		try {
			return new JSONArray(getPreferences().getString("cart_json", "[]")).length();
		} catch (JSONException e) {
			return 0;
		}
	}

	public FloatWindowView getFloatWindowView() {
		return floatViewManager.getFloatWindowView();
	}

	/** 登录过期提示 */
	public void showOverdueDialog(Context context) {
		dialogGetter.getOverdueDialog(context).show();
	}

	/** 推送关闭时提醒用户开启通知 */
	public void sendNotify(Activity activity) {
		activity.sendBroadcast(new Intent(activity, ShowNotificationReceiver.class));
	}

	public PopupWindow createPopupWindow(View contentView) {
		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	/** 取不到充值方式时可用的充值方式: 没有 */
	public static List<RechargeTypeBean> getRechargeList() {
		return new ArrayList<RechargeTypeBean>();
	}
}
