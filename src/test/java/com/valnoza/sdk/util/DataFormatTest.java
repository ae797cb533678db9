package com.valnoza.sdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataFormatTest {

	@Test
	public void cardAndIdAndPhoneLengths() {
		assertTrue(DataFormat.checkCard("622202020011"));
		assertFalse(DataFormat.checkCard("62220202001"));
		assertFalse(DataFormat.checkCard("62220202001122334455"));
		assertTrue(DataFormat.checkIdCard("110101199001011234"));
		assertFalse(DataFormat.checkIdCard("1101011990010112"));
		assertTrue(DataFormat.checkPhone("13800138000"));
		assertFalse(DataFormat.checkPhone("23800138000"));
		assertFalse(DataFormat.checkName(null));
	}
}
