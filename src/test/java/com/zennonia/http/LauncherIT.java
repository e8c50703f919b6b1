/*
 * Integration tests that start target/Http.jar as a separate process and check its exit status and
 * printed text against a loopback echo server. startEchoServer binds a port once for the class and
 * stores its host:port/echo address in echo, which the tests pass as the URL. run captures merged
 * stdout and stderr into output, which each assertion reads right after the call that set it.
 * installMakesTheHttpCommand expects /usr/bin/http to exist after -i.
 */
package com.zennonia.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.stream.Stream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the built jar as a user does, against a loopback server that echoes each request. */
public class LauncherIT {

  private static HttpServer server;
  private static String echo;
  private String output;

  @BeforeClass
  public static void startEchoServer() throws Exception {
    // Port 0 lets the system pick a free port, read back below through getAddress; backlog 0 uses
    // the default.
    server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    // Answers with the method, the raw query and the body, a line each.
    server.createContext("/echo", exchange -> {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      byte[] answer = (exchange.getRequestMethod()+"\n"+exchange.getRequestURI().getRawQuery()+"\n"+body)
          .getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, answer.length);
      exchange.getResponseBody().write(answer);
      exchange.close();
    });
    server.start();
    echo = "localhost:"+server.getAddress().getPort()+"/echo";
  }

  @AfterClass
  public static void stopEchoServer(){
    // Delay 0 stops at once without waiting for open exchanges.
    server.stop(0);
  }

  private int run(String... command) throws Exception {
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    // Read to the end before waitFor so the child cannot stall on a full pipe; the field holds
    // only the latest run.
    output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    return process.waitFor();
  }

  private int http(String... args) throws Exception {
    // The jar path is relative, so the tests must run from the project root after the jar is
    // packaged.
    return run(Stream.concat(Stream.of("java", "-jar", "target/Http.jar"), Stream.of(args)).toArray(String[]::new));
  }

  @Test
  public void helpAndVersion() throws Exception {
    assertEquals(0, http());
    assertTrue(output.startsWith("Usage: http [options...] <url>"));
    assertEquals(0, http("-h"));
    assertTrue(output.contains("-p\t发起POST请求"));
    assertEquals(0, http("-v"));
    assertEquals("V 1.0", output.trim());
  }

  @Test
  public void optionMistakes() throws Exception {
    assertEquals(1, http("-x", echo));
    assertEquals("不支持的选项: -x", output.trim());
    // -p with no URL still exits 0, printing the message followed by the usage text.
    assertEquals(0, http("-p"));
    assertTrue(output.startsWith("未输入url\nUsage: http"));
  }

  @Test
  public void getSendsTheQueryEncoded() throws Exception {
    // With both -p and -g the request is still a GET, as the first echoed line shows.
    assertEquals(0, http("-p", "-g", echo+"?a=1&b=x y&c&d=a%20b"));
    // Lines are method, raw query and body; pairs are compared as a set since their order is not
    // asserted, so b=x y must arrive as b=x+y and a bare c as c=.
    String[] lines = output.split("\n");
    assertEquals("GET", lines[0]);
    // An escape that is already there is sent as it is, not encoded again.
    assertEquals(Set.of("a=1", "b=x+y", "c=", "d=a%20b"), Set.of(lines[1].split("&")));
  }

  @Test
  public void postSendsTheFormInTheBody() throws Exception {
    assertEquals(0, http("-p", "http://"+echo+"?a=1&b=x y"));
    String[] lines = output.split("\n");
    assertEquals("POST", lines[0]);
    // A POST carries no query, so getRawQuery gives null, echoed as the text null, while the body
    // keeps b=x y unencoded.
    assertEquals("null", lines[1]);
    assertEquals(Set.of("a=1", "b=x y"), Set.of(lines[2].split("&")));
  }

  @Test
  public void failedRequestsExitWithAnError() throws Exception {
    int closedPort;
    // Binding port 0 and closing the socket leaves a port that is most likely unused, so the
    // connection is refused.
    try(ServerSocket socket = new ServerSocket(0)){
      closedPort = socket.getLocalPort();
    }
    assertEquals(1, http("localhost:"+closedPort));
    assertTrue(output.contains("请求错误"));
    // The server answers 404 for a path it has no handler for.
    assertEquals(1, http(echo.replace("/echo", "/missing")));
    assertTrue(output.contains("请求错误"));
  }

  @Test
  public void installMakesTheHttpCommand() throws Exception {
    assertEquals(0, http("-i"));
    assertEquals("安装成功!", output.trim());
    // The installed command is run directly, so this needs /usr/bin/http to be executable after
    // -i.
    assertEquals(0, run("/usr/bin/http", "-v"));
    assertEquals("V 1.0", output.trim());
    // An argument holding a space reaches the jar whole.
    assertEquals(0, run("/usr/bin/http", echo+"?b=x y"));
    // The second echoed line is the raw query.
    assertEquals("b=x+y", output.split("\n")[1]);
  }
}
