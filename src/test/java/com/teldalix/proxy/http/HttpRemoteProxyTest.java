/*
 * Drives HttpRemoteProxy against fake request and response objects, to see how it reads form
 * parameters into an IParameter and writes the answer back. With several parameters, the parameter
 * is named url and each form field becomes an attribute; respond then writes key=value pairs. A
 * json parameter that fails to parse also yields a url parameter, yet gets a JSON answer.
 */
package com.teldalix.proxy.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.teldalix.proxy.param.IParameter;


import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class HttpRemoteProxyTest {
    private final Fakes request = new Fakes();
    private final Fakes response = new Fakes();

    /**
     * Each call makes a new proxy over the same fakes, so the parameters must be filled in first.
     */
    private HttpRemoteProxy proxy() {
        return new HttpRemoteProxy(Fakes.request(request), Fakes.response(response));
    }

    @Test
    void severalParametersBecomeUrlAttributesAndKeyValuePairs() throws Exception {
        request.parameters.put("json", "{\"type\":\"query\"}");
        request.parameters.put("a", "1");
        HttpRemoteProxy proxy = proxy();
        IParameter param = proxy.getParameter();
        assertEquals("url", param.getName());
        assertEquals("{\"type\":\"query\"}", param.getAttribute("json"));
        assertEquals("1", param.getAttribute("a"));

        // Dropping json leaves a=1 as the only pair, so the expected output depends on no
        // separator or order.
        param.removeAttribute("json");
        proxy.respond(param);
        assertEquals("a=1", response.out.toString());
    }

    @Test
    void malformedJsonFallsBackToUrlAttributesButAnswersJson() throws Exception {
        request.parameters.put("json", "{bad");
        HttpRemoteProxy proxy = proxy();
        IParameter param = proxy.getParameter();
        assertEquals("url", param.getName());
        assertEquals("{bad", param.getAttribute("json"));

        proxy.respond(param);
        assertEquals("{bad", new JSONObject(response.out.toString()).getString("json"));
    }
}
