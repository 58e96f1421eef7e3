/*
 * Carries a reply for the page: a status, a message and optional data, built only through the
 * static factories since the constructor is private; status 0 means success, and error replies
 * never carry data.
 */
package com.dorvivia.webcli.dto;

/**
 * 返回给网页的统一响应：状态码、提示信息和数据
 */
public class Response<T> {
    public static final int SUCCESS = 0;
    public static final int ERROR = 1;

    private final int status;
    private final String msg;
    private final T data;

    private Response(int status, String msg, T data) {
        this.status = status;
        this.msg = msg;
        this.data = data;
    }

    public static <T> Response<T> createBySuccess() {
        return new Response<>(SUCCESS, "success", null);
    }

    public static <T> Response<T> createBySuccess(T data) {
        return new Response<>(SUCCESS, "success", data);
    }

    public static <T> Response<T> createByErrorMessage(String errorMessage) {
        return new Response<>(ERROR, errorMessage, null);
    }

    public static <T> Response<T> createByErrorCodeMessage(int errorCode, String errorMessage) {
        // Unlike createByErrorMessage, the status is whatever int the caller passes, so it is not
        // limited to SUCCESS or ERROR; 7 stays 7.
        return new Response<>(errorCode, errorMessage, null);
    }
}
