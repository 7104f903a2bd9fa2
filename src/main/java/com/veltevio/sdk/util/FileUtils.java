package com.veltevio.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Reads the whole stream as text in the given charset and closes it.
     */
    public static String readFile(InputStream in, String charset) throws IOException {
        // The stream is closed even when reading or decoding fails.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int size;
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
            // An unknown charset name throws UnsupportedEncodingException, an IOException.
            return out.toString(charset);
        } finally {
            in.close();
        }
    }
}
