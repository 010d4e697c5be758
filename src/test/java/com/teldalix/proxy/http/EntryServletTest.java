/*
 * Checks how the entry servlet answers a path that has no provider. A request carrying json= gets
 * a JSON error, and a plain GET gets the same two fields as key=value pairs.
 */
package com.teldalix.proxy.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.teldalix.proxy.Webapp;

import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class EntryServletTest {
    private static final String NO_PROVIDER = "没有指定的响应程序：/nothing";

    @Test
    void pathWithoutProviderAnswersInTheRequestsFormat() throws Exception {
        // The json= parameter makes the answer JSON with successful and msg.
        JSONObject json = Webapp.post(Webapp.client(), "/proxy/nothing", "{\"type\":\"query\"}");
        assertFalse(json.getBoolean("successful"));
        assertEquals(NO_PROVIDER, json.getString("msg"));

        Map<String, String> pairs = new HashMap<>();
        HttpResponse<String> response = Webapp.get(Webapp.client(), "/proxy/nothing?a=1&b=2");
        // the answer carries the request's path, so it must not be served as HTML
        assertEquals("text/plain;charset=gb2312", response.headers().firstValue("Content-Type").orElse(""));
        // Splits on & and then on the first = only. The expected message holds no &, so each pair
        // comes back whole, and an = inside a value would stay in it.
        for (String pair : response.body().split("&")) {
            String[] kv = pair.split("=", 2);
            pairs.put(kv[0], kv[1]);
        }
        assertEquals(Map.of("successful", "false", "msg", NO_PROVIDER), pairs);
    }
}
