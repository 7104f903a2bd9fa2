/*
 * Checks that MD5Helper returns lower-case, zero-padded hex digests for strings, files and
 * streams, and that a file which cannot be read yields an empty string instead of an exception.
 */
package com.veltevio.sdk.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MD5HelperTest {
    // The MD5 of "a" starts with byte 0x0c, so both paths must pad a leading zero.
    private static final String MD5_A = "0cc175b9c0f1b6a831c399e269772661";

    @Test
    public void encodeString() {
        assertEquals(MD5_A, MD5Helper.encode("a"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Helper.encode(""));
    }

    @Test
    public void fileAndStreamMd5() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        // "a" is one byte under the default charset, so the file, the stream and the string all
        // hash the same input.
        Files.write(file.toPath(), "a".getBytes());
        assertEquals(MD5_A, MD5Helper.getFileMD5(file));
        assertEquals(MD5_A, MD5Helper.getFileMD5(new ByteArrayInputStream("a".getBytes())));
        assertTrue(file.delete());
        // Once the file is deleted it cannot be read, and getFileMD5 returns an empty string
        // rather than throwing.
        assertEquals("", MD5Helper.getFileMD5(file));
    }
}
