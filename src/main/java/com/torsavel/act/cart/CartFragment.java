/*
 * Shows a shopping cart stored as a JSON array in the app's shared preferences, in one of two
 * modes chosen by the "datatype" argument: "yg" uses the "cart_json" key and any other value uses
 * "cart_notax_json". refreshCart reparses the stored array, recomputes totals over the checked
 * entries and hands the array and totals to CartAdapter. Each adapter row edits its entry in place
 * and writes the whole array back. Clear, check-all and pull-to-refresh rewrite or reload the
 * stored array and then call refreshCart. The settle button checks purchase limits through the
 * protocol's checkPayLimit, in "yg" mode also submits the cart with submitCart, and then opens
 * CartPayAct.
 */
package com.torsavel.act.cart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.goods.GoodsDetailAct;
import com.torsavel.act.tax.TaxInfoAct;
import com.torsavel.act.user.UserLoginAct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends MyFragment {
	/**
	 * Host used for inflating, dialogs, intents and the casts to MyActivity that show and hide the
	 * progress dialog; set by a constructor or by onAttach, which overwrites it with the attaching
	 * activity.
	 */
	private Context context;
	
	private View cartView;
	
	private TextView titleTip;
	private ImageView clearButton;
	private TextView settleButton;
	
	private CheckBox checkAll;
	
	private PullToRefreshListView listView;
	private CartAdapter adapter;
	
	/**
	 * Last array parsed by refreshCart or by the duty-free settle path; refreshCart nulls it
	 * before reparsing, and the same object is passed to the adapter, so row edits mutate it too.
	 */
	private JSONArray cartItems;
	
	/**
	 * Totals of checked entries, rebuilt from zero by every refreshCart; the settle handler reads
	 * them for its empty-cart test and puts them in the submitted payload. In "yg" mode totalCount
	 * counts checked entries, in the other mode it sums their quantities.
	 */
	private double totalPrice = 0;
	private int totalCount = 0;
	private int selectedCount = 0;
	
	/**
	 * Mode key from the fragment arguments; "yg" selects the cart_json store and the 云购 row
	 * controls, any other value the cart_notax_json store.
	 */
	private String dataType = null;
	
	//是否存在已超过当前期数的商品
	private Dialog payDialog = null;
	/**
	 * Set while reconciling a submitted cart, when a checked presale entry had asked for more than
	 * one stage; it and warnings are reset after the presale dialog is shown.
	 */
	private boolean hasPresoldItems = false;
	private List<String> warnings = new ArrayList<String>();
	private boolean priceChanged = true;
	
	/**
	 * No-argument constructor; context stays null until onAttach supplies it.
	 */
	public CartFragment() {

	}
	
	public CartFragment(Context context) {
		this.context = context;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attaching activity becomes the context, and the later casts to MyActivity need the
		// host activity to be one.
		this.context = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		cartView = inflater.inflate(R.layout.act_cart_fragment, container, false);
		
		// Arguments must exist and carry "datatype": a null getArguments() throws here, and a null
		// dataType makes every later dataType.equals("yg") throw.
		dataType = getArguments().getString("datatype");
		// setupViews needs both cartView and dataType, so it must run after the inflate and the
		// argument read.
		setupViews();
		
		return cartView;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The list is rebuilt from preferences on every resume, so any writes to the stored cart
		// made while the fragment was not resumed appear here.
		refreshCart(dataType);
	}

	public void setupViews(){
		titleTip = (TextView) cartView.findViewById(R.id.cart_title_tip);
		clearButton = (ImageView) cartView.findViewById(R.id.cart_clear_btn);
		checkAll = (CheckBox) cartView.findViewById(R.id.cart_check_all);
		settleButton = (TextView) cartView.findViewById(R.id.cart_title_btn);
		
		listView = (PullToRefreshListView) cartView.findViewById(R.id.cart_list);
		// Only the pull-down gesture is enabled, which is why onPullUpToRefresh below is empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		adapter = new CartAdapter(dataType);
		// The adapter starts with an empty array and zero totals, so getCount is 0 until the first
		// refreshCart fills it.
		adapter.setData(new JSONArray(), 0, 0);
		listView.setAdapter(adapter);
		
		LayoutInflater vi = LayoutInflater.from(context);  
		// The empty-state view starts hidden and is added to the list's parent, not to the list;
		// setEmptyView then lets the list show it when there are no rows.
		View v = vi.inflate(R.layout.common_emptylist, null, false);
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		v.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(v);
		
		listView.setEmptyView(v);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				// Resets the protocol object before asking it to reload the cart; the callback
				// hides the progress dialog, stops the pull animation and re-renders from
				// preferences.
				myApp.getProtocol().reset();
				((MyActivity)context).showProgressDialog();
				myApp.getProtocol().refreshCartData(context, true, new MyHttpCache.ResponseCallback() {
					@Override
					public boolean onResult(boolean success) {
						((MyActivity)context).hideProgressDialog();
						// onRefreshComplete is called only while the pull animation is still
						// active.
						if(listView.isRefreshing()){
							listView.onRefreshComplete();
						}
						
						refreshCart(dataType);
						
						return true;
					}
				});
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inner listener given to the confirm dialog does the clearing; the outer
				// click only builds and shows the dialog.
				myApp.getDialogGetter().createConfirmDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							JSONArray emptyCart = (JSONArray)new JSONArray("[]");
							
							SharedPreferences.Editor editor = myApp.getPreferences().edit();
							// The key is chosen by mode, so clearing one cart leaves the other
							// untouched; an empty array is stored rather than removing the key,
							// which matches the "[]" default the readers use.
							editor.putString(dataType.equals("yg")?"cart_json":"cart_notax_json", emptyCart.toString());
							editor.commit();
							
							refreshCart(dataType);
						}catch(Exception e){
							myApp.showToastInfo("清空购物袋记录失败 "+e.getMessage());
						}
					}
				}, "是否清空所有记录?",true).show();
			}
		});
		
		// An OnClickListener is used instead of a checked-change listener: refreshCart calls
		// checkAll.setChecked, which fires no click listener, so re-rendering cannot re-enter this
		// handler.
		checkAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box's new state is copied into every stored entry as the string "true" or
				// "false"; the four branches differ only in that string and in the preference key.
				// Example: two entries, one checked, box tapped to checked, both become "true" and
				// refreshCart ticks the box again.
				if(((CheckBox) v).isChecked()){
					if(dataType.equals("yg")){
						try {
							JSONArray ncc = (JSONArray)new JSONArray("[]");

							String cartJson = myApp.getPreferences().getString("cart_json", "[]");
							JSONArray yc = new JSONArray(cartJson);
							
							for (int i = 0; i < yc.length(); i++) {
								JSONObject ci = yc.getJSONObject(i);
								ci.put("check_status", "true");
								
								ncc.put(ci);
							}
							
							SharedPreferences.Editor editor = myApp.getPreferences().edit();
							editor.putString("cart_json", ncc.toString());
							editor.commit();
							
							refreshCart(dataType);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						try {
							JSONArray ncc = (JSONArray)new JSONArray("[]");

							String cartJson = myApp.getPreferences().getString("cart_notax_json", "[]");
							JSONArray yc = new JSONArray(cartJson);
							
							for (int i = 0; i < yc.length(); i++) {
								JSONObject ci = yc.getJSONObject(i);
								ci.put("check_status", "true");
								
								ncc.put(ci);
							}
							
							SharedPreferences.Editor editor = myApp.getPreferences().edit();
							editor.putString("cart_notax_json", ncc.toString());
							editor.commit();
							
							refreshCart(dataType);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else{
					if(dataType.equals("yg")){
						try {
							JSONArray ncc = (JSONArray)new JSONArray("[]");

							String cartJson = myApp.getPreferences().getString("cart_json", "[]");
							JSONArray yc = new JSONArray(cartJson);
							
							for (int i = 0; i < yc.length(); i++) {
								JSONObject ci = yc.getJSONObject(i);
								ci.put("check_status", "false");
								
								ncc.put(ci);
							}
							
							SharedPreferences.Editor editor = myApp.getPreferences().edit();
							editor.putString("cart_json", ncc.toString());
							editor.commit();
							
							refreshCart(dataType);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						try {
							JSONArray ncc = (JSONArray)new JSONArray("[]");

							String cartJson = myApp.getPreferences().getString("cart_notax_json", "[]");
							JSONArray yc = new JSONArray(cartJson);
							
							for (int i = 0; i < yc.length(); i++) {
								JSONObject ci = yc.getJSONObject(i);
								ci.put("check_status", "false");
								
								ncc.put(ci);
							}
							
							SharedPreferences.Editor editor = myApp.getPreferences().edit();
							editor.putString("cart_notax_json", ncc.toString());
							editor.commit();
							
							refreshCart(dataType);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		
		settleButton.setText("去结算");
		settleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Settling needs a logged-in user; when getUseInfoVo() is null the user is sent to
				// UserLoginAct instead.
				if (myApp.getUseInfoVo() != null){
					try{
						if(dataType.equals("yg")){
							//去结算时，取出已选中的云购商品，先与服务器核对限购数量
							if(totalCount==0&&0D==totalPrice){
								myApp.showToastInfo("云购购物袋中没有任何商品!");
								return;
							}else{
								//全部没问题的时候，跳到支付页
								String cartJson = myApp.getPreferences().getString("cart_json", "[]");
								JSONArray ya = (JSONArray)new JSONArray(cartJson);
								
								// Builds a comma-separated id list of the checked 云购 entries, e.g.
								// ids 12 and 15 give "12,15" once the trailing comma is cut; other
								// entries are not sent for this check. An entry without
								// check_status throws and lands in the outer catch.
								String yg_goods = "";
								for (int i = 0; i < ya.length(); i++) {
									JSONObject ci = ya.getJSONObject(i);
									if(ci.getString("check_status").equals("true")&&ci.getString("cart_type").equals("云购")){
										yg_goods+=ci.get("goods_id")+",";
									}
								}
								if(yg_goods.endsWith(",")){
									yg_goods = yg_goods.substring(0,yg_goods.length()-1);
								}
	
								((MyActivity)context).showProgressDialog();
								// The 云购 ids go in the first id slot with null in the second; the
								// duty-free path uses the opposite slots.
								myApp.getProtocol().checkPayLimit(context, true, yg_goods, null, new MyHttpCache.ResponseCallback() {
									@Override
									public boolean onResult(boolean success) {
										((MyActivity)context).hideProgressDialog();
										
										try {
											if(success){
												JSONObject ygPayCheck = myApp.getProtocol().getPayLimitResult();
												if(ygPayCheck!=null){
													// Only res_code 1 continues; any other code shows
													// res_msg and stops before submitting.
													int resCode = ygPayCheck.optInt("res_code");
													
													if(1==resCode){
														JSONArray ygPayCheckResult = ygPayCheck.optJSONArray("yg_pay_check_result");
														// A missing or empty result list skips the
														// comparison and goes straight to building the
														// submit payload.
														if(ygPayCheckResult!=null&&ygPayCheckResult.length()>0){
															String cartJson = myApp.getPreferences().getString("cart_json", "[]");
															JSONArray cart = new JSONArray(cartJson);
															
															// Each stored 云购 entry, checked or not, is matched
															// to a result by goods_id and by goods_stage against
															// stage_id. The first entry whose cart_buy_cnt
															// exceeds remain_cnt shows a toast and returns, so
															// nothing is submitted. Example: 8 in the cart with
															// remain_cnt 5 stops here.
															for (int k = 0; k < cart.length(); k++) {
																JSONObject cur = cart.getJSONObject(k);
																
																if(cur.getString("cart_type").equals("云购")){
												        			for (int l = 0; l < ygPayCheckResult.length(); l++) {
											        					JSONObject yi = ygPayCheckResult.getJSONObject(l);
											        					
											        					if(cur.getString("goods_id").equals(yi.getString("goods_id"))){
											        						if(cur.getString("goods_stage").equals(yi.getString("stage_id"))){
											        							if(cur.optInt("cart_buy_cnt")>yi.optInt("remain_cnt")){
																					myApp.showToastInfo(cur.optString("goods_title")+" 剩余可购" + yi.optInt("remain_cnt") + "人次,请修改您的云购人次");
																					return true;
											        							}
											        						}
											        					}
												        			}
																}
															}

														}
														
														// Builds the submit payload from checked entries: 云购
														// entries become type 2 with times from cart_buy_cnt
														// and buyPeriod from cart_stage_cnt; the others
														// become type 3 with times fixed at 1 and buyPeriod
														// from goods_stage. Freight is 0 for both.
														JSONObject pos = (JSONObject)new JSONObject();
														JSONArray pis = (JSONArray)new JSONArray();
														
														String cartJson1 = myApp.getPreferences().getString("cart_json", "[]");
														JSONArray ya1 = (JSONArray)new JSONArray(cartJson1);
														
														for (int i = 0; i < ya1.length(); i++) {
															JSONObject ci = ya1.getJSONObject(i);
															if(ci.optString("check_status").equals("true")){
																if(ci.getString("cart_type").equals("云购")){
																	JSONObject pi = (JSONObject)new JSONObject();
																	pi.put("gid", ci.get("goods_id"));
																	pi.put("price", ci.get("goods_money"));
																	pi.put("priceAll", ci.get("goods_money"));
																	pi.put("buyPeriod", ci.get("cart_stage_cnt"));
																	pi.put("times", ci.get("cart_buy_cnt"));
																	pi.put("type", 2);
																	pi.put("freight", 0);
																	
																	pis.put(pi);
																}else{
																	JSONObject pi = (JSONObject)new JSONObject();
																	pi.put("gid", ci.get("goods_id"));
																	pi.put("price", ci.get("goods_money_discount"));
																	pi.put("priceAll", ci.get("goods_money"));
																	pi.put("buyPeriod", ci.get("goods_stage"));
																	pi.put("times", 1);
																	pi.put("type", 3);
																	pi.put("freight", 0);
																	
																	pis.put(pi);
																}
															}
														}
														
														pos.put("items", pis);
														// Count and Total are the fragment totals from the
														// last refreshCart; they are not recomputed from the
														// items just built.
														pos.put("Count", totalCount);
														pos.put("Total", totalPrice);
														
														((MyActivity)context).showProgressDialog();
														// The user id is read here; the login check at the
														// top of the handler guarantees a user object at
														// click time.
														myApp.getProtocol().submitCart(context, true, myApp.getUseInfoVo().getUserId(), pos, new MyHttpCache.ResponseCallback() {
															@SuppressLint("NewApi")
															@Override
															public boolean onResult(boolean success) {
																((MyActivity)context).hideProgressDialog();
																if(success){
																	JSONObject rp = myApp.getProtocol().getSubmitCartResult();
																	
																	if(rp!=null){
																		int rc = rp.optInt("res_code");
																		
																		if(1==rc){
																			try{
																				String fcJson = myApp.getPreferences().getString("cart_json", "[]");
																				JSONArray fc = new JSONArray(fcJson.toString());
																				// Reconciles the stored cart with the items in
																				// resultCart: for each item whose online.preSell is
																				// "1", the checked stored entry with the same id is
																				// forced to one stage, and its title is recorded if
																				// it had asked for more.
																				JSONArray items = rp.getJSONObject("resultCart").getJSONArray("items");

																				String hasPreSellItemsString = "";
																				for (int j = 0; j < items.length(); j++) {
																					JSONObject item = items.getJSONObject(j);
																					String iii = item.getJSONObject("online").getString("preSell");
																					
																					if("1".equals(iii)){
																						// Ids are compared as ints on both sides; a value
																						// that does not parse throws, and the catch below
																						// ends the callback without saving or opening the
																						// payment screen.
																						int gid = item.getInt("gid");
																						
																						for (int k = 0; k < fc.length(); k++) {
																	        				JSONObject fci = fc.getJSONObject(k);
																	        				if("true".equals(fci.getString("check_status"))){
																	        					int fcgid = fci.getInt("goods_id");
																	        					
																	        					if(gid==fcgid){
																	        						String oldStage = fci.getString("cart_stage_cnt");
																	        						if(!oldStage.equals("1")){
																	        							hasPreSellItemsString += fci.getString("goods_title")+";";
																	        							hasPresoldItems = true;
																	        						}
																	        						
																	        						// The stage count is reset to 1 for every matching
																	        						// presale entry, whether or not its title was
																	        						// recorded.
																	        						fci.put("cart_stage_cnt", 1);
																	        						
																	        						// The returned times is compared with the stored
																	        						// cart_buy_cnt. When times is smaller, a toast is
																	        						// shown and the entry is lowered to it; otherwise
																	        						// the stored count keeps its value. Example: stored
																	        						// 10 and times 6 give 6.
																	        						int times = item.optInt("times");
																	        						int ctimes = fci.optInt("cart_buy_cnt");
																	        						if(times>ctimes){
																	        							fci.put("cart_buy_cnt", ctimes);
																	        						}else if(times<ctimes){
																	        							String goodsTitle = fci.getString("goods_title");
																	        							myApp.showToastInfo("商品"+ goodsTitle + "剩余次数"+ctimes+"人次,您实际支付了"+ctimes+"人次/n");
																	        							fci.put("cart_buy_cnt", times);

																	        							priceChanged = true;
																	        						}else{
																	        							fci.put("cart_buy_cnt", times);
																	        						}
																	        					}
																	        				}
																						}
																					}
																				}
																				
																				// With presale warnings, a list dialog shows them
																				// and its confirm opens CartPayAct; without them the
																				// payment screen opens at once.
																				if(hasPresoldItems){
																					hasPreSellItemsString = hasPreSellItemsString.replaceAll(";", "\n");
																					// Semicolons are turned into line breaks, so the
																					// header and each recorded title sit on their own
																					// lines.
																					warnings.add("您当前购物袋中存在已预购商品:; ".replaceAll(";", "\n") + hasPreSellItemsString+";".replace(";", "\n") + "以上商品只购买当前期数。");
																					payDialog = myApp.getDialogGetter().createListDialog(context, new View.OnClickListener() {
																						@Override
																						public void onClick(View v) {
																							Intent intent = new Intent(context, CartPayAct.class);
																							intent.putExtra("datatype", dataType);
																							startActivity(intent);
																							payDialog.dismiss();
																						}
																					}, warnings);
																					payDialog.show();
																					
																					// Flag and list are reset here, so the next settle
																					// attempt starts without old titles.
																					warnings.clear();
																					hasPresoldItems = false;
																				}else{
																					Intent intent = new Intent(context, CartPayAct.class);
																					intent.putExtra("datatype", dataType);
																					startActivity(intent);
																				}

																				// The reconciled array is saved in both branches and
																				// the list re-rendered, so the stage and count
																				// changes are kept in storage.
																				SharedPreferences.Editor editor = myApp.getPreferences().edit();
																				editor.putString("cart_json", fc.toString());
																				editor.commit();
																				
																				refreshCart(dataType);
																			}catch(JSONException e){
																				e.printStackTrace();
																			}
																		}else{
																			myApp.showToastInfo(rp.optString("res_msg"));
																		}
																	}
																}else{
																	return false;
																}
																
																return true;
															}
														});
													}else{
														myApp.showToastInfo(ygPayCheck.optString("res_msg"));
														return true;
													}
												}
											}else{
												return false;
											}
										}catch(Exception e){
											myApp.showToastInfo("与服务器核对限购数量失败 "+e.getMessage());
										}

										return true;
									}
								});
							}
						}else{
							// Duty-free mode uses the same empty-cart test, then checks limits
							// without a submit step.
							if(totalCount==0&&0D==totalPrice){
								myApp.showToastInfo("免税购物袋中没有任何商品!");
								return;
							}else{
								String cartJson = myApp.getPreferences().getString("cart_notax_json", "[]");
								// This path stores the parsed array in the cartItems field, while
								// the 云购 path uses locals.
								cartItems=new JSONArray(cartJson);
								
								// Every checked entry's id is sent, here in the second id slot.
								String goods_ids = "";
								for (int i = 0; i < cartItems.length(); i++) {
									JSONObject g = cartItems.getJSONObject(i);
									if(g.getString("check_status").equals("true")){
										goods_ids+=g.get("goods_id")+",";
									}
								}
								if(goods_ids.endsWith(",")){
									goods_ids = goods_ids.substring(0,goods_ids.length()-1);
								}
								
								((MyActivity)context).showProgressDialog();
								myApp.getProtocol().checkPayLimit(context, true, null, goods_ids, new MyHttpCache.ResponseCallback() {
									@Override
									public boolean onResult(boolean result) {
										((MyActivity)context).hideProgressDialog();
										
										if(result){
											try{
												JSONObject response = myApp.getProtocol().getPayLimitResult();
												if(response!=null){
													int resCode = response.optInt("res_code");
													
													if(1==resCode){
														JSONArray notaxPayCheckResult = response.optJSONArray("notax_pay_check_result");
														// A missing or empty result list skips the
														// comparison and falls through to opening the
														// payment screen.
														if(notaxPayCheckResult!=null&&notaxPayCheckResult.length()>0){
															
															String cartJson1 = myApp.getPreferences().getString("cart_notax_json", "[]");
															JSONArray cart = new JSONArray(cartJson1);
															
															for (int j = 0; j < cart.length(); j++) {
																JSONObject ci = cart.getJSONObject(j);
																for (int k = 0; k < notaxPayCheckResult.length(); k++) {
																	JSONObject ni = notaxPayCheckResult.getJSONObject(k);
																	if(ci.getString("goods_id").equals(ni.getString("goods_id"))){
																		// A negative remain_cnt is treated as unavailable
																		// and stops with a delete prompt; otherwise a
																		// cart_buy_cnt above remain_cnt stops with a
																		// quantity prompt. Example: remain_cnt 3 stops a
																		// count of 4 and passes a count of 3.
																		if(ni.optInt("remain_cnt")<0){
																			myApp.showToastInfo(ci.optString("goods_title")+" 活动已结束或商品已抢光,请在购物袋中删除该商品");
																			return true;
																		}else if(ci.optInt("cart_buy_cnt") > ni.optInt("remain_cnt")){
																			myApp.showToastInfo(ci.optString("goods_title")+" 剩余可购" + ni.optInt("remain_cnt") + "件,请修改您的购买数量");
																			return true;
																		}
																	}
																}
															}

														}
													}else{
														myApp.showToastInfo(response.optString("res_msg"));
														return true;
													}
												}
												
											}catch(Exception e){
												myApp.showToastInfo("与服务器核对限购数量失败 "+e.getMessage());
												return true;
											}

											// Reached when the check found no conflict or returned
											// no result object; this path opens CartPayAct without
											// calling submitCart.
											Intent intent = new Intent(context, CartPayAct.class);
											intent.putExtra("datatype", dataType);
											startActivity(intent);
											return true;
										}else{
											return false;
										}
									}
								});

							}
						}
					}catch(Exception e){
						// Catches JSON errors raised while building the id lists, such as an entry
						// missing check_status or goods_id.
						myApp.showToastInfo("与服务器检查限购数量失败 "+e.getMessage());
					}
				}else{
					Intent intent = new Intent(context, UserLoginAct.class);
					startActivity(intent);
				}
			}
		});
	}
	
	public void refreshCart(String dataType){
		// Totals start from zero and the adapter is notified before the reparse, while it still
		// holds the previous array.
		totalPrice = 0;
		totalCount = 0;
		cartItems = null;
		
		adapter.notifyDataSetChanged();
		listView.invalidate();
		
		// Only entries whose check_status is "true" add to the totals.
		if(dataType.equals("yg")){
			try {
				String cartJson = myApp.getPreferences().getString("cart_json", "[]");
				cartItems = new JSONArray(cartJson);
				
				int checkItemCount = 0;
				for (int i = 0; i < cartItems.length(); i++) {
					JSONObject ci = cartItems.getJSONObject(i);
					if(ci.optString("check_status").equals("true")){
						checkItemCount++;
						if(ci.optString("cart_type").equals("云购")){
							double price = ci.optDouble("goods_money");
							int total = ci.optInt("goods_total");
							int stageCount = ci.optInt("cart_stage_cnt");
							int count = ci.optInt("cart_buy_cnt");
							
							// A 云购 entry costs goods_money divided by goods_total per unit, times
							// stages and count, and adds 1 to totalCount however many units it
							// holds. Example: 100 / 100 * 2 stages * 5 = 10.0.
							totalPrice += price / total * stageCount * count;
							
							totalCount += 1;
						}else{
							// Other entries in this mode add their discount price once, with no
							// quantity factor.
							totalPrice += ci.optDouble("goods_money_discount");
							totalCount += 1;
						}
					}
				}
				
				// The check-all box is ticked only when the cart is non-empty and every entry is
				// checked: 3 entries with 2 checked, or no entries at all, leave it unticked.
				if(0==checkItemCount||cartItems.length()!=checkItemCount){
					checkAll.setChecked(false);
				}else{
					checkAll.setChecked(true);
				}
				
				adapter.setData(cartItems, totalPrice, totalCount);
				
				// totalPrice is a double, so the title shows its default string form, e.g. 10.0.
				titleTip.setText("共"+totalCount+"件商品, 合计"+totalPrice+"元");
			} catch (JSONException e) {
				// A stored string that is not a JSON array ends up here; the totals stay zero and
				// the adapter keeps its previous data.
				myApp.showToastInfo("加载购物袋数据失败 "+e.getMessage());
			}
		}else{
			try {
				String cartJson = myApp.getPreferences().getString("cart_notax_json", "[]");
				cartItems = new JSONArray(cartJson);
				
				int checkItemCount = 0;
				for (int i = 0; i < cartItems.length(); i++) {
					JSONObject ci = cartItems.getJSONObject(i);
					if(ci.optString("check_status").equals("true")){
						checkItemCount++;
						double price = ci.optDouble("goods_money_discount");
						int count = ci.optInt("cart_buy_cnt");
						double postage = ci.optDouble("goods_postage");
						// Each duty-free entry adds discount price times quantity plus one
						// postage, and totalCount sums quantities. Example: 20 * 3 + 10 = 70 with
						// count 3.
						totalPrice += (price * count + postage);
						totalCount += count;
					}
				}
				
				if(0==checkItemCount||cartItems.length()!=checkItemCount){
					checkAll.setChecked(false);
				}else{
					checkAll.setChecked(true);
				}

				adapter.setData(cartItems, totalPrice, totalCount);
				
				titleTip.setText("共"+totalCount+"件商品, 合计"+totalPrice+"元");
			} catch (JSONException e) {
				myApp.showToastInfo("加载购物袋数据失败 "+e.getMessage());
			}
		}
		
		adapter.notifyDataSetChanged();
		listView.invalidate();
	}
	
	/**
	 * 购物袋adapter
	 */
	class CartAdapter extends BaseAdapter {
		/**
		 * Same array object the fragment parsed, so row edits change it in place before it is
		 * serialized back to preferences.
		 */
		private JSONArray items;

		/**
		 * The adapter's own copies of the fragment totals; the stepper buttons adjust them and
		 * rewrite the title directly instead of calling refreshCart.
		 */
		private double total;
		private int count;
		private String dataType;
		
		public CartAdapter(String dataType){
			this.dataType = dataType;
		}

		public void setData(JSONArray items,double total,int count) {
			this.items = items;
			this.total = total;
			this.count = count;
		}

		public int getCount() {
			return items==null?0:items.length();
		}

		/**
		 * Rows read entries straight from items by position, so nothing is returned here.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Only a new row inflates the layout and looks up its views; a recycled row reuses the
			// ViewHolder kept in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
		
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
				convertView = vi.inflate(R.layout.act_cart_listitem, null);
				
				holder.cart_area = (LinearLayout) convertView.findViewById(R.id.cart_area);
				
				holder.cart_image = (ImageView) convertView.findViewById(R.id.cart_image);
				holder.cart_image_flag = (ImageView) convertView.findViewById(R.id.cart_image_flag);
				
				holder.cart_title = (TextView) convertView.findViewById(R.id.cart_title);
				holder.cart_desc1 = (TextView) convertView.findViewById(R.id.cart_desc1);
				holder.cart_desc2 = (TextView) convertView.findViewById(R.id.cart_desc2);
				holder.cart_check = (CheckBox) convertView.findViewById(R.id.cart_check);
				holder.cart_desc3 = (TextView) convertView.findViewById(R.id.cart_desc3);
				
				holder.cart_cnt_area = (LinearLayout) convertView.findViewById(R.id.cart_cnt_area);
				holder.cart_cnt_sub = (ImageView) convertView.findViewById(R.id.cart_cnt_sub);
				holder.cart_cnt_value = (EditText) convertView.findViewById(R.id.cart_cnt_value);
				holder.cart_cnt_add = (ImageView) convertView.findViewById(R.id.cart_cnt_add);
				
				holder.cart_stage_area = (LinearLayout) convertView.findViewById(R.id.cart_stage_area);
				holder.cart_stage_sub = (ImageView) convertView.findViewById(R.id.cart_stage_sub);
				holder.cart_stage_value = (EditText) convertView.findViewById(R.id.cart_stage_value);
				holder.cart_stage_add = (ImageView) convertView.findViewById(R.id.cart_stage_add);
				
				holder.notax_cnt_area = (LinearLayout) convertView.findViewById(R.id.notax_cnt_area);
				holder.notax_cnt_sub = (ImageView) convertView.findViewById(R.id.notax_cnt_sub);
				holder.notax_cnt_value = (EditText) convertView.findViewById(R.id.notax_cnt_value);
				holder.notax_cnt_add = (ImageView) convertView.findViewById(R.id.notax_cnt_add);
				
				holder.cart_delete = (ImageView) convertView.findViewById(R.id.cart_delete);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Every optional part is hidden and the old check listener removed before binding,
			// because a recycled row still carries the previous entry's state. Without the null
			// listener, setChecked below would fire the old row's handler and rewrite storage.
			holder.cart_image_flag.setVisibility(View.GONE);
			holder.cart_image_flag.setImageResource(R.drawable.icon_no_image);
			holder.cart_desc1.setVisibility(View.GONE);
			holder.cart_desc2.setVisibility(View.GONE);
			holder.cart_desc3.setVisibility(View.GONE);
			
			holder.cart_cnt_area.setVisibility(View.GONE);
			holder.cart_stage_area.setVisibility(View.GONE);
			holder.notax_cnt_area.setVisibility(View.GONE);
			holder.cart_check.setOnCheckedChangeListener(null);
			
			try {
				// Any exception while binding is swallowed at the end, leaving the row in the
				// reset state set above.
				final JSONObject item = items.getJSONObject(position);
				
				if(dataType.equals("yg")){
					holder.cart_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context, GoodsDetailAct.class);
							intent.putExtra("current_goods_id", item.optString("goods_id"));
							intent.putExtra("current_stage_id", item.optString("goods_stage"));
							startActivity(intent);
						}
					});
					
					holder.cart_image.setImageResource(R.drawable.icon_no_image);
					// The placeholder is set first, and the loaded bitmap replaces it once loading
					// completes.
					ImageLoader.getInstance().loadImage(item.optString("goods_image"), new SimpleImageLoadingListener() {
						@Override
				        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				        	super.onLoadingComplete(imageUri, view, loadedImage);
				        	holder.cart_image.setImageBitmap(loadedImage);
				        }
					});
					
					// The badge comes from the first test that matches, starting with a positive
					// goods_limit.
					if(item.optInt("goods_limit")>0){
						holder.cart_image_flag.setImageResource(R.drawable.buy_limit_area);
						holder.cart_image_flag.setVisibility(View.VISIBLE);
					}else if(item.optInt("goods_price_area")==10){
						holder.cart_image_flag.setImageResource(R.drawable.buy_10_area);
						holder.cart_image_flag.setVisibility(View.VISIBLE);
					}else if(item.optInt("goods_limit")==100){
						holder.cart_image_flag.setImageResource(R.drawable.buy_100_area);
						holder.cart_image_flag.setVisibility(View.VISIBLE);
					}

					holder.cart_title.setText(item.optString("goods_title"));
					// 云购 entries get the count and stage steppers; other entries in this mode show
					// a struck original price and a direct price instead.
					if(item.optString("cart_type").equals("云购")){
						holder.cart_desc1.setVisibility(View.VISIBLE);
						holder.cart_desc1.setText("总需" + item.optString("goods_total") + "人次,剩余" +item.optString("goods_remain")+"人次");
						
						holder.cart_cnt_area.setVisibility(View.VISIBLE);
						holder.cart_stage_area.setVisibility(View.VISIBLE);
						
						holder.cart_cnt_sub.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Reads the shown value, using 0 if it does not parse, and steps
								// down by goods_price_area when that is positive, else by 1. A
								// result of 0 or less is raised to one step. Example: with a step
								// of 10, 30 becomes 20, and 10 stays 10.
								int cnt = 0;
								try {
									cnt = Integer.valueOf(holder.cart_cnt_value.getText().toString());
								} catch (Exception e) {}

								if (item.optInt("goods_price_area") > 0) {
									cnt -= item.optInt("goods_price_area");
								} else {
									cnt -= 1;
								}
								
								if (cnt <= 0) {
									if (item.optInt("goods_price_area") > 0) {
										cnt = item.optInt("goods_price_area");
									} else {
										cnt = 1;
									}
								}
								
								holder.cart_cnt_value.setText(Integer.valueOf(cnt).toString());
								
								try{
									double itemPrice = item.optDouble("goods_money");
									int itemTotal = item.optInt("goods_total");
									
									int oldCnt = item.optInt("cart_buy_cnt");
									int newCnt = cnt;
									
									int stageCnt = item.optInt("cart_stage_cnt");
									
									// Price change for the title: goods_money / goods_total per
									// unit, times the units removed and the stage count, taken off
									// the adapter total only for checked entries. Example: 100 /
									// 100 * (30 - 20) * 1 = 10, so the total falls by 10.
									double price = itemPrice / itemTotal * (oldCnt - newCnt) * stageCnt;
									
									if(item.optString("check_status").equals("true")){
										total = total - price;
										titleTip.setText("共"+count+"件商品, 合计"+total+"元");
									}
									
									// The new count goes into the shared entry and the whole array
									// is saved under cart_json, so the next refreshCart sees it.
									item.put("cart_buy_cnt", newCnt);
									
									SharedPreferences.Editor editor = myApp.getPreferences().edit();
									editor.putString("cart_json", items.toString());
									editor.commit();
								}catch(Exception e){
									myApp.showToastInfo("更新购物袋数据失败 "+e.getMessage());
								}
							}
						});
						
						holder.cart_cnt_value.setText(item.optString("cart_buy_cnt"));

						holder.cart_cnt_add.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Steps up by the same step. If a positive goods_limit or
								// goods_remain would be exceeded, one step is undone with a toast.
								// Example: step 10 and limit 35, 30 goes to 40 and back to 30.
								int cnt = 0;
								try {
									cnt = Integer.valueOf(holder.cart_cnt_value.getText().toString());
								} catch (Exception e) {}
								
								if (item.optInt("goods_price_area") > 0) {
									cnt += item.optInt("goods_price_area");
								} else {
									cnt += 1;
								}
								
								if (cnt > item.optInt("goods_limit") && item.optInt("goods_limit") > 0){
									myApp.showToastInfo("商品数量已达到最大限购数量!");
									
									if (item.optInt("goods_price_area") > 0) {
										cnt -= item.optInt("goods_price_area");
									} else {
										cnt -= 1;
									}
								}
								
								if (cnt > item.optInt("goods_remain")) {
									myApp.showToastInfo("商品数量不能超过商品剩余数量!");
									
									if (item.optInt("goods_price_area") > 0) {
										cnt -= item.optInt("goods_price_area");
									} else {
										cnt -= 1;
									}
								}
								
								holder.cart_cnt_value.setText(Integer.valueOf(cnt).toString());
								
								try{
									double itemPrice = item.optDouble("goods_money");
									int itemTotal = item.optInt("goods_total");
									
									int oldCnt = item.optInt("cart_buy_cnt");
									int newCnt = cnt;
									
									int stageCnt = item.optInt("cart_stage_cnt");
									
									// Same delta rule as the decrement; here oldCnt - newCnt is
									// negative, so subtracting it raises the total.
									double price = itemPrice / itemTotal * (oldCnt - newCnt) * stageCnt;
									
									if(item.optString("check_status").equals("true")){
										total = total - price;
										titleTip.setText("共"+count+"件商品, 合计"+total+"元");
									}
									
									item.put("cart_buy_cnt", newCnt);
									
									SharedPreferences.Editor editor = myApp.getPreferences().edit();
									editor.putString("cart_json", items.toString());
									editor.commit();
								}catch(Exception e){
									myApp.showToastInfo("更新购物袋数据失败 "+e.getMessage());
								}
							}
						});

						holder.cart_stage_sub.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Stage count steps down by 1 with a floor of 1; the total changes
								// by the unit price times buy count times the stages removed.
								int stageCnt = 0;
								try {
									stageCnt = Integer.valueOf(holder.cart_stage_value.getText().toString());
								} catch (Exception e) {}
								
								stageCnt -= 1;
								
								if (stageCnt <= 0) {
									stageCnt = 1;
								}
								
								holder.cart_stage_value.setText(Integer.valueOf(stageCnt).toString());
								
								try{
									double itemPrice = item.optDouble("goods_money");
									int itemTotal = item.optInt("goods_total");
									
									int buyCnt = item.optInt("cart_buy_cnt");
									
									int oldStageCnt = item.optInt("cart_stage_cnt");
									int newStageCnt = stageCnt;
									
									double price = itemPrice / itemTotal * buyCnt * (oldStageCnt-newStageCnt);
									
									if(item.optString("check_status").equals("true")){
										total = total - price;
										titleTip.setText("共"+count+"件商品, 合计"+total+"元");
									}
									
									item.put("cart_stage_cnt", newStageCnt);
									
									SharedPreferences.Editor editor = myApp.getPreferences().edit();
									editor.putString("cart_json", items.toString());
									editor.commit();
								}catch(Exception e){
									myApp.showToastInfo("更新购物袋数据失败 "+e.getMessage());
								}
							}
						});

						holder.cart_stage_value.setText(item.optString("cart_stage_cnt"));

						holder.cart_stage_add.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int stageCnt = 0;
								try {
									stageCnt = Integer.valueOf(holder.cart_stage_value.getText().toString());
									
									// The stage bound is period_max minus the current goods_stage
									// plus 1, capped at 10. Example: period_max 50 and goods_stage
									// 45 give 6, so 7 is clamped to 6 with a toast; 50 and 30 give
									// a cap of 10.
									Integer periodNumMax = Integer.valueOf(item.optString("period_max"));
									Integer currPeriodNum = Integer.valueOf(item.getString("goods_stage"));
									
									int maxStage = periodNumMax - currPeriodNum + 1;
									
									stageCnt += 1;
									if(stageCnt>10||stageCnt>maxStage){
										if(10>maxStage){
											stageCnt = maxStage;
										}else{
											stageCnt = 10;
										}
										
										myApp.showToastInfo("此商品连续期数不能超过"+stageCnt+"期");
									}
								} catch (Exception e) {
									// If any of the three values fails to parse, the stage count
									// becomes 0 and is shown and stored as 0.
									stageCnt = 0;
								}
								
								holder.cart_stage_value.setText(Integer.valueOf(stageCnt).toString());
								
								try{
									double itemPrice = item.optDouble("goods_money");
									int itemTotal = item.optInt("goods_total");
									
									int buyCnt = item.optInt("cart_buy_cnt");
									
									int oldStageCnt = item.optInt("cart_stage_cnt");
									int newStageCnt = stageCnt;
									
									double price = itemPrice / itemTotal * buyCnt * (oldStageCnt-newStageCnt);
									
									if(item.optString("check_status").equals("true")){
										total = total - price;
										titleTip.setText("共"+count+"件商品, 合计"+total+"元");
									}
									
									item.put("cart_stage_cnt", newStageCnt);
									
									SharedPreferences.Editor editor = myApp.getPreferences().edit();
									editor.putString("cart_json", items.toString());
									editor.commit();
								}catch(Exception e){
									myApp.showToastInfo("更新购物袋数据失败 "+e.getMessage());
								}
							}
						});
					}else{
						holder.cart_image_flag.setImageResource(R.drawable.buy_all_area);
						holder.cart_image_flag.setVisibility(View.VISIBLE);
						
						holder.cart_desc1.setVisibility(View.VISIBLE);
						SpannableString sp = new SpannableString("商品原价 : "+item.optString("goods_money")+"元");
						// The strike starts at index 6, the space after the label's colon, so the
						// price and its unit are struck.
						sp.setSpan(new StrikethroughSpan(), 6, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.cart_desc1.setText(sp);
						
						holder.cart_desc2.setVisibility(View.VISIBLE);
						holder.cart_desc2.setText("直购价格: " + item.optString("goods_money_discount") + "元");
					}
					
					// check_status is cast to String, so a non-string value throws and binding
					// stops in the catch below.
					if(((String)item.get("check_status")).equals("true")){
						holder.cart_check.setChecked(true);
					}else{
						holder.cart_check.setChecked(false);
					}
					
					// Toggling a row copies the array with that entry's flag changed, saves it
					// under cart_json and calls refreshCart, which recomputes the totals and the
					// check-all box.
					holder.cart_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(buttonView.isChecked()){
								try {
									JSONArray ncc = (JSONArray)new JSONArray("[]");

									for (int i = 0; i < items.length(); i++) {
										JSONObject ci = items.getJSONObject(i);
										if(i==position){
											ci.put("check_status", "true");
										}

										ncc.put(ci);
									}
									
									SharedPreferences.Editor editor = myApp.getPreferences().edit();
									editor.putString("cart_json", ncc.toString());
									editor.commit();
									
									// CartFragment.this.dataType is named explicitly because the
									// adapter has its own dataType field.
									refreshCart(CartFragment.this.dataType);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								try {
									JSONArray ncc = (JSONArray)new JSONArray("[]");

									for (int i = 0; i < items.length(); i++) {
										JSONObject ci = items.getJSONObject(i);
										if(i==position){
											ci.put("check_status", "false");
										}

										ncc.put(ci);
									}
									
									SharedPreferences.Editor editor = myApp.getPreferences().edit();
									editor.putString("cart_json", ncc.toString());
									editor.commit();
									
									refreshCart(CartFragment.this.dataType);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
					
					holder.cart_delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myApp.getDialogGetter().createConfirmDialog(context, new View.OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {
									try{
										// Rebuilds the array without this position and saves it;
										// refreshCart then rebinds every row, so the positions
										// captured by other rows' listeners are renewed.
										JSONArray ncc = (JSONArray)new JSONArray("[]");

										for (int i = 0; i < items.length(); i++) {
											JSONObject ci = items.getJSONObject(i);
											if(i!=position){
												ncc.put(ci);
											}
										}
										
										SharedPreferences.Editor editor = myApp.getPreferences().edit();
										editor.putString("cart_json", ncc.toString());
										editor.commit();
										
										refreshCart(dataType);
									}catch(Exception e){
										myApp.showToastInfo("删除购物袋记录失败 " + e.getMessage());
									}
								}
							}, "是否删除当前记录?",true).show();
						}
					});
					
				}else{
					holder.cart_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Duty-free rows open TaxInfoAct with only the goods id, with no
							// stage.
							Intent intent = new Intent(context, TaxInfoAct.class);
							intent.putExtra("current_tax_goods_id", item.optString("goods_id"));
							startActivity(intent);
						}
					});

					holder.cart_image.setImageResource(R.drawable.icon_no_image);
					ImageLoader.getInstance().loadImage(item.optString("goods_image"), new SimpleImageLoadingListener() {
						@Override
				        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				        	super.onLoadingComplete(imageUri, view, loadedImage);
				        	holder.cart_image.setImageBitmap(loadedImage);
				        }
					});
					
					holder.cart_title.setText(item.optString("goods_title"));

					holder.cart_desc1.setVisibility(View.VISIBLE);
					SpannableString sp = new SpannableString("商品原价 : "+item.optString("goods_money")+"元");
					sp.setSpan(new StrikethroughSpan(), 6, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.cart_desc1.setText(sp);
					
					// Same String cast as in the 云购 branch; a non-string check_status ends binding
					// for this row.
					if(((String)item.get("check_status")).equals("true")){
						holder.cart_check.setChecked(true);
					}else{
						holder.cart_check.setChecked(false);
					}
					
					holder.cart_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(buttonView.isChecked()){
								try {
									JSONArray ncc = (JSONArray)new JSONArray("[]");

									for (int i = 0; i < items.length(); i++) {
										JSONObject ci = items.getJSONObject(i);
										if(i==position){
											ci.put("check_status", "true");
										}

										ncc.put(ci);
									}
									
									SharedPreferences.Editor editor = myApp.getPreferences().edit();
									// Duty-free toggles save under cart_notax_json; otherwise they
									// match the 云购 toggle.
									editor.putString("cart_notax_json", ncc.toString());
									editor.commit();
									
									refreshCart(CartFragment.this.dataType);
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								try {
									JSONArray ncc = (JSONArray)new JSONArray("[]");

									for (int i = 0; i < items.length(); i++) {
										JSONObject ci = items.getJSONObject(i);
										if(i==position){
											ci.put("check_status", "false");
										}

										ncc.put(ci);
									}
									
									SharedPreferences.Editor editor = myApp.getPreferences().edit();
									editor.putString("cart_notax_json", ncc.toString());
									editor.commit();
									
									refreshCart(CartFragment.this.dataType);
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});

					holder.cart_desc2.setVisibility(View.VISIBLE);
					holder.cart_desc2.setText("免税价格: " + item.optString("goods_money_discount"));

					holder.cart_desc3.setVisibility(View.VISIBLE);
					// Postage is shown per entry; refreshCart adds it once per checked entry,
					// whatever the quantity.
					holder.cart_desc3.setText("运费: "+item.optString("goods_postage")+"元");
					
					holder.notax_cnt_area.setVisibility(View.VISIBLE);
					holder.notax_cnt_sub.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Quantity steps by 1 with a floor of 1; for checked entries the
							// adapter total and count move by the change. Example: price 20, 3 to
							// 2 lowers the total by 20 and the count by 1. Postage stays out of
							// the delta because it is counted once per entry.
							int count = 0;
							try {
								count = Integer.valueOf(holder.notax_cnt_value.getText().toString());
							} catch (Exception e) {}
							
							count -= 1;
							
							if (count <= 0) {
								count = 1;
							}
							
							holder.notax_cnt_value.setText(Integer.valueOf(count).toString());
							
							try{
								double itemPrice = item.optDouble("goods_money_discount");
								
								int oldCount = item.optInt("cart_buy_cnt");
								int newCount = count;
								
								if(item.optString("check_status").equals("true")){
									total = total - (itemPrice * (oldCount - newCount));
									
									CartAdapter.this.count = CartAdapter.this.count - (oldCount - newCount);
									
									titleTip.setText("共"+CartAdapter.this.count+"件商品, 合计"+total+"元");
								}
								
								item.put("cart_buy_cnt", newCount);
								
								SharedPreferences.Editor editor = myApp.getPreferences().edit();
								editor.putString("cart_notax_json", items.toString());
								editor.commit();
							}catch(Exception e){
								myApp.showToastInfo("更新购物袋数据失败 "+e.getMessage());
							}
						}
					});

					holder.notax_cnt_value.setText(item.optString("cart_buy_cnt"));

					holder.notax_cnt_add.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int count = 0;
							try {
								count = Integer.valueOf(holder.notax_cnt_value.getText().toString());
							} catch (Exception e) {}
							
							count += 1;
							
							// A positive goods_limit caps the quantity, and going past it undoes
							// the step with a toast; this mode has no goods_remain check.
							if (count > item.optInt("goods_limit") && item.optInt("goods_limit") > 0){
								myApp.showToastInfo("商品数量已达到最大限购数量!");
								
								count -= 1;
							}
							
							holder.notax_cnt_value.setText(Integer.valueOf(count).toString());
							
							try{
								double itemPrice = item.optDouble("goods_money_discount");
								double postage = item.optDouble("goods_postage");
								
								int oldCount = item.optInt("cart_buy_cnt");
								int newCount = count;
								
								if(item.optString("check_status").equals("true")){
									total = total - (itemPrice * (oldCount - newCount));
									
									CartAdapter.this.count = CartAdapter.this.count - (oldCount - newCount);
									
									titleTip.setText("共"+CartAdapter.this.count+"件商品, 合计"+total+"元");
								}
								
								item.put("cart_buy_cnt", newCount);
								
								SharedPreferences.Editor editor = myApp.getPreferences().edit();
								editor.putString("cart_notax_json", items.toString());
								editor.commit();
							}catch(Exception e){
								myApp.showToastInfo("更新购物袋数据失败 "+e.getMessage());
							}
						}
					});

					holder.cart_delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myApp.getDialogGetter().createConfirmDialog(context, new View.OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {
									// Same removal as in the 云购 mode, saved under cart_notax_json.
									try{
										JSONArray ncc = (JSONArray)new JSONArray("[]");

										for (int i = 0; i < items.length(); i++) {
											JSONObject ci = items.getJSONObject(i);
											if(i!=position){
												ncc.put(ci);
											}
										}
										
										SharedPreferences.Editor editor = myApp.getPreferences().edit();
										editor.putString("cart_notax_json", ncc.toString());
										editor.commit();
										
										refreshCart(dataType);
									}catch(Exception e){
										myApp.showToastInfo("删除购物袋记录失败 " + e.getMessage());
									}
								}
							}, "是否删除当前记录?",true).show();
						}
					});
				}
				
			} catch (Exception e) {
			}

			return convertView;
		}

		
	}
	
    /**
     * Caches one row's views so getView can rebind a recycled row without looking them up again;
     * the cart_cnt, cart_stage and notax_cnt groups are shown according to the entry's type and
     * mode.
     */
    public class ViewHolder {
        public LinearLayout cart_area;

    	public ImageView cart_image;
        public ImageView cart_image_flag;
        
        public TextView cart_title;
        public TextView cart_desc1;
        public TextView cart_desc2;
        public CheckBox cart_check;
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
        public ImageView notax_cnt_sub;
        public EditText notax_cnt_value;
        public ImageView notax_cnt_add;

        public ImageView cart_delete;
    }
}
