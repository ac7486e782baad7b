/*
 * Wraps an API response. Only code 200 is success, so any other code, including the 0 left by the
 * no-arg constructor, counts as failure.
 */
package com.brilevel.fumes.bean;

/**
 * 接口返回：code 200 为成功，msg 为提示，data 为数据
 */
public class Result<T> {
    private int code;
    private String msg;
    private T data;

    public Result() {
    }

    public Result(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() { return code == 200; }
    public String getMsg() { return msg; }
    public T getData() { return data; }
}
