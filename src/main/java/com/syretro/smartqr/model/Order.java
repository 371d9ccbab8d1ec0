/*
 * Holds one ORDER_TABLE row. All six fields are package-private and have setters, but sync and
 * createTime have no getters, so code outside this package can write them and not read them back.
 */
package com.syretro.smartqr.model;

/**
 * A row of ORDER_TABLE.
 */
public class Order {
    String id;
    String orderId;
    String content;
    int status;
    int sync;
    long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
