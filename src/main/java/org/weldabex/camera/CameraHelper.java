/*
 * Holds the activity and the Lua handle in static fields that Init and setLuaListener fill before
 * any request. OpenCamera starts the capture screen on the UI thread. onActivityResult tells
 * results apart by request code: a photo path is scaled and rewritten by savePhoto, and a picked
 * video Uri is turned into a file path by getPathFromUri. Either path reaches Lua through callLua.
 * Results with any other request code are ignored.
 */
package org.weldabex.camera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Opens CameraViewActivity for Lua and hands Lua the results: the scaled photo's path, or the
 * path of the video that PSNative.OpenAlbumVideo picked. Both go to the one Lua listener set by
 * setLuaListener; the handle is kept for later results, not released.
 */
public class CameraHelper {

    private static final String TAG = "CameraHelper";

    public static final int reqTypeCamera = 4353;
    public static final int reqTypeAlbumVideo = 4354;
    /** Request code of the camera permission asked by OpenCamera. */
    private static final int reqCameraPermission = 4098;
    /** Result code and extra with which CameraViewActivity returns its photo. */
    static final int resultPhotoTaken = 4355;
    static final String extraPhotoName = "tlphotonname";
    /** Longest side of the scaled photo. */
    private static final int photoMaxSize = 800;

    /**
     * Static and package-visible, so the last Init applies to every caller.
     */
    static Activity mActivity = null;
    static int mLuaListener = 0;

    public static void Init(Activity activity) {
        mActivity = activity;
    }

    public static void setLuaListener(int luaListener) {
        mLuaListener = luaListener;
    }

    /**
     * Starts the capture screen when the camera permission is granted. Without it the permission
     * is requested and nothing starts; Lua may call again once it is granted.
     */
    public static void OpenCamera() {
        final Activity activity = mActivity;
        if (activity == null) {
            Log.e(TAG, "OpenCamera before Init");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!PermissionUtils.isCameraPermission(activity, reqCameraPermission)) {
                    Log.d(TAG, "camera permission requested");
                    return;
                }
                Intent intent = new Intent(activity, CameraViewActivity.class);
                activity.startActivityForResult(intent, reqTypeCamera);
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == reqTypeCamera) {
            // The capture screen reports a photo with its own result code rather than RESULT_OK,
            // so any other code, including a cancel, ends here without calling Lua.
            if (resultCode != resultPhotoTaken || data == null) {
                Log.d(TAG, "no photo taken, result " + resultCode);
                return;
            }
            String saved = savePhoto(data.getStringExtra(extraPhotoName));
            if (saved != null) {
                callLua(saved);
            }
        } else if (requestCode == reqTypeAlbumVideo) {
            // The video picker uses the standard RESULT_OK and returns the item as the intent's
            // data Uri.
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                Log.d(TAG, "no video picked, result " + resultCode);
                return;
            }
            String path = getPathFromUri(data.getData());
            if (path != null) {
                callLua(path);
            }
        }
    }

    /**
     * Scales the photo with PermissionUtils.getBitmapByPath and writes it as a JPEG next to the
     * original ("x.jpg" gives "x_scaled.jpg"). Returns the new path, or null on failure.
     */
    private static String savePhoto(String path) {
        if (path == null) {
            return null;
        }
        // The same bound is used for width and height, so portrait and landscape photos are
        // treated alike.
        Bitmap bitmap = PermissionUtils.getBitmapByPath(path, photoMaxSize, photoMaxSize);
        if (bitmap == null) {
            Log.e(TAG, "cannot read photo " + path);
            return null;
        }
        int dot = path.lastIndexOf('.');
        // Only a dot after the last slash counts as an extension: "/a.b/img" becomes
        // "/a.b/img_scaled.jpg", and "/d/p.jpg" becomes "/d/p_scaled.jpg".
        String saved = (dot > path.lastIndexOf('/') ? path.substring(0, dot) : path) + "_scaled.jpg";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saved);
            // Written at quality 90, replacing any file already at that path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            Log.d(TAG, "saved photo " + saved);
            return saved;
        } catch (Exception e) {
            Log.e(TAG, "cannot save photo " + saved, e);
            return null;
        } finally {
            // The bitmap is recycled on every path, so it must not be used after savePhoto
            // returns.
            bitmap.recycle();
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The file path of a picked item: the media store's DATA column, else the Uri's own path.
     */
    private static String getPathFromUri(Uri uri) {
        if (mActivity != null) {
            Cursor cursor = null;
            try {
                cursor = mActivity.getContentResolver().query(uri,
                        new String[]{MediaStore.Video.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    if (path != null && path.length() > 0) {
                        return path;
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "cannot query " + uri, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    private static void callLua(String path) {
        Log.d(TAG, "to lua " + mLuaListener + ": " + path);
        // A result that arrives before setLuaListener, or with handle 0, is logged and dropped.
        if (mLuaListener == 0) {
            return;
        }
        Cocos2dxLuaJavaBridge.callLuaFunctionWithStringSafe(mLuaListener, path);
    }
}
