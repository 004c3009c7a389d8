/*
 * Helpers for runtime permission checks and for loading a picture file as a downsampled,
 * recompressed Bitmap. Both permission checks return true at once below API 23 or when the
 * permission is already granted. Otherwise they start the system request with the caller's request
 * code and return false, so the caller must act in its permission-result callback. getBitmapByPath
 * reads the image bounds, picks a sample size from photoW and photoH, and decodes in RGB_565. It
 * then hands the bitmap to compressImage, which recycles it and returns a newly decoded one.
 */
package org.weldabex.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 处理运行时权限的工具类
 */

public class PermissionUtils {

    private static String TAG = "PermissionUtils";

    /**
     * Holds only the camera permission; isCameraPermission requests exactly this array.
     */
    private static String[] PERMISSIONS_CAMEAR_AND_STORAGE = {
            Manifest.permission.CAMERA
    };

    /**
     * 相机权限
     */
    public static boolean isCameraPermission(Activity activity,int requestPermissionsCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ActivityCompat.checkSelfPermission(activity,Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有相机权限，申请权限。
                ActivityCompat.requestPermissions(activity, PERMISSIONS_CAMEAR_AND_STORAGE,requestPermissionsCode);
                // False means a request is now pending, not that the user refused.
                return false;
            }
        }
        return true;
    }

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * 访问手机相册的权限
     */
    public static boolean isPhotosPermission(Activity activity,int requestPermissionsCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ActivityCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，申请权限。
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, requestPermissionsCode);
                return false;
            }
        }
        return true;
    }

    /**
     * 根据路径获取缩放之后的图片
     */
    public static Bitmap getBitmapByPath(String path, int photoW, int photoH) {
        FileInputStream is = null;
        Bitmap bitmap = null;
        try {
            File file = new File(path);
            Log.d(TAG,"getBitmapByPath:"+path+" exist:"+file.exists());
            if (file.exists()) {
                Log.d(TAG,"getBitmapByPath 111");
                is = new FileInputStream(file);
                Log.d(TAG,"getBitmapByPath 2222");
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                int scale = 1;
                Log.d(TAG,"getBitmapByPath 333");
                // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
                // outHeight, which stay -1 when the file cannot be decoded.
                BitmapFactory.decodeFile(path, opt);
                int imgw = opt.outWidth;
                int imgh = opt.outHeight;
                // An undecodable file returns null here, after the finally block closes the
                // stream.
                if (imgw != -1 && imgh != -1) {
                    if (imgw >= imgh && imgw > photoW) {
                        // The scale is the integer quotient of the longer side. For example,
                        // 4000x3000 with photoW 800 gives 5. The decoder rounds this down to a
                        // power of two, 4, giving 1000x750. Square images scale by their width.
                        scale = imgw / photoW;
                    } else if (imgw < imgh && imgh > photoH) {
                        // For example, 3000x4000 with photoH 1000 gives 4, so the decode is
                        // 750x1000.
                        scale = imgh / photoH;
                    } else {
                        scale = 1;
                    }
                    // Keeps inSampleSize at 1 or more when photoW or photoH is not positive.
                    if (scale <= 0) {
                        scale = 1;
                    }
                    Log.d(TAG,"getBitmapByPath 4444");
                    opt.inJustDecodeBounds = false;
                    // scale 为缩放的比例
                    opt.inSampleSize = scale;
                    // RGB_565 takes 2 bytes per pixel instead of 4 and keeps no alpha.
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    bitmap = BitmapFactory.decodeFile(path, opt);
                } else {
                    return null;
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        }catch (OutOfMemoryError oom){
            // An out-of-memory decode leaves bitmap null, so the method returns null instead of
            // crashing.
            oom.printStackTrace();
        } finally {
            try {
                // When the file is missing, is is still null and the exception from close is
                // swallowed here.
                is.close();
            } catch (Exception e) {

            }
        }
        if (bitmap == null) {
            return null;
        }
        Log.d(TAG,"call compressImage");
        return compressImage(bitmap);
    }

    /**
     * 根据图片质量精簡大小
     */
    public static Bitmap compressImage(Bitmap image) {
        // The limit is in whole kilobytes from integer division, so 102399 bytes counts as 99 and
        // already fits.
        int maxKb = 100;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 90;
        // The first pass uses quality 100. The loop then tries 80, 70 and so on down to 10;
        // quality 90 is never used.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int kb = baos.toByteArray().length / 1024;
        while (kb > maxKb && options >= 20) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            kb = baos.toByteArray().length / 1024;
        }
        // The input bitmap is recycled, so callers must not use it after this call.
        image.recycle();
        // Decoding the last compressed bytes gives a bitmap of the same dimensions carrying that
        // quality's JPEG loss.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }
}
