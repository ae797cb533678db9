package com.torsavel.util;

/**
 * 文件路径
 */
public class FileSizeUtil {

	/**
	 * 本地文件路径转为图片加载用的地址 (file://...)
	 */
	public static String getFormatFilePath(String path) {
		if (path.startsWith("/")) {
			return "file://" + path;
		}
		return path;
	}
}
