package com.pribetra.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pribetra.plugin.api.PribetraPlugin;
import com.pribetra.plugin.device.DeviceIdProvider;
import com.pribetra.plugin.exception.DeviceIdException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PribetraPayActivity extends Activity {
	
	public static final String EXTRA_PAY_PARAMS = "payParams";
	
	private static final String[] PARAM_NAMES = { "token_id", "agent_id", "agent_bill_id", "pay_type" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] params = parseParams(getIntent().getStringExtra(EXTRA_PAY_PARAMS));
		if (params == null) {
			finishWithResult("-1", "支付参数错误");
			return;
		}
		final String deviceId = readDeviceId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String[] result = requestPay(params, deviceId);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finishWithResult(result[0], result[1]);
					}
				});
			}
		}).start();
	}
	
	// "token_id,agent_id,agent_bill_id,pay_type", 四项都不能为空
	private static String[] parseParams(String payParams) {
		if (payParams == null) {
			return null;
		}
		String[] params = payParams.split(",", -1);
		if (params.length != PARAM_NAMES.length) {
			return null;
		}
		for (int i = 0; i < params.length; i++) {
			params[i] = params[i].trim();
			if (params[i].length() == 0) {
				return null;
			}
		}
		return params;
	}
	
	private String readDeviceId() {
		try {
			return DeviceIdProvider.getDeviceId(this, false);
		} catch (DeviceIdException e) {
			return "";
		}
	}
	
	// 向支付服务提交订单, 返回 {respCode, respMessage}
	private static String[] requestPay(String[] params, String deviceId) {
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < params.length; i++) {
				form.append(PARAM_NAMES[i]).append('=').append(URLEncoder.encode(params[i], "UTF-8")).append('&');
			}
			form.append("device_id=").append(URLEncoder.encode(deviceId, "UTF-8"));
			
			connection = (HttpURLConnection) new URL(PribetraPlugin.SERVER_URL + "/Pay").openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			String message = json.optString("ret_msg");
			if (!"0000".equals(json.optString("ret_code"))) {
				return new String[] { "-1", message };
			}
			// pay_result: 1 已支付, 0 未支付
			return new String[] { "1".equals(json.optString("pay_result")) ? "01" : "00", message };
		} catch (Exception e) {
			return new String[] { "-1", "网络连接失败" };
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
	private void finishWithResult(String respCode, String respMessage) {
		Intent data = new Intent();
		data.putExtra("respCode", respCode);
		data.putExtra("respMessage", respMessage);
		setResult(RESULT_OK, data);
		finish();
	}
}
