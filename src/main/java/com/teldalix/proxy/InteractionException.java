/*
 * A checked exception that carries only a message string.
 */
package com.teldalix.proxy;

public class InteractionException extends Exception {
	private static final long serialVersionUID = 1144024674492604739L;

	public InteractionException(String errMsg) {
		super(errMsg);
	}
}
