/*
 * Holds the announcement text and the link it points to, both null until set; LoginView shows the
 * text and opens the link on tap.
 */
package com.talvaren.sdk.loader.result;

/**
 * 新闻公告
 */
public class AdResult {
	private String advertisement;
	private String advertisementURL;

	public String getAdvertisement() {
		return advertisement;
	}

	public void setAdvertisement(String advertisement) {
		this.advertisement = advertisement;
	}

	public String getAdvertisementURL() {
		return advertisementURL;
	}

	public void setAdvertisementURL(String advertisementURL) {
		this.advertisementURL = advertisementURL;
	}
}
