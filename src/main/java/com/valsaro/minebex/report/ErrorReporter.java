package com.valsaro.minebex.report;

import android.content.Context;

import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Error and upgrade reports, and the app's local documents: plain files in the private
 * "documents" folder, named by web pages.
 */
public class ErrorReporter {

    /** Remembers that this launch follows an upgrade, for the next error report. */
    public static void markUpgraded(Context context, boolean upgraded) {
        PrefUtils.putBoolean(context, "error_report_upgraded", upgraded);
    }

    /** Counts a reported error by name (pref "error_report_<name>"). */
    public static void report(Context context, String name) {
        String key = "error_report_" + name;
        PrefUtils.putInt(context, key, PrefUtils.getInt(context, key) + 1);
    }

    private static File document(Context context, String fileName) {
        File dir = new File(context.getFilesDir(), "documents");
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, fileName);
    }

    public static void writeFile(Context context, String fileName, String content) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(document(context, fileName));
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    /** The document's text, or "" when there is none. */
    public static String readDocument(Context context, String fileName) {
        File file = document(context, fileName);
        if (!file.exists()) return "";
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    public static void deleteDoc(Context context, String fileName) {
        document(context, fileName).delete();
    }
}
