package com.torsavel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torsavel.Tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppToolsTest {

	@Test
	public void inputRulesOfTheUserScreens() {
		assertTrue(AppTools.checkName8_20("abc12345"));
		assertFalse("digits only", AppTools.checkName8_20("12345678"));
		assertFalse("too short", AppTools.checkName8_20("abc1234"));
		assertTrue(AppTools.chekPhone("13800000001"));
		assertFalse(AppTools.chekPhone("12800000001"));
		assertTrue(AppTools.isCard("11010119900307123X"));
		assertFalse(AppTools.isCard("1101011990030712"));
		assertTrue(AppTools.isChinese("张三"));
		assertFalse(AppTools.isChinese("zhang三"));
		assertEquals("6222 **** **** 4642", AppTools.bankStyle("6222029015443424642"));
	}

	@Test
	public void countdownToAnAnnouncementEndsWhenItIsDue() {
		assertArrayEquals(new int[] { 1, 1, 5 }, Tools.getTimeDifference(0, 3665000));
		assertNull(Tools.getTimeDifference(5000, 5000));
	}

	@Test
	public void cartCountIsTheGoodsKeptInTheCart() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertEquals(0, app.getCartCount(true));
		app.getPreferences().edit().putString("cart_json", "[{\"goods_id\":\"1\"},{\"goods_id\":\"2\"}]").commit();
		assertEquals(2, app.getCartCount(true));
	}
}
