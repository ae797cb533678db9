package com.pribetra.plugin.device;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pribetra.plugin.exception.DeviceIdException;

public abstract class DeviceIdSource {
	
	// 按顺序读取, 先 IMEI, 再 ANDROID_ID
	private static final DeviceIdSource[] SOURCES = { new ImeiSource(), new AndroidIdSource() };
	
	static DeviceIdSource[] getSources() {
		return SOURCES;
	}
	
	abstract String readDeviceId(Context context) throws DeviceIdException;
	
	// 手机 IMEI, 需要 READ_PHONE_STATE 权限
	static class ImeiSource extends DeviceIdSource {
		
		@Override
		String readDeviceId(Context context) throws DeviceIdException {
			try {
				DeviceIdProvider.enforcePermission(context, Manifest.permission.READ_PHONE_STATE);
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				return telephonyManager.getDeviceId();
			} catch (SecurityException e) {
				throw new DeviceIdException();
			}
		}
	}
	
	// 系统的 ANDROID_ID
	static class AndroidIdSource extends DeviceIdSource {
		
		@Override
		String readDeviceId(Context context) throws DeviceIdException {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}
}
