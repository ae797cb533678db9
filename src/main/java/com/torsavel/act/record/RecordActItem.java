/*
 * Shows a menu of record entries under a title chosen by the act extra, hiding the rows that do
 * not apply to that act. Each visible row opens RecordAct with its own act key and the user id
 * this screen received, so the same user carries through to the record pages. initView must run
 * before the act branches in onCreate, because those branches set text and visibility on the views
 * it looks up.
 */
package com.torsavel.act.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.MyActivity;
import com.torsavel.R;

public class RecordActItem extends MyActivity {
	private String act;
	private String current_user_id;
	private TextView tv_barname;
	/**
	 * The five entry rows; each gets a click handler in initView, and the act branches in onCreate
	 * hide some of them.
	 */
	private LinearLayout single_record,multi_record,notax_record,entity_record,card_record;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_user_item);
		Intent intent = getIntent();
		// getStringExtra gives null for a missing extra; act must be present because equals is
		// called on it, while current_user_id is only forwarded.
		act = intent.getStringExtra("act");
		current_user_id = intent.getStringExtra("current_user_id");
		initView();
		// Purchase records keep the three participation rows and hide the two prize rows; the
		// win-record act below does the reverse.
		if (act.equals("yg_buy_record")) {
		    tv_barname.setText("购买记录");
            entity_record.setVisibility(View.GONE);
            card_record.setVisibility(View.GONE);
		}else if (act.equals("yg_buy_multi_record")) {
            tv_barname.setText("多期参与");
        }else if (act.equals("user_win_record")) {
            tv_barname.setText("中奖记录");
            single_record.setVisibility(View.GONE);
            multi_record.setVisibility(View.GONE);
            notax_record.setVisibility(View.GONE);
        }else if (act.equals("yg_win_record")){
            tv_barname.setText("中奖实物");
        }else if (act.equals("yg_win_card_record")){
            tv_barname.setText("中奖卡类");
        }else if (act.equals("yg_old_announce_record")){
            tv_barname.setText("往期揭晓");
        }else if (act.equals("yg_share_order_record")){
            tv_barname.setText("晒单记录");
        }else if (act.equals("no_tax_record")){
            tv_barname.setText("免税记录");
        }
	}

	/**
	 * Looks up the title view and the five rows and gives each row its own MyOnClick; the left bar
	 * button is only styled and made visible here.
	 */
	public void initView(){

		tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);  
		Button head_left_but = (Button)findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		single_record = (LinearLayout) findViewById(R.id.yg_buy_single_record);//参与单期记录 
		single_record.setOnClickListener(new MyOnClick());
        multi_record = (LinearLayout) findViewById(R.id.user_yg_multi_record);//参与多期记录
        multi_record.setOnClickListener(new MyOnClick());
        notax_record = (LinearLayout) findViewById(R.id.user_notax_record);//免税购记录
        notax_record.setOnClickListener(new MyOnClick());
        entity_record = (LinearLayout) findViewById(R.id.user_win_entity_record);//中奖实物记录
        entity_record.setOnClickListener(new MyOnClick());
        card_record = (LinearLayout) findViewById(R.id.user_win_card_record);//中奖卡类记录
        card_record.setOnClickListener(new MyOnClick());
	}

	/**
	 * Maps a tapped row's id to the act key RecordAct should open with and always forwards
	 * current_user_id; a click on any other view does nothing.
	 */
	public class MyOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
				case R.id.yg_buy_single_record://参与单期记录
					intent = new Intent(RecordActItem.this,RecordAct.class);
					intent.putExtra("act","yg_buy_single_record");
					intent.putExtra("current_user_id", current_user_id);
					startActivity(intent);
					break;
                case R.id.user_yg_multi_record://参与多期记录
                    intent = new Intent(RecordActItem.this,RecordAct.class);
					intent.putExtra("act","yg_buy_multi_record");
                    intent.putExtra("current_user_id", current_user_id);
					startActivity(intent);
                    break;
                case R.id.user_notax_record://免税购记录
                    intent = new Intent(RecordActItem.this,RecordAct.class);
					intent.putExtra("act","no_tax_record");
                    intent.putExtra("current_user_id", current_user_id);
					startActivity(intent);
                    break;
                case R.id.user_win_entity_record://中奖实物记录
                    intent = new Intent(RecordActItem.this,RecordAct.class);
					intent.putExtra("act","yg_win_record");
                    intent.putExtra("current_user_id", current_user_id);
					startActivity(intent);
                    break;
                case R.id.user_win_card_record://中奖卡类记录
                    intent = new Intent(RecordActItem.this,RecordAct.class);
					intent.putExtra("act","yg_win_card_record");
                    intent.putExtra("current_user_id", current_user_id);
                    // Only the card-record entry adds a current_money extra, boxed as a Double
                    // zero.
                    intent.putExtra("current_money",Double.valueOf(0.0));
					startActivity(intent);
                    break;

				default:
					break;
			}
		}
	}

}
