/*
 * Stand-in for the larger program's sign-in, which is not rebuilt here: what SignInServlet puts
 * into the session under "mm" for the signed-in user.
 */
package com.teldalix.mainframe.control.web;

public class ModelManager {
	private CustomerWebImpl customerWebImpl;

	public ModelManager(CustomerWebImpl customerWebImpl) {
		this.customerWebImpl = customerWebImpl;
	}

	public CustomerWebImpl getCustomerWebImpl() {
		return this.customerWebImpl;
	}
}
