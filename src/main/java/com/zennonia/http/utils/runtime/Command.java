/*
 * Runs each command through /bin/sh -c in order, throwing an IOException with the command and its
 * output at the first nonzero exit.
 */
package com.zennonia.http.utils.runtime;

import java.io.IOException;

public class Command {

  /**
   * 依次用 /bin/sh -c 执行每条命令并等待其结束
   *
   * @param commands 要执行的命令
   */
  public static void executeShell(String[] commands) throws IOException, InterruptedException {
    for(String command : commands){
      Process process = new ProcessBuilder("/bin/sh", "-c", command).redirectErrorStream(true).start();
      // Read to the end before waitFor, so a full pipe cannot stall the child.
      String output = new String(process.getInputStream().readAllBytes());
      if(process.waitFor()!=0){
        throw new IOException(command+": "+output);
      }
    }
  }
}
