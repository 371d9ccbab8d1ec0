package com.syretro.smartqr.model;

/**
 * A row of SCAN_HISTORY_TABLE: the scanned content is the token, its createTime the time.
 */
public class ScanHistory extends Credential {
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Despite the name, this sets the inherited time field, which getTime returns.
     */
    public void setCreateTime(long createTime) {
        this.time = createTime;
    }
}
