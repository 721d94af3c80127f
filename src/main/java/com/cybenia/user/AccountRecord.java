/*
 * Holds one account's user name, password and times counter, and renders them as a JSON-like
 * string that AccountRecordList.toJson joins into a list.
 */
package com.cybenia.user;

import org.json.JSONObject;

public class AccountRecord {

	public AccountRecord() {
	}

	private String userName;

	private String userPassword;

	private long times;

	/**
	 * @return the times
	 */
	public Long getTimes() {
		return times;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @return the userPassword
	 */
	public String getUserPassword() {
		return userPassword;
	}

	/**
	 * Keys are left unquoted and times is written as a quoted string, so user name "a", password
	 * "b" and times 3 give {userName:"a",userPassword:"b",times:"3"}. JSONObject.quote escapes the
	 * two strings.
	 */
	public String toJson() {
		return "{userName:" + JSONObject.quote(this.userName) + ",userPassword:" + JSONObject.quote(this.userPassword) + ",times:\""
				+ this.times + "\"}";
	}

	public AccountRecord(String userName, String userPassword) {
		this.userName = userName;
		this.userPassword = userPassword;
	}

	/**
	 * @param times
	 *            the times to set
	 */
	public void setTimes(Long times) {
		// The Long argument is unboxed into the primitive field, so passing null throws
		// NullPointerException.
		this.times = times;
	}

	public void setVersion(int version) {
	}
}
