/*
 * Command-line HTTP client: main splits the arguments into options, which forParam applies as they
 * appear, and URLs, then doRequest sends the first URL as GET or POST and prints the response. The
 * method lives in a static field that options set before doRequest reads it, so the last of -g or
 * -p wins, while -h, -v and -i end the process before any request.
 */
package com.zennonia.http;

import com.zennonia.http.utils.Context;
import com.zennonia.http.utils.FileIO;
import com.zennonia.http.utils.HttpUtil;
import com.zennonia.http.utils.runtime.Command;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Launcher {

  /**
   * Holds "get" or "post"; doRequest sends GET for any value other than "post".
   */
  private static String defaultRequestMethod = "get";
  private static String version = "V 1.0";

  public static void main(String[] args){
    if(args.length==0){
      showHelp();
      System.exit(0);
    }
    List<String> urls = new ArrayList<>();
    for(String arg : args){
      if(arg.startsWith("-")){
        forParam(arg);
      }else{
        urls.add(arg);
      }
    }
    if(urls.size()==0){
      System.out.println("未输入url");
      showHelp();
      System.exit(0);
    }
    // Only the first URL is used; any others are ignored.
    String url = urls.get(0);
    if(url.indexOf("://")<0){
      url = "http://"+url;
    }
    doRequest(url);
  }

  public static void doRequest(String url){
    String resp = "";
    String param = "";
    if(url.indexOf("?")>1){
      param = url.substring(url.indexOf("?")+1);
      url = url.substring(0, url.indexOf("?"));
    }
    Map<String, Object> paramsMap = new HashMap<>();
    if(param.length()>0){
      String[] kvStrs = param.split("&");
      for(String kvStr : kvStrs){
        String[] kv = kvStr.split("=");
        // A pair that does not split into exactly two parts maps its key to "", so "b" and "a=x=y"
        // both get ""; a repeated key keeps its last value.
        if(kv.length==2){
          // Values are URL-encoded only for GET, keeping escapes such as %20 that are already there;
          // POST values are passed unchanged.
          if(defaultRequestMethod.equals("get")){
            // Uses the platform default charset; "x y%41" becomes "x+y%2541", then "x+y%41".
            paramsMap.put(kv[0], URLEncoder.encode(kv[1]).replaceAll("%25([0-9A-Fa-f]{2})", "%$1"));
          }else{
            paramsMap.put(kv[0], kv[1]);
          }
        }else{
          paramsMap.put(kv[0], "");
        }
      }
    }
    if(defaultRequestMethod.equals("post")){
      try{
        resp = HttpUtil.doPost(url, paramsMap);
      }catch(IOException e){
        System.err.println("请求错误： "+e.getMessage());
        System.exit(1);
      }
    }else{
      try{
        resp = HttpUtil.doGet(url, paramsMap);
      }catch(IOException e){
        System.err.println("请求错误： "+e.getMessage());
        System.exit(1);
      }
    }
    System.out.println(resp);
  }

  public static void showHelp(){
    System.out.println("Usage: http [options...] <url>");
    System.out.println("\t-g\t发起GET请求");
    System.out.println("\t-p\t发起POST请求");
    System.out.println("\t-i\t安装");
    System.out.println("\t-h\t帮助");
  }

  public static void forParam(String param){
    if("-h".equals(param)){
      showHelp();
      System.exit(0);
    }else if("-p".equals(param)){
      defaultRequestMethod = "post";
    }else if("-g".equals(param)){
      defaultRequestMethod = "get";
    }else if("-i".equals(param)){
      install();
    }else if("-v".equals(param)){
      System.out.println(version);
      System.exit(0);
    }else{
      System.out.println("不支持的选项: "+param);
      System.exit(1);
    }
  }

  /**
   * Copies the running jar to /usr/bin/Http.jar, writes /usr/bin/http as a bash wrapper passing
   * all its arguments to that jar, then makes it executable.
   */
  public static void install(){
    File jarFile = new File(Context.jarPath());
    FileIO.copyFile(jarFile, new File("/usr/bin/Http.jar"));
    String shell = "#!/bin/bash\njava -jar /usr/bin/Http.jar \"$@\"";
    FileIO.toFile(new File("/usr/bin/http"), shell);
    String[] params = {"chmod +x /usr/bin/http"};
    try {
      Command.executeShell(params);
      System.out.println("安装成功!");
      System.exit(0);
    }catch(Exception e){
      System.err.println("安装失败: "+e.getMessage());
      System.exit(1);
    }
  }

}
