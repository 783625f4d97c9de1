package com.taltevo.android.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    /**
     * Deletes a file, or a directory's whole content; the directory itself goes only when
     * deleteSelf is set.
     */
    public static void delete(File file, boolean deleteSelf) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                delete(child, true);
        }
        if (deleteSelf)
            file.delete();
    }

    public static void deleteFiles(File dir, boolean deleteSelf) {
        delete(dir, deleteSelf);
    }

    /**
     * Lower-case hex MD5 of the file's bytes, or null when it cannot be read.
     */
    public static String getMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                md.update(buffer, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest())
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
