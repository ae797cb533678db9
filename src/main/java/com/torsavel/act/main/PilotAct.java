/*
 * Shows a swipeable first-launch guide, or skips straight to MainAct2. onCreate reads the
 * "isfirstNew" preference. On a first run it builds a PilotGallay over GlobalConfig.welcome_img,
 * gives it this activity's handler and saves the flag as false. PilotGallay fills a ViewPager with
 * one page per image plus a row of indicator dots, and shows the login and start buttons only on
 * the last page. The start button reaches MainAct2 by sending message 11 through that handler, and
 * message 12 on the static pilot_handler finishes the activity.
 */
package com.torsavel.act.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.R;
import com.torsavel.act.user.UserLoginAct;

import java.util.ArrayList;

public class PilotAct extends MyActivity {
	
	/**
	 * Defaults to true, so a missing preference counts as a first run.
	 */
	private boolean isfirstNew=true;
	private Animation alphaAnimation;
	
	public static Handler pilot_handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pilot_handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 12:
					finish();
					break;
				default:
					break;
				}
			}
		};
		
		isfirstNew = myApp.getPreferences().getBoolean("isfirstNew",isfirstNew);
		AnimationUtils animationUtils = new AnimationUtils();
		alphaAnimation = animationUtils.loadAnimation(this,R.anim.pilot_but_anim);
		if(isfirstNew){
		// Dots are spaced 10 pixels apart, and GlobalConfig.imgnow supplies the selected and
		// unselected dot images, in that order.
		PilotGallay sport = new PilotGallay(this, GlobalConfig.imgnow, 10);
		sport.init(GlobalConfig.welcome_img, handler);
		// The flag is cleared as soon as the guide is built, not when the user leaves it, so the
		// guide is skipped on the next launch even if it was abandoned.
		SharedPreferences.Editor edit = myApp.getPreferences().edit();
		edit.putBoolean("isfirstNew", false);
		edit.commit();
		}else{
			// Later launches go directly to MainAct2 and finish this activity, so Back does not
			// return to it.
			Intent intent = new Intent(this, MainAct2.class);
			startActivity(intent);
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pilot_handler != null) {
			pilot_handler.removeCallbacksAndMessages(null); 
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null); 
		}
	}
	
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				// Shows a toast, starts MainAct2 with an empty "mainAct" extra, then finishes so
				// the guide leaves the back stack.
				myApp.showToastInfo("正在进入应用...");
				Intent intent = new Intent(PilotAct.this, MainAct2.class);
				intent.putExtra("mainAct", "");
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The constructor must run before init, because it inflates the layout and finds the buttons
	 * that init later fills and sets as the content view.
	 */
	public class PilotGallay {
		public PilotGallay(Context context, int[] dotImages, int distance) {
			this.distance = distance;
			mContext = context;
			// Only the first two dot images are copied, so dotImages needs at least two entries:
			// index 0 marks the current page and index 1 marks the others.
			for (int i = 0; i < 2; i++) {
				imgnow[i] = dotImages[i];
			}
			 initXml();
		}
		
		LinearLayout.LayoutParams[] layoutParams;// 定义LinearLayout组件的布局参数
		int[] contente;// 图片资源组
		int distance;
		View[] v;// 当前布局及图片资源的视图
		LinearLayout[] linearview;// 布局组
		ImageView[] point;// 指示点组
		private ViewPager mviewpager;// 滚动布局框
		Context mContext;
		LayoutInflater lir;
		int[] imgnow = new int[2];
		/**
		 * init replaces this with the activity's handler, and the start button sends through
		 * whichever handler this field holds when it is clicked.
		 */
		Handler handler = new Handler();
		Button btn;
		LayoutInflater mInflater;
		private Button guide_loginbtn;
		private Button guide_startbtn;
		LinearLayout linearpointview;
		private void initXml(){
			mInflater = LayoutInflater.from(mContext);
			view = mInflater.inflate(R.layout.act_main_pilot, null);
			mviewpager=(ViewPager)view.findViewById(R.id.mviewpaper);
			linearpointview=(LinearLayout)view.findViewById(R.id.linearpointview);
			guide_loginbtn=(Button)view.findViewById(R.id.guide_loginbtn);
			guide_loginbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PilotAct.this, UserLoginAct.class);
					intent.putExtra("select", "home");
					startActivity(intent);
				}
			});
			guide_startbtn=(Button)view.findViewById(R.id.guide_startbtn);
			guide_startbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what=11;
					handler.sendMessage(msg);
				}
			});
		}
		TextView text;
		ImageView textImageView;
		RelativeLayout.LayoutParams relativeLayoutParams;
		RelativeLayout relative;
		int[] imageshow;
		View view;
		ArrayList<View> views;// ViewPager子布局集合

		public void init(int[] objects, Handler handler) {
			this.handler = handler;
			imageshow = new int[objects.length];
			for (int i = 0; i < objects.length; i++) {
				imageshow[i] = objects[i];
			}
			// Order matters: initview allocates the arrays that initdata fills, and the page
			// listener is attached only after the adapter exists.
			initview();
			initdata();
			initlistener();
			((Activity) mContext).setContentView(view);
		}

		private void initview() {
			views = new ArrayList<View>();
			point = new ImageView[imageshow.length];
			linearview = new LinearLayout[imageshow.length];// 页卡布局数组
			layoutParams = new LinearLayout.LayoutParams[imageshow.length];
		}

		private void initlistener() {
			mviewpager.setOnPageChangeListener(new MyPageChangeListener());
		}

		private void initdata() {
			for (int i = 0; i < imageshow.length; i++) {
				linearview[i] = new LinearLayout(mContext);
				layoutParams[i] = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				linearview[i].setOrientation(LinearLayout.VERTICAL);
				linearview[i].setBackgroundResource(imageshow[i]);
				views.add(linearview[i]);
			}
			for (int i = 0; i < imageshow.length; i++) {
				point[i] = new ImageView(mContext);
				point[i].setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				point[i].setScaleType(ImageView.ScaleType.MATRIX);
				// The first dot starts as selected because the pager opens on page 0, and every
				// other dot gets a left margin of distance pixels. With three images and distance
				// 10, the row is selected, gap, unselected, gap, unselected.
				if (i == 0) {
					point[i].setImageResource(imgnow[0]);
				} else {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(distance, 0, 0, 0);
					point[i].setLayoutParams(lp);
					point[i].setImageResource(imgnow[1]);
				}
				linearpointview.addView(point[i]);
			}
			PagerAdapter mpageadapter = new PagerAdapter() {

				@Override
				public int getCount() {
					return views.size();
				}

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}

				@Override
				public void destroyItem(ViewGroup container, int position,
						Object object) {
					((ViewPager) container).removeView(views.get(position));
				}

				@Override
				public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(views.get(position));
					return views.get(position);
				}

			};
			mviewpager.setAdapter(mpageadapter);
		}

		public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				point[arg0].setImageDrawable(mContext.getResources()
						.getDrawable(imgnow[0]));
				// Buttons appear only on the last page, which is position 2 with three images, and
				// swiping back hides them again.
				if(point.length-1==arg0){
					guide_startbtn.setAnimation(alphaAnimation);
					guide_loginbtn.setAnimation(alphaAnimation);
					guide_startbtn.setVisibility(View.VISIBLE);
					guide_loginbtn.setVisibility(View.VISIBLE);
				}else{
					guide_startbtn.setVisibility(View.INVISIBLE);
					guide_loginbtn.setVisibility(View.INVISIBLE);
				}
				// Every dot except the selected one is reset to the unselected image, so only one
				// dot shows as selected.
				for (int i = 0; i < point.length; i++) {
					if (arg0 != i) {
						point[i].setImageDrawable(mContext.getResources()
								.getDrawable(imgnow[1]));
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		}

	}
}
