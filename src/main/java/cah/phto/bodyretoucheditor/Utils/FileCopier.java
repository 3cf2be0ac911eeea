/*
 * Streams the source into the destination through an 8 KB buffer; try-with-resources closes both
 * streams even when a read or write throws, and any IOException goes to the caller.
 */
package cah.phto.bodyretoucheditor.Utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file byte for byte, replacing the destination.
 */
public class FileCopier {
    public static void copyFile(String sourcePath, String destinationPath) throws IOException {
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(destinationPath)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }
}
