package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Stand-in for the Steam Community profile server (steamcommunity.com), which cannot be reached
 * here. It serves, on loopback only, the profiles of a data folder: /id/CUSTOMURL/?xml=1 and
 * /profiles/STEAMID64/?xml=1 with the profile whose customURL or steamID64 matches, and
 * /avatars/NAME with the image of that name. Anything else is 404. The profile files are read at
 * each request, so a changed file is served as it now is; "${base}" in them becomes this server's
 * own address, so that avatar addresses reach it at whatever port it got.
 */
public class SteamCommunityServer {

  HttpServer server;

  File dataFolder;

  public SteamCommunityServer(int port, File dataFolder) throws IOException {
    this.dataFolder = dataFolder;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public String getUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  void handle(HttpExchange exchange) throws IOException {
    String[] path = exchange.getRequestURI().getPath().split("/");
    String query = exchange.getRequestURI().getQuery();
    byte[] body = null;
    String type = "text/xml; charset=utf-8";
    try {
      if (path.length == 3 && path[1].equals("avatars")) {
        File image = new File(dataFolder, "avatars/" + path[2]);
        if (image.isFile()) {
          body = Files.readAllBytes(image.toPath());
          type = "image/png";
        }
      }
      else if (path.length == 3 && "xml=1".equals(query)) {
        String field = path[1].equals("id") ? "customURL" : path[1].equals("profiles") ? "steamID64" : null;
        String profile = field == null ? null : findProfile(field, path[2]);
        // An unmatched profile gives 404 here, whereas steamcommunity.com answers such a request
        // with an XML error response.
        if (profile != null) {
          body = profile.replace("${base}", getUrl()).getBytes(StandardCharsets.UTF_8);
        }
      }
    }
    catch (Exception e) {
      body = null;
    }
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
    if (body != null) {
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    }
    exchange.close();
  }

  /**
   * Returns the text of the profile whose root field has this value, or null.
   */
  String findProfile(String field, String value) throws Exception {
    File[] files = dataFolder.listFiles((folder, name) -> name.endsWith(".xml"));
    for (File file: files == null ? new File[0] : files) {
      Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
      if (value.equals(XPathFactory.newInstance().newXPath().evaluate("/profile/" + field, document))) {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
      }
    }
    return null;
  }

  /**
   * Runs the stand-in on its own: PORT DATA_FOLDER.
   */
  public static void main(String[] args) throws IOException {
    SteamCommunityServer server = new SteamCommunityServer(Integer.parseInt(args[0]), new File(args[1]));
    System.out.println("Steam Community stand-in at " + server.getUrl());
  }

}
