/*
 * Mutable holder for one download's state, with one plain getter and setter per field and no logic
 * linking them, so progress, currentSize and totalSize agree only if callers set them together.
 */
package com.talvaren.sdk.download;

/**
 * 一个下载任务的状态
 */
public class DownloadTask {
	private String url;
	private int ID;
	private boolean needNotification;
	private String gameName;
	/** 进度百分比 */
	public int progress;
	private long currentSize;
	/**
	 * Nothing here derives progress from currentSize and totalSize; a caller wanting both must
	 * compute the percentage itself and set each field.
	 */
	private long totalSize;
	/** 下载速度（字节/毫秒） */
	private int progressSpeed;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public boolean isNeedNotification() {
		return needNotification;
	}

	public void setNeedNotification(boolean needNotification) {
		this.needNotification = needNotification;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public int getProgressSpeed() {
		return progressSpeed;
	}

	public void setProgressSpeed(int progressSpeed) {
		this.progressSpeed = progressSpeed;
	}
}
