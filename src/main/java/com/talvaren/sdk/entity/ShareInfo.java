/*
 * Holds the data for one share action: the sender's user, server and character identity, the
 * title, content, URL and thumbnail to share, a timeline flag, an int type and a WXAppID string.
 * Each field has only a plain getter and setter with no checks, so every value stays at its Java
 * default (null, 0 or false) until its setter is called.
 */
package com.talvaren.sdk.entity;

import android.graphics.Bitmap;

public class ShareInfo {
	
	/** 玩家ID */
	private int fromUserID;
	/** 服务ID */
	private String fromServerID;
	/** 服务器名称 */
	private String fromServerName;
	/** 角色ID */
	private String fromCharacterID;
	/** 角色名称 */
	private String fromCharacterName;
	/** 标题 */
	private String title;
	/** 内容 */
	private String content;
	/**
	 * Stored exactly as setURL receives it, null or empty included; nothing here checks its form.
	 */
	private String URL;
	/** 图片 */
	private Bitmap thumb;
	/** 是否分享到朋友圈 */
	private boolean isTimeline;
	
	/**
	 * A bare int whose range nothing here checks; it reads 0 until setType is called.
	 */
	private int type;
	
	private String WXAppID;

	public int getFromUserID() {
		return fromUserID;
	}

	public void setFromUserID(int fromUserID) {
		this.fromUserID = fromUserID;
	}

	public String getFromServerID() {
		return fromServerID;
	}

	public void setFromServerID(String fromServerID) {
		this.fromServerID = fromServerID;
	}

	public String getFromServerName() {
		return fromServerName;
	}

	public void setFromServerName(String fromServerName) {
		this.fromServerName = fromServerName;
	}

	public String getFromCharacterID() {
		return fromCharacterID;
	}

	public void setFromCharacterID(String fromCharacterID) {
		this.fromCharacterID = fromCharacterID;
	}

	public String getFromCharacterName() {
		return fromCharacterName;
	}

	public void setFromCharacterName(String fromCharacterName) {
		this.fromCharacterName = fromCharacterName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public Bitmap getThumb() {
		return thumb;
	}

	/**
	 * Keeps the Bitmap reference itself, so this object and the caller share one bitmap instance.
	 */
	public void setThumb(Bitmap thumb){
		this.thumb = thumb;
	}
	
	public boolean isTimeline() {
		return isTimeline;
	}

	public void setTimeline(boolean isTimeline) {
		this.isTimeline = isTimeline;
	}

	public String getWXAppID() {
		return WXAppID;
	}

	public void setWXAppID(String wXAppID) {
		WXAppID = wXAppID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
