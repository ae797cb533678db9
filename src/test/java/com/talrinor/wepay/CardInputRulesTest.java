package com.talrinor.wepay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.talrinor.wepay.util.AmountFormatter;
import com.talrinor.wepay.util.CardValidator;
import com.talrinor.wepay.widget.input.SeparatorTextWatcher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talrinor.app.server.util.Des3Util;
import talrinor.app.server.util.RsaUtil;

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
		assertEquals("0.00", AmountFormatter.format((BigDecimal) null));
		assertEquals("9.99", AmountFormatter.format(new BigDecimal("9.999")));
	}

	@Test
	public void cardValidatorChecksDigitsAndCheckSums() {
		assertTrue(CardValidator.isValidBankCardNum("6214 8369 5861 6969"));
		assertFalse(CardValidator.isValidBankCardNum("6214836958616968"));
		assertFalse(CardValidator.isValidBankCardNum("62148369"));
		assertTrue(CardValidator.isValidIdNum("310104198805124562"));
		assertFalse(CardValidator.isValidIdNum("310104198805124563"));
		assertTrue(CardValidator.isValidMobile("13900005678"));
		assertFalse(CardValidator.isValidMobile("23900005678"));
		assertTrue(CardValidator.isValidExpiry("1229"));
		assertFalse(CardValidator.isValidExpiry("1329"));
		assertFalse(CardValidator.isValidCvv("12"));
		assertFalse(CardValidator.isValidPayCode("12345"));
	}

	@Test
	public void requestsAndKeysSurviveTheirEncryption() throws Exception {
		String hex = Des3Util.encrypt2HexString(Des3Util.DEFAULT_KEY, "{\"merchantNum\":\"110228\"}");
		assertEquals("{\"merchantNum\":\"110228\"}", Des3Util.decrypt4HexString(Des3Util.DEFAULT_KEY, hex));
		assertNull(Des3Util.decrypt4HexString("another key of 24 bytes!".getBytes("UTF-8"), hex));

		Map<String, Object> keys = RsaUtil.initKey();
		byte[] sealed = RsaUtil.encryptByPrivateKey(Des3Util.DEFAULT_KEY, RsaUtil.getPrivateKey(keys));
		String publicKey = java.util.Base64.getEncoder().encodeToString(((java.security.Key) keys.get("RSAPublicKey")).getEncoded());
		byte[] opened = RsaUtil.decryptByPublicKey(sealed, publicKey);
		assertArrayEquals(Des3Util.DEFAULT_KEY, Arrays.copyOfRange(opened, opened.length - 24, opened.length));
	}
}
