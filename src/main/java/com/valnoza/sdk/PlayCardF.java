/*
 * Builds a card payment screen. onCreateView restores the payment data from the fragment
 * arguments, loads the layout, drawables and widgets by name from a separate resource APK, then
 * wires the listeners. The user picks a card type and an amount from two list dialogs, and the
 * chosen indexes currIndex and currIndexNumber are then read by the pay handler. The pay button is
 * enabled only while both text fields are non-empty and the agreement box is checked. Paying runs
 * the network request on a new thread and posts the outcome back through mHandler, which either
 * switches to a result page or shows the returned message.
 */
package com.valnoza.sdk;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.DataManager;
import com.valnoza.sdk.util.L;
import com.valnoza.sdk.util.T;
import com.valnoza.sdk.util.encode.DESCoder;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayCardF extends Fragment {
	/**
	 *  卡类支付页面
	 */

	private TextView agree_tv, name_tv, tv_pay_money, bc_tv, bills_tv;
	private EditText idcard_et, psw_et;
	private CheckBox checkbox_cb;
	private Button pay_btn;
	private RelativeLayout card_rel, number_rel, psw_ll, agree_rel, code_rel;
	private CommonListDialog dialog, dialogNumber;
	private WebDialogF agree;
	private ImageView arrows_iv, arrowsnum_iv;
	/**
	 * Card kinds offered; the pay handler scans these for the entry whose stock name equals the
	 * selected type to get its bizclass.
	 */
	private Netable[] netableResult = null;
	private NetConnection conn;
	/**
	 * Payment request parameters, kept across taps; each tap overwrites the same five keys.
	 */
	private HashMap<String, String> cardTable = new HashMap<String, String>();
	private Netable verifi;
	private FragmentManager manager;
	private Handler mHandler = new Handler();
	private Netable resutRe = new Netable();
	private ArrayList<String> typeResult = new ArrayList<String>();
	/**
	 * Parallel to typeResult: numberResult.get(i) lists the amounts for typeResult.get(i). init
	 * reads index 0 of both, so neither may be empty.
	 */
	private ArrayList<ArrayList<String>> numberResult = new ArrayList<ArrayList<String>>();
	/**
	 * Index of the selected card type in typeResult and numberResult; set only by the type dialog.
	 */
	private int currIndex = 0;
	/**
	 * Index of the selected amount within numberResult.get(currIndex); set by the amount dialog
	 * and read when filling cardmoney.
	 */
	private int currIndexNumber = 0;
	/**
	 * Channel value handed to the agreement dialog together with verifi.
	 */
	public static String paychannel = "100004";
	private ReflectResource resR;
	private ProgressDialog pd;

	/**
	 * Used when the framework recreates the fragment; state then comes only from the arguments
	 * Bundle.
	 */
	public PlayCardF() {
	}

	/**
	 * Stores the data both in fields and in the arguments Bundle, so onCreateView can read it back
	 * after recreation through the empty constructor.
	 */
	public PlayCardF(Netable[] netableResult, Netable verifi,
			ArrayList<String> typeResult,
			ArrayList<ArrayList<String>> numberResult) {
		this.netableResult = netableResult;
		this.verifi = verifi;
		this.typeResult = typeResult;
		this.numberResult = numberResult;
		Bundle args = new Bundle();
		args.putSerializable("netableResult", netableResult);
		args.putSerializable("verifi", verifi);
		args.putStringArrayList("typeResult", typeResult);
		args.putSerializable("numberResult", numberResult);
		setArguments(args);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Every field is reloaded from the arguments, replacing what the constructor set;
		// getArguments() must be non-null, which holds only when the four-argument constructor was
		// used.
		netableResult = (Netable[]) getArguments().getSerializable("netableResult");
		verifi = (Netable) getArguments().getSerializable("verifi");
		typeResult = getArguments().getStringArrayList("typeResult");
		numberResult = (ArrayList<ArrayList<String>>) getArguments().getSerializable("numberResult");
		// Layout, widgets and drawables are looked up by name in the resources of
		// DataManager.ResAPK, not through this app's R class.
		Resources res = GetOtherApkRes.getResources(getActivity(), DataManager.ResAPK);
		resR = new ReflectResource(res, "com.valnoza.libs");
		View view = resR.getResApkLayoutView(getActivity(), "playcard_layout");
		// init must run before setListener, which attaches listeners to the widgets and dialogs
		// that init creates.
		init(view);
		setListener();
		return view;
	}

	private void init(View view) {
		agree = new WebDialogF();
		conn = new NetConnection(getActivity(), 600000, 600000);
		agree_tv = (TextView) resR.getResApkWidgetView(view, "agree_tv");
		psw_et = (EditText) resR.getResApkWidgetView(view, "psw_et");
		idcard_et = (EditText) resR.getResApkWidgetView(view, "idcard_et");
		bills_tv = (TextView) resR.getResApkWidgetView(view, "bills_tv");
		bc_tv = (TextView) resR.getResApkWidgetView(view, "bc_tv");
		arrowsnum_iv = (ImageView) resR.getResApkWidgetView(view, "arrowsnum_iv");
		arrows_iv = (ImageView) resR.getResApkWidgetView(view, "arrows_iv");
		number_rel = (RelativeLayout) resR.getResApkWidgetView(view, "number_rel");
		psw_ll = (RelativeLayout) resR.getResApkWidgetView(view, "psw_ll");
		card_rel = (RelativeLayout) resR.getResApkWidgetView(view, "card_rel");
		// The field code_rel is bound to the widget named code_ll.
		code_rel = (RelativeLayout) resR.getResApkWidgetView(view, "code_ll");
		checkbox_cb = (CheckBox) resR.getResApkWidgetView(view, "checkbox_cb");
		agree_rel = (RelativeLayout) resR.getResApkWidgetView(view, "agree_rel");
		// Checked and unchecked states get separate images, and the zsht_null drawable replaces
		// the default checkbox background.
		StateListDrawable checkDraw = new StateListDrawable();
		checkDraw.addState(new int[]{android.R.attr.state_checked}, resR.getResApkDrawable("zsht_checkbox_selected"));
		checkDraw.addState(new int[]{-android.R.attr.state_checked}, resR.getResApkDrawable("zsht_checkbox_normal"));
		checkbox_cb.setBackgroundDrawable(resR.getResApkDrawable("zsht_null"));
		checkbox_cb.setButtonDrawable(checkDraw);
		pay_btn = (Button) resR.getResApkWidgetView(view, "pay_btn");
		card_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
		code_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
		psw_ll.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
		number_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
		arrows_iv.setImageDrawable(resR.getResApkDrawable("arrows_n"));
		arrowsnum_iv.setImageDrawable(resR.getResApkDrawable("arrows_n"));
		// A StateListDrawable uses the first entry that matches, so pressed+enabled must come
		// before plain enabled, or the pressed image would never show.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(
				new int[]{android.R.attr.state_pressed,
						android.R.attr.state_enabled},
				resR.getResApkDrawable("zsht_btn_complete_pressed"));
		drawable.addState(
				new int[] { android.R.attr.state_enabled },
				resR.getResApkDrawable("zsht_btn_complete_normal"));
		drawable.addState(
				new int[] { -android.R.attr.state_enabled },
				resR.getResApkDrawable("zsht_btn_complete_disabled"));
		pay_btn.setBackgroundDrawable(drawable);
		tv_pay_money = (TextView) resR.getResApkWidgetView(view,
				"tv_pay_money");
		name_tv = (TextView) resR.getResApkWidgetView(view, "name_tv");
		// verifi must be non-null and carry merchant info, or this throws before the screen
		// appears.
		name_tv.setText("商品名称:" + verifi.getMerinfo().getProductname());
		tv_pay_money.setText(verifi.getPaymoney());
		manager = getFragmentManager();
		// One dialog lists the types and the other lists the amounts of the first type; the amount
		// list is swapped whenever a type is chosen.
		dialog = new CommonListDialog(
				typeResult.toArray(new String[typeResult.size()]));
		dialogNumber = new CommonListDialog(numberResult.get(0).toArray(
				new String[numberResult.get(0).size()]));
		// The labels start on the first type and its first amount, matching the initial index
		// values of 0.
		bc_tv.setText(typeResult.get(0));
		bills_tv.setText(numberResult.get(0).get(0));
		pd = new ProgressDialog(getActivity());
		pd.setTitle("");
		pd.setMessage("加载中,请稍候");
		// The dialog cannot be dismissed while the payment thread runs; only the posted result
		// runnable cancels it.
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
	}

	private void setListener() {
		agree_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				agree.setData(verifi, paychannel, "1");
				agree.setStyle(WebDialogF.STYLE_NO_TITLE, 0);
				agree.show(manager, "web");
			}

		});
		psw_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String content = psw_et.getText().toString();
				// The same enable rule appears in all three listeners. For example, a password
				// "a", an empty card number and a checked box leave the button disabled.
				if (content.length() > 0 && idcard_et.getText().toString().length() > 0 && checkbox_cb.isChecked()) {
					pay_btn.setEnabled(true);
				} else {
					pay_btn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		idcard_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String content = idcard_et.getText().toString();
				if (content.length() > 0 &&  psw_et.getText().toString().length() > 0 && checkbox_cb.isChecked()) {
					pay_btn.setEnabled(true);
				} else {
					pay_btn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		card_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.show(manager, "playDialog");
			}
		});
		number_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogNumber.show(manager, "playNumberDialog");
			}
		});
		dialogNumber.setOnItemCheckListener(new CommonListDialog.OnIntemCheck() {

			@Override
			public void onItem(int position) {
				// Indexes into the amount list of the currently selected type.
				bills_tv.setText(numberResult.get(currIndex).get(position));
				currIndexNumber = position;
			}
		});
		dialog.setOnItemCheckListener(new CommonListDialog.OnIntemCheck() {

			@Override
			public void onItem(int position) {
				bc_tv.setText(typeResult.get(position));
				currIndex = position;
				// The amount dialog gets the new type's list, and the label shows that list's
				// first entry.
				dialogNumber.replace(numberResult.get(currIndex).toArray(
						new String[numberResult.get(currIndex).size()]));
				bills_tv.setText(numberResult.get(currIndex).get(0));
			}
		});

		pay_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown on the UI thread before the worker thread starts.
				pd.show();
				new Thread() {
					@Override
					public void run() {
						String cardID = idcard_et.getText().toString();
						try {
							// Both the card number and the password go through
							// DESCoder.desEncrypt, keyed by verifi.getDeskey(), and then through
							// encryptBASE64. If an exception occurs, the stack trace is printed
							// and the variable keeps its earlier value.
							cardID = DESCoder.encryptBASE64(DESCoder
									.desEncrypt(cardID.getBytes(), verifi
											.getDeskey().getBytes()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						String cardPSW = psw_et.getText().toString();
						try {
							cardPSW = DESCoder.encryptBASE64(DESCoder
									.desEncrypt(cardPSW.getBytes(), verifi
											.getDeskey().getBytes()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// cardClass stays empty when no entry matches, and the first match wins.
						// getStockname() must not return null, because equals is called on it.
						String cardClass = "";
						for (int i = 0; i < netableResult.length; i++) {
							String stockname = netableResult[i].getStockname();
							if (stockname.equals(typeResult.get(currIndex))) {
								cardClass = netableResult[i].getBizclass();

								L.D("class:"
										+ netableResult[i].getBizclass() + ","
										+ netableResult[i].getStockname());
								break;
							}
						}
						cardTable.put("card", "100004");
						cardTable.put("cardclass", cardClass);
						cardTable.put("cardid", cardID);
						cardTable.put("cardpassword", cardPSW);
						// cardmoney is the amount string at the current type and amount indexes.
						cardTable.put("cardmoney",
								numberResult.get(currIndex).get(
										currIndexNumber));
						super.run();
						// This blocking call runs on the worker thread; its result is stored in
						// resutRe and read by the posted runnable.
						resutRe = conn.payment(verifi, cardTable);
						// mHandler was created together with the fragment, so it is bound to that
						// thread's Looper, and the result runnable runs there.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								pd.cancel();
								// If the activity is gone when the request returns, the result is
								// dropped once the dialog is hidden.
								if (getActivity() == null) {
									return;
								}
								// Only the code "0000" opens the result page; the activity is cast
								// to PayActivity, and changeFrament is passed 8 and a new
								// PayResultF.
								if ("0000".equals(resutRe.getCode())) {
									((PayActivity) getActivity()).changeFrament(8,
											new PayResultF(verifi.getMerinfo().getProductname(),
													verifi.getPaymoney()));
								} else {
									T.showLong(getActivity(), resutRe.getMessage());
								}
							}
						});
					}
				}.start();
			}
		});
		agree_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling the box fires onCheckedChanged below, which re-evaluates the pay
				// button.
				checkbox_cb.setChecked(!checkbox_cb.isChecked());
			}
		});
		checkbox_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Reads checkbox_cb.isChecked() instead of the isChecked parameter; both hold the
				// new state at this point.
				if (psw_et.getText().toString().length() > 0 && idcard_et.getText().toString().length() > 0 && checkbox_cb.isChecked()) {
					pay_btn.setEnabled(true);
				} else {
					pay_btn.setEnabled(false);
				}
			}
		});
	}

}
