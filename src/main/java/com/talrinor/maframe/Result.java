package com.talrinor.maframe;

/**
 * Result of an asynchronous task
 * @param <DataType> Type of response data
 */
public class Result<DataType> {
    /** 0 success, 2 sms verification, > 0 verify failure, < 0 failure */
    public int code = 0;
    public DataType obj = null;
    public String message = null;

    public Result() {
    }

    public Result(int code) {
        this.code = code;
    }

    public Result(int code, int httpStatusCode, String content) {
        this.code = code;
        this.message = content;
    }

    public Result(int code, int httpStatusCode, Throwable t) {
        this.code = code;
        this.message = t == null ? null : t.getMessage();
    }
}
