/*
 * Shows an income ranking with three parts: the current user's own row, three podium slots for the
 * top entries, and a list for fourth place onward. onResume clears the lists and calls
 * requestIncomeData(true, ...), which shows a progress dialog and asks the protocol to fetch. On
 * success it calls itself with false, which parses the cached JSON. Parsing splits "ranking_list"
 * so the first three entries go to setRankThree and the rest go to the adapter's list. Tapping any
 * entry opens MainAct2 on its "user" fragment when the entry's mid equals userId, otherwise
 * UserParticipateAct with that member's id, icon and nickname.
 */
package com.torsavel.act.ext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.user.UserParticipateAct;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtTuiGuanIncomeFragment extends MyFragment {
	// 我的收益
	private CircleImageView act_income_num1_icon, act_income_num2_icon, act_income_num3_icon,
			act_income_user_icon;
	private TextView act_income_num1_nikName, act_income_num1_brokerage,
			act_income_num2_nickName, act_income_num2_brokerage,
			act_income_num3_nickName, act_income_num3_brokerage,
			act_income_user_money, act_income_user_num, act_income_user_name;
	private LinearLayout act_income_num1, act_income_num2, act_income_num3;
	private RelativeLayout act_income_user_own;
	private ListView act_income_user_list;
	private List<Ranklist> ranklist_data = new ArrayList<Ranklist>(); // 收益排行榜

	/**
	 * Holds at most the first three parsed entries; setRankThree reads indices 0 to 2 from it.
	 */
	private List<Ranklist> ranklist_data_three = new ArrayList<Ranklist>(); // 收益排行榜前三名

	/**
	 * Holds entries from parsed index 3 onward. This same list object is handed to the adapter, so
	 * adding to it and then calling notifyDataSetChanged refreshes the ListView.
	 */
	private List<Ranklist> ranklist_data_five = new ArrayList<Ranklist>(); // 收益排行榜第四名起

	private View mainView;
	/**
	 * Set by the one-argument constructor or by onAttach. requestIncomeData casts it to
	 * MyActivity, so the host must be a MyActivity.
	 */
	private Context context;
	private int page = 1;
	private InComeTopListAdapter incomeTopAdapter;
	private String userId;
	/**
	 * Created in onCreateView and shared by setUserData, setRankThree and the adapter's getView.
	 */
	BitmapUtils bitmapUtils;

	public ExtTuiGuanIncomeFragment() {
	}

	public ExtTuiGuanIncomeFragment(Context context) {
		this.context = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Replaces any context given to the constructor with the activity the fragment is attached
		// to.
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.act_partner_income_fragment,
				container, false);
		// No disk cache, and the same placeholder is shown while loading and after a failed load.
		bitmapUtils = new BitmapUtils(context);
		// 设置不缓存到本地
		bitmapUtils.configDiskCacheEnabled(false);
		// 加载图片失败
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		// 正在加载的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		// Creates incomeTopAdapter, which onResume needs before it can call notifyDataSetChanged.
		initView();
		return this.mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume; every click handler compares it with an entry's mid to
		// decide which screen to open.
		this.userId = this.myApp.getUseInfoVo().getUserId();
		// Parsing only appends, so these lists must be emptied first or each resume would add the
		// same entries again.
		ranklist_data.clear();
		ranklist_data_three.clear();
		ranklist_data_five.clear();
		incomeTopAdapter.notifyDataSetChanged();

		// update=true forces a network request even when a cached response exists.
		requestIncomeData(true, this.userId);
	}

	private void initView() {
		act_income_user_own = (RelativeLayout) mainView
				.findViewById(R.id.act_income_user_own);
		act_income_user_money = (TextView) mainView
				.findViewById(R.id.act_income_user_money);
		act_income_user_num = (TextView) mainView
				.findViewById(R.id.act_income_user_num);
		act_income_user_icon = (CircleImageView) mainView
				.findViewById(R.id.act_income_user_icon);
		act_income_user_name = (TextView) mainView
				.findViewById(R.id.act_income_user_name);

		act_income_num2 = (LinearLayout) mainView
				.findViewById(R.id.act_income_num2);
		act_income_num2_icon = (CircleImageView) mainView
				.findViewById(R.id.act_income_num2_icon);
		act_income_num2_nickName = (TextView) mainView
				.findViewById(R.id.act_income_num2_nickName);
		act_income_num2_brokerage = (TextView) mainView
				.findViewById(R.id.act_income_num2_brokerage);

		act_income_num1 = (LinearLayout) mainView
				.findViewById(R.id.act_income_num1);
		act_income_num1_icon = (CircleImageView) mainView
				.findViewById(R.id.act_income_num1_icon);
		act_income_num1_nikName = (TextView) mainView
				.findViewById(R.id.act_income_num1_nikName);
		act_income_num1_brokerage = (TextView) mainView
				.findViewById(R.id.act_income_num1_brokerage);

		act_income_num3 = (LinearLayout) mainView
				.findViewById(R.id.act_income_num3);
		act_income_num3_icon = (CircleImageView) mainView
				.findViewById(R.id.act_income_num3_icon);
		act_income_num3_nickName = (TextView) mainView
				.findViewById(R.id.act_income_num3_nickName);
		act_income_num3_brokerage = (TextView) mainView
				.findViewById(R.id.act_income_num3_brokerage);

		act_income_user_list = (ListView) mainView
				.findViewById(R.id.act_income_user_list);
		incomeTopAdapter = new InComeTopListAdapter(ranklist_data_five);
		act_income_user_list.setAdapter(incomeTopAdapter);
		// No header view is added here, so the clicked index maps directly into
		// ranklist_data_five.
		act_income_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				Ranklist rank = ranklist_data_five.get(index);
				if (userId.equals(rank.getMid())) {
					Intent intent = new Intent(context, MainAct2.class);
					intent.putExtra("fragment", "user");
					// Together with CLEAR_TOP, this brings back an existing instance of the target
					// activity and drops any activities above it, instead of stacking a new copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							UserParticipateAct.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("userId", rank.getMid());
					intent.putExtra("userImage", rank.getIcon());
					intent.putExtra("userNickName", rank.getNickName());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Works in two modes: fetch, when update is true or nothing is cached, or parse the cached
	 * response. The normal trace is onResume passing true, which fetches; the success callback
	 * then passes false, finds the cache non-null and parses.
	 */
	public void requestIncomeData(boolean update, final String user_id) {

		if (update
				|| this.myApp.getProtocol().fetchInComeTopList() == null) {

			((MyActivity) context).showProgressDialog();
			this.myApp.getProtocol().requestInComeTopList(context, true,
					user_id, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSuccess,
								ResultListenerCodeEnum listenerCode) {
							((MyActivity) context).hideProgressDialog();

							boolean succ = false;
							if (isSuccess) {
								// Calls back in with update=false so the response the protocol has
								// just stored gets parsed and drawn.
								requestIncomeData(false, user_id);
								succ = true;
							}
							return succ;
						}
					});
		} else {
			try {
				JSONObject rootJson = myApp.getProtocol()
						.fetchInComeTopList();
				// Only res_code 1 is drawn; any other code leaves the cleared lists empty and the
				// views unchanged.
				if (rootJson != null
						&& 1 == rootJson.optInt("res_code")) {
					MemberRank memberRank = new MemberRank(); // 获取当前用户的各种信息
					// "data" and then "member_ranking" come out as strings and are parsed again as
					// objects. getString throws when a key is missing, and the catch below then
					// skips everything after that point.
					String data = rootJson.optString("data");
					JSONObject jsonObj = new JSONObject(data);

					// 当前用户的各种信息
					String member_ranking00 = jsonObj
							.getString("member_ranking");

					JSONObject obj = new JSONObject(member_ranking00);
					String member_icon = obj.getString("icon");
					String member_mid = obj.getString("mid");
					String member_nickName = obj.getString("nickName");
					String member_ranking = obj.getString("ranking");
					String member_tg_brokerage = obj.getString("tg_brokerage");

					memberRank.setIcon(member_icon);
					memberRank.setMid(member_mid);
					memberRank.setNickName(member_nickName);
					memberRank.setRanking(member_ranking);
					memberRank.setTg_brokerage(member_tg_brokerage);

					// 收益排行榜
					List<Ranklist> ranking_list = new ArrayList<ExtTuiGuanIncomeFragment.Ranklist>();
					JSONArray jsonArr = jsonObj.getJSONArray("ranking_list");

					// Each entry must have icon, mid, nickName and tg_brokerage; any missing key
					// aborts the whole parse.
					for (int i = 0; i < jsonArr.length(); i++) {
						Ranklist rank_part = new Ranklist();
						JSONObject mark = (JSONObject) jsonArr.get(i);
						rank_part.setIcon(mark.getString("icon"));
						rank_part.setMid(mark.getString("mid"));
						rank_part.setNickName(mark.getString("nickName"));
						rank_part.setTg_brokerage(mark
								.getString("tg_brokerage"));
						ranking_list.add(rank_part);
					}

					// Example: with 5 entries, indices 0 to 2 go to the podium and 3 to 4 to the
					// list. With 2 entries, the podium gets both and the list stays empty.
					for (int i = 0; i < 3 && i < ranking_list.size(); i++) {
						ranklist_data_three.add(ranking_list.get(i));
					}

					for (int i = 3; i < ranking_list.size(); i++) {
						ranklist_data_five.add(ranking_list.get(i));
					}
					setUserData(memberRank);
					setRankThree(ranklist_data_three);
					// Passes the list the adapter already holds, so only the notify call below
					// actually changes what is shown.
					incomeTopAdapter.setList(ranklist_data_five);
					incomeTopAdapter.notifyDataSetChanged();

				}
			} catch (Exception e) {
				// Any parse or number error lands here; views already updated before the error
				// keep their new values.
				e.printStackTrace();
			}
		}
	}

	/** 当前用户数据 **/
	private void setUserData(final MemberRank memberRank) {
		act_income_user_money.setText(memberRank.getTg_brokerage());
		// The ranking is a string parsed here, so a non-numeric value throws into the caller's
		// catch. Example: "1200" shows "999+", while "999" shows as is.
		if (Integer.valueOf(memberRank.getRanking()) > 999) {
			act_income_user_num.setText("999+");
		} else {
			act_income_user_num.setText(memberRank.getRanking());
		}
		bitmapUtils.display(act_income_user_icon, memberRank.getIcon());
		act_income_user_name.setText(memberRank.getNickName());
		// A new listener is set on each parse, capturing this MemberRank.
		act_income_user_own.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userId.equals(memberRank.getMid())) {
					Intent intent = new Intent(context, MainAct2.class);
					intent.putExtra("fragment", "user");
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							UserParticipateAct.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("userId", memberRank.getMid());
					intent.putExtra("userImage", memberRank.getIcon());
					intent.putExtra("userNickName", memberRank.getNickName());
					startActivity(intent);
				}
			}
		});
	}

	/**前三名数据**/
	private void setRankThree(final List<Ranklist> ranking_list) {
		// If there are fewer than three entries, get throws IndexOutOfBoundsException and the
		// empty catch stops there. Slots before the missing index are updated, and later slots
		// keep their earlier text, image and listener.
		try {
			bitmapUtils.display(act_income_num1_icon, ranking_list.get(0)
					.getIcon());
			act_income_num1_nikName.setText(ranking_list.get(0).getNickName());
			act_income_num1_brokerage.setText(ranking_list.get(0)
					.getTg_brokerage());
			act_income_num1.setOnClickListener(new PersonalListener(ranking_list.get(0)));
			bitmapUtils.display(act_income_num2_icon, ranking_list.get(1)
					.getIcon());
			act_income_num2_nickName.setText(ranking_list.get(1).getNickName());
			act_income_num2_brokerage.setText(ranking_list.get(1)
					.getTg_brokerage());
			act_income_num2.setOnClickListener(new PersonalListener(ranking_list.get(1)));
			bitmapUtils.display(act_income_num3_icon, ranking_list.get(2)
					.getIcon());
			act_income_num3_nickName.setText(ranking_list.get(2).getNickName());
			act_income_num3_brokerage.setText(ranking_list.get(2)
					.getTg_brokerage());
			act_income_num3.setOnClickListener(new PersonalListener(ranking_list.get(2)));
		} catch (Exception e) {
		}

	}

	// 获取当前用户的各种信息
	private class MemberRank {
		private String icon;
		private String mid;
		private String nickName;
		private String tg_brokerage; // 推广收益
		private String ranking; // 推广排行

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getMid() {
			return mid;
		}

		public void setMid(String mid) {
			this.mid = mid;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getTg_brokerage() {
			return tg_brokerage;
		}

		public void setTg_brokerage(String tg_brokerage) {
			this.tg_brokerage = tg_brokerage;
		}

		public String getRanking() {
			return ranking;
		}

		public void setRanking(String ranking) {
			this.ranking = ranking;
		}

		@Override
		public String toString() {
			return super.toString();
		}

	}

	// 收益库的排名情况
	private class Ranklist {
		private String icon;
		private String mid;
		private String nickName;
		private String tg_brokerage; // 推广收益

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getMid() {
			return mid;
		}

		public void setMid(String mid) {
			this.mid = mid;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getTg_brokerage() {
			return tg_brokerage;
		}

		public void setTg_brokerage(String tg_brokerage) {
			this.tg_brokerage = tg_brokerage;
		}

		@Override
		public String toString() {
			return super.toString();
		}

	}

	/**第四名以后的数据**/
	private class InComeTopListAdapter extends BaseAdapter {
		/**
		 * Kept as a field but reassigned on each getView call, so it is only meaningful within
		 * that call.
		 */
		private ViewHolder holder;
		private List<Ranklist> list;

		public InComeTopListAdapter(List<Ranklist> list) {
			this.list = list;
		}

		public List<Ranklist> getList() {
			return list;
		}

		public void setList(List<Ranklist> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given, taking its holder from the tag instead of
			// inflating and looking up the views again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.act_partner_income_listitem, null);
				holder.act_income_user_money_item = (TextView) convertView
						.findViewById(R.id.act_income_user_money_item);
				holder.act_income_user_icon_item = (CircleImageView) convertView
						.findViewById(R.id.act_income_user_icon_item);
				holder.act_income_user_name_item = (TextView) convertView
						.findViewById(R.id.act_income_user_name_item);

				holder.act_income_user_num_item = (TextView) convertView
						.findViewById(R.id.act_income_user_num_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Any exception while filling a row is swallowed, so that row is returned with
			// whatever it showed before.
			try {
				holder.act_income_user_money_item.setText(list.get(position)
						.getTg_brokerage());
				bitmapUtils.display(holder.act_income_user_icon_item, list
						.get(position).getIcon());
				holder.act_income_user_name_item.setText(list.get(position)
						.getNickName());
				// Adds 4 because the top three entries are not in this list. Example: position 2
				// shows "6".
				holder.act_income_user_num_item.setText(position + 4 + "");

			} catch (Exception e) {

			}
			return convertView;
		}

	}

	/**
	 * Caches a row's four views in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private CircleImageView act_income_user_icon_item;
		private TextView act_income_user_money_item;
		private TextView act_income_user_name_item;
		private TextView act_income_user_num_item;
	}

	/**
	 * Handles a click on a podium slot with the same choice as the list click, using the entry
	 * captured when setRankThree ran.
	 */
	private class PersonalListener implements View.OnClickListener {
		private Ranklist rank;
		
		private PersonalListener(Ranklist rank){
			this.rank = rank;
		}
		
		@Override
		public void onClick(View v) {
			// userId is read at click time, so it reflects the value set by the latest onResume.
			if (userId.equals(rank.getMid())) {
				Intent intent = new Intent(context, MainAct2.class);
				intent.putExtra("fragment", "user");
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context,
						UserParticipateAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("userId", rank.getMid());
				intent.putExtra("userImage", rank.getIcon());
				intent.putExtra("userNickName", rank.getNickName());
				startActivity(intent);
			}
		
		}
		
	}
}
