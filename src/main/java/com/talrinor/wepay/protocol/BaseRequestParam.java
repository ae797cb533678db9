/*
 * Base for parameters that EncryptedProtocolTask sends without wrapping. The device fields are
 * read from Analytics each time an instance is constructed.
 */
package com.talrinor.wepay.protocol;

import com.talrinor.network.protocol.RequestParam;
import com.talrinor.wepay.core.Analytics;

public abstract class BaseRequestParam extends RequestParam {

	public String appVersion = "1.0";
	public String protocolVersion = "1.0";

	public String imei = Analytics.getIMEI();
	public String clientName = "android";
	public String imsi = Analytics.getIMSI();
	public String mac = Analytics.macAddress;
	public String extra = null;
}
