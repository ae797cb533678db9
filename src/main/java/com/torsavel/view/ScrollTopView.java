/*
 * Vertical ticker of announcement rows, each 30 dp tall. setData fills up to four rows. With more
 * than three items it shrinks the view to one row and starts a loop: every 2 s the Handler
 * restarts a one-row scroll from offset 0 and rotates the item list by one. computeScroll applies
 * the Scroller's offset frame by frame.
 */
package com.torsavel.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.torsavel.R;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.util.Utils;

import java.util.List;

public class ScrollTopView extends LinearLayout {

    private Scroller mScroller;
    /**
     * Equal to the 2000 ms message delay, so each scroll finishes as the next one starts.
     */
    private final int DURING_TIME = 2000;
    private List<YgGoodsBean> articleList;
    private OnAdapterClickListener<YgGoodsBean> click;
    
    public ScrollTopView(Context context) {
        super(context);
        init();
    }

    public ScrollTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init(){
        mScroller = new Scroller(getContext());
    }
	
	public void setData(List<YgGoodsBean> articleList){
		this.articleList=articleList;
		cancelAuto();
		// A null list keeps the current rows and only stops the loop.
		if(articleList!=null){
			removeAllViews();
			Log.i("tag", articleList.size()+"");
			int count=4;
			if(articleList.size()>3){
				count=4;
			}else{
				count=articleList.size();
			}
			for(int i=0;i<count;i++){
				addContentView(i);
			}
			if(articleList.size()>3){
				// getLayoutParams must be non-null here, so the view needs layout params before it
				// gets more than three items.
				getLayoutParams().height=Utils.dip2px(30);
				cancelAuto();
				mHandler.sendEmptyMessageDelayed(0, 2000);
				smoothScrollBy(0, Utils.dip2px(30));
			}
		}
	}
	
	public void setClickListener(OnAdapterClickListener<YgGoodsBean> click){
		this.click=click;
	}
	
	/**
	 * Moves the first item to the end of the same list passed to setData, so the caller's list is
	 * reordered on each tick. It then rebinds the four existing rows.
	 */
	private void resetView(){
        YgGoodsBean  article=articleList.get(0);
        articleList.remove(0);
        articleList.add(article);
		for(int i=0;i<4;i++){
			addContentView(i);
		}
	}
	
	public void cancelAuto(){
		mHandler.removeMessages(0);
	}
	
	private void addContentView(int index){
		ViewHolder mHolder;
		if (index >= getChildCount()) {
			mHolder = new ViewHolder();
			View v = View.inflate(getContext(), R.layout.myhead, null);
			mHolder.nameTv = (TextView) v.findViewById(R.id.tv);
			v.setTag(mHolder);
			addView(v, ViewGroup.LayoutParams.MATCH_PARENT,Utils.dip2px(30));
		} else {
			mHolder= (ViewHolder) getChildAt(index).getTag();
		}
		final YgGoodsBean bean = articleList.get(index);
		String nickName = bean.getGoods_announce_user_nickname();
		String goodsTitle = bean.getGoods_title();
		mHolder.nameTv.setText(Html.fromHtml("恭喜 <font color=\"#709ed2\">"+ nickName
								+ " </font>获得  <font color= #444444>"+ goodsTitle));
		// Set again on each rebind, so a click reports the item currently in that row; the view
		// argument is always null.
		mHolder.nameTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(click!=null){
					click.onAdapterClick(null, bean);
				}
			}
		});
	}
	
	private class ViewHolder {
		TextView  nameTv;
	}
	
    Handler mHandler=new Handler(){
        public void handleMessage(Message msg) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 2000);
            smoothScrollBy(0, Utils.dip2px(30));
            resetView();
        };
    };
	
    public void smoothScrollBy(int dx, int dy) {
        // Starts from y 0 rather than the current offset. After resetView shifts the items up one
        // row, the jump back to 0 shows the same text that had just scrolled into view.
        mScroller.startScroll(mScroller.getFinalX(), 0, dx, dy,DURING_TIME);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());            
            postInvalidate();
        }
        super.computeScroll();
    }
}
