package com.alsabex.nj.androidFramework.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Small checks and conversions that the screens share.
 */
public class CommonUtil {

    private static final Pattern IP = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    /** Taps closer together than this count as one. */
    private static final long DOUBLE_CLICK_MILLIS = 1000;

    private static long lastClickTime;

    /**
     * True for null or for text that is empty or only blanks.
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * True for a dotted IPv4 address, such as 127.0.0.1.
     */
    public static boolean checkIp(String ip) {
        return ip != null && IP.matcher(ip).matches();
    }

    /**
     * True for a port number from 1 to 65535.
     */
    public static boolean checkPort(String port) {
        if (port == null || !port.matches("\\d{1,5}")) {
            return false;
        }
        int value = Integer.parseInt(port);
        return value >= 1 && value <= 65535;
    }

    /**
     * The SHA-256 hash of the text as lower-case hex: passwords are sent only hashed.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when this tap follows the last one too closely and is to be ignored.
     */
    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < DOUBLE_CLICK_MILLIS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
