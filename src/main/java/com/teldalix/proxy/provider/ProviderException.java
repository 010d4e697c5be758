/*
 * Unchecked exception carrying either a message or an integer key: the key stays zero after the
 * message constructor, and getMessage returns null after the key constructor.
 */
package com.teldalix.proxy.provider;

public class ProviderException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ProviderException(int k) {
		this.msgKey = k;
	}

	public ProviderException(String msg) {
		this.msg = msg;
	}

	public int getKey() {
		return this.msgKey;
	}

	public String getMessage() {
		return this.msg;
	}

	private String msg;

	private int msgKey;
}
