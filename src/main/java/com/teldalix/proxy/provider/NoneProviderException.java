/*
 * Checked exception carrying the request path for which no provider was found; the message embeds
 * that path and getRequestPath returns it.
 */
package com.teldalix.proxy.provider;

public class NoneProviderException extends Exception {
	private static final long serialVersionUID = 1L;

	public NoneProviderException(String p) {
		super("Request named:" + p + " has not relevant provider.");
		this.path = p;
	}

	public String getRequestPath() {
		return this.path;
	}

	private String path;
}
