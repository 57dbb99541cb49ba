/*
 * Login response adding the user's ID and SID, which LoginView passes to onLoginFinish when
 * resultCode is 0.
 */
package com.talvaren.sdk.loader.result;

public class LoginResult extends FoundResult {
	private int userID;
	private String SID;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getSID() {
		return SID;
	}

	public void setSID(String sID) {
		SID = sID;
	}
}
