package com.torsavel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * 输入校验与字符串工具
 */
public class AppTools {

	/**
	 * 字符串不为空 (去掉首尾空白后仍有内容)
	 */
	public static boolean checkStringNoNull(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 不含 HTML 标签的尖括号时返回 true, 含有时为非法字符
	 */
	public static boolean checkStringWithHtmlTag(String str) {
		return !str.contains("<") && !str.contains(">");
	}

	/**
	 * 手机号: 1 开头的 11 位数字
	 */
	public static boolean chekPhone(String phone) {
		return Pattern.matches("^1[3-9]\\d{9}$", phone);
	}

	/**
	 * 密码: 8 到 20 位字母和数字, 不能是纯数字或纯字母
	 */
	public static boolean checkName8_20(String str) {
		return Pattern.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9a-zA-Z]{8,20}$", str);
	}

	/**
	 * 身份证号: 15 位数字, 或 17 位数字加一位数字或 X
	 */
	public static boolean isCard(String card) {
		return Pattern.matches("^\\d{15}$|^\\d{17}[\\dXx]$", card);
	}

	/**
	 * 姓名全是汉字 (少数民族姓名可用 · 分隔)
	 */
	public static boolean isChinese(String name) {
		return Pattern.matches("^[\u4e00-\u9fa5]+(·[\u4e00-\u9fa5]+)*$", name);
	}

	/**
	 * 手机上是否装有该包名的应用
	 */
	public static boolean checkPackage(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 图片文件转为 Base64 字符串 (上传用)
	 */
	public static String GetImageStr(String imgFilePath) {
		try {
			InputStream in = new FileInputStream(imgFilePath);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				data.write(buf, 0, n);
			}
			in.close();
			return Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 银行卡号显示样式: 前 4 位 **** **** 后 4 位
	 */
	public static String bankStyle(String cardNo) {
		if (cardNo.length() < 8) {
			return cardNo;
		}
		return cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
	}
}
