package com.velvalix.frame.diandu.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names cache files: the MD5 hex of the name or URL they hold.
 */
public class CacheFileNames {
    public static String getFileName(String name) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(name).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
