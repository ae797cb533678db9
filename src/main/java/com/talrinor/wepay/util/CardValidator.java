package com.talrinor.wepay.util;

/**
 * 输入校验工具类
 */
public final class CardValidator {

    /**
     * 校验银行卡号：12-19位数字并通过Luhn校验，忽略分隔空格
     */
    public static boolean isValidBankCardNum(String cardNum) {
        String num = cardNum == null ? "" : cardNum.replaceAll(" ", "");
        if (!num.matches("[0-9]{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = num.length() - 1, k = 0; i >= 0; i--, k++) {
            int digit = num.charAt(i) - '0';
            if (k % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * 校验身份证号：15位数字，或18位且末位符合GB 11643校验码
     */
    public static boolean isValidIdNum(String idNum) {
        if (idNum != null && idNum.matches("[0-9]{15}")) {
            return true;
        }
        if (idNum == null || !idNum.matches("[0-9]{17}[0-9xX]")) {
            return false;
        }
        int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNum.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idNum.charAt(17));
    }

    /**
     * 校验手机号：1开头的11位数字
     */
    public static boolean isValidMobile(String mobile) {
        return mobile != null && mobile.matches("1[0-9]{10}");
    }

    /**
     * 校验CVV码：3位数字
     */
    public static boolean isValidCvv(String cvv) {
        return cvv != null && cvv.matches("[0-9]{3}");
    }

    /**
     * 校验有效期：MMYY（输入框已去掉"/"），月份01-12
     */
    public static boolean isValidExpiry(String valid) {
        return valid != null && valid.matches("(0[1-9]|1[0-2])[0-9]{2}");
    }

    /**
     * 校验动态码或支付密码：6位数字
     */
    public static boolean isValidCode(String code) {
        return code != null && code.matches("[0-9]{6}");
    }

    /**
     * 校验设置的支付密码：6位数字
     */
    public static boolean isValidPayCode(String payCode) {
        return isValidCode(payCode);
    }
}
