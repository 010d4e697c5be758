/*
 * Backs servlet API interfaces with java.lang.reflect.Proxy. Each fake object routes every call to
 * invoke, which answers a few method names from this instance's maps and writer. Dispatch goes by
 * method name only, so one Fakes can stand behind any of the interfaces. A request's session is a
 * second Fakes, linked through the session field.
 */
package com.teldalix.proxy.http;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Request, session, response and servlet context fakes: attributes, parameters, a session and a
 * writer, all held in plain maps.
 */
final class Fakes implements InvocationHandler {
    final Map<String, Object> attributes = new HashMap<>();
    final Map<String, String> parameters = new LinkedHashMap<>();
    final StringWriter out = new StringWriter();
    /**
     * Must be set before getSession is called on a request fake; a null handler makes
     * Proxy.newProxyInstance throw NullPointerException. Each call wraps the same Fakes, so
     * session attributes persist across calls.
     */
    Fakes session;

    static HttpServletRequest request(Fakes request) {
        return fake(HttpServletRequest.class, request);
    }

    static HttpServletResponse response(Fakes response) {
        return fake(HttpServletResponse.class, response);
    }

    static ServletContext context(Fakes context) {
        return fake(ServletContext.class, context);
    }

    private static <T> T fake(Class<T> type, Fakes state) {
        return type.cast(Proxy.newProxyInstance(Fakes.class.getClassLoader(), new Class<?>[] {type}, state));
    }

    /**
     * Names are matched whatever the argument types, so getSession() and getSession(boolean) both
     * reach the session. Every other call returns null, which turns into a NullPointerException
     * for a method with a primitive return type.
     */
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "getAttribute": return attributes.get(args[0]);
            // Returns the previous value, as Map.put does; the servlet method is void, so the
            // value is dropped.
            case "setAttribute": return attributes.put((String) args[0], args[1]);
            case "removeAttribute": return attributes.remove(args[0]);
            case "getSession": return fake(HttpSession.class, session);
            case "getParameterNames": return Collections.enumeration(parameters.keySet());
            case "getParameter": return parameters.get(args[0]);
            // Each call wraps the same StringWriter, and PrintWriter adds no buffer over a Writer,
            // so printed text shows in out at once.
            case "getWriter": return new PrintWriter(out);
            default: return null;
        }
    }
}
