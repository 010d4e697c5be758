/*
 * Adapts a servlet request and response to IInteractionProxy. The constructor reads the request
 * parameters at once and decides the exchange format. A single parameter whose name
 * Parser.registered accepts selects a parser, which turns that parameter's value into the tree and
 * later builds the reply from a tree. Any other request becomes a flat node of name and value
 * attributes and gets a key=value&... reply. The parser field carries this choice from
 * readParameter to respond(IParameter), and EntryServlet builds one instance per request.
 */
package com.teldalix.proxy.http;

import com.teldalix.proxy.IInteractionProxy;
import com.teldalix.proxy.param.IParameter;
import com.teldalix.proxy.param.Parameter;
import com.teldalix.proxy.parse.Parser;
import com.teldalix.proxy.parse.ParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpRemoteProxy implements IInteractionProxy {
    private HttpServletRequest request;
    private HttpServletResponse response;
    private Parser parser;
    private IParameter parameter;
    
    public HttpRemoteProxy(HttpServletRequest request, HttpServletResponse response){
        this.request = request;
        this.response = response;
        readParameter();
    }

    public String getCharacterEncoding() {
        return request.getCharacterEncoding();
    }

    /**
     * Returns the request's content type, not the one set on the response through setContentType.
     */
    public String getContentType() {
        return request.getContentType();
    }

    public InputStream getInputStream() throws IOException {
        return request.getInputStream();
    }
    
    /**
     * The servlet API lets a response use either getOutputStream or getWriter, not both, so this
     * cannot be mixed with respond on one instance.
     */
    public OutputStream getOutputStream() throws IOException {
        return response.getOutputStream();
    }

    public IParameter getParameter() {
        return parameter;
    }
    
    private void readParameter(){
        Enumeration en = request.getParameterNames();
        List names = new ArrayList();
        while(en.hasMoreElements()){
            names.add(en.nextElement());
        }
        
        // Example: ?query=<text>, with query registered, is parsed by that parser, while
        // ?query=<text>&page=2 has two names and is taken as plain attributes.
        if(names.size() == 1 && Parser.registered((String)names.get(0))){
            String prefix = (String)names.get(0);
            try{
                // The parser is stored before read, so if read throws, the parameter falls back to
                // plain attributes but the reply is still built by this parser.
                parser = Parser.createParser(prefix);
                
                String content = request.getParameter(prefix);
                
                System.out.println(new StringBuffer(prefix).append(" input:").append(content).toString());
                
                parameter = parser.read(content);
            }catch(ParserException exp){
                exp.printStackTrace();
                parameter = buildParameter(names);
            }
        }else{
            parameter = buildParameter(names);
        }
    }

    public String getRemoteAddress() {
        // getRemoteHost gives the client's host name, or its IP address when the name is not
        // resolved.
        return request.getRemoteHost();
    }
    
    public String getURI(){
        return request.getRequestURI();
    }
    
    /**
     * Flushes and closes the writer, so this answers a request once and later writes have no
     * effect.
     */
    public void respond(String content) throws IOException {
        System.out.println(new StringBuffer("output:").append(content).toString());
        
        response.getWriter().print(content);
        response.getWriter().flush();
        response.getWriter().close();
    }
    
    public void respond(IParameter param) throws IOException {
        String content = null;
        // Without a parser the reply is key=value pairs joined by &, with the trailing & removed:
        // attributes a=1 and b=x give a=1&b=x, in whatever order getAttributeNames yields, and an
        // empty node gives an empty string.
        if(parser == null){
            Enumeration en = param.getAttributeNames();
            StringBuffer values = new StringBuffer("");
            while(en.hasMoreElements()){
                String key = (String)en.nextElement();
                Object value = param.getAttribute(key);
                if(value != null){
                    values.append(key).append("=").append(value).append("&");
                }
            }
            if(values.length() > 0){
                values.deleteCharAt(values.length() - 1);
            }
            content = values.toString();
        }else{
            try{
                content = parser.build(param);
            }catch(ParserException exp){
                System.err.println("Exception occured in building response data.");
            }
        }
        
        // content is null only when the parser failed to build; the 500 status is set here because
        // it must come before respond flushes and commits the response.
        if(content == null){
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        
        respond(content);
    }
    
    public void setContentType(String type) {
        response.setContentType(type);
    }
    
    /**
     * Takes the first value of each name, as getParameter does for repeated names; for example
     * ?a=1&a=2&b=x gives a node named url with a="1" and b="x".
     */
    private IParameter buildParameter(List names){
        Parameter param = new Parameter("url");
        for(int i = 0; i < names.size(); i++){
            Object value = request.getParameter((String)names.get(i));
            if(value != null){
                param.setAttribute((String)names.get(i), value);
            }
        }
        return param;
    }
}
