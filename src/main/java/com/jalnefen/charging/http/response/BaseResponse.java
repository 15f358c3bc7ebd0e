package com.jalnefen.charging.http.response;

/**
 * The envelope of every answer from the app, pay and order hosts. code and msg go to BaseObserver;
 * data holds a single result and rows a page of a list, with total counting the whole list.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;
    private T rows;
    private int total;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public T getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", rows=" + rows +
                ", total=" + total +
                '}';
    }
}
