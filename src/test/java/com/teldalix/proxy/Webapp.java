/*
 * Starts the webapp a single time, in the static initializer, when a test first touches this
 * class, and gives tests HTTP clients plus GET and POST helpers that address it on the port Tomcat
 * picked. DOC_BASE is public so tests can read files the webapp writes beneath it. PORT is set
 * once the connector is up and is read by both helpers.
 */
package com.teldalix.proxy;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.json.JSONObject;

/**
 * Runs the webapp once for all tests in an embedded Tomcat 9, as the war runs: a copy of
 * src/main/webapp in a temporary folder, with target/classes mounted as /WEB-INF/classes.
 */
public final class Webapp {
    public static final File DOC_BASE;
    private static final int PORT;

    static {
        try {
            Path work = Files.createTempDirectory("webapp");
            DOC_BASE = work.resolve("docBase").toFile();
            Path source = Paths.get("src/main/webapp");
            // Files.walk lists each directory before its contents, so Files.copy creates a
            // directory empty before the files under it are copied. The first path is source
            // itself, whose relative path resolves to DOC_BASE.
            try (Stream<Path> files = Files.walk(source)) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    Files.copy(f, DOC_BASE.toPath().resolve(source.relativize(f).toString()));
                }
            }
            Tomcat tomcat = new Tomcat();
            tomcat.setBaseDir(work.resolve("tomcat").toString());
            // Port 0 lets the system choose a free port; the real one is read back after start.
            tomcat.setPort(0);
            // Keeps Tomcat from adding its built-in default web.xml settings, so only the webapp's
            // own configuration applies.
            tomcat.setAddDefaultWebXmlToWebapp(false);
            Context context = tomcat.addWebapp("", DOC_BASE.getAbsolutePath());
            WebResourceRoot resources = new StandardRoot(context);
            // Pre-resources take precedence over the doc base, so freshly compiled classes are
            // served from target/classes.
            resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes",
                    new File("target/classes").getAbsolutePath(), "/"));
            context.setResources(resources);
            // In Tomcat 9, getConnector creates the default connector if none exists; without this
            // call before start, nothing listens.
            tomcat.getConnector();
            tomcat.start();
            // getLocalPort gives the port actually bound, not the 0 passed in.
            PORT = tomcat.getConnector().getLocalPort();
        } catch (Exception e) {
            // A failed start makes the class unusable, so every later test that touches it fails
            // too.
            throw new ExceptionInInitializerError(e);
        }
    }

    /** A client that keeps its own session cookie. */
    public static HttpClient client() {
        // Each call makes a fresh cookie store, so two clients are two separate sessions.
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    }

    public static HttpResponse<String> get(HttpClient client, String pathAndQuery) throws Exception {
        // pathAndQuery must begin with / and be URL-encoded already; URI.create throws on illegal
        // characters.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + PORT + pathAndQuery)).build();
        return client.send(request, HttpResponse.BodyHandlers.ofString());
    }

    /** POSTs a lone json= parameter and reads the JSON answer. */
    public static JSONObject post(HttpClient client, String path, String json) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + PORT + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("json=" + URLEncoder.encode(json, StandardCharsets.UTF_8)))
                .build();
        // The body must parse as a JSON object, or JSONObject throws JSONException.
        return new JSONObject(client.send(request, HttpResponse.BodyHandlers.ofString()).body());
    }
}
