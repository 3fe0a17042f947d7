package com.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip unpacking.
 */
public class FileZipAndUnZip {

    /**
     * Unpacks zipFileString into the folder outPathString and returns the folder that holds the
     * unpacked files: the zip's top folder when its entries sit in one (e.g. "12/12_icon.png"
     * gives outPathString/12), otherwise outPathString itself.
     */
    public static String UnZipFolder(String zipFileString, String outPathString) throws IOException {
        File outDir = new File(outPathString);
        String outCanonical = outDir.getCanonicalPath() + File.separator;
        String topFolder = null;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                String name = entry.getName();
                File target = new File(outDir, name);
                // An entry may not point outside the output folder (e.g. "../x").
                if (!target.getCanonicalPath().startsWith(outCanonical)) {
                    throw new IOException("zip entry outside the target folder: " + name);
                }
                if (topFolder == null) {
                    int slash = name.indexOf('/');
                    topFolder = slash > 0 ? name.substring(0, slash) : "";
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
        if (topFolder == null || topFolder.isEmpty()) {
            return outDir.getPath();
        }
        return new File(outDir, topFolder).getPath();
    }
}
