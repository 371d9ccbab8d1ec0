package com.syretro.smartqr.model;

/**
 * The app's settings row; statusCode holds the purchase state (isbuy).
 */
public class SystemConfig {
    String id;
    int statusCode;
    long createTime;
    String payload;
    String receipt;
    String extra;
    int retries;
    String orderNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
