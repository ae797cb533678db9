package com.talrinor.wepay;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.talrinor.wepay.util.AmountFormatter;
import com.talrinor.wepay.widget.input.SeparatorTextWatcher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardInputRulesTest {

	@Test
	public void cardNumberIsGroupedAsItIsTyped() {
		EditText input = new EditText(RuntimeEnvironment.getApplication());
		input.addTextChangedListener(new SeparatorTextWatcher(input, new ArrayList<>(Arrays.asList(4, 9, 14)), ' '));
		input.setText("6222020200112233");
		assertEquals("6222 0202 0011 2233", input.getText().toString());
		input.setText("622");
		assertEquals("622", input.getText().toString());
	}

	@Test
	public void amountsInFenBecomeYuanRoundedDown() {
		assertEquals(new BigDecimal("123.45"), AmountFormatter.fenToYuan(12345));
		assertEquals("0.00", AmountFormatter.format(null));
		assertEquals("9.99", AmountFormatter.format(new BigDecimal("9.999")));
	}
}
