package com.pribetra.plugin.exception;

public class DeviceIdException extends Exception {
	
	private static final long serialVersionUID = 1L;
}
