/*
 * Keeps an ordered list of AccountRecord objects and joins their toJson strings into one
 * {list:[...]} string.
 */
package com.cybenia.user;

import java.util.ArrayList;

public class AccountRecordList {

	private ArrayList<AccountRecord> records = new ArrayList<AccountRecord>();

	/**
	 * @return the records
	 */
	public ArrayList<AccountRecord> getRecords() {
		return records;
	}


	/**
	 * Every record except the last is followed by a comma, so two records r0 and r1 give
	 * {list:[r0,r1]}. An empty list returns null rather than an empty list string, so callers must
	 * check for null.
	 */
	public String toJson() {

		StringBuffer result = new StringBuffer();
		if (records.size() > 0) {
			result.append("{list:[");
			for (int i = 0; i < records.size(); i++) {
				if (i != records.size() - 1) {
					result.append(records.get(i).toJson());
					result.append(",");
				} else {
					result.append(records.get(i).toJson());
				}
			}
			result.append("]}");
			return result.toString();
		} else {
			return null;
		}
	}

	/**
	 * @param records
	 *            the records to set
	 */
	public void setRecords(ArrayList<AccountRecord> records) {
		this.records = records;
	}

}
