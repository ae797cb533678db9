/*
 * Shows an empty-list panel with an image, a description, a button and a grid of recommended goods
 * drawn by MainCartFragmentAdapter. initView inflates the layout and sets up the grid adapter
 * once. setData fills in the image, texts, recommendations and click handlers. Tapping a grid item
 * opens GoodsDetailAct2 with that bean's goods id and stage.
 */
package com.torsavel.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.R;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.adapter.MainCartFragmentAdapter;
import com.torsavel.bean.YgGoodsBean;

import java.util.ArrayList;
import java.util.List;

public class EmptyList_Layout_New extends LinearLayout {

	private Context context;

	private ImageView emptyImg;
	private TextView emptyValue;
	private TextView emptyBut;
	private LinearLayout nodataLayout;// 推荐数据的父布局，无推荐数据时隐藏
	private GridViewForScrollView gridView;
	/**
	 * Built by the field initializer before any constructor body runs, so the adapter starts out
	 * with this empty list.
	 */
	private List<YgGoodsBean> goods_bean_list = new ArrayList<YgGoodsBean>();
	private MainCartFragmentAdapter gridViewAdapter;
	private String from;

	/**
	 * from stays null here, so the adapter is created without it.
	 */
	public EmptyList_Layout_New(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * from is assigned before initView, so the adapter created there receives it.
	 */
	public EmptyList_Layout_New(Context context, String from) {
		super(context);
		this.context = context;
		this.from = from;
		initView();

	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_emptylist_cart_new, this);
		nodataLayout = (LinearLayout) findViewById(R.id.nodata_ll);
		emptyImg = (ImageView) findViewById(R.id.no_goods_image_new);
		emptyValue = (TextView) findViewById(R.id.no_goods_value_new);
		emptyBut = (TextView) findViewById(R.id.no_goods_but_new);

		// gridview适配器初始化
		gridView = (GridViewForScrollView) findViewById(R.id.emptylist_cart_gv);
		gridViewAdapter = new MainCartFragmentAdapter(context, from);
		gridViewAdapter.setGoods_list(goods_bean_list);
		gridView.setAdapter(gridViewAdapter);
		// 点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				YgGoodsBean ygGoods = (YgGoodsBean) gridView.getItemAtPosition(position);
				Intent intent = new Intent(context, GoodsDetailAct2.class);
				intent.putExtra("current_goods_id", ygGoods.getGoods_id());
				intent.putExtra("current_stage_id", ygGoods.getGoods_stage());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 
	 * @param drawableImg
	 *            图片
	 * @param emptyValue
	 *            描述和按钮文字
	 * @param like_goods_list
	 *            推荐数据
	 * @param listener
	 *            按钮的监听事件，默认跳转到去逛逛
	 * @param imageOnClick
	 *            图片的监听事件
	 */
	public void setData(int drawableImg, String[] emptyValue, List<YgGoodsBean> like_goods_list, View.OnClickListener listener, View.OnClickListener imageOnClick) {
		// A negative drawable id makes the whole call do nothing.
		if (drawableImg >= 0) {
			// 更新推荐数据
			if (like_goods_list != null && like_goods_list.size() > 0) {
				nodataLayout.setVisibility(View.VISIBLE);
				gridViewAdapter.setGoods_list(like_goods_list);
				gridViewAdapter.notifyDataSetChanged();
			} else {
				nodataLayout.setVisibility(View.GONE);
			}
			// Default action: send MainAct2's handler a message, wait 300 ms on the calling
			// thread, then bring MainAct2 forward with "fragment"="goods". CLEAR_TOP with
			// SINGLE_TOP reuses a running instance and closes the activities above it.
			if (listener == null) {
				emptyBut.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 先通知主界面，稍等后再跳转
						MainAct2.myHandler.sendEmptyMessage(2435);
						try {
							new Thread();
							Thread.sleep(300L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(context, MainAct2.class);
						intent.putExtra("fragment", "goods");
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
				});
			} else {
				this.emptyBut.setOnClickListener(listener);
			}

			emptyImg.setImageResource(drawableImg);

			if (imageOnClick != null) {
				emptyImg.setOnClickListener(imageOnClick);
			}

			// The parameter shadows the field, hence this.emptyValue. Element 0 is the description
			// and element 1 the button label; a missing element leaves that view unchanged.
			if (emptyValue.length > 0) {
				this.emptyValue.setVisibility(View.VISIBLE);
				this.emptyValue.setText(emptyValue[0]);
			}
			if (emptyValue.length > 1) {
				this.emptyBut.setVisibility(View.VISIBLE);
				this.emptyBut.setText(emptyValue[1]);
			}

		}
	}
}
