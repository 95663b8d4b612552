/*
 * Plain holder for reporting settings. Only interval, pieceSize and serverTime can be read back;
 * tid and aid show up only in toString. serverTime has no setter here, so it stays 0 unless it is
 * assigned by direct field access.
 */
package com.wellevia.dfga.sdk.bean;

/**
 * 服务端下发的上报配置：interval为上报间隔（秒），pieceSize为每批条数基数，serverTime为服务器时间（毫秒）
 */
public class Config {
    private int tid;
    private String aid;
    private int interval;
    private int pieceSize;
    private long serverTime;

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getPieceSize() {
        return pieceSize;
    }

    public void setPieceSize(int pieceSize) {
        this.pieceSize = pieceSize;
    }

    public long getServerTime() {
        return serverTime;
    }

    @Override
    public String toString() {
        return "Config{tid=" + tid + ", aid='" + aid + "', interval=" + interval
                + ", pieceSize=" + pieceSize + ", serverTime=" + serverTime + '}';
    }
}
