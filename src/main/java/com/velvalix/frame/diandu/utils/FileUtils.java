package com.velvalix.frame.diandu.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import base.lib.core.io.source.InputStreamSource;

/**
 * File helpers of the point-reading module.
 */
public class FileUtils {

    /** Copies the source into the file, creating its folder, and closes the source. */
    public static void copy(InputStreamSource source, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null) parent.mkdirs();
        try (InputStream in = source.getStream(); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
