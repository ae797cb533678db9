package com.torsavel.shop;

import static com.torsavel.shop.ShopTestSupport.item;
import static com.torsavel.shop.ShopTestSupport.items;
import static com.torsavel.shop.ShopTestSupport.next;
import static com.torsavel.shop.ShopTestSupport.text;
import static com.torsavel.shop.ShopTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.torsavel.AppTestSupport;
import com.torsavel.MainScreenTest;
import com.torsavel.R;
import com.torsavel.act.cart.PaySuccessAct;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.main.activity.ChooseAddressActivity;
import com.torsavel.act.main.activity.ChooseAddressListActivity;
import com.torsavel.act.main.activity.MainCartActivity;
import com.torsavel.act.main.activity.New_PrizeActivity;
import com.torsavel.act.main.activity.New_RecordShareEditAct;
import com.torsavel.act.main.activity.ShareWXAct;
import com.torsavel.act.main.activity.UserPhotoSelsect_Activity;
import com.torsavel.act.record.RecordAct;
import com.torsavel.act.record.RecordDetailShareAct;
import com.torsavel.act.user.UserParticipateAct;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.app.AppServer;

/** The records of a purchase, a won period's prize, its address and the share of the win. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	private AppServer server;

	/** each test buys out a period: a fresh store each */
	@Before
	public void startServer() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // photos go to the storage card, as on a phone
		server = AppServer.start(8090);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** the lists of a screen's view pager, as their pages were made */
	static AdapterView<?> page(Activity screen, int pagerId, int listId, int index) {
		ViewPager pager = (ViewPager) screen.findViewById(pagerId);
		return (AdapterView<?>) ((ViewGroup) pager.getChildAt(index)).findViewById(listId).findViewById(android.R.id.list);
	}

	/** buys what is left of the speed goods' period: the user held its other 31 codes, so he wins it at once */
	static PaySuccessAct buyTheRestOfTheCardPeriod() throws Exception {
		CartTest.start("13800000001", "123456");
		GoodsDetailAct2 card = GoodsTest.detail("10", "");
		card.findViewById(R.id.goods_detail_buy_rightnow).performClick();
		AppTestSupport.idle(1500);
		MainCartActivity cart = next(card, MainCartActivity.class);
		CartTest.row(cart, 0).findViewById(R.id.cart_end_remain).performClick();
		assertEquals("19", text(CartTest.row(cart, 0), R.id.cart_cnt_value));
		cart.findViewById(R.id.cart_title_btn).performClick();
		AppTestSupport.idle(1000);
		return next(cart, PaySuccessAct.class);
	}

	static New_PrizeActivity prizes() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), New_PrizeActivity.class).putExtra("current_user_id", "10001");
		New_PrizeActivity prizes = Robolectric.buildActivity(New_PrizeActivity.class, intent).setup().get();
		AppTestSupport.idle(1000);
		return prizes;
	}

	/** the prize's row as the list shows it */
	static View prize(New_PrizeActivity prizes) {
		ListView list = (ListView) prizes.findViewById(R.id.newPrizeActivity_listView).findViewById(android.R.id.list);
		assertEquals(1, items(list).getCount());
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(list.getHeaderViewsCount());
	}

	/** the screen the prize list started for a result, and that result handed back once it finished */
	static <T extends Activity> void returns(New_PrizeActivity prizes, ShadowActivity.IntentForResult started, T screen) throws InterruptedException {
		assertTrue(screen.isFinishing());
		shadowOf(prizes).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		AppTestSupport.idle(1000);
	}

	/** a picture taken with the camera, as UserPhotoSelsect_Activity asks it */
	static void addPhoto(New_RecordShareEditAct edit) throws Exception {
		GridView grid = (GridView) edit.findViewById(R.id.imageGroup);
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, last, last);
		UserPhotoSelsect_Activity pick = next(edit, UserPhotoSelsect_Activity.class);
		pick.findViewById(R.id.mypersonalhome_userbgselect_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(pick).getNextStartedActivityForResult();
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(pick).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		AppTestSupport.idle(300);
	}

	@Test
	public void aWonPeriodBecomesAPrizeWhoseAddressIsKeptAndWhoseShareIsListed() throws Exception {
		PaySuccessAct paid = buyTheRestOfTheCardPeriod();
		paid.findViewById(R.id.pay_success_select).performClick();
		RecordAct records = next(paid, RecordAct.class);
		AdapterView<?> over = page(records, R.id.pager, R.id.record_list, 2);
		assertEquals("the purchase, drawn at once", 1, items(over).getCount());
		assertTrue(texts(item(over, 0)).contains("京东E卡 50元"));

		New_PrizeActivity prizes = prizes();
		View prize = prize(prizes);
		assertTrue(texts(prize).contains("期号：21"));
		assertEquals("尚未确认收货地址", text(prize, R.id.newPrizeActivity_listViewItem_topAddressValue));
		AppTestSupport.tap(prize.findViewById(R.id.newPrizeActivity_listViewItem_bottomBut));
		AppTestSupport.idle(1000);
		ShadowActivity.IntentForResult chosen = shadowOf(prizes).getNextStartedActivityForResult();
		ChooseAddressActivity ways = Robolectric.buildActivity(ChooseAddressActivity.class, chosen.intent).setup().get();
		AppTestSupport.idle(300);
		assertEquals(4, ((ViewPager) ways.findViewById(R.id.scoreviewpager)).getAdapter().getCount());
		String offer = text(ways, R.id.choose_dbb_num);
		assertEquals("the system makes the ways again with the prize's coins", offer,
				text(AppTestSupport.restored(ChooseAddressActivity.class, chosen.intent), R.id.choose_dbb_num));
		AdapterView<?> addresses = (AdapterView<?>) ((ViewGroup) ((ViewPager) ways.findViewById(R.id.scoreviewpager)).getChildAt(0))
				.findViewById(R.id.choose_address_listView);
		((CheckBox) addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.choose_address_item_check)).setChecked(true);
		AppTestSupport.tap(ways.findViewById(R.id.choose_address_list_button));
		AppTestSupport.idle(1000);
		returns(prizes, chosen, ways);

		prize = prize(prizes);
		assertTrue("the server keeps the address", text(prize, R.id.newPrizeActivity_listViewItem_topAddressValue).contains("科技园路1号"));
		assertTrue(text(prize, R.id.newPrizeActivity_listViewItem_bottomInfo).startsWith("物流信息：顺丰速运"));
		assertEquals("确认收货", text(prize, R.id.newPrizeActivity_listViewItem_bottomBut));
		AppTestSupport.tap(prize.findViewById(R.id.newPrizeActivity_listViewItem_bottomBut));
		AppTestSupport.idle(1500);
		prize = prize(prizes);
		assertEquals("去晒单", text(prize, R.id.newPrizeActivity_listViewItem_bottomBut));

		AppTestSupport.tap(prize.findViewById(R.id.newPrizeActivity_listViewItem_bottomBut));
		ShadowActivity.IntentForResult editing = shadowOf(prizes).getNextStartedActivityForResult();
		New_RecordShareEditAct edit = Robolectric.buildActivity(New_RecordShareEditAct.class, editing.intent).setup().get();
		((EditText) edit.findViewById(R.id.order_name)).setText("一元中了京东卡");
		((EditText) edit.findViewById(R.id.order_dec)).setText("第一次参与极速专区就中奖了，卡已经收到，谢谢平台！");
		edit.findViewById(R.id.order_publish).performClick();
		assertEquals("the app's own check", "最少上传两张图片", ShadowToast.getTextOfLatestToast());
		addPhoto(edit);
		addPhoto(edit);
		edit.findViewById(R.id.order_publish).performClick();
		AppTestSupport.idle(1500);
		assertEquals("晒单成功", ShadowToast.getTextOfLatestToast());
		returns(prizes, editing, edit);
		assertEquals("已晒单", text(prize(prizes), R.id.newPrizeActivity_listViewItem_bottomBut));

		Intent homeLink = AppTestSupport.homeMenu("晒单分享");
		assertEquals("the home menu's share link", RecordAct.class.getName(), MainScreenTest.resolved(homeLink));
		RecordAct all = Robolectric.buildActivity(RecordAct.class, homeLink).setup().get();
		AppTestSupport.idle(1000);
		assertEquals(1, items(page(all, R.id.pager, R.id.record_list, 0)).getCount());
		GoodsDetailAct2 detail = GoodsTest.detail("10", "21");
		detail.findViewById(R.id.goods_detail_menu_share_order).performClick();
		RecordAct shared = next(detail, RecordAct.class);
		AdapterView<?> list = page(shared, R.id.pager, R.id.record_list, 0);
		assertEquals(1, items(list).getCount());
		View share = item(list, 0);
		assertTrue(texts(share).contains("第一次参与极速专区就中奖了"));
		share.findViewById(R.id.share_area_info).performClick();
		RecordDetailShareAct detailed = next(shared, RecordDetailShareAct.class);
		((EditText) detailed.findViewById(R.id.discuss_input)).setText("恭喜恭喜");
		detailed.findViewById(R.id.discuss_send).performClick();
		AppTestSupport.idle(1000);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPrizeIsConfirmedOnceAndItsWinIsSharedToWeChat() throws Exception {
		buyTheRestOfTheCardPeriod();
		New_PrizeActivity prizes = prizes();
		AppTestSupport.tap(prize(prizes).findViewById(R.id.newPrizeActivity_listViewItem_shareBut));
		AppTestSupport.idle(800);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prize_shareBnt).performClick();
		ShareWXAct share = (ShareWXAct) ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		assertEquals(View.GONE, share.findViewById(R.id.share_copy_link).getVisibility());

		Intent choose = new Intent(prizes, ChooseAddressListActivity.class).putExtra("goodsId", "10").putExtra("goodsStage", "21")
				.putExtra("goodsType", "7").putExtra("goodsValue", "50");
		ChooseAddressListActivity first = Robolectric.buildActivity(ChooseAddressListActivity.class, choose).setup().get();
		ChooseAddressListActivity second = Robolectric.buildActivity(ChooseAddressListActivity.class, choose).setup().get();
		AppTestSupport.idle(800);
		for (ChooseAddressListActivity screen : new ChooseAddressListActivity[] { first, second }) {
			AdapterView<?> addresses = (AdapterView<?>) screen.findViewById(R.id.choose_address_listView);
			((CheckBox) addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.choose_address_item_check)).setChecked(true);
			AppTestSupport.tap(screen.findViewById(R.id.choose_address_list_button));
			AppTestSupport.idle(1000);
		}
		assertTrue(first.isFinishing());
		assertEquals("该奖品已确认过领取方式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aUserWithNoAnnouncedParticipationSeesTheEmptyList() throws Exception {
		CartTest.start("13800000001", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordAct.class).putExtra("act", "yg_buy_single_record")
				.putExtra("current_user_id", "10001");
		RecordAct records = Robolectric.buildActivity(RecordAct.class, intent).setup().get();
		AppTestSupport.idle(1500);
		assertEquals("his running participation", 1, items(page(records, R.id.pager, R.id.record_list, 0)).getCount());
		AdapterView<?> over = page(records, R.id.pager, R.id.record_list, 2);
		assertEquals(0, items(over).getCount());
		assertEquals(View.VISIBLE, over.getEmptyView().getVisibility());

		RecordAct restored = AppTestSupport.restored(RecordAct.class, intent);
		AppTestSupport.idle(1500);
		assertEquals(1, items(page(restored, R.id.pager, R.id.record_list, 0)).getCount());
	}

	@Test
	public void aParticipantsRecordsShowAgainWhenPulledAndWhenTheSystemRestoresTheScreen() throws Exception {
		CartTest.start("13800000001", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserParticipateAct.class).putExtra("userId", "10001")
				.putExtra("userImage", "").putExtra("userNickName", "");
		UserParticipateAct participant = Robolectric.buildActivity(UserParticipateAct.class, intent).setup().get();
		AppTestSupport.idle(1500);
		AdapterView<?> bought = page(participant, R.id.pager1, R.id.par_list, 0);
		assertEquals(1, items(bought).getCount());
		AppTestSupport.pull(((ViewPager) participant.findViewById(R.id.pager1)).getChildAt(0).findViewById(R.id.par_list));
		AppTestSupport.idle(1500);
		assertEquals(1, items(bought).getCount());

		UserParticipateAct restored = AppTestSupport.restored(UserParticipateAct.class, intent);
		AppTestSupport.idle(1500);
		assertEquals(1, items(page(restored, R.id.pager1, R.id.par_list, 0)).getCount());
	}
}
