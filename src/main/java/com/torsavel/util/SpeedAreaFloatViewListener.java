/*
 * Listener passed to FloatViewManager. Once the floating view has been added, a click on it asks
 * MainAct2 to open a class intro page for the speed goods class, and it also closes the given
 * activity when type is detail.
 */
package com.torsavel.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.torsavel.act.main.MainAct2;
import com.torsavel.bean.Code;
import com.torsavel.view.FloatWindowView;

/**
 * @see com.torsavel.util.FloatViewManager.FloatViewActionListener
 * 
 */
class SpeedAreaFloatViewListener implements FloatViewManager.FloatViewActionListener {
	private final String type;
	private final Activity activity;

	SpeedAreaFloatViewListener(final String type, final Activity activity) {
		this.type = type;
		this.activity = activity;
	}

	public void onFloatViewAction(FloatWindowView v) {
		// 设置点击回调
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The message is sent only when Code.speedGoodsCid is non-null and non-empty. It
				// uses what 999 and obj 1 on MainAct2.myHandler, with plate and brand ids fixed at
				// 0 and the id as the current class.
				if (Code.speedGoodsCid != null && !"".equals(Code.speedGoodsCid)) {
					String class_id = Code.speedGoodsCid;
					Message msg = MainAct2.myHandler.obtainMessage();
					msg.what = 999;
					msg.obj = 1;
					Bundle data = new Bundle();
					data.putString("act", "class_intro");
					data.putString("actionbar", "极速专区");
					data.putString("current_plate_id", "0");
					data.putString("current_class_id", class_id);
					data.putString("current_brand_id", "0");
					msg.setData(data);
					MainAct2.myHandler.sendMessage(msg);
				}
				// Runs even when no message was sent; type must not be null.
				if(type.equals("detail")){
					activity.finish();
				}
			}
		});
	}
}
