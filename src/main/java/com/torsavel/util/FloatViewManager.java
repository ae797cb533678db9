/*
 * Shows one floating overlay view in the bottom-right corner of the screen through the system
 * WindowManager, and removes it again. The constructor caches the window service and the display
 * size. Callers may then set a position, either as screen fractions or as pixels, and may register
 * a listener. createFloatWindow builds the layout parameters once, adds the view and hands it to
 * the listener. removeFloatWindow drops the view, so isWindowShowing reports false until the next
 * create.
 */
package com.torsavel.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.torsavel.R;
import com.torsavel.view.FloatWindowView;

public class FloatViewManager {
	private FloatWindowView floatWindowView;
	private WindowManager windowManager;
	private LayoutParams params;
	/**
	 * x and y default to 100 pixels and are offsets from the bottom-right corner, because the
	 * window gravity is BOTTOM|RIGHT.
	 */
	private int screenWidth, screenHeight, x = 100, y = 100;   //屏幕大小 位置信息
	/**
	 * Zero for both fractions means none were set, so createFloatWindow falls back to x and y.
	 */
	private double xPercent = 0, yPercent = 0;
	private FloatViewActionListener mActionListener;
	/**
	 * Called after the view has been added to the window, so the listener can attach handlers to
	 * the live view.
	 */
	public interface FloatViewActionListener {
		public void onFloatViewAction(FloatWindowView v);
	}
	
	
	public FloatViewManager(Context context) {
        windowManager = getWindowManager(context);
        Display display = windowManager.getDefaultDisplay();
        // Read only once here; every position computed later uses these stored values.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }
	
	/**
	 * Looks up the service only on first use and returns the cached one after that, which lets
	 * removeFloatWindow accept any context.
	 */
	private WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }
	
	
    /**
     * 相对右下角的位置比例 (0.0 - 1.0)
     */
    public void setXYPercent(double xPercent, double yPercent){
    	this.xPercent = xPercent;
    	this.yPercent = yPercent;
    }
    
    public FloatWindowView getFloatWindowView() {
    	if (floatWindowView != null) {
    		return floatWindowView;
    	}
    	return null;
	}
    
    public void setOnFloatViewActionListener(FloatViewActionListener actionListener) {
		mActionListener = actionListener;
	}
    
    /**
     * These pixel offsets from the corner apply only when no fraction pair is set, and only on the
     * first create, because params are built once.
     */
    public void setFloatWindowViewParams(int x , int y) {
		this.x = x;
		this.y = y;
	}
    
    public void createFloatWindow(Context context){
        // Nothing happens if the window service was not obtained.
        if (windowManager != null) {
            if (floatWindowView == null) {
                floatWindowView = new FloatWindowView(context);
            }
            
            // Params are built once and reused, so position setters called after the first create
            // do not affect later creates.
            if (params == null) {
	            params = new LayoutParams();
	            params.type = LayoutParams.TYPE_PHONE;
	            params.format = PixelFormat.RGBA_8888; //要背景透明
	            params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
	            params.gravity  = Gravity.BOTTOM | Gravity.RIGHT;  //位置位于屏幕右下角
	            params.width = FloatWindowView.viewWidth;
	            params.height = FloatWindowView.viewHeight;
	            params.windowAnimations = R.style.floatViewManagerAnim;
	            
	            // Fractions win when both are non-zero. Example: on a 1080x1920 screen, fractions
	            // 0.1 and 0.2 give x 108 and y 384. An out-of-range fraction uses the fixed
	            // offsets below instead.
	            if ((xPercent != 0 && yPercent != 0)) {
	            	if ((xPercent > 1 || xPercent < 0) || ((yPercent) > 1 || (yPercent < 0))) {
	            		params.x = (int) (screenWidth * 0.5);
				        params.y = (int) (screenWidth * 0.5);
	            	} else {
	            		params.x = (int) (screenWidth * xPercent);
				        params.y = (int) (screenHeight * yPercent);
	            	}
	            } else if (x != 0 && y != 0) {
	            	if ((x < 0 || y < 0) || x > screenWidth || y > screenHeight) {
	            		params.x = 0;
				        params.y = 0;
	            	} else {
	            		params.x = x;
				        params.y = y;
	            	}
				} else {
					params.x = 0;
			        params.y = 0;
				}
	            
	        }
            
            // The view receives the same params object that is added to the window, so both share
            // its state.
            floatWindowView.setParams(params);
            windowManager.addView(floatWindowView, params);
            if (mActionListener != null) {
         	   mActionListener.onFloatViewAction(floatWindowView);
			}
        }
    }
    
    public void removeFloatWindow(Context context){
        // Only a created view is removed. Once the field is cleared, the next create builds a new
        // view but reuses the old params.
        if (floatWindowView != null) {
            WindowManager wm = getWindowManager(context);
            wm.removeView(floatWindowView);
            floatWindowView = null;
        }
    }
    
    public boolean isWindowShowing() {
        return floatWindowView != null;
    }
    
    
}
