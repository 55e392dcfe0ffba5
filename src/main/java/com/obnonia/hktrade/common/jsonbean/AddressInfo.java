/*
 * Holds three address strings set through setters. Only cip can be read back, so cid and cname are
 * write-only through this class.
 */
package com.obnonia.hktrade.common.jsonbean;

/**
 * 客户端地址信息 (cityjson): IP、地区代码、地区名
 */
public class AddressInfo {
    private String cip;
    private String cid;
    private String cname;

    public String getCip() {
        return cip;
    }

    public void setCip(String cip) {
        this.cip = cip;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }
}
