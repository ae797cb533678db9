/*
 * Handles the raw string returned for a certificate request. It checks resultCode, reads desKey
 * and certificateData from resultData, decrypts the Base64 desKey with an embedded RSA public key,
 * and uses the result as the 3DES key that decrypts certificateData into a CertificateResult.
 * Every failure reports code -1 with a localized message from Analytics.sAppContext.
 */
package com.talrinor.wepay.kuang.request;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.talrinor.maframe.ResultNotifier;
import com.talrinor.maframe.concurrent.Callbackable;
import com.talrinor.wepay.R;
import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.kuang.bankcard.CertificateResult;
import com.talrinor.wepay.kuang.bankcard.CertificateResponse;

import org.json.JSONException;
import org.json.JSONObject;

import talrinor.app.server.util.Des3Util;
import talrinor.app.server.util.RsaUtil;

final class CertificateCallback implements Callbackable {
	final CertificateTask task;
	private final ResultNotifier notifier;
	
	CertificateCallback(CertificateTask task, ResultNotifier notifier) 
	{
		this.task = task;
		this.notifier = notifier;
	}
	
	@Override
	public final void callback(Object response) {
		// The cast assumes the client delivers a String; any other type throws ClassCastException,
		// which is not caught here.
		String result = (String)response;
		try {
			JSONObject json = new JSONObject(result);
			// resultData is read before resultCode is checked, so an error response without
			// resultData ends in the JSONException branch with the network message rather than
			// resultMsg.
			String resultData = json.getString("resultData");
			int resultCode = json.getInt("resultCode");
			if (resultCode != 0) {
				notifier.notifyFailure(-1, json.getString("resultMsg"));
			} else {
				CertificateResponse response1 = new Gson().fromJson(resultData, CertificateResponse.class);
				// desKey is checked first, so a response missing both fields reports only the
				// desKey message.
				if (TextUtils.isEmpty(response1.desKey)) {
					String str = Analytics.sAppContext.getString(R.string.wepay_error_certificate_des_null);
					notifier.notifyFailure(-1, str);
				} else if (TextUtils.isEmpty(response1.certificateData)) {
					String str = Analytics.sAppContext.getString(R.string.wepay_error_certificate_null);
					notifier.notifyFailure(-1, str);
				} else {
					// desKey 经 RSA 公钥解密后作为 3DES 密钥，解出证书数据
					byte[] des = Base64.decode(response1.desKey, Base64.DEFAULT);
					try {
						// Any decryption exception reports the RSA message and returns at once, so
						// the notifier is called only once.
						des = RsaUtil.decryptByPublicKey(des,
								"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXPT1WhrHkiIXtgb+UssvpSw4dF9bN8DV7zRtc\nqV+gZ1yFfRvmVv25NTbJdH3GJwA06cqNlBSC+WYpBKd0xiM5GkFvhpHGIClvedOc5VfHKtLCWQjq\ndXsTHsBpnFNu40guKsXfvugIY6O6skpddqpGOQqmmtZB7im+6DBbsWKYwwIDAQAB");
					} catch (Exception e1) {
						e1.printStackTrace();
						String str = Analytics.sAppContext.getString(R.string.wepay_error_certificate_rsa);
						notifier.notifyFailure(-1, str);
						return;
					}
					if (des != null) {
						// A null result from the 3DES decryption is reported with the des message.
						String certificateResult = Des3Util.decrypt4HexString(des, response1.certificateData);
						if (certificateResult != null) {
							CertificateResult result1 = new Gson().fromJson(certificateResult, CertificateResult.class);
							// The second argument to notifySuccess is passed as null.
							notifier.notifySuccess(result1, null);
						} else {
							String str = Analytics.sAppContext.getString(R.string.wepay_error_certificate_des);
							notifier.notifyFailure(-1, str);
						}
					} else {
						String str = Analytics.sAppContext.getString(R.string.wepay_error_certificate_rsa);
						notifier.notifyFailure(-1, str);
					}
				}
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing key is reported with the generic network message.
			notifier.notifyFailure(-1, Analytics.sAppContext.getString(R.string.wepay_error_network));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			notifier.notifyFailure(-1, Analytics.sAppContext.getString(R.string.wepay_error_network));
		}

	}

}
