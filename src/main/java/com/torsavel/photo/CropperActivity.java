package com.torsavel.photo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.torsavel.MyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 取图并裁剪: PickWay 为 "PICK" 时从相册选取, "TAKE" 时拍照;
 * 图片裁成居中的正方形写入文件, 文件路径以 "CropperPhotoPath" 返回
 */
public class CropperActivity extends MyActivity {

	private static final int REQUEST_PICK = 1;
	private static final int REQUEST_TAKE = 2;
	/** 裁剪后的边长 (像素) */
	private static final int CROP_SIZE = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return; // 相机/相册返回时已在等待结果
		}
		String pickWay = getIntent().getStringExtra("PickWay");
		Intent intent;
		int requestCode;
		if ("TAKE".equals(pickWay)) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			requestCode = REQUEST_TAKE;
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			requestCode = REQUEST_PICK;
		}
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			myApp.showToastInfo(requestCode == REQUEST_TAKE ? "没有找到相机" : "没有找到照片");
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == REQUEST_TAKE) {
			// 拍照: 相机返回的图片
			if (data.getExtras() != null) {
				bitmap = (Bitmap) data.getExtras().get("data");
			}
		} else if (data.getData() != null) {
			bitmap = decodeUri(data.getData());
		}
		String path = bitmap == null ? null : writeCropped(bitmap);
		if (path == null) {
			myApp.showToastInfo("没有找到图片");
			setResult(RESULT_CANCELED);
		} else {
			Intent result = new Intent();
			result.putExtra("CropperPhotoPath", path);
			setResult(RESULT_OK, result);
		}
		finish();
	}

	/**
	 * 读出相册里的图片, 按裁剪大小缩小采样
	 */
	private Bitmap decodeUri(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= CROP_SIZE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 裁成居中的正方形, 缩放到 CROP_SIZE, 以 JPEG 写入缓存目录
	 * @return 文件路径, 失败时为 null
	 */
	private String writeCropped(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
		Bitmap cropped = Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true);
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		File file = new File(dir, "cropper_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
