package com.fentenix.ui.activity.normalpay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.AppSession;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.sdk.main.SDKMain;

import java.util.Locale;

/**
 * 收银台：展示订单与可用的支付方式，用户选择后经支付通道支付；
 * 支付有结果（成功、未支付、下单失败）或用户退出时，通过 IPayResultCallback 回报并关闭
 */
public class PayHubActivity extends Activity {

	private SDKMain sdkMain;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10094:// 订单查询：支付成功
				finishWithResult(FenteNix.PAY_SUCCESS, sdkMain.getAppRespSign(), "支付成功");
				break;
			case 10095:// 订单查询：未支付成功
			case 10101:// 下单失败
				finishWithResult(FenteNix.PAY_ERROR, "", (String) msg.obj);
				break;
			case 10092:// 在支付通道中取消，可另选支付方式
				Toast.makeText(PayHubActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
				break;
			case 10091:// 支付通道未导入
				Toast.makeText(PayHubActivity.this, "该支付方式暂不可用，请选择其他支付方式",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdkMain = SDKMain.getInstance();
		sdkMain.setHandler(handler);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(text(sdkMain.getAppName()));
		root.addView(text("商品：" + sdkMain.getWaresName()));
		root.addView(text("请选择支付方式"));
		for (Object item : sdkMain.getmFilterPayType()) {
			final Paytype_Schema payType = (Paytype_Schema) item;
			Button button = new Button(this);
			button.setText(String.format(Locale.CHINA, "%s（%.2f元）", payType.PayTypeDesc,
					sdkMain.getFinalPay(payType) / 100.0));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pay(payType);
				}
			});
			root.addView(button);
		}
		setContentView(root);
	}

	private TextView text(String text) {
		TextView view = new TextView(this);
		view.setText(text);
		return view;
	}

	private void pay(Paytype_Schema payType) {
		if (!SDKMain.isClick) {
			return;// 上一次支付尚未结束
		}
		SDKMain.isClick = false;
		OrderBean orderBean = sdkMain.bulidPayInfo(payType);
		sdkMain.startPay(orderBean, this);
	}

	@Override
	public void onBackPressed() {
		finishWithResult(FenteNix.PAY_CANCEL, "", "支付取消");
	}

	private void finishWithResult(int resultCode, String signValue, String resultInfo) {
		IPayResultCallback callback = AppSession.getInstance().getPayResultCallback();
		AppSession.getInstance().setPayResultCallback(null);
		if (callback != null) {
			callback.onPayResult(resultCode, signValue, resultInfo);
		}
		finish();
	}
}
