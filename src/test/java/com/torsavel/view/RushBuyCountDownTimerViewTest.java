package com.torsavel.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.torsavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RushBuyCountDownTimerViewTest {

	private static String digits(RushBuyCountDownTimerView view, int... ids) {
		StringBuilder text = new StringBuilder();
		for (int id : ids) {
			text.append(((TextView) view.findViewById(id)).getText());
		}
		return text.toString();
	}

	@Test
	public void setTimeShowsDigitsCappedAt99AndStopZeroesThem() {
		RushBuyCountDownTimerView view = new RushBuyCountDownTimerView(RuntimeEnvironment.getApplication(), null);
		view.setTime(1, 205, 7);
		assertEquals("019907", digits(view, R.id.tv_hour_decade, R.id.tv_hour_unit, R.id.tv_min_decade,
				R.id.tv_min_unit, R.id.tv_sec_decade, R.id.tv_sec_unit));
		view.stop();
		assertEquals("000000", digits(view, R.id.tv_hour_decade, R.id.tv_hour_unit, R.id.tv_min_decade,
				R.id.tv_min_unit, R.id.tv_sec_decade, R.id.tv_sec_unit));
	}

	@Test(expected = NullPointerException.class)
	public void setTimeRefusesZero() {
		new RushBuyCountDownTimerView(RuntimeEnvironment.getApplication(), null).setTime(0, 0, 0);
	}
}
