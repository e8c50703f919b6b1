/*
 * Sends GET or POST requests through HttpURLConnection and returns the response body decoded as
 * UTF-8. Both methods build the same key=value&... string from the parameter map with toQuery. GET
 * appends it to the URL after a question mark and POST writes it as a form body; each then hands
 * the connection to read, which receives the response.
 */
package com.zennonia.http.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

public class HttpUtil {

  /**
   * 发起GET请求，参数拼接在url之后
   *
   * @return 响应内容
   */
  public static String doGet(String url, Map<String, Object> params) throws IOException {
    String query = toQuery(params);
    return read((HttpURLConnection) new URL(query.isEmpty() ? url : url+"?"+query).openConnection());
  }

  /**
   * 发起POST请求，参数以表单形式放在请求体中
   *
   * @return 响应内容
   */
  public static String doPost(String url, Map<String, Object> params) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setRequestMethod("POST");
    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    conn.setDoOutput(true);
    try(OutputStream out = conn.getOutputStream()){
      // The body is written and its stream closed before read asks for the response.
      out.write(toQuery(params).getBytes(StandardCharsets.UTF_8));
    }
    return read(conn);
  }

  private static String toQuery(Map<String, Object> params){
    // Keys and values are joined as given, without encoding; a null value becomes the text null,
    // and the map's iteration order sets the pair order, e.g. {a=1, b=x} gives a=1&b=x.
    return params.entrySet().stream().map(e -> e.getKey()+"="+e.getValue()).collect(Collectors.joining("&"));
  }

  // An error status makes getInputStream throw, so it reaches the caller as an IOException.
  private static String read(HttpURLConnection conn) throws IOException {
    try(InputStream in = conn.getInputStream()){
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
