// Stand-in for the app's backend (its HTTP API can't be had here and would outgrow all its callers):
// a plain HTTP server on 127.0.0.1 that answers each request path from a data file under
// stubs/server/data (the path as it is, or with ".json" added; a request whose query, or posted form, has a
// file of its own, <path without .json>/<query>.json, gets that); any other path answers 404.
// The start runner and the tests start it and point the app's server setting at it.
package com.belvatia.stubserver;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class StubServer {
  private final HttpServer server;
  /** Each request answered, as "METHOD path body", for the tests that check what the app sent. */
  public final java.util.List<String> requests = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

  public StubServer(Path data, int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      java.net.URI uri = exchange.getRequestURI();
      // a path that starts with "//" reads as an authority ("//static/a": "static" and "/a"); web servers merge the slashes
      String path = uri.getScheme() == null && uri.getAuthority() != null ? "/" + uri.getAuthority() + uri.getPath() : uri.getPath();
      String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
      requests.add(exchange.getRequestMethod() + " " + path + " " + form);
      // a query (or a posted form's fields) with a file of its own (<path without .json>/<query>.json) gets that,
      // e.g. one character's details, or whether a phone number is registered
      String query = uri.getRawQuery() != null ? uri.getRawQuery() : String.valueOf(exchange.getRequestHeaders()
          .getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded") && !form.isEmpty() ? form : null;
      Path file = query == null ? null : resolve(data, path.replaceFirst("\\.json$", "") + "/" + query);
      if (file == null) file = resolve(data, path);
      byte[] body = file == null ? "{\"code\":404,\"msg\":\"not found\"}".getBytes("UTF-8") : Files.readAllBytes(file);
      exchange.getResponseHeaders().set("Content-Type", file != null && !file.toString().endsWith(".json")
          ? "application/octet-stream" : "application/json; charset=utf-8");
      exchange.sendResponseHeaders(file == null ? 404 : 200, body.length);
      try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
    });
    server.start();
  }

  static Path resolve(Path data, String path) {
    Path p = data.resolve(path.replaceFirst("^/+", "")).normalize();
    if (!p.startsWith(data)) return null;
    if (Files.isRegularFile(p)) return p;
    Path json = Paths.get(p + ".json");
    return Files.isRegularFile(json) ? json : null;
  }

  /** The base URL to give the app's server setting, e.g. http://127.0.0.1:40123 */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** Starts the server on its own: java ... StubServer [port] [data-dir] */
  public static void main(String[] args) throws IOException {
    StubServer s = new StubServer(Paths.get(args.length > 1 ? args[1] : "stubs/server/data").toAbsolutePath().normalize(),
        args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("stub server at " + s.url());
  }
}
