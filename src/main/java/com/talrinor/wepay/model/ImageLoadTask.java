/*
 * Task that, when run, asks the model's EncryptedNetClient to load the image at the stored URL.
 * The bitmap result goes back through a ResultCallbackAdapter wrapping the notifier. ImageModel
 * passes the same notifier as both the task callback and this notifier.
 */
package com.talrinor.wepay.model;

import android.graphics.Bitmap;

import com.talrinor.maframe.ResultCallbackAdapter;
import com.talrinor.maframe.ResultNotifier;
import com.talrinor.maframe.ResultNotifyTask;

final class ImageLoadTask extends ResultNotifyTask {
	final ImageModel outer;
	private final String url;
	private final ResultNotifier notifier;

	ImageLoadTask(ImageModel model, ResultNotifier callback, String imageUrl, ResultNotifier notifier) {
		super(callback);
		this.outer = model;
		this.url = imageUrl;
		this.notifier = notifier;
	}
	@Override
	protected void onExecute() {
		outer.client.loadImage(url, new ResultCallbackAdapter<Bitmap>(notifier) );
	}
}
