/*
 * Converts amounts in fen to yuan and formats them with two decimals, truncating rather than
 * rounding.
 */
package com.talrinor.wepay.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 格式化金额字符串
 */
public final class AmountFormatter {

    private static DecimalFormat decimalFormat = new DecimalFormat(",###,###.00");

    public static String format(BigDecimal money) {
        if (money == null) {
            return "0.00";
        }
        // Truncates toward zero: 1.999 gives 1.99 and -1.999 gives -1.99. No thousands separators
        // are added.
        return money.setScale(2, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * 将分转化成为元数值
     *
     * @param fen 分数值
     */
    public static BigDecimal fenToYuan(long fen) {
        BigDecimal result;
        result = BigDecimal.valueOf(fen).setScale(2, BigDecimal.ROUND_DOWN);
        // divide keeps the left operand's scale of 2, so 12345 fen gives 12345.00 / 100 = 123.45,
        // and 5 fen gives 0.05.
        result = result.divide(new BigDecimal(100), BigDecimal.ROUND_DOWN);
        return result;
    }

    /**
     * 将分格式化为元的显示字符串
     */
    public static String format(long fen) {
        return format(fenToYuan(fen));
    }
}
