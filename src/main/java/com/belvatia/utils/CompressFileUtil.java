/*
 * Extracts every entry of a zip archive into a target folder. It streams each file entry through
 * one shared buffer and creates folders as needed.
 */
package com.belvatia.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded book archive (zip) into a folder.
 */
public class CompressFileUtil {

    /** Unpacks every entry of zipPath under descDir (made if missing). */
    public static void unZipFiles(String zipPath, String descDir) throws IOException {
        File dest = new File(descDir);
        if (!dest.exists() && !dest.mkdirs()) throw new IOException("cannot make " + descDir);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buf = new byte[8192];
            // Each entry's canonical path must be the target or lie under it. The separator keeps
            // a sibling such as /data/book2 from passing as inside /data/book. An entry like ../x
            // stops the whole unpack with an IOException.
            String destCanon = dest.getCanonicalPath();
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(dest, entry.getName());
                String outCanon = out.getCanonicalPath();
                if (!outCanon.equals(destCanon) && !outCanon.startsWith(destCanon + File.separator)) {
                    throw new IOException("entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries can come without their folder entries first, so the parent folders are
                // made before the file is written.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buf)) > 0; ) os.write(buf, 0, n);
                }
            }
        }
    }
}
