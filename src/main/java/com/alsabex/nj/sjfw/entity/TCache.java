package com.alsabex.nj.sjfw.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A cached text of a type, such as a server answer or a setting.
 */
@Table(name = "T_CACHE")
public class TCache {

	@Id(column = "ID")
	private Integer id;

	@Property(column = "TYPE")
	private String type;

	@Property(column = "CONTENT")
	private String content;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The content read as a JSON object.
	 */
	public JSONObject toJSONObject() {
		return JSON.parseObject(content);
	}
}
