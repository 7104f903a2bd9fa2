/*
 * Computes MD5 digests as 32-character lowercase hex strings, either from a string's bytes or from
 * the whole content of a file or input stream. The string path builds the hex byte by byte and
 * yields null if MD5 is unavailable. The stream path feeds a DigestInputStream in 512 KB reads,
 * formats the digest through BigInteger, and yields an empty string on any failure; the File
 * overload only checks the file and delegates to it.
 */
package com.veltevio.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Helper {

    private final static String TAG = "MD5Helper";

    public static String encode(String src) {
        String des = null;
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // Uses the platform default charset, so non-ASCII input can hash differently on
            // devices whose defaults differ.
            md5.update(src.getBytes());

            byte messageDigest[] = md5.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {

                // Pads bytes below 0x10 so every byte gives two digits, e.g. 0x0A becomes "0a"
                // rather than "a".
                if ((messageDigest[i] & 0xFF) < 0x10) {
                    hexString.append("0" + Integer.toHexString(0xFF & messageDigest[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
                }
            }

            des = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return des;
    }

    /**
     * 获取文件的MD5值
     * 
     */
    public static String getFileMD5(File file) {
        String md5 = "";
        if (file != null && file.exists()) {
            try {
                md5 = getFileMD5(new FileInputStream(file));
            } catch (Exception e) {
                LogTool.w(TAG, e.toString());
            }
        }
        return md5;
    }

    public static String getFileMD5(InputStream fis) {
        int BUFFER_SIZE = 512 * 1024;// 设置缓存
        MessageDigest complete;
        String md5;
        if (fis == null) {
            return "";
        }
        try {
            complete = MessageDigest.getInstance("MD5");
            DigestInputStream dis = new DigestInputStream(fis, complete);
            dis.on(true);
            byte[] buffer = new byte[BUFFER_SIZE];// 设置缓存大小，可调整，看机器性能
            // The bytes read are discarded; reading only drives the digest, which the stream
            // updates on each read while it is switched on.
            while (dis.read(buffer) > 0)
                ;
            complete = dis.getMessageDigest();
            BigInteger bigInt = new BigInteger(1, complete.digest());
            dis.close();
            fis.close();
            md5 = bigInt.toString(16);
            // BigInteger drops leading zero bytes, so a digest starting 0x00 0x1F prints 30 digits
            // and gets two zeros back here.
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
        } catch (Exception e) {
            e.printStackTrace();
            md5 = "";
        }
        return md5;
    }

}
