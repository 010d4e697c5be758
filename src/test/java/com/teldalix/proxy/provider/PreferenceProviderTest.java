/*
 * Checks the preference provider end to end through the embedded webapp. A user signed in via
 * /login saves a preference, which lands in a file under WEB-INF/profile by company and user. Only
 * that user loads it back, and a client with no sign-in gets a failure.
 */
package com.teldalix.proxy.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldalix.proxy.Webapp;

import java.io.File;
import java.net.http.HttpClient;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class PreferenceProviderTest {
    /**
     * The GET leaves the signed-in user in the session, and the client's cookie store carries that
     * session to later posts.
     */
    private static HttpClient signIn(String company, String user) throws Exception {
        HttpClient client = Webapp.client();
        Webapp.get(client, "/login?company=" + company + "&user=" + user);
        return client;
    }

    @Test
    void savedPreferenceIsLoadedByItsUserOnly() throws Exception {
        HttpClient first = signIn("C1", "U1");
        assertTrue(Webapp.post(first, "/proxy/preference", "{\"operate\":\"save\",\"preference\":\"layout=wide\"}")
                .getBoolean("successful"));
        // The path is company, then user, under the doc base copy, so the test can read what the
        // provider wrote.
        File saved = new File(Webapp.DOC_BASE, "WEB-INF/profile/C1/U1/preference.prof");
        assertEquals("layout=wide", Files.readString(saved.toPath()));

        JSONObject json = Webapp.post(first, "/proxy/preference", "{\"operate\":\"load\"}");
        assertTrue(json.getBoolean("successful"));
        assertEquals("layout=wide", json.getString("preference"));

        // Another user of the same company gets an empty preference rather than a failure.
        json = Webapp.post(signIn("C1", "U2"), "/proxy/preference", "{\"operate\":\"load\"}");
        assertEquals("", json.getString("preference"));
    }

    @Test
    void withoutSignInFails() throws Exception {
        JSONObject json = Webapp.post(Webapp.client(), "/proxy/preference", "{\"operate\":\"load\"}");
        assertFalse(json.getBoolean("successful"));
        assertEquals("\u6ca1\u6709\u767b\u9646\u4fe1\u606f", json.getString("msg"));
    }
}
