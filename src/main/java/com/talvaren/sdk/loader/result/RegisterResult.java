/*
 * Registration response adding user ID, nickname and sex to the common fields; LoginView reads
 * only its result code and message.
 */
package com.talvaren.sdk.loader.result;

public class RegisterResult extends FoundResult {
	private int userID;
	private String nickName;
	private String sex;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
