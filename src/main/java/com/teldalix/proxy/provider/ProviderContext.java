/*
 * Gives providers the web application path and a named attribute store; setAttribute takes one of
 * the three scope constants, while getAttribute and removeAttribute take only a name.
 */
package com.teldalix.proxy.provider;

public interface ProviderContext {
	public static final int SCOPE_REQUEST = 0;

	public static final int SCOPE_SESSION = 1;

	public static final int SCOPE_APPLICATION = 2;

	public String getContextPath();

	public void setAttribute(String name, Object o, int scope);

	public Object getAttribute(String name);

	public void removeAttribute(String name);
}
