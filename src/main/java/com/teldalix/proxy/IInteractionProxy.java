/*
 * Abstracts one request and response exchange: callers read the request's address, content type,
 * encoding, parameter tree and body, then answer with a string or a parameter tree.
 */
package com.teldalix.proxy;

import com.teldalix.proxy.param.IParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IInteractionProxy {
    public String getURI();
    public String getContentType();
    public String getCharacterEncoding();
    public String getRemoteAddress();
    public IParameter getParameter();
    public InputStream getInputStream() throws IOException;
    public void setContentType(String type);
    public OutputStream getOutputStream() throws IOException;
    public void respond(String content) throws IOException;
    public void respond(IParameter param) throws IOException;
}
