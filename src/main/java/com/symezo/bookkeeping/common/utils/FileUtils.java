package com.symezo.bookkeeping.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies the file's bytes into the target file, replacing its content.
     */
    public static void copyFileToOtherFile(File source, File target) throws IOException {
        copyFileToOtherFile(source, new FileOutputStream(target));
    }

    /**
     * Copies the file's bytes into the stream and closes it.
     */
    public static void copyFileToOtherFile(File source, FileOutputStream target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = target) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
