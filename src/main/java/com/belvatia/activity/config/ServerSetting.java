package com.belvatia.activity.config;

/**
 * The one setting for the servers' address. While the system property "app.server" holds a base URL
 * (the start runner and the tests give the local stand-in server's, such as http://127.0.0.1:40123),
 * each server URL that passes through here keeps its path and query and takes that scheme, host and
 * port; unset, the URL stays as the code gives it.
 */
public final class ServerSetting {

    private ServerSetting() {
    }

    public static String url(String url) {
        String server = System.getProperty("app.server");
        int host = url == null ? -1 : url.indexOf("://");
        if (server == null || server.isEmpty() || host < 0) {
            return url;
        }
        int path = url.indexOf('/', host + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
