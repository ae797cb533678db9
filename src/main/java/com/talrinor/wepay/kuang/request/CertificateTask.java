/*
 * Sends the CertificateParam through the api's client with rawPayExecute when the task executes,
 * and hands the raw response to a CertificateCallback that reports to the stored notifier.
 */
package com.talrinor.wepay.kuang.request;

import com.talrinor.maframe.ResultNotifier;
import com.talrinor.maframe.ResultNotifyTask;
import com.talrinor.wepay.kuang.protocol.CertificateParam;

final class CertificateTask extends ResultNotifyTask {
	final CardSignApi api;
	private final CertificateParam request;
	private final ResultNotifier notifier;
	
	CertificateTask(CardSignApi api, 
			ResultNotifier superNotifier, CertificateParam request, ResultNotifier notifier)
	{
		super(superNotifier);
		this.api = api;
		this.request = request;
		this.notifier = notifier;
	}

	@Override
	protected final void onExecute() {
		api.client.rawPayExecute(request, new CertificateCallback(this, notifier));
	}

}
