/*
 * Holds a payment outcome as a status code plus a token; the status starts at UNDO (0), SUCCESS is
 * 1 and FAIL is -1.
 */
package com.talrinor.wepay;

import java.io.Serializable;

public class TradeResultInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public static final int UNDO = 0;
	public static final int SUCCESS = 1;
	public static final int FAIL = -1;
	
	public int resultStatus = UNDO;
    public String token;
	
	/**
	 * Each is-method compares resultStatus against one code.
	 */
	public boolean isUndo() {
		return resultStatus == UNDO;
	}

	public boolean isResultSuccess() {
		return resultStatus == SUCCESS;
	}
	
	public boolean isResultFail() {
		return resultStatus == FAIL;
	}
}
