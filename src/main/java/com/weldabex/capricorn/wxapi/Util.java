/*
 * Turns a Bitmap into JPEG bytes and reads a byte range of a file into memory, as static helpers
 * with no shared state. Both return a new array, and readFromFile reports every failure by logging
 * and returning null rather than throwing.
 */
package com.weldabex.capricorn.wxapi;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;

/**
 * Byte helpers for WXUtils: thumbnail bytes and file reading.
 */
public class Util {

    private static final String TAG = "WXUtil";

    /**
     * The bitmap as JPEG bytes (quality 90), small enough for WeChat's thumbnail limit. With
     * needRecycle the bitmap is recycled afterward.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
        if (needRecycle) {
            bmp.recycle();
        }
        // The bytes are already in the stream when the bitmap is recycled, so recycling before
        // toByteArray loses nothing.
        return output.toByteArray();
    }

    /**
     * Reads len bytes from offset; len -1 reads to the end. Returns null when the file is
     * missing, the range lies outside it, or reading fails.
     */
    public static byte[] readFromFile(String fileName, int offset, int len) {
        if (fileName == null) {
            return null;
        }
        File file = new File(fileName);
        if (!file.exists()) {
            Log.i(TAG, "readFromFile: file not found " + fileName);
            return null;
        }
        if (len == -1) {
            // Example: for a 100-byte file, offset 30 gives len 70; an offset past the end gives a
            // negative len, which the range check below rejects.
            len = (int) file.length() - offset;
        }
        // The sum is taken as a long so that a large offset plus len cannot wrap to a negative int
        // and pass the check.
        if (offset < 0 || len < 0 || (long) offset + len > file.length()) {
            Log.e(TAG, "readFromFile invalid range, offset:" + offset + " len:" + len + " size:" + file.length());
            return null;
        }
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(fileName, "r");
            byte[] b = new byte[len];
            in.seek(offset);
            // readFully either fills all len bytes or throws, so a file that shrank after the
            // check ends in the catch and returns null.
            in.readFully(b);
            return b;
        } catch (Exception e) {
            Log.e(TAG, "readFromFile failed: " + e.getMessage());
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
