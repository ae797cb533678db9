/*
 * Hosts a pull-to-refresh scroll view holding a goods grid, and a Builder that connects an
 * AnnounceGoodsListAdapter to that grid. The views are kept in static fields, so the Builder
 * always works on whichever AnnounceView was inflated last. Call order: construct the view, chain
 * the Builder setters, then call build; build creates the adapter that dealPullData and
 * dealSingleBean later update. dealPullData appends pulled pages without duplicates and computes
 * each bean's position and time offset, while dealSingleBean swaps in a refreshed bean.
 */
package com.torsavel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torsavel.R;
import com.torsavel.bean.YgGoodsBean;

import java.util.ArrayList;
import java.util.List;

public class AnnounceView extends LinearLayout {

	/**
	 * Static, so each AnnounceView constructed overwrites it; getAnnounce_goods_scroll and the
	 * Builder always see the most recently inflated instance.
	 */
	private static PullToRefreshScrollView announce_goods_scroll;
	private static GridViewForScrollView announce_goods_gridview;

	public static final PullToRefreshScrollView getAnnounce_goods_scroll() {
		return announce_goods_scroll;
	}

	public AnnounceView(Context context) {
		super(context);
		initView(context);
	}

	public AnnounceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("NewApi")
	public AnnounceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Inflates the layout into this view itself and stores both children in the static fields;
	 * Mode.BOTH lets the listener set in build receive both pull-down and pull-up refreshes.
	 */
	private void initView(Context context) {

		inflate(context, R.layout.announce_gridview_layout, this);
		announce_goods_scroll = (PullToRefreshScrollView) findViewById(R.id.announce_goods_scroll);
		announce_goods_gridview = (GridViewForScrollView) findViewById(R.id.announce_goods_gridview);
		announce_goods_scroll.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * Gathers settings through chained setters, then build wires a new adapter into the static
	 * grid; each build call replaces the previous adapter.
	 */
	public static class Builder {
		private Context mContext;
		private int mWinwidth;
		private AnnounceGoodsListAdapter mAdapter;
		private List<YgGoodsBean> goods_list;
		/**
		 * Defaults handed to the adapter in build unless the setters change them.
		 */
		private int maxRequestQueue = 10;
		private int maxRequestTimes = 6;
		private YgGoodsBean globalBean;
		private Handler mHandler;
		private AnnounceGoodsListAdapter.ConfigImageListener mConfigImageListener;
		private AnnounceGoodsListAdapter.DetailClickListener mDetailClickListener;
		private AnnounceGoodsListAdapter.RequestSingleListener mRequestSingleListener;
		/**
		 * Set before a request is sent; dealPullData uses it when computing each bean's time
		 * difference.
		 */
		private long requestStartTime;
		private PullToRefreshBase.OnRefreshListener2<ScrollView> mOnRefreshListener;

		public void build() {

			// All three are required; if any is missing or the width is 0, build does nothing and
			// mAdapter keeps its previous value, which is null on the first call.
			if (mContext != null && mHandler != null && mWinwidth != 0) {

				// A null list becomes an empty one, so the adapter always holds a list that
				// dealPullData can append to.
				if (goods_list == null) {
					goods_list = new ArrayList<YgGoodsBean>();
				}

				mAdapter = new AnnounceGoodsListAdapter(mContext, mHandler, goods_list, mWinwidth);// 初始化适配器
				mAdapter.setMaxRequestQueue(maxRequestQueue);
				mAdapter.setMaxReuestTimes(maxRequestTimes);

				if (mConfigImageListener != null) {
					mAdapter.setOnConfigImageListener(mConfigImageListener);
				}

				if (mDetailClickListener != null) {
					mAdapter.setOnDetailClickListener(mDetailClickListener);
				}

				if (mRequestSingleListener != null) {
					mAdapter.setOnRequestSingleGoodsInfoListener(mRequestSingleListener);
				}

				mAdapter.setGridView(announce_goods_gridview);// 设置gridview对象

				if (goods_list != null && goods_list.size() > 0) {
					mAdapter.setGoods_list(goods_list);
				}

				if (globalBean != null) {
					mAdapter.setGlobalBean(globalBean);
				}

				announce_goods_gridview.setAdapter(mAdapter);

				mAdapter.setGridView(announce_goods_gridview);// 设置gridview对象

				if (announce_goods_scroll != null && mOnRefreshListener != null) {
					announce_goods_scroll.setOnRefreshListener(mOnRefreshListener);

				}
			}
		}

		public Builder setContext(Context mContext) {

			this.mContext = mContext;
			return this;
		}

		public Builder setHandler(Handler mHandler) {

			this.mHandler = mHandler;
			return this;
		}

		public Builder setWinwidth(int mWinwidth) {

			this.mWinwidth = mWinwidth;
			return this;
		}

		public Builder setAdapterData(List<YgGoodsBean> goods_list) {
			this.goods_list = goods_list;
			return this;
		}

		public Builder setMaxRequestQueue(int maxRequestQueue) {
			this.maxRequestQueue = maxRequestQueue;
			return this;
		}

		public Builder setMaxRequestTimes(int maxRequestTimes) {
			this.maxRequestTimes = maxRequestTimes;
			return this;
		}

		public Builder setGlobalBean(YgGoodsBean globalBean) {
			this.globalBean = globalBean;
			return this;
		}

		public Builder setsetOnConfigImageListener(AnnounceGoodsListAdapter.ConfigImageListener mConfigImageListener) {
			this.mConfigImageListener = mConfigImageListener;
			return this;
		}

		public Builder setOnDetailClickListener(AnnounceGoodsListAdapter.DetailClickListener mDetailClickListener) {
			this.mDetailClickListener = mDetailClickListener;
			return this;
		}

		public Builder setOnRequestSingleGoodsInfoListener(AnnounceGoodsListAdapter.RequestSingleListener mRequestSingleListener) {
			this.mRequestSingleListener = mRequestSingleListener;
			return this;
		}

		public Builder setOnFreshListener(PullToRefreshBase.OnRefreshListener2<ScrollView> mOnRefreshListener) {
			this.mOnRefreshListener = mOnRefreshListener;
			return this;
		}

		public AnnounceGoodsListAdapter getAdapter() {
			return mAdapter;
		}

		/**
		 * Needs build to have run first, since it reads through mAdapter.
		 */
		public List<YgGoodsBean> getErrorList() {
			return mAdapter.getErrorList();
		}

		// 处理单个数据返回
		public void dealSingleBean(YgGoodsBean mOldBean, YgGoodsBean mNewBean) {

			// A null new bean means the request returned nothing, so the old bean is redrawn as it
			// is.
			if (mNewBean == null) {
				mAdapter.updateItemData(mOldBean);
				return;
			}

			if (mAdapter == null) {
				return;
			}

			List<YgGoodsBean> announce_goods_list = mAdapter.getGoods_list();
			// The new bean is used only if the adapter list already contains it, as judged by
			// YgGoodsBean's equals; it takes over the old bean's position, time difference and
			// request count so it keeps its slot and retry state. Otherwise the response is
			// dropped.
			if (announce_goods_list != null && announce_goods_list.size() > 0 && announce_goods_list.contains(mNewBean)) {
				mNewBean.setPosition(mOldBean.getPosition());
				mNewBean.setTimeDifference(mOldBean.getTimeDifference());
				mNewBean.setRequestTimes(mOldBean.getRequestTimes());
				mAdapter.updateItemData(mNewBean);
			}
		}

		public final Builder setRequestStartTime(long requestStartTime) {
			this.requestStartTime = requestStartTime;
			return this;

		}

		/**
		 * Merges a pulled page into the adapter list. Items already present are skipped, and each
		 * new one gets a position after the old list. Example: old size 5, mlist [A, B(duplicate),
		 * C]: A gets 5, B is skipped and its counter step undone, C gets 6. With no old data,
		 * positions start at 0.
		 */
		public void dealPullData(List<YgGoodsBean> mlist, int num, GoodsOffsetListener mGoodsOffsetListener) {

			// Stored before the null checks, so the listener is kept even when nothing is merged.
			this.mGoodsOffsetListener = mGoodsOffsetListener;

			if (mAdapter == null || mlist == null) {
				return;
			}
			List<YgGoodsBean> oldList = mAdapter.getGoods_list();
			List<YgGoodsBean> temp = new ArrayList<YgGoodsBean>();
			int position = -1;// 用于标识是第几个元素

			for (int i = 0; i < mlist.size(); i++) {// 遍历新数据
				YgGoodsBean ygGoodsBean = mlist.get(i);
				position++;// 从0开始，自增1
				if (oldList != null && oldList.size() > 0) {
					if (oldList.contains(ygGoodsBean)) {// 包含在老数据中
						position--;// 重复的元素不占位置
						continue;
					} else {
						if (oldList.size() > 0) {// 老数据数>0，接在老数据之后
							ygGoodsBean.setPosition(oldList.size() + position);
						}
					}
				} else {// 没有老数据，全部为新数据
					ygGoodsBean.setPosition(position);// 第一个元素的Position=0

					// Checked only when there is no old data: a bean that failed before gets max
					// request times minus one (5 with the default of 6), leaving it one more try.
					List<YgGoodsBean> errorList = mAdapter.getErrorList();
					if (errorList != null && errorList.size() > 0) {// 如果此元素包含于错误队列，更新请求次数
						if (errorList.contains(ygGoodsBean)) {
							ygGoodsBean.setRequestTimes(mAdapter.getMaxReuestTimes() - 1);
						}

					}
				}

				// 计算时间差
				if (ygGoodsBean.getSystem_time() != null && (ygGoodsBean.getGoods_announce_num() == null || "".equals(ygGoodsBean.getGoods_announce_num()))) {
					// Only for beans that have a system time and no announce number, and whose
					// announce time is still ahead of that system time.
					if (ygGoodsBean.getGoods_announce_time() - ygGoodsBean.getSystem_time() > 0) {// 未开始时间才算
						long requestEndTime = System.currentTimeMillis();
						long requestTimeDifference = requestEndTime - requestStartTime;
						// This reduces to requestStartTime minus the bean's system time. For
						// example, a start of 10000 and a system time of 9400 give 600, the offset
						// between the local clock at request time and the bean's clock.
						long TimeDifference = requestEndTime - (requestTimeDifference + ygGoodsBean.getSystem_time());
						ygGoodsBean.setTimeDifference(TimeDifference);
					}
				}
				temp.add(ygGoodsBean);// 合并列表

				// num is a running count that rises by one for each merged bean with a non-null
				// announce number; the listener gets the count after each bean. Starting from 2
				// with two such beans, it reports 3, then 4.
				if (mGoodsOffsetListener != null) {
					if (ygGoodsBean.getGoods_announce_num() != null) {
						num++;
					}
					mGoodsOffsetListener.setGoodsOffset(ygGoodsBean, num);
				}
			}

			// The old list is extended in place and handed back to the adapter, so new items
			// appear after the existing ones.
			oldList.addAll(temp);

			Log.e("temp", temp.toString());
			Log.e("oldList", oldList.toString());

			mAdapter.setGoods_list(oldList);
			mAdapter.notifyDataSetChanged();

		}

		/**
		 * Public, and overwritten on each dealPullData call.
		 */
		public GoodsOffsetListener mGoodsOffsetListener;

		public interface GoodsOffsetListener {
			void setGoodsOffset(YgGoodsBean ygGoodsBean, int num);
		}
	}
}
