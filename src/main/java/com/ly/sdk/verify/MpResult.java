/*
 * Immutable holder of a code, a data string and a message, plus a nested OrderData that wraps one
 * order ID. Neither class parses or validates its values.
 */
package com.ly.sdk.verify;

/**
 * 中台下单结果
 */
public class MpResult {
    private final int code;
    private final String data;
    private final String msg;

    public MpResult(int code, String data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Static nested class, so it can be created without an MpResult instance.
     */
    public static class OrderData {
        private final String orderId;

        public OrderData(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
