/*
 * Same column layout as TXtzd plus a CODE column, mapped to table T_YXGZYY through afinal's SQLite
 * annotations; unlike TXtzd this class is not Serializable.
 */
package com.alsabex.nj.sjfw.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "T_YXGZYY")
public class TYxgzyy {

	@Id(column = "XTZDID")//该字段不能为int类型
	private String xtzdId;
	
	@Property(column = "XTZDMC")
	private String xtzdMc;
	
	@Property(column = "XTZDKEY")
	private String xtzdKey;
	
	@Property(column = "PARENTID")
	private String parentId;
	
	/**
	 * Kept as Integer so a row without PX maps to null rather than 0.
	 */
	@Property(column = "PX")
	private Integer px;

	/**
	 * The only column this table adds; stored and returned as given.
	 */
	@Property(column = "CODE")
	private String code;


	public String getXtzdId() {
		return xtzdId;
	}

	public void setXtzdId(String xtzdId) {
		this.xtzdId = xtzdId;
	}

	public String getXtzdMc() {
		return xtzdMc;
	}

	public void setXtzdMc(String xtzdMc) {
		this.xtzdMc = xtzdMc;
	}

	public String getXtzdKey() {
		return xtzdKey;
	}

	public void setXtzdKey(String xtzdKey) {
		this.xtzdKey = xtzdKey;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Integer getPx() {
		return px;
	}

	public void setPx(Integer px) {
		this.px = px;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
