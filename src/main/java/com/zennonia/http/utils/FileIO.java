/*
 * Two static helpers that replace a file's contents, one by copying another file over it and one
 * by writing a string; an IOException is printed to standard output and not rethrown.
 */
package com.zennonia.http.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileIO {

  /**
   * 复制文件，覆盖已有的目标文件
   */
  public static void copyFile(File from, File to){
    try {
      Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      System.out.println(e.toString());
    }
  }

  /**
   * 把文本写入文件，覆盖已有的内容
   */
  public static void toFile(File file, String text){
    try {
      // Files.writeString encodes the text as UTF-8 and creates the file if it does not exist.
      Files.writeString(file.toPath(), text);
    } catch (IOException e) {
      System.out.println(e.toString());
    }
  }
}
