/*
 * Shows a one-item checkout for the item passed in the starting Intent, which is either a goods
 * bean or, failing that, a record bean, and lets the user pay for it. onCreate reads the extras
 * and builds the list. onResume starts two network calls: one for a pay token and one for the
 * client IP. It also rebuilds the list and totals. The pay button turns the item into a JSON cart
 * and calls refreshDataIP twice: first to send the payment, then from the callback to read the
 * cached reply and open PaySuccessAct. The token and IP are read from fields when pay is clicked,
 * so a click before either call returns sends empty or null values.
 */
package com.torsavel.act.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.main.NewRecruitAct;
import com.torsavel.bean.CartGoodsBean;
import com.torsavel.bean.YgGoodsBean;
import com.torsavel.bean.YgRecordBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivityNewHandler extends MyActivity {
	private Context context;

	// 当前的购物车
	private ListViewForScrollView cart_list;
	BitmapUtils bitmapUtils;

	private TextView cart_title_count, cart_title_tip, cart_title_btn;// 选项卡标题
	private TextView cart_user_money_newhand;
	private CheckBox cart_pay_newhand;
	/**
	 * Sum of buy count × stage count × unit price over the list, set in getCartGoodsBeanMoney and
	 * sent as the order amount. The on-screen total shows red_money instead.
	 */
	private double total_money = 0;
	private int total_cnt = 0;
	private String userId = null;
	/**
	 * Both flags go into every payment request. Nothing in this class changes them from 0.
	 */
	private int isUserMoney = 0;
	private int isCard = 0;
	ArrayList<CartGoodsBean> beanList;
	// 紅包列表
	List<String> gift_title_limit = new ArrayList<String>();
	List<String> gift_id_limit = new ArrayList<String>();
	/**
	 * Comes from the red_id extra in onCreate and is passed through to the payment request as the
	 * gift id. It is null if the extra is absent.
	 */
	String pay_gift_id = "";
	String red_name = "";
	/**
	 * Numeric text from the starting Intent. When non-empty it becomes each item's buy count, the
	 * displayed total and the locked amount field. A non-numeric value makes Integer.valueOf throw
	 * while the list is built.
	 */
	String red_money = "";
	// 使用新的支付接口的数据
	private String virtual_gid = null;
	/**
	 * Filled asynchronously by GuessYouLike as city plus " IP:" plus address. It stays null until
	 * that request succeeds.
	 */
	private String yg_pay_IP = null;
	/**
	 * Set only when the token reply has res_code 1. Otherwise it stays empty for the payment call.
	 */
	private String payToken = "";
	private CartListAdapter extListAdapter;
	YgGoodsBean goodsBeanNewHand;
	YgRecordBean recordBeanNewHand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtils = new BitmapUtils(CartActivityNewHandler.this);
		// Images are cached only in memory. The same placeholder is used while loading and when
		// loading fails.
		bitmapUtils
				.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);

		context = this;
		setContentView(R.layout.act_main_cart_fragment_newhand);
		this.initBarView();
		Intent intent = this.getIntent();
		pay_gift_id = intent.getStringExtra("red_id");
		red_money = intent.getStringExtra("red_money");
		red_name = intent.getStringExtra("red_name");
		goodsBeanNewHand = (YgGoodsBean) intent
				.getSerializableExtra("good_new_hand");
		//如果没有值就从这里取
		if (goodsBeanNewHand == null || "".equals(goodsBeanNewHand)) {
			recordBeanNewHand = (YgRecordBean) intent
					.getSerializableExtra("good_new_hand_genmai");
		}
		// Must run after both beans are read, because initView builds the list from them straight
		// away.
		this.initView();
	}

	public void onResume() {
		super.onResume();
		// Nothing is loaded when no user info is held. The token and IP lookups finish later on
		// callbacks, while refreshDataCart rebuilds the list at once.
		if (myApp.getUseInfoVo() != null && !"".equals(myApp.getUseInfoVo())) {
			this.userId = myApp.getUseInfoVo().getUserId();
			// isReload true makes requestPayToken always hit the network, whatever is cached.
			this.requestPayToken(true, userId);
			this.refreshDataCart(true);
			this.GuessYouLike();
		}
	}

	public void initBarView() {
		TextView actionbar_tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		actionbar_tv_name.setText("购物车");

		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CartActivityNewHandler.this.finish();
			}
		});
	}

	public void initView() {
		this.cart_user_money_newhand = (TextView) this
				.findViewById(R.id.cart_user_money_newhand);
		this.cart_pay_newhand = (CheckBox) this
				.findViewById(R.id.cart_pay_newhand);

		this.cart_title_count = (TextView) this
				.findViewById(R.id.cart_title_count_newhand);
		this.cart_title_tip = (TextView) this
				.findViewById(R.id.cart_title_tip_newhand);
		this.cart_title_btn = (TextView) this
				.findViewById(R.id.cart_title_btn_newhand);

		this.cart_list = (ListViewForScrollView) this
				.findViewById(R.id.cart_list_newhand);

		// 读取选项卡数据
		ArrayList<CartGoodsBean> goods_cart_list = getCartDate(true);
		extListAdapter = new CartListAdapter();
		extListAdapter.setData(goods_cart_list);
		this.cart_list.setAdapter(extListAdapter);

		// Fills the count and total labels and wires the pay button and checkbox.
		this.getCartGoodsBeanMoney(goods_cart_list);
	}

	/**
	 * Builds a fresh list from the Intent beans each time, so counts changed by the clamping in
	 * getCartGoodsBeanMoney start again from the source values.
	 */
	public void refreshDataCart(boolean isReload) {
		ArrayList<CartGoodsBean> goods_cart_list = this.getCartDate(isReload);
		extListAdapter.setData(goods_cart_list);
		extListAdapter.notifyDataSetChanged();

		this.getCartGoodsBeanMoney(goods_cart_list);
		this.cart_list.invalidate();
	}

	/**
	 * Maps a record bean to a one-element cart list. With red_money "10" the buy count is 10 and
	 * the stage count 1. The image list must have at least one entry, since index 0 is read and
	 * cast to String.
	 */
	private ArrayList<CartGoodsBean> getRecordBeanToCartBean(
			YgRecordBean recordBeanNewHand) {
		ArrayList<CartGoodsBean> getCartBeanGenmai = new ArrayList<CartGoodsBean>();
		CartGoodsBean cartBean = new CartGoodsBean();
		if (red_money != null && !red_money.equals("")) {
			cartBean.setCart_buy_cnt(Integer.valueOf(red_money));
		}

		cartBean.setCart_stage_cnt(1);

		cartBean.setGoods_have(recordBeanNewHand.getGoods_have());
		
		cartBean.setGoods_id(recordBeanNewHand.getGoods_id());
		cartBean.setGoods_image((String) recordBeanNewHand.getGoods_image().get(0));
		cartBean.setGoods_money(recordBeanNewHand.getGoods_money());
		cartBean.setGoods_remain(recordBeanNewHand.getGoods_remain());
		cartBean.setGoods_stage(recordBeanNewHand.getGoods_stage());
		cartBean.setGoods_title(recordBeanNewHand.getGoods_title());
		cartBean.setGoods_total(recordBeanNewHand.getGoods_total());
		getCartBeanGenmai.add(cartBean);
		return getCartBeanGenmai;
	}

	/**
	 * Same mapping as getRecordBeanToCartBean, but reads from the goods bean.
	 */
	private ArrayList<CartGoodsBean> getCartBean(YgGoodsBean goodsBean) {
		ArrayList<CartGoodsBean> getCartBean = new ArrayList<CartGoodsBean>();
		CartGoodsBean cartBean = new CartGoodsBean();
		if (red_money != null && !red_money.equals("")) {
			cartBean.setCart_buy_cnt(Integer.valueOf(red_money));
		}

		cartBean.setCart_stage_cnt(1);

		cartBean.setGoods_have(goodsBean.getGoods_have());
		
		cartBean.setGoods_id(goodsBean.getGoods_id());
		cartBean.setGoods_image((String) goodsBean.getGoods_image().get(0));
		cartBean.setGoods_money(goodsBean.getGoods_money());
		cartBean.setGoods_remain(goodsBean.getGoods_remain());
		cartBean.setGoods_stage(goodsBean.getGoods_stage());
		cartBean.setGoods_title(goodsBean.getGoods_title());
		cartBean.setGoods_total(goodsBean.getGoods_total());
		getCartBean.add(cartBean);
		return getCartBean;
	}

	/**
	 * Picks the bean source with the same null test as onCreate. A null record bean here (both
	 * extras missing) fails inside getRecordBeanToCartBean.
	 */
	private ArrayList<CartGoodsBean> getCartDate(boolean isReload) {
		ArrayList<CartGoodsBean> goods_cart_list;
		if (goodsBeanNewHand != null && !"".equals(goodsBeanNewHand)) {
			goods_cart_list = getCartBean(goodsBeanNewHand);
		} else {
			goods_cart_list = getRecordBeanToCartBean(recordBeanNewHand);
		}
		if (isReload && goods_cart_list.size() > 0) {
			String id_list = "";
			// Joins ids with commas and then drops the last comma: ids 5 and 9 give "5,9," and
			// then "5,9".
			for (int i = 0; i < goods_cart_list.size(); i++) {
				CartGoodsBean cartGoodsBean = goods_cart_list.get(i);
				String id = cartGoodsBean.getGoods_id();
				id_list = id_list + id + ",";
			}
			if (id_list.length() > 1) {
				id_list = id_list.substring(0, id_list.length() - 1);
			}
			return goods_cart_list;
		}
		return goods_cart_list;
	}

	/**
	 * Totals the list and sets up the pay controls. Example: one item with red_money "10" and a
	 * price area of 0 gives 10 × 1 × 1 = 10, and the count label reads one item.
	 */
	private void getCartGoodsBeanMoney(ArrayList<CartGoodsBean> goods_cart_list) {

		if (goods_cart_list != null && goods_cart_list.size() > 0) {
			int price_area = 0;
			double curr_money = 0f;
			for (CartGoodsBean cartGoodsBean : goods_cart_list) {
				price_area = cartGoodsBean.getGoods_price_area();
				// A missing or non-positive price area counts as 1. The buy and stage counts below
				// are likewise raised to 1 on the bean itself.
				if (price_area <= 0) {
					price_area = 1;
				}

				if (cartGoodsBean.getCart_stage_cnt() <= 0) {
					cartGoodsBean.setCart_stage_cnt(1);
				}

				if (cartGoodsBean.getCart_buy_cnt() <= 0) {
					cartGoodsBean.setCart_buy_cnt(1);
				}

				curr_money = curr_money
						+ (cartGoodsBean.getCart_buy_cnt()
								* cartGoodsBean.getCart_stage_cnt() * price_area);
			}

			this.total_money = curr_money;
			this.total_cnt = goods_cart_list.size();
			this.cart_title_count.setText("共" + this.total_cnt + "件  ");
			// The label shows red_money, not total_money. The two agree only while each item's
			// unit price is 1.
			this.cart_title_tip.setText(Html.fromHtml("总计: <font color=#dd2726>"
					+ this.red_money + "</font>夺宝币"));
		}
		this.cart_title_btn.setText("支付");
		// A new listener replaces the old one on each refresh. Any exception while building or
		// sending the payment is swallowed, so a failed click does nothing visible.
		this.cart_title_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v1) {
				try {
					String cartList = getCartGoodsList();
					refreshDataIP(true, yg_pay_IP, cartList, isUserMoney,
							isCard, payToken);
				} catch (Exception e) {
				}
			}
		});

		this.cart_user_money_newhand.setText("(" + this.red_money + "夺宝币)");
		// The box is forced on. Unchecking it only shows a toast: the box stays unchecked and the
		// payment flags are unaffected.
		cart_pay_newhand.setChecked(true);
		cart_pay_newhand
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							myApp.showToastInfo("请选择新手体验金支付");
						}
					}
				});
	}

	/**
	 * Despite its name, it only looks up the client's city and IP for the payment request. On
	 * failure yg_pay_IP keeps its old value.
	 */
	private void GuessYouLike() {
		// 取用户的IP
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://pv.sohu.com/cityjson?ie=utf-8",
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String IP;
						// Takes the text after the first "=" and strips every ";", leaving a JSON
						// object. Its cname and cip fields form the stored string.
						IP = responseInfo.result.split("=")[1].replaceAll(";",
								"");
						try {
							JSONObject ipjson = new JSONObject(IP.toString());
							yg_pay_IP = ipjson.getString("cname") + " IP:"
									+ ipjson.getString("cip");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Serialises the current item as a JSON array of gid, buyPeriod and buyTimes. For example,
	 * goods 5 with red_money "10" gives one object with buyPeriod 1 and buyTimes 10. It returns an
	 * empty string when the list is empty.
	 */
	private String getCartGoodsList() {
		String resultStr = "";
		if (goodsBeanNewHand != null && !"".equals(goodsBeanNewHand)) {
			beanList = getCartBean(goodsBeanNewHand);
		} else {
			beanList = getRecordBeanToCartBean(recordBeanNewHand);
		}
		if (beanList != null && beanList.size() > 0) {
			JSONArray jsonArray = new JSONArray();
			try {
				for (int i = 0; i < beanList.size(); i++) {
					CartGoodsBean cartGoodsBean = (CartGoodsBean) beanList.get(i);
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("gid", cartGoodsBean.getGoods_id());
					jsonObj.put("buyPeriod", cartGoodsBean.getCart_stage_cnt());
					jsonObj.put("buyTimes", cartGoodsBean.getCart_buy_cnt());
					jsonArray.put(jsonObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			resultStr = jsonArray.toString();
		}
		return resultStr;
	}

	// 获取支付token
	private void requestPayToken(boolean isReload, final String user_id) {
		if (isReload || myApp.getProtocol().fetchPayToken() == null) {
			myApp.getProtocol().requestPayToken(CartActivityNewHandler.this,
					isReload, new MyHttpCache.ResultListener() {
						public boolean OnResult(boolean isResponse,
								ResultListenerCodeEnum resultCode) {
							boolean dealResult = false;
							if (isResponse) {
								// 解析
								JSONObject root_json = myApp.getProtocol()
										.fetchPayToken();
								if (root_json != null) {
									int res_code = root_json
											.optInt("res_code");
									// Any res_code other than 1 reports the reply as unhandled and
									// leaves payToken unchanged.
									if (1 != res_code) {
										return dealResult;
									} else {
										payToken = root_json.optString("token");

									}
								}
								// A response with no cached JSON still counts as handled, and the
								// token stays as it was.
								dealResult = true;
							}
							return dealResult;
						}
					});
		}
	}

	/**
	 * Works in two phases. With isReload true it shows a progress dialog and sends the payment.
	 * The callback then calls this method with isReload false to read the cached reply. The final
	 * parameter payToken hides the field of the same name.
	 */
	public void refreshDataIP(boolean isReload, final String ygPayIp,
			final String cartList, final int isUserMoney, final int isCard,
			final String payToken) {
		try {
			// Cache phase: only a reply with res_code 1 leads anywhere. Any other code ends
			// silently, with the dialog already hidden by the callback.
			if (!isReload && myApp.getProtocol().fetchUserInfoPay() != null) {
				// 从缓冲中读取
				JSONObject jsonObject = myApp.getProtocol().fetchUserInfoPay();
				if (jsonObject != null) {
					int res_code = jsonObject.optInt("res_code");
					if (1 != res_code) {
					} else {
						String red_type = jsonObject.optString("red_type");
						try {
							// Tells NewRecruitAct's handler with message 1. The try keeps a
							// missing or failing handler from blocking the navigation below.
							NewRecruitAct.myHandler.sendEmptyMessage(1);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						Intent intent = new Intent(context,
								PaySuccessAct.class);
						intent.putExtra("red_type", red_type);
						startActivity(intent);
						// Finishing means Back from the success screen does not return to this
						// checkout.
						finish();
					}
				}
			} else {
				((MyActivity) context).showProgressDialog();
				myApp.getProtocol().requestUserInfoPay(
						CartActivityNewHandler.this, isReload, ygPayIp,
						total_money, cartList, pay_gift_id, isUserMoney,
						isCard, payToken, new MyHttpCache.ResultListener() {
							public boolean OnResult(boolean isResponse,
									ResultListenerCodeEnum resultCode) {
								((MyActivity) context).hideProgressDialog();
								boolean dealResult = false;
								if (isResponse) {
									// If the cache is still empty on this call, the isReload false
									// call falls into this branch and requests again.
									refreshDataIP(false, yg_pay_IP, cartList,
											isUserMoney, isCard, payToken);
									dealResult = true;
								}
								return dealResult;
							}
						});
			}
		} catch (Exception e1) {
			// Exceptions thrown while starting either phase end here as a toast showing the
			// exception message.
			myApp.showToastInfo("与服务器进行支付失败 " + e1.getMessage());
		}
	}

	/**
	 * Binds the cart list, which is built with a single item here. The data is set from outside
	 * through setData and not copied.
	 */
	private class CartListAdapter extends BaseAdapter {
		private ArrayList<CartGoodsBean> goods_cart_list;

		public void setData(ArrayList<CartGoodsBean> goods_cart_list) {
			this.goods_cart_list = goods_cart_list;
		}

		@Override
		public int getCount() {
			// Throws if setData has not been called yet. initView sets the data before attaching
			// the adapter.
			return this.goods_cart_list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.goods_cart_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.act_cart_listitem, null);
				viewHolder.cart_area = (LinearLayout) convertView
						.findViewById(R.id.cart_area);
				viewHolder.cart_image = (ImageView) convertView
						.findViewById(R.id.cart_image);
				viewHolder.cart_image_flag = (ImageView) convertView
						.findViewById(R.id.cart_image_flag);
				viewHolder.cart_title = (TextView) convertView
						.findViewById(R.id.cart_title);
				viewHolder.cart_total = (TextView) convertView
						.findViewById(R.id.cart_total);
				viewHolder.cart_desc1 = (TextView) convertView
						.findViewById(R.id.cart_desc1);
				viewHolder.cart_desc2 = (TextView) convertView
						.findViewById(R.id.cart_desc2);
				viewHolder.cart_desc3 = (TextView) convertView
						.findViewById(R.id.cart_desc3);
				viewHolder.cart_cnt_area = (LinearLayout) convertView
						.findViewById(R.id.cart_cnt_area);
				viewHolder.cart_cnt_sub = (ImageView) convertView
						.findViewById(R.id.cart_cnt_sub);
				viewHolder.cart_cnt_value = (EditText) convertView
						.findViewById(R.id.cart_cnt_value);
				viewHolder.cart_cnt_add = (ImageView) convertView
						.findViewById(R.id.cart_cnt_add);
				viewHolder.cart_stage_area = (LinearLayout) convertView
						.findViewById(R.id.cart_stage_area);
				viewHolder.cart_stage_sub = (ImageView) convertView
						.findViewById(R.id.cart_stage_sub);
				viewHolder.cart_stage_value = (EditText) convertView
						.findViewById(R.id.cart_stage_value);
				viewHolder.cart_stage_add = (ImageView) convertView
						.findViewById(R.id.cart_stage_add);
				viewHolder.notax_cnt_area = (LinearLayout) convertView
						.findViewById(R.id.notax_cnt_area);
				viewHolder.cart_delete = (TextView) convertView
						.findViewById(R.id.cart_delete);
				viewHolder.cart_end_remain = (TextView) convertView
						.findViewById(R.id.cart_end_remain);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Rows are recycled, so every optional view is hidden first. Then only the image,
			// title, total, remaining count and amount field are shown again.
			viewHolder.cart_image_flag.setVisibility(View.GONE);
			viewHolder.cart_image_flag.setImageResource(R.drawable.icon_no_image);
			viewHolder.cart_total.setVisibility(View.GONE);
			viewHolder.cart_desc1.setVisibility(View.GONE);
			viewHolder.cart_desc2.setVisibility(View.GONE);
			viewHolder.cart_desc3.setVisibility(View.GONE);
			viewHolder.cart_cnt_area.setVisibility(View.GONE);
			viewHolder.cart_stage_area.setVisibility(View.GONE);
			viewHolder.notax_cnt_area.setVisibility(View.GONE);
			viewHolder.cart_end_remain.setVisibility(View.GONE);
			viewHolder.cart_delete.setVisibility(View.GONE);

			final CartGoodsBean bean = this.goods_cart_list.get(position);
			// Tapping the image or title opens the goods detail for this item's id and stage.
			viewHolder.cart_image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsDetailAct2.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
			});
			viewHolder.cart_title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsDetailAct2.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
			});

			bitmapUtils.display(viewHolder.cart_image, bean.getGoods_image());
			
			viewHolder.cart_title.setText("(第" + bean.getGoods_stage() + "期) "
					+ bean.getGoods_title());

			viewHolder.cart_desc1.setVisibility(View.VISIBLE);
			viewHolder.cart_total.setVisibility(View.VISIBLE);
			viewHolder.cart_total.setText("总需" + bean.getGoods_total() + "人次,");
			viewHolder.cart_desc1.setText(Html.fromHtml("剩余<font color=#dd2726>"
					+ bean.getGoods_remain() + "</font>人次"));

			// 金额输入
			viewHolder.cart_cnt_area.setVisibility(View.VISIBLE);
			viewHolder.cart_cnt_add.setImageResource(R.drawable.cart_add);
			viewHolder.cart_cnt_sub.setImageResource(R.drawable.cart_sub);
			viewHolder.cart_cnt_value.setTextColor(getResources().getColor(
					R.color.app_text_black));
			// The amount field is read-only. It shows red_money when present, otherwise the bean's
			// buy count.
			viewHolder.cart_cnt_value.setEnabled(false);
			if (red_money != null && !red_money.equals("")) {
				viewHolder.cart_cnt_value.setText("" + red_money);
			} else {
				viewHolder.cart_cnt_value.setText("" + bean.getCart_buy_cnt());
			}

			return convertView;

		}

		/**
		 * Holds the views found once per inflated row. The stage, delete and tax fields are looked
		 * up but only ever hidden in getView.
		 */
		private class ViewHolder {
			public LinearLayout cart_area;
			public ImageView cart_image;
			public ImageView cart_image_flag;
			public TextView cart_title;
			public TextView cart_total;
			public TextView cart_desc1;
			public TextView cart_desc2;
			public TextView cart_desc3;

			public LinearLayout cart_cnt_area;
			public ImageView cart_cnt_sub;
			public EditText cart_cnt_value;
			public ImageView cart_cnt_add;

			public LinearLayout cart_stage_area;
			public ImageView cart_stage_sub;
			public EditText cart_stage_value;
			public ImageView cart_stage_add;
			public LinearLayout notax_cnt_area;
			public TextView cart_delete;
			public TextView cart_end_remain;
		}
	}
}
