/*
 * Wrapper sent in place of non-base parameters. It carries device fields, the encrypted JSON of
 * the original in data, and its signature in sdkInternalSign. onEncrypt is empty because data
 * arrives already encrypted.
 */
package com.talrinor.wepay.protocol;

import com.talrinor.network.protocol.RequestParam;
import com.talrinor.wepay.core.Analytics;


public final class SdkRequestParam extends RequestParam {

	public String sdkAppVersion = "1.0";
	public String sdkFunVersion = "1.0";

	public String sdkDeviceId = Analytics.getIMEI();
	public String sdkClientName = "android";
	public String sdkSimSerialNo = Analytics.getIMSI();
	public String sdkMac = Analytics.macAddress;
	
	public String sdkInternalSign;
	public String data;

	@Override
    protected void onEncrypt() {
	    
    }

}
