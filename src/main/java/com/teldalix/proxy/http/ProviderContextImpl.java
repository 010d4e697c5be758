/*
 * Gives a provider one view of request, session and application attributes. mapping remembers, per
 * key, the scope where the value was last found or stored, so getAttribute can go straight to that
 * scope. setAttribute records the scope and removeAttribute forgets it. EntryServlet makes a new
 * instance for each request, so this memory lasts one request, while the attributes themselves
 * live in the servlet scopes.
 */
package com.teldalix.proxy.http;

import com.teldalix.proxy.provider.ProviderContext;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class ProviderContextImpl implements ProviderContext {
    /**
     * Maps a key to an Integer scope constant; it holds only the three valid scopes, since
     * setAttribute throws before recording any other.
     */
    private HashMap mapping;
    private HttpServletRequest request;
    private ServletContext context;
    
    protected ProviderContextImpl(HttpServletRequest request, ServletContext context){
        this.request = request;
        this.context = context;
        
        mapping = new HashMap();
    }
    
    public String getContextPath() {
        // Example: a real path of /srv/app gives /srv/app/WEB-INF.
        return new StringBuffer(String.valueOf(context.getRealPath("/"))).append("/").append("WEB-INF").toString();
    }
    
    public Object getAttribute(String key) {
        // A cached scope is trusted and only that scope is read, so a key cached as session whose
        // session value is gone returns null on this call even if the request holds the same key.
        if(mapping.containsKey(key)){
            int scope = ((Integer)mapping.get(key)).intValue();
            switch(scope){
                case SCOPE_REQUEST: 
                    {
                        Object value = request.getAttribute(key);
                        if(value == null){
                            // Forgets the scope once the value is gone, so the next lookup
                            // searches all scopes again.
                            mapping.remove(key);
                        }
                        return value;
                    }
                case SCOPE_SESSION:
                    {
                        Object value = request.getSession().getAttribute(key);
                        if(value == null){
                            mapping.remove(key);
                        }
                        return value;
                    }
                case SCOPE_APPLICATION:
                    {
                        Object value = context.getAttribute(key);
                        if(value == null){
                            mapping.remove(key);
                        }
                        return value;
                    }
                default:
                    // Not reachable through setAttribute, which records only valid scopes.
                    return null;
            }
        }else{
            // Unmapped keys are looked up in request scope first, then in session scope, then in
            // application scope, so a request attribute hides a session attribute of the same
            // name. getSession() creates a session if none exists.
            Object value = request.getAttribute(key);
            if(value != null){
                mapping.put(key, new Integer(SCOPE_REQUEST));
            }else{
                value = request.getSession().getAttribute(key);
                if(value != null){
                    mapping.put(key, new Integer(SCOPE_SESSION));
                }else{
                    value = context.getAttribute(key);
                    if(value != null){
                        mapping.put(key, new Integer(SCOPE_APPLICATION));
                    }
                }
            }
            return value;
        }
    }

    public void removeAttribute(String key) {
        // Clears the cached scope first, so a later getAttribute searches all scopes.
        mapping.remove(key);
        // Removes the key from one scope only: the request if it is present there, otherwise the
        // session, otherwise the application.
        if(request.getAttribute(key) != null){
            request.removeAttribute(key);
        }else if(request.getSession().getAttribute(key) != null){
            request.getSession().removeAttribute(key);
        }else if(context.getAttribute(key) != null){
            context.removeAttribute(key);
        }
    }

    /**
     * The servlet API treats a null value as removal in every scope, yet the scope is still
     * recorded; the next getAttribute then returns null and clears the entry.
     */
    public void setAttribute(String key, Object value, int scope) {
        switch(scope){
        case SCOPE_REQUEST: 
            request.setAttribute(key, value);
            break;
        case SCOPE_SESSION:
            request.getSession().setAttribute(key, value);
            break;
        case SCOPE_APPLICATION: 
            context.setAttribute(key, value);
            break;
        default:
            throw new IllegalArgumentException("Scope must be a const of ProviderContext");
        }
        // Replaces any earlier scope for the key without removing the old value: a key set in
        // request scope and then in session scope exists in both, and getAttribute reads the
        // session one.
        mapping.put(key, new Integer(scope));
    }
}
