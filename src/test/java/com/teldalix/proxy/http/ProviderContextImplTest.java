/*
 * Checks that ProviderContextImpl maps its three scopes onto the request, the session and the
 * servlet context, each backed by a fake. getAttribute searches the scopes, and a request value
 * hides a session value of the same name. removeAttribute clears a name from the application
 * scope.
 */
package com.teldalix.proxy.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.teldalix.proxy.provider.ProviderContext;

import org.junit.jupiter.api.Test;

class ProviderContextImplTest {
    private final Fakes request = new Fakes();
    private final Fakes application = new Fakes();

    /**
     * Every request fake needs a session fake, since session scope is reached through getSession.
     */
    ProviderContextImplTest() {
        request.session = new Fakes();
    }

    /**
     * The application fake is shared by every context built here, as one servlet context is shared
     * by all requests.
     */
    private ProviderContextImpl context(Fakes request) {
        return new ProviderContextImpl(Fakes.request(request), Fakes.context(application));
    }

    @Test
    void eachScopeKeepsItsValues() {
        ProviderContextImpl context = context(request);
        context.setAttribute("r", "request", ProviderContext.SCOPE_REQUEST);
        context.setAttribute("s", "session", ProviderContext.SCOPE_SESSION);
        context.setAttribute("a", "application", ProviderContext.SCOPE_APPLICATION);
        assertEquals("request", request.attributes.get("r"));
        assertEquals("session", request.session.attributes.get("s"));
        assertEquals("application", application.attributes.get("a"));
        assertEquals("request", context.getAttribute("r"));
        assertEquals("session", context.getAttribute("s"));
        assertEquals("application", context.getAttribute("a"));

        context.removeAttribute("a");
        assertNull(application.attributes.get("a"));
        assertNull(context.getAttribute("a"));
    }

    @Test
    void requestHidesSessionAndApplicationOutlivesTheRequest() {
        request.attributes.put("x", "request");
        request.session.attributes.put("x", "session");
        assertEquals("request", context(request).getAttribute("x"));

        context(request).setAttribute("shared", "value", ProviderContext.SCOPE_APPLICATION);
        // This second request has its own session, so the only thing it shares with the first is
        // the application fake, and that is where it finds the value.
        Fakes later = new Fakes();
        later.session = new Fakes();
        assertEquals("value", context(later).getAttribute("shared"));
    }
}
