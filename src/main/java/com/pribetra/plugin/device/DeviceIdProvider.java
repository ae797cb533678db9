/*
 * Finds a device id by trying each DeviceIdSource in order and caches the first non-null result
 * for the whole process. When every source fails it throws DeviceIdException. The nocache argument
 * is not read.
 */
package com.pribetra.plugin.device;

import android.content.Context;

import com.pribetra.plugin.exception.DeviceIdException;

public class DeviceIdProvider {
	
	private static volatile String cachedDeviceId = null;
	
	public static String getDeviceId(Context context, boolean nocache) throws DeviceIdException {
		String deviceId = cachedDeviceId;
		
		// Double-checked locking on the volatile field, so only one thread runs the sources while
		// later callers read the cache without locking.
		if(deviceId == null) {
			synchronized (DeviceIdProvider.class) {
				if((deviceId = cachedDeviceId) == null) {
					DeviceIdSource[] sources = DeviceIdSource.getSources();
					
					for (DeviceIdSource deviceIdSource : sources) {
						try {
							// A source that returns null stores null and the loop moves on; one
							// that throws is skipped without touching the cache.
							deviceId = deviceIdSource.readDeviceId(context);
							cachedDeviceId = deviceId;
						} catch (DeviceIdException e) {
							continue;
						}
						
						if(deviceId != null) {
							break;
						}
					}
					
					if(deviceId == null) {
						throw new DeviceIdException();
					}
				}
			}
		}
		
		return deviceId;
	}
	
	/**
	 * Throws SecurityException unless the permission is granted (0); package-private, for use by
	 * classes in this package.
	 */
	static void enforcePermission(Context context, String permission) {
		if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != 0) {
			throw new SecurityException("Permission " + permission + " is required");
		}
	}
}
