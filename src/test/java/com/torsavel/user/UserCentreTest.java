package com.torsavel.user;

import static com.torsavel.user.UserTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.torsavel.AppTestSupport;
import com.torsavel.R;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.user.UserBankCardAct;
import com.torsavel.act.user.UserBankCardBindAct;
import com.torsavel.act.user.UserInfoAct;
import com.torsavel.act.user.UserInfoAddressAct;
import com.torsavel.act.user.UserInfoAddressAddAct;
import com.torsavel.act.user.UserInfoNickNameAct;
import com.torsavel.act.user.UserInfoRealName;
import com.torsavel.act.user.UserSettingNoticeAct;
import com.torsavel.act.user.UserSignInAct;
import com.torsavel.bean.AddressBean;
import com.torsavel.bean.AreaBean;
import com.torsavel.bean.UserBankBean;
import com.torsavel.photo.CropperActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.app.AppServer;

/** The my tab and the personal data, addresses, bank cards, notices and sign-in screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	private static AppServer server;

	@BeforeClass
	public static void serverUp() {
		server = startServer();
	}

	@AfterClass
	public static void serverDown() {
		stopServer(server);
	}

	/** the shown dialog holding that view, the latest first */
	static Dialog dialogWith(int id) {
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			Dialog dialog = ShadowDialog.getShownDialogs().get(i);
			if (dialog.isShowing() && dialog.findViewById(id) != null) {
				return dialog;
			}
		}
		throw new AssertionError("no dialog with " + id);
	}

	/** an item of a list in a dialog, picked by its text */
	static void pick(int list, String name) throws InterruptedException {
		AdapterView<?> view = (AdapterView<?>) dialogWith(list).findViewById(list);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			if (name.equals(item instanceof AreaBean ? ((AreaBean) item).getName() : item)) {
				view.performItemClick(null, i, i);
				AppTestSupport.idle(500);
				return;
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	static void pickArea(Activity screen, int row, String province, String city, String area) throws InterruptedException {
		click(screen, row);
		pick(R.id.list_erea_p, province);
		pick(R.id.list_erea_c, city);
		pick(R.id.list_erea_a, area);
	}

	/** a row's swipe menu (a long-click in the stand-in), then its button */
	static void swipeMenu(Activity screen, int list, int row, int button) throws InterruptedException {
		AppTestSupport.idle(200);
		SwipeMenuListView view = (SwipeMenuListView) screen.findViewById(list);
		assertTrue(view.smoothOpenMenu(row));
		((ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView()).getChildAt(button).performClick();
		AppTestSupport.idle(1000);
	}

	static UserInfoAct personalData(MainAct2 main) throws InterruptedException {
		main.findViewById(R.id.user_icon).performClick();
		return next(main, UserInfoAct.class);
	}

	@Test
	public void theMyTabShowsTheUserAndOpensEachOfItsScreens() throws Exception {
		MainAct2 main = myTab("13800000002", "654321");
		assertEquals("昵称：小红", text(main, R.id.user_nickName));
		assertEquals("ID：10002", text(main, R.id.user_id));
		assertEquals("1200", text(main, R.id.user_jifen));
		assertTrue(text(main, R.id.user_remain_money).contains("20.50"));
		assertEquals("a partner", View.VISIBLE, main.findViewById(R.id.user_hhr).getVisibility());
		assertEquals("a member", View.VISIBLE, main.findViewById(R.id.user_member).getVisibility());

		int[] links = { R.id.user_icon, R.id.user_settings, R.id.user_notice, R.id.rechargeBtn, R.id.user_yongjin_linear };
		String[] screens = { "UserInfoAct", "UserSettingsAct", "UserSettingNoticeAct", "UserRechargeAct2", "ExtAvailableCommissionAct" };
		for (int i = 0; i < links.length; i++) {
			main.findViewById(links[i]).performClick();
			assertEquals(screens[i], started(main));
		}
		String[] items = { "ExtRechargeAct", "RecordAct", "WebViewVideoAct", "New_PrizeActivity", "MainDiscoverAct", "ExtAct",
				"UserSignInAct", "ExtAct", "ExtAct", "MemberShareBillActivity", "RecordAct", "RecordAct", "ExtPartnerAct" };
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridview);
		assertEquals(items.length, grid.getAdapter().getCount());
		for (int i = 0; i < items.length; i++) {
			grid.performItemClick(null, i, i);
			AppTestSupport.idle(300);
			assertEquals(items[i], started(main));
		}
	}

	@Test
	public void theNicknameAndTheAvatarAreKeptByTheServer() throws Exception {
		UserInfoAct info = personalData(myTab("10001", "123456"));
		assertEquals("小明", text(info, R.id.user_info_nickname_tv));
		click(info, R.id.user_info_nickname);
		UserInfoNickNameAct nickname = next(info, UserInfoNickNameAct.class);
		click(nickname, R.id.user_update_name_next);
		assertEquals("请输入昵称", toast());
		type(nickname, R.id.user_update_name, "<b>明</b>");
		click(nickname, R.id.user_update_name_next);
		assertEquals("昵称中不能包含非法字符", toast());
		type(nickname, R.id.user_update_name, "明明白白");
		click(nickname, R.id.user_update_name_next);
		assertEquals("UserOperationFinishAct", started(nickname));

		info = Robolectric.buildActivity(UserInfoAct.class).setup().get();
		AppTestSupport.idle(1000);
		assertEquals("reopened", "明明白白", text(info, R.id.user_info_nickname_tv));

		click(info, R.id.user_info_image);
		((AdapterView<?>) dialogWith(R.id.repayment_list).findViewById(R.id.repayment_list)).performItemClick(null, 0, 0);
		Intent choose = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("PICK", choose.getStringExtra("PickWay"));
		CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class, choose).setup().get();
		File photo = new File(cropper.getCacheDir(), "photo.png");
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
		Intent gallery = shadowOf(cropper).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(cropper).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(cropper.isFinishing());
		Intent cropped = shadowOf(cropper).getResultIntent();
		assertTrue(new File(cropped.getStringExtra("CropperPhotoPath")).isFile());
		shadowOf(info).receiveResult(choose, shadowOf(cropper).getResultCode(), cropped);
		AppTestSupport.idle(1000);
		assertTrue(app().getUseInfoVo().getUser_icon(), app().getUseInfoVo().getUser_icon().endsWith("/img/avatar_10001_1.png"));
	}

	@Test
	public void theRealNameNeedsAMemberAndAValidIdCard() throws Exception {
		UserInfoAct info = personalData(myTab("10001", "123456"));
		assertEquals("未认证", text(info, R.id.user_info_realName_tv));
		click(info, R.id.user_info_realName);
		Dialog member = dialogWith(R.id.yg_member_know_more);
		assertNull("not a member: the member dialog", started(info));
		AppTestSupport.tap(member.findViewById(R.id.yg_member_close_dialog));
		assertFalse("its close closes it", member.isShowing());

		info = personalData(myTab("10002", "654321"));
		click(info, R.id.user_info_realName);
		UserInfoRealName realName = next(info, UserInfoRealName.class);
		assertEquals("3次", text(realName, R.id.real_name_count));
		String[][] refused = { { "", "", "请输入真实姓名" }, { "Tom", "", "姓名必须是中文" }, { "张三", "", "请输入身份证号" },
				{ "张三", "1101051990", "身份证号格式不正确" }, { "张三", "110105199003071230", "身份证号码无效，请核对后重试" } };
		for (String[] input : refused) {
			type(realName, R.id.real_name_tv, input[0]);
			type(realName, R.id.real_name_idcard, input[1]);
			click(realName, R.id.real_name_button);
			assertEquals(input[2], toast());
		}
		type(realName, R.id.real_name_idcard, "110105199003071239");
		click(realName, R.id.real_name_button);
		assertEquals("实名认证成功", toast());
		assertTrue(realName.isFinishing());
		info = Robolectric.buildActivity(UserInfoAct.class).setup().get();
		AppTestSupport.idle(1000);
		assertEquals("已认证", text(info, R.id.user_info_realName_tv));
	}

	@Test
	public void addressesAreAddedMadeDefaultEditedAndDeleted() throws Exception {
		UserInfoAct info = personalData(myTab("10001", "123456"));
		click(info, R.id.user_info_address);
		UserInfoAddressAct list = next(info, UserInfoAddressAct.class);
		assertEquals("已保存1条地址，还能保存2条地址", text(list, R.id.user_address_intro));
		click(list, R.id.user_address_list_button);
		UserInfoAddressAddAct add = next(list, UserInfoAddressAddAct.class);
		click(add, R.id.user_add_address_getcode);
		assertEquals("请输入收货人姓名", toast());
		type(add, R.id.user_add_address_name, "小明妈妈");
		pickArea(add, R.id.user_add_address_area, "广东省", "深圳市", "福田区");
		assertEquals("广东省深圳市福田区", text(add, R.id.user_add_address_tv_area));
		type(add, R.id.user_add_address_info, "福华路8号");
		type(add, R.id.user_add_address_telephone, "1370000");
		click(add, R.id.user_add_address_getcode);
		assertEquals("请输入联系电话", toast());
		type(add, R.id.user_add_address_telephone, "13700000007");
		click(add, R.id.user_add_address_getcode);
		click(add, R.id.user_add_address_default);
		type(add, R.id.user_add_address_code, code("SMS to 13800000001 (add_address)"));
		click(add, R.id.user_add_address_save);
		assertTrue(add.isFinishing());

		list = Robolectric.buildActivity(UserInfoAddressAct.class, new Intent().putExtra("fromActivity", "userInfo")).setup().get();
		assertEquals("已保存2条地址，还能保存1条地址", text(list, R.id.user_address_intro));
		assertEquals("the new one is the default", "2", app().getUseInfoVo().getDeliver_address_default());
		swipeMenu(list, R.id.user_address_listView, 1, 0);
		assertEquals("默认地址不可以删除", toast());

		app().getPreferences().edit().putLong("sms_code", 0).commit(); // two minutes later: a new code may be asked
		ListView rows = (ListView) list.findViewById(R.id.user_address_listView);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		UserInfoAddressAddAct edit = next(list, UserInfoAddressAddAct.class);
		assertEquals("科技园路1号", text(edit, R.id.user_add_address_info));
		type(edit, R.id.user_add_address_info, "科技园路2号");
		click(edit, R.id.user_add_address_getcode);
		type(edit, R.id.user_add_address_code, code("SMS to 13800000001 (add_address)"));
		click(edit, R.id.user_add_address_save);
		assertTrue(edit.isFinishing());

		list = Robolectric.buildActivity(UserInfoAddressAct.class, new Intent().putExtra("fromActivity", "userInfo")).setup().get();
		AddressBean old = (AddressBean) ((ListView) list.findViewById(R.id.user_address_listView)).getAdapter().getItem(0);
		assertEquals("科技园路2号", old.getDetail());
		swipeMenu(list, R.id.user_address_listView, 0, 0);
		assertEquals("地址删除成功", toast());
		list = Robolectric.buildActivity(UserInfoAddressAct.class, new Intent().putExtra("fromActivity", "userInfo")).setup().get();
		assertEquals("已保存1条地址，还能保存2条地址", text(list, R.id.user_address_intro));
	}

	@Test
	public void bankCardsAreBoundMadeDefaultAndDeleted() throws Exception {
		UserInfoAct info = personalData(myTab("10001", "123456"));
		assertEquals("已绑定", text(info, R.id.user_info_bankcard_tv));
		click(info, R.id.user_info_bankcard);
		UserBankCardAct cards = next(info, UserBankCardAct.class);
		assertEquals(1, ((ListView) cards.findViewById(R.id.mybank_lv)).getAdapter().getCount());
		click(cards, R.id.mybank_ib_addbank);
		UserBankCardBindAct bind = next(cards, UserBankCardBindAct.class);
		type(bind, R.id.addBank_name, "小明");
		click(bind, R.id.withdraw_tv_getCode);
		assertEquals("银行名称不能为空!", toast());
		click(bind, R.id.add_rl_bank);
		pick(R.id.repayment_list, "中国银行");
		type(bind, R.id.addBank_et_bankNO, "621700001");
		click(bind, R.id.withdraw_tv_getCode);
		assertEquals("银行卡号最少为13位!", toast());
		type(bind, R.id.addBank_et_bankNO, "6217000010001234567");
		type(bind, R.id.addBank_et_bankDital, "深圳分行");
		pickArea(bind, R.id.add_rl_area, "广东省", "深圳市", "南山区");
		click(bind, R.id.withdraw_tv_getCode);
		click(bind, R.id.card_default);
		type(bind, R.id.withdraw_et_identifyingcode, code("SMS to 13800000001 (bind_bankcard)"));
		click(bind, R.id.addBank_btn);
		assertTrue(bind.isFinishing());

		cards = Robolectric.buildActivity(UserBankCardAct.class).setup().get();
		AppTestSupport.idle(800);
		ListView rows = (ListView) cards.findViewById(R.id.mybank_lv);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("the new card is the default", "1", ((UserBankBean) rows.getAdapter().getItem(1)).getIsDefault());
		swipeMenu(cards, R.id.mybank_lv, 0, 0);
		assertEquals("1", ((UserBankBean) rows.getAdapter().getItem(0)).getIsDefault());
		assertEquals("0", ((UserBankBean) rows.getAdapter().getItem(1)).getIsDefault());
		swipeMenu(cards, R.id.mybank_lv, 1, 1);
		cards = Robolectric.buildActivity(UserBankCardAct.class).setup().get();
		AppTestSupport.idle(800);
		UserBankBean left = (UserBankBean) ((ListView) cards.findViewById(R.id.mybank_lv)).getAdapter().getItem(0);
		assertEquals(1, ((ListView) cards.findViewById(R.id.mybank_lv)).getAdapter().getCount());
		assertEquals("6225880000000001", left.getCardNo());
	}

	@Test
	public void noticesAndTheDailySignIn() throws Exception {
		MainAct2 main = myTab("10001", "123456");
		main.findViewById(R.id.user_notice).performClick();
		UserSettingNoticeAct notices = next(main, UserSettingNoticeAct.class);
		ListView rows = (ListView) notices.findViewById(R.id.notice_list);
		assertEquals(3, rows.getAdapter().getCount());
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		AppTestSupport.idle(200);
		View second = rows.getChildAt(1);
		assertEquals("五一活动开启", ((TextView) second.findViewById(R.id.notice_tv_title)).getText().toString());
		assertEquals("a notice opens", View.VISIBLE, second.findViewById(R.id.notice_tv_desc).getVisibility());

		((AdapterView<?>) main.findViewById(R.id.gridview)).performItemClick(null, 6, 6);
		UserSignInAct signIn = next(main, UserSignInAct.class);
		click(signIn, R.id.sign_in_image);
		assertEquals("签到成功，获得10积分", toast());
		assertEquals("您已连续签到 1 天", text(signIn, R.id.sign_in_days));
		click(signIn, R.id.sign_in_image);
		assertEquals("今天已经签到过了", toast());
		signIn = Robolectric.buildActivity(UserSignInAct.class).setup().get();
		assertEquals("reopened", "您已连续签到 1 天", text(signIn, R.id.sign_in_days));
		assertTrue("signed in today", !signIn.findViewById(R.id.sign_in_image).hasOnClickListeners());
		assertEquals("510", app().getUseInfoVo().getScore_cnt());
	}
}
