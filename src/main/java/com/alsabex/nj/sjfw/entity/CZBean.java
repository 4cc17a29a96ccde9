/*
 * Serializable pair of two strings, czbh and czId, with an empty and a full constructor and a
 * toString that prints both quoted, a null value showing as 'null'.
 */
package com.alsabex.nj.sjfw.entity;

import java.io.Serializable;

public class CZBean implements Serializable {
    private   String czbh  ;
    private String czId ;

    public CZBean(){

    }
    public CZBean(String czbh, String czId) {
        this.czbh = czbh;
        this.czId = czId;
    }

    public String getCzbh() {
        return czbh;
    }

    public void setCzbh(String czbh) {
        this.czbh = czbh;
    }

    public String getCzId() {
        return czId;
    }

    public void setCzId(String czId) {
        this.czId = czId;
    }

    @Override
    public String toString() {
        return "CZBean{" +
                "czbh='" + czbh + '\'' +
                ", czId='" + czId + '\'' +
                '}';
    }
}
