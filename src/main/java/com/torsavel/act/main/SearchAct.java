/*
 * Lets the user type or pick a keyword, then either opens the goods search screen or, in circle
 * mode, asks the server for a goods link and returns it to the caller. The "isCircle" intent extra
 * selects the hint, the preference key that holds the comma-separated search history, and what a
 * search does. onResume rebuilds the history chips from preferences, the search button adds new
 * keywords to the front of that history, and the delete icon clears it after confirmation.
 */
package com.torsavel.act.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavel.AppTools;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.activity.SearchGoodsActivity;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.view.AutoLineFeedLayout;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 搜索页面
 */
public class SearchAct extends MyActivity implements View.OnClickListener{
	private AutoLineFeedLayout recent_search,hot_search;//最近搜索的布局
	private String current_keywords = null;//当前搜索关键字
	/**
	 * Comma-separated history as last loaded from preferences. onResume loads it before any click
	 * can happen, and the search button builds on this copy.
	 */
	private String recent_search_keywords;//最近搜索的关键字
	private Context context;
	private TextView search_top_go;//搜索
	private EditText search_top_keywords;
	private ImageView search_delete_icon;
	private boolean isCircle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_search);
		context = this;
		isCircle = getIntent().getBooleanExtra("isCircle", false);
		initView();
	}
	public void initView()
	{
		search_top_keywords = (EditText) findViewById(R.id.search_top_keywords);
		search_top_keywords.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the box clears whatever it holds, including a keyword set from a chip.
				search_top_keywords.setText("");
			}
		});
		if(isCircle){
			search_top_keywords.setInputType(2);
			search_top_keywords.setHint(getResources().getString(R.string.search_circle_hint));
		}else{
			search_top_keywords.setHint(getResources().getString(R.string.search_hint));
		}
		search_top_go = (TextView) findViewById(R.id.search_top_go);
		search_top_go.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				current_keywords = search_top_keywords.getText().toString();
				// Blank or whitespace-only input is refused before the history is touched.
				if(!AppTools.checkStringNoNull(current_keywords.trim())){
					myApp.showToastInfo("请输入搜索关键词");
				   }else if(!TextUtils.isEmpty(current_keywords)){
					   LinkedList<String> tagList = new LinkedList<String>(); 
					   if (!TextUtils.isEmpty(recent_search_keywords)) {
							// Entries are trimmed because the saved string separates them with a
							// comma and a space.
							String[] _search_history = recent_search_keywords.split(",");
							for (String _string : _search_history) {
								tagList.add(_string.trim());
							}
						}
						// The trimmed keyword is compared against the list, so repeating a search
						// leaves the history order unchanged.
						boolean flag = tagList.contains(current_keywords.trim());
						if (!flag) {
							tagList.addFirst(current_keywords.trim());
						}
						// LinkedList.toString gives "[a, b]", and dropping the brackets stores "a,
						// b". For example, history "shoes, bag" plus a search for "hat" saves
						// "hat, shoes, bag".
						String tagString = tagList.toString();
						tagString = tagString.substring(1, tagString.length()-1);
						SharedPreferences.Editor editer = myApp.getPreferences().edit();
						if(isCircle){
							editer.putString("circle_recent_search_keywords", tagString);
						}else{
							editer.putString("recent_search_keywords", tagString);
						}
						editer.commit();
				   
					   // Circle mode sends the untrimmed text to the server and stays open until
					   // the reply arrives. Otherwise the goods list opens with class "0" and this
					   // screen finishes.
					   if(isCircle){
						   requestCircleSelectGoods(current_keywords);
					   }else{
						Intent intentinfo = new Intent(context, SearchGoodsActivity.class);
						intentinfo.putExtra("operation", "keywords");
						intentinfo.putExtra("classId", "0");
						intentinfo.putExtra("barName", current_keywords);
						intentinfo.putExtra("keywords_list", current_keywords);
						startActivity(intentinfo);
						finish();
					   }
					}else{
					   myApp.showToastInfo("请输入搜索关键词");
				   }
				
			}
		});
		search_delete_icon = (ImageView) findViewById(R.id.seek_delete_icon);
		search_delete_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isCircle){
					recent_search_keywords = myApp.getPreferences().getString("circle_recent_search_keywords", "");
				}else{
					recent_search_keywords = myApp.getPreferences().getString("recent_search_keywords", "");
				}
				
				// The dialog is offered only when the saved history is non-blank, and the history
				// is read fresh from preferences rather than from the field.
				if(recent_search_keywords !=null && !"".equals(recent_search_keywords.trim())){
					myApp.getDialogGetter().getHintDialog(SearchAct.this, new OnClickListener() {
						@Override
						public void onClick(View v) {
							SharedPreferences.Editor editer = myApp.getPreferences().edit();
							if(isCircle){
								editer.putString("circle_recent_search_keywords", "");
							}else{
								editer.putString("recent_search_keywords", "");
							}
							editer.commit();
							// The field is cleared as well, so a later search does not write the
							// old entries back.
							recent_search_keywords = "";
							recent_search.removeAllViews();
						}
					}, "是否清空搜索记录", true).show();
				}
			}
		});
		
		recent_search = (AutoLineFeedLayout) findViewById(R.id.recent_search);
		hot_search = (AutoLineFeedLayout) findViewById(R.id.hot_search);
	}	
	
  
   
   @Override
	protected void onResume() {
		// Rebuilds the chips from the saved history every time the screen returns.
		addRecentSearchItem();
		super.onResume();
	}
 /**
  * 添加最近搜索条目
  */
  private void addRecentSearchItem()
  {
	  if(isCircle){
		  recent_search_keywords = myApp.getPreferences().getString("circle_recent_search_keywords", "");
	  }else{
		  recent_search_keywords = myApp.getPreferences().getString("recent_search_keywords", "");
	  }
	  
	  if (!TextUtils.isEmpty(recent_search_keywords)) {
			String[] _search_history = recent_search_keywords.split(",");
			// Old chips are removed only when there is history to show. Then one chip is inflated
			// per entry in saved order, newest first.
			recent_search.removeAllViews();
		    int count = _search_history.length;
		    for (int i = 0; i < count; i++) {
			   	View childView = LayoutInflater.from(SearchAct.this).inflate(R.layout.act_main_search_cell, null);
				TextView bodyTextView = (TextView) childView.findViewById(R.id.goods_recent_name);
				bodyTextView.setText(_search_history[i].trim());
				// The tag holds the trimmed keyword for the click handler. A chip click searches
				// the same way as the button but does not reorder the history.
				bodyTextView.setTag(_search_history[i].trim());
				bodyTextView.setOnClickListener(new OnClickListener() {
				   @Override
				    public void onClick(View v) {
					   search_top_keywords.setText((String)v.getTag());
					   current_keywords = search_top_keywords.getText().toString();
					   if(isCircle){
						   requestCircleSelectGoods(current_keywords);
					   }else{
						   Intent intentinfo = new Intent(context, SearchGoodsActivity.class);
						   intentinfo.putExtra("operation", "keywords");
						   intentinfo.putExtra("classId", "0");
						   intentinfo.putExtra("barName", current_keywords);
						   intentinfo.putExtra("keywords_list", current_keywords);
						   startActivity(intentinfo);
						   finish();
					   }
				   }
			   });
			  recent_search.addView(childView);
		   }
		}
  }
  /**
   * 圈子--选择商品--搜索
   * @param sid
   */
  public void requestCircleSelectGoods(String sid){
	  myApp.getProtocol().requestCircleSelectGoods(context,true, sid, new MyHttpCache.ResultListener() {
		  
		  @Override
		  public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
			  if(!isSucc){
				  return false;
			  }else{
				  JSONObject json=myApp.getProtocol().fetchCircleSelectGoods();
				  if(json!=null){
					  // Any res_code other than 1 shows res_msg as a toast and returns false.
					  if (!(1 == json.optInt("res_code"))) {
						  myApp.showToastInfo(json.optString("res_msg"));
						  return false;
					  } else {
						  String goods_url = json.optString("goods_url");
						  Intent currintent = new Intent();;
						  // Relative links get GlobalConfig.HOST_WX as a prefix, and a link that
						  // already contains it is kept as it is.
						  if(!goods_url.contains(GlobalConfig.HOST_WX)){
							  goods_url = GlobalConfig.HOST_WX+goods_url;
						  }
						  System.out.println("---------------"+goods_url);
						  currintent.putExtra("url", goods_url);
						  currintent.putExtra("barname2","商品详情");
						  // The caller receives result code 114 with the link in "url" and a fixed
						  // title in "barname2".
						  setResult(114, currintent);
						  finish();
					  }
				  }
			  }
			  // Also reached when the fetched JSON is null, in which case nothing happens and the
			  // screen stays open.
			  return true;
		  }
	  });
  }
}
