package com.valsaro.minebex.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Opens local files, such as cached hybrid resources served to web pages.
 */
public class FileStreamHelper {

    /** The file at path opened for reading, or null if it cannot be opened. */
    public static FileInputStream openStream(String path) {
        try {
            return new FileInputStream(new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
