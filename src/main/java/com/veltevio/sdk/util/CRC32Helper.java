package com.veltevio.sdk.util;

import java.io.IOException;
import java.util.zip.CRC32;

public class CRC32Helper {

    /**
     * The CRC32 of the text's UTF-8 bytes.
     */
    public static long translate(String text) throws IOException {
        CRC32 crc32 = new CRC32();
        // The charset is named by string, which is why IOException can be thrown.
        crc32.update(text.getBytes("utf-8"));
        return crc32.getValue();
    }
}
