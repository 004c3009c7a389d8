/*
 * Formats a byte count as a short, human-readable size string.
 */
package com.weldabex.capricorn.ad;

import java.text.DecimalFormat;

public class StringUtils {

    private static final long KILOBYTE = 1024L;
    private static final long MEGABYTE = 1048576L;
    private static final long GIGABYTE = 1073741824L;
    private static final long TERABYTE = 1099511627776L;

    public static String bytesToHuman(final long bytes){
        // Dividers run from largest to smallest, so the first one not above bytes picks the unit;
        // for example, 1536 skips TB, GB and MB and stops at KB, giving 1.5 KB.
        final long[] dividers = new long[] { TERABYTE, GIGABYTE, MEGABYTE, KILOBYTE, 1 };
        final String[] units = new String[] { "TB", "GB", "MB", "KB", "B" };
        // Zero and negative counts both print 0 B, and this check keeps the loop from ending with
        // result still null.
        if(bytes < 1L) {
            return "0 " + units[4];
        }
        String result = null;
        for(int i = 0; i < dividers.length; i++){
            final long divider = dividers[i];
            if(bytes >= divider){
                result = format(bytes, divider, units[i]);
                break;
            }
        }
        return result;
    }

    private static String format(final long bytes, final long divider, final String unit){
        final double result =
                divider > 1 ? (double) bytes / (double) divider : (double) bytes;
        // The #.## pattern keeps at most two decimals and drops trailing zeros, so 1048576 bytes
        // prints 1 MB.
        return new DecimalFormat("#.##").format(result) +
                " " + unit;
    }

}
