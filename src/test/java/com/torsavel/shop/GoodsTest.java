package com.torsavel.shop;

import static com.torsavel.shop.ShopTestSupport.app;
import static com.torsavel.shop.ShopTestSupport.item;
import static com.torsavel.shop.ShopTestSupport.items;
import static com.torsavel.shop.ShopTestSupport.login;
import static com.torsavel.shop.ShopTestSupport.next;
import static com.torsavel.shop.ShopTestSupport.text;
import static com.torsavel.shop.ShopTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torsavel.AppTestSupport;
import com.torsavel.MainScreenTest;
import com.torsavel.R;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.goods.GoodsDetailCalcInfoAct;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.NewRecruitAct;
import com.torsavel.act.main.activity.MainCartActivity;
import com.torsavel.act.main.activity.SecondTabAllGoodsAct;
import com.torsavel.act.record.RecordAct;
import com.torsavel.act.user.ShareAct;
import com.torsavel.act.user.UserParticipateAct;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.app.AppServer;

/** The products tab, a goods' list and detail, participants, calculation and sharing. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

	private static AppServer server;

	@BeforeClass
	public static void startServer() {
		server = AppServer.start(8090);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static GoodsDetailAct2 detail(String goodsId, String stage) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailAct2.class);
		intent.putExtra("current_goods_id", goodsId);
		intent.putExtra("current_stage_id", stage);
		GoodsDetailAct2 screen = Robolectric.buildActivity(GoodsDetailAct2.class, intent).setup().get();
		AppTestSupport.idle(1200);
		return screen;
	}

	@Test
	public void productsTabListsTheGoodsOfACategoryAndAddToCartRaisesTheCount() throws Exception {
		app().getPreferences().edit().putString("username", "13800000001").putString("password", "123456").commit();
		AppTestSupport.newProcess();
		MainAct2 main = Robolectric.buildActivity(MainAct2.class).setup().get();
		AppTestSupport.idle(2500);
		shadowOf(main).getNextStartedActivity();
		AppTestSupport.tap(main.findViewById(R.id.main_radioBut_products));
		AppTestSupport.idle(1500);
		ListView tops = (ListView) main.findViewById(R.id.all_goods_class_categor_lv).findViewById(android.R.id.list);
		assertTrue(texts(item(tops, 0)).contains("手机数码"));
		AppTestSupport.tap(tops.getChildAt(tops.getHeaderViewsCount()));
		AppTestSupport.idle(1000);
		GridView classes = (GridView) main.findViewById(R.id.main_goods_list_class);
		assertEquals("the sub-categories of the first category", 3, classes.getAdapter().getCount());
		AppTestSupport.tap(classes.getChildAt(0));

		SecondTabAllGoodsAct list = next(main, SecondTabAllGoodsAct.class);
		GridView goods = (GridView) list.findViewById(R.id.all_goods_list);
		assertEquals("three phones and the blank that fills their row", 4, goods.getAdapter().getCount());
		View first = goods.getAdapter().getView(0, null, goods);
		assertTrue("fewest left first", text(first, R.id.home_class_goods_text1).startsWith("小米 14"));
		assertEquals("剩余   40", text(first, R.id.home_class_goods_text3));
		AppTestSupport.tap(goods.getChildAt(0).findViewById(R.id.home_class_goods_addCart));
		AppTestSupport.idle(300);
		assertEquals(1, app().getCartCount(true));
		assertEquals("1", text(list, R.id.main_buyCart_textValues));

		AppTestSupport.tap(goods.getChildAt(0).findViewById(R.id.goods_lay));
		GoodsDetailAct2 detail = next(list, GoodsDetailAct2.class);
		assertTrue(text(detail, R.id.goods_detail_title).contains("小米 14 手机"));
	}

	@Test
	public void detailShowsTheServersNumbersAndAddToCartRaisesTheCount() throws Exception {
		login("13800000001", "123456");
		GoodsDetailAct2 detail = detail("2", "1");
		assertTrue(text(detail, R.id.goods_detail_title).contains("进行中"));
		assertEquals("6999人次", text(detail, R.id.goods_detail_total));
		assertEquals("5499", text(detail, R.id.goods_detail_remain));
		assertEquals("期号：1", text(detail, R.id.goods_detail_stage));
		assertEquals(21, ((ProgressBar) detail.findViewById(R.id.goods_detail_progress)).getProgress());
		assertEquals("您还没有参与本期夺宝!", text(detail, R.id.goods_detail_participate_cnt));

		AppTestSupport.tap(detail.findViewById(R.id.goods_detail_menu_buy_record));
		AppTestSupport.idle(1000);
		ListView buyers = (ListView) detail.findViewById(R.id.goods_detail_menu_buy_listview);
		assertEquals("the period's one purchase", 1, buyers.getAdapter().getCount());
		assertTrue(texts(buyers.getAdapter().getView(0, null, buyers)).contains("追梦人"));

		AppTestSupport.tap(detail.findViewById(R.id.goods_detail_buy_cart));
		AppTestSupport.idle(1500);
		assertEquals(1, app().getCartCount(true));
		assertEquals("1", text(detail, R.id.goods_detail_buyCart_textValue));
	}

	@Test
	public void anAnnouncedPeriodShowsItsWinnerTheCalculationAndTheParticipants() throws Exception {
		GoodsDetailAct2 detail = detail("1", "1");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.goods_detail_announced_area).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.goods_detail_buy_area).getVisibility());
		assertEquals("the next period is on sale", View.VISIBLE, detail.findViewById(R.id.goods_detail_going_area).getVisibility());
		String lucky = text(detail, R.id.goods_detail_announced_num);
		String winner = text(detail, R.id.goods_detail_announced_text1);

		detail.findViewById(R.id.goods_detail_announced_calc).performClick();
		GoodsDetailCalcInfoAct calc = next(detail, GoodsDetailCalcInfoAct.class);
		assertEquals("the site's purchases up to the sell-out", 11, ((ListView) calc.findViewById(R.id.calc_list)).getAdapter().getCount());
		Matcher sum = Pattern.compile("求和: (\\d+),").matcher(text(calc, R.id.calc_result_2));
		Matcher base = Pattern.compile("开奖号码(\\d+)").matcher(text(calc, R.id.calc_result_3));
		Matcher divide = Pattern.compile("% (\\d+) = (\\d+)").matcher(text(calc, R.id.calc_result_4));
		assertTrue(sum.find() && base.find() && divide.find());
		long remainder = (Long.parseLong(sum.group(1)) + Long.parseLong(base.group(1))) % Long.parseLong(divide.group(1));
		assertEquals(5999, Integer.parseInt(divide.group(1)));
		assertEquals(remainder, Long.parseLong(divide.group(2)));
		assertEquals("最终结果: " + (10000001 + remainder), text(calc, R.id.calc_result));
		assertEquals(String.valueOf(10000001 + remainder), lucky);

		AppTestSupport.tap(detail.findViewById(R.id.goods_detail_menu_old_stage));
		RecordAct earlier = next(detail, RecordAct.class);
		AdapterView<?> announced = (AdapterView<?>) earlier.findViewById(R.id.record_list).findViewById(android.R.id.list);
		assertEquals("the goods' announced periods", 1, items(announced).getCount());
		assertTrue(texts(item(announced, 0)).contains(lucky));

		detail.findViewById(R.id.goods_detail_announced_user_icon).performClick();
		UserParticipateAct participant = next(detail, UserParticipateAct.class);
		assertTrue(winner.contains(text(participant, R.id.user_participate_nickName).replace("昵  称: ", "")));
		AdapterView<?> records = (AdapterView<?>) participant.findViewById(R.id.par_list).findViewById(android.R.id.list);
		assertEquals("the winner's participations", 3, items(records).getCount());

		AppTestSupport.tap(detail.findViewById(R.id.goods_detail_going_area));
		AppTestSupport.idle(1000);
		assertTrue("the period on sale", text(detail, R.id.goods_detail_title).contains("进行中"));
	}

	@Test
	public void afterAPullThatFailedTheCartIconOpensTheCartAndThePullUpListsTheBuyers() throws Exception {
		GoodsDetailAct2 detail = detail("2", "1");
		PullToRefreshScrollView page = (PullToRefreshScrollView) detail.findViewById(R.id.goods_detail_scrollview);
		page.getRefreshableView().scrollTo(0, 0);
		server.stop();
		try {
			AppTestSupport.pull(page);
			AppTestSupport.idle(1000);
		} finally {
			server = AppServer.start(8090);
		}
		AppTestSupport.tap(detail.findViewById(R.id.goods_detail_open_buyCartLayout));
		next(detail, MainCartActivity.class);
		page.getRefreshableView().scrollTo(0, Integer.MAX_VALUE);
		AppTestSupport.pull(page, -40);
		AppTestSupport.idle(1000);
		ListView buyers = (ListView) detail.findViewById(R.id.goods_detail_menu_buy_listview);
		assertEquals("the period's one purchase", 1, buyers.getAdapter().getCount());
	}

	@Test
	public void theLatestBuyerBannerShowsWithoutHoldingUpTheScreen() throws Exception {
		GoodsDetailAct2 detail = detail("2", "1");
		View banner = detail.findViewById(R.id.record_dialog);
		long longest = 0;
		for (int i = 0; i < 100 && banner.getVisibility() != View.VISIBLE; i++) {
			long start = System.nanoTime();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			longest = Math.max(longest, (System.nanoTime() - start) / 1000000);
		}
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue("the main thread took " + longest + " ms for one step", longest < 500);
	}

	@Test
	public void shareOpensTheShareDialogWhichWeChatCannotTake() throws Exception {
		GoodsDetailAct2 detail = detail("3", "1");
		AppTestSupport.tap(detail.findViewById(R.id.actionbar_btn_right));
		AppTestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.goods_details_share));
		ShareAct share = (ShareAct) ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.share_wx_friend).performClick();
		assertEquals("您还没有安装微信客户端", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnknownGoodsShowsTheServersMessage() throws Exception {
		detail("999", "1");
		assertEquals("该商品不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theNewcomersZoneListsItsGoods() throws Exception {
		Intent recruit = AppTestSupport.homeMenu("新手专区");
		assertEquals(NewRecruitAct.class.getName(), MainScreenTest.resolved(recruit));
		NewRecruitAct zone = Robolectric.buildActivity(NewRecruitAct.class, recruit).setup().get();
		AppTestSupport.idle(1000);
		GridView goods = (GridView) zone.findViewById(R.id.new_recruit_list);
		assertTrue(texts(goods.getAdapter().getView(0, null, goods)).contains("新人专享 10元话费"));
	}
}
