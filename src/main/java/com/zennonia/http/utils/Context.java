package com.zennonia.http.utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Context {

  /**
   * 读取当前运行的Jar文件所在目录
   *
   * @return Jar文件所在目录
   */
  public static String workspace(){
    // getFile returns the path still URL-encoded, for example with %20 for a space, so it is
    // decoded before use; a plus sign in it is a real one, not a space.
    String jarWholePath = Context.class.getProtectionDomain().getCodeSource().getLocation().getFile();
    try {
      jarWholePath = URLDecoder.decode(jarWholePath.replace("+", "%2B"), "UTF-8");
      // Returns the directory that holds the jar, or null if decoding fails.
      return new File(jarWholePath).getParent();
    } catch (UnsupportedEncodingException e) {
      System.out.println(e.toString());
    }
    return null;
  }
  /**
   * 读取当前运行的Jar文件的路径
   *
   * @return jar文件的路径
   */
  public static String jarPath(){
    String jarWholePath = Context.class.getProtectionDomain().getCodeSource().getLocation().getFile();
    try {
      // Decoding turns escapes such as %20 back into the characters of the real file name; a plus
      // sign is a real one, not a space.
      jarWholePath = URLDecoder.decode(jarWholePath.replace("+", "%2B"), "UTF-8");
      return jarWholePath;
    } catch (UnsupportedEncodingException e) {
      System.out.println(e.toString());
    }
    return null;
  }
}
