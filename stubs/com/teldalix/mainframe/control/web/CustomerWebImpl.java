/*
 * Stand-in for the larger program's sign-in, which is not rebuilt here: the signed-in user as
 * PreferenceProvider reads it.
 */
package com.teldalix.mainframe.control.web;

public class CustomerWebImpl {
	private String companyCode;

	private String userUniqueId;

	public CustomerWebImpl(String companyCode, String userUniqueId) {
		this.companyCode = companyCode;
		this.userUniqueId = userUniqueId;
	}

	public String getCompanyCode() {
		return this.companyCode;
	}

	public String getUserUniqueId() {
		return this.userUniqueId;
	}
}
