/*
 * Runs commands by starting one sh process, writing each command to its input as a line followed
 * by exit, and collecting the standard output lines in order. The array form does all the work,
 * and the single-string form wraps its argument in an array. Streams are closed and the process
 * destroyed in finally, whether or not an exception occurs.
 */
package com.valsaro.minebex.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ShellExecutor {
    public static final String TAG = ShellExecutor.class.getSimpleName();

    public static List<String> execute(String command) {
        return execute(new String[]{command});
    }

    // Runs the commands in a shell and returns its standard output lines.
    public static List<String> execute(String[] command) {
        List<String> result = new ArrayList();
        // A null or empty array returns null, while failures during execution return the lines
        // read so far, possibly an empty list.
        if (command == null || command.length == 0) {
            return null;
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        DataOutputStream os = null;
        AppLogger.debug(TAG, "execute command start : " + command);
        try {
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String c : command) {
                // Null entries are skipped; each command gets its own newline and flush, so the
                // shell sees one command per line.
                if (c != null) {
                    os.write(c.getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
            }
            // The final exit ends the shell after the commands, which closes its output so the
            // read loops below can finish.
            os.writeBytes("exit\n");
            os.flush();
            StringBuilder errorMsg = new StringBuilder();
            // Standard output is read while the shell runs, so a full pipe cannot block it, and
            // waitFor() follows. Error lines are collected but never returned.
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            while (true) {
                String tmp = successResult.readLine();
                if (tmp == null) {
                    break;
                }
                result.add(tmp);
            }
            while (true) {
                String tmp = errorResult.readLine();
                if (tmp == null) {
                    break;
                }
                errorMsg.append(tmp);
            }
            // The exit status from waitFor is discarded, so a failing command shows only through
            // missing output.
            process.waitFor();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
}
