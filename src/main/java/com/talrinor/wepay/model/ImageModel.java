/*
 * Network model whose NetModel client is an EncryptedNetClient. loadImage wraps each request in an
 * ImageLoadTask and runs it through onlineExecute.
 */
package com.talrinor.wepay.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.talrinor.maframe.ResultNotifier;
import com.talrinor.network.NetModel;
import com.talrinor.wepay.cache.EncryptedNetClient;

public class ImageModel extends NetModel {
	public ImageModel(Context context) {
		super(context);
		client = new EncryptedNetClient(context);
		mNetClient = client;
	}
	
	/**
	 * The null initializer runs before the constructor body, so the constructor's assignment is
	 * the value that remains.
	 */
	public EncryptedNetClient client = null;
	
	public final void loadImage(final String url, final ResultNotifier<Bitmap> notifier) {
		onlineExecute(new ImageLoadTask(this, notifier, url, notifier) );
	}
	
}
