/*
 * Mutable traffic sample pairing a long timestamp with one byte total; all three fields are 0
 * until set.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

/**
 * A mobile data traffic sample: a row of TB_DATA_TRAFFIC.
 */
public class DataTraffic {

    private long id;
    private long timestamp;
    /**
     * One combined figure: the class keeps no separate sent and received counts.
     */
    private long totalByteTxRx;

    public DataTraffic() {

    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTotalByteTxRx() {
        return totalByteTxRx;
    }

    public void setTotalByteTxRx(long totalByteTxRx) {
        this.totalByteTxRx = totalByteTxRx;
    }
}
