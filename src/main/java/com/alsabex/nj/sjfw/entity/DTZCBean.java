/*
 * Serializable holder of three strings, cmch, jzwz and kzz, with plain accessors and a toString
 * that prints each value in quotes.
 */
package com.alsabex.nj.sjfw.entity;

import java.io.Serializable;

public class DTZCBean implements Serializable {
	private String cmch;
	private String jzwz;
	private String kzz;
	public String getCmch() {
		return cmch;
	}
	public void setCmch(String cmch) {
		this.cmch = cmch;
	}
	public String getJzwz() {
		return jzwz;
	}
	public void setJzwz(String jzwz) {
		this.jzwz = jzwz;
	}
	public String getKzz() {
		return kzz;
	}
	public void setKzz(String kzz) {
		this.kzz = kzz;
	}
	@Override
	public String toString() {
		return "DTZCBean{" +
				"cmch='" + cmch + '\'' +
				", jzwz='" + jzwz + '\'' +
				", kzz='" + kzz + '\'' +
				'}';
	}
}
