package com.teldalix.proxy.provider;

import com.teldalix.proxy.param.IParameter;

public interface Provider {

	/**
	 * Handles a request and returns the response parameter.
	 * 
	 * @param param
	 *            request parameter
	 * @param context
	 *            context of the request
	 * @return response parameter
	 * @throws ProviderException
	 */
	public IParameter operate(IParameter param, ProviderContext context) throws ProviderException;
}
