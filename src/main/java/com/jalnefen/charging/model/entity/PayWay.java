/*
 * Holds five text values, one each in ali, bd, gzbank, gzbankSub and wx, each written by its
 * setter and read back unchanged; nothing here checks, combines or defaults them, so unset ones
 * stay null.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

public class PayWay implements Serializable {
    private String ali;
    private String bd;
    private String gzbank;
    private String gzbankSub;
    private String wx;
    public String getAli() {
        return ali;
    }

    public String getBd() {
        return bd;
    }

    public String getGzbank() {
        return gzbank;
    }

    public String getGzbankSub() {
        return gzbankSub;
    }

    public String getWx() {
        return wx;
    }

    public void setAli(String ali) {
        this.ali = ali;
    }

    public void setBd(String bd) {
        this.bd = bd;
    }

    public void setGzbank(String gzbank) {
        this.gzbank = gzbank;
    }

    public void setGzbankSub(String gzbankSub) {
        this.gzbankSub = gzbankSub;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }
}
