/*
 * Serializable data holder for one record with an ID, a name, length, width, water depth and
 * height values, two upstream counts, upstream and downstream water levels, two further strings
 * and a selection flag. Fields are declared in two groups with accessors between them, and every
 * accessor is a plain get/set with no checks.
 */
package com.alsabex.nj.sjfw.entity;

import java.io.Serializable;

public class CZSbean implements Serializable{

   private String  id ;
    private String czsName  ;
    private double zsLength ;
    private double zsWidth ;
    /**
     * Unlike the other dimensions this one is a String, so it keeps whatever text was given rather
     * than a number.
     */
    private String waterDeep ;
    private double zxHeight ;

   private int shcbCount;		//上行船舶次数

    private int shcdCount;		//上行船舶超宽次数

    public String getWaterDeep() {
        return waterDeep;
    }

    public void setWaterDeep(String waterDeep) {
        this.waterDeep = waterDeep;
    }

    public int getShcdCount() {
        return shcdCount;
    }

    public void setShcdCount(int shcdCount) {
        this.shcdCount = shcdCount;
    }

    public double getUpswz() {
        return upswz;
    }

    public void setUpswz(double upswz) {
        this.upswz = upswz;
    }

    public double getDownswz() {
        return downswz;
    }

    public void setDownswz(double downswz) {
        this.downswz = downswz;
    }

    public String getWxpzs() {
        return wxpzs;
    }

    public void setWxpzs(String wxpzs) {
        this.wxpzs = wxpzs;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The boolean is exposed as isSelect/setSelect, so its bean property name is "select".
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    private double upswz;						//上行水位值

    private double downswz;						//下行水位值
   private String wxpzs;
   private String status;
    /**
     * Defaults to false when built with the empty constructor.
     */
    private boolean isSelect; //是否标记
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCzsName() {
        return czsName;
    }

    public void setCzsName(String czsName) {
        this.czsName = czsName;
    }

    public double getZsLength() {
        return zsLength;
    }

    public void setZsLength(double zsLength) {
        this.zsLength = zsLength;
    }

    public double getZsWidth() {
        return zsWidth;
    }

    public void setZsWidth(double zsWidth) {
        this.zsWidth = zsWidth;
    }

    public double getZxHeight() {
        return zxHeight;
    }

    public void setZxHeight(double zxHeight) {
        this.zxHeight = zxHeight;
    }

   public int getShcbCount() {
		return shcbCount;
	}

	public void setShcbCount(int shcbCount) {
		this.shcbCount = shcbCount;
	}

	/**
	 * Leaves all strings null, the numbers 0 and the flag false.
	 */
	public CZSbean() {
    }

    /**
     * Argument order differs from field order: wxpzs and status come before upswz and downswz, so
     * positional calls must follow this signature.
     */
    public CZSbean(String id, String czsName, double zsLength, double zsWidth, String waterDeep, double zxHeight, int shcbCount, int shcdCount, String wxpzs, String status, double upswz, double downswz, boolean isSelect) {
        this.id = id;
        this.czsName = czsName;
        this.zsLength = zsLength;
        this.zsWidth = zsWidth;
        this.waterDeep = waterDeep;
        this.zxHeight = zxHeight;
        this.shcbCount = shcbCount;
        this.shcdCount = shcdCount;
        this.wxpzs = wxpzs;
        this.status = status;
        this.upswz = upswz;
        this.downswz = downswz;
        this.isSelect = isSelect;
    }
}
