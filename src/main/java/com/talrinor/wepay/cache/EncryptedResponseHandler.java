/*
 * Response handler for EncryptedProtocolTask requests. It keeps a reference to its task and hands
 * the parameter and callback to the parent handler. onSuccess looks at whether the result is a
 * PayResponse and then returns false for every result. What that false means is decided by
 * NetClient.ProtocolResponseHandler.
 */
package com.talrinor.wepay.cache;

import com.talrinor.maframe.TypedResult;
import com.talrinor.maframe.concurrent.Callbackable;
import com.talrinor.network.NetClient;
import com.talrinor.network.protocol.RequestParam;
import com.talrinor.wepay.protocol.PayResponse;

final class EncryptedResponseHandler extends NetClient.ProtocolResponseHandler {
	final EncryptedNetClient.EncryptedProtocolTask task;

	EncryptedResponseHandler(final EncryptedNetClient.EncryptedProtocolTask ref_t,
			final RequestParam requestParam,
			final Callbackable record) {
		super(requestParam, record);
		this.task = ref_t;
	}

	@Override
	protected boolean onSuccess(final TypedResult result) {
		if (result.obj != null && (result.obj instanceof PayResponse)) {
			PayResponse payResp = (PayResponse) result.obj;
		}
		return false;
	}
}
