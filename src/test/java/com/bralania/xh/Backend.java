package com.bralania.xh;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.BackendServer;

/**
 * The backend stand-in, started once per test run on the port of the xh.server address that the
 * build gives the app (see pom.xml), and the requests a test makes to it as another client would.
 */
public final class Backend {

    public static final BackendServer server = start();

    private static BackendServer start() {
        int port = URI.create(System.getProperty("xh.server", "http://127.0.0.1:18765/")).getPort();
        BackendServer s = new BackendServer(port);
        s.start();
        return s;
    }

    /** Logs mobile in with the SMS code the stand-in issues for it; returns the session token. */
    public static String session(String mobile) throws IOException {
        request("api/sms/send", null, "mobile=" + mobile);
        String reply = request("api/login/mobile", null,
                "mobile=" + mobile + "&code=" + server.lastCode(mobile) + "&client=android");
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("datas").get("token").getAsString();
    }

    /** A GET (form null) or form POST to path on the stand-in; returns the reply's body. */
    public static String request(String path, String token, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (token != null) {
            connection.setRequestProperty("sessionid", token);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    private Backend() {
    }
}
