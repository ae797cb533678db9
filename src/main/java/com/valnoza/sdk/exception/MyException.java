/*
 * Groups six empty checked exception types as nested classes, so callers such as the JSON parser
 * can signal failure kinds by type alone.
 */
package com.valnoza.sdk.exception;

/***
 * 封装一些自定义异常
 */
public class MyException {
	
	public static class NetException extends Exception {};
	public static class InstallException extends Exception {};
	public static class FileException extends Exception {};
	public static class SDNoExistsException extends Exception {};
	public static class TimeOutException extends Exception {};
	public static class JsonException extends Exception {};
}
