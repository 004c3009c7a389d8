/*
 * Drives the camera and video-album flows end to end under Robolectric. Device and Sizes shadow
 * the framework Camera so that a shot writes a blank JPEG of the configured picture size. shoot
 * runs CameraViewActivity up to one shutter click, and open checks the permission request before a
 * screen is started. The tests then hand results back to the game and read the Lua call lines.
 * widths must be set before a CameraViewActivity is built, because Sizes reads it.
 */
package org.weldabex.camera;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.weldabex.capricorn.GameTest;
import com.weldabex.capricorn.R;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.utils.PSNative;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraHelperTest.Device.class, CameraHelperTest.Sizes.class})
public class CameraHelperTest {
    // Widths offered as supported picture sizes; Sizes makes each one 4:3, so 2592 becomes
    // 2592x1944 and 1280 becomes 1280x960.
    static int[] widths;

    @Implements(Camera.class)
    public static class Device extends ShadowCamera {
        @RealObject Camera cam;
        /**
         * Every Camera opened through this shadow; it is static, so a test that counts opens
         * clears it first.
         */
        static List<Camera> opened = new ArrayList<>();

        @Implementation
        protected static Camera open(int id) {
            Camera c = ShadowCamera.open(id);
            opened.add(c);
            return c;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback r, Camera.PictureCallback jpeg) {
            // Shooting without a running preview throws, so the activity must start the preview
            // from surfaceCreated before a click can yield a picture.
            if (!isPreviewing()) throw new RuntimeException("takePicture failed");
            Camera.Size z = cam.getParameters().getPictureSize();
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            // The callback runs synchronously with an image of exactly the configured picture
            // size, so the saved file's bounds show which size was chosen.
            jpeg(z.width, z.height, o);
            jpeg.onPictureTaken(o.toByteArray(), cam);
        }
    }

    @Implements(Camera.Parameters.class)
    public static class Sizes extends ShadowCamera.ShadowParameters {
        @Implementation
        protected List<Camera.Size> getSupportedPictureSizes() {
            List<Camera.Size> l = new ArrayList<>();
            for (int w : widths) {
                // Camera.Size is an inner class and needs an enclosing Camera; newInstanceOf
                // supplies one without going through open, so nothing is added to opened.
                l.add(Shadow.newInstanceOf(Camera.class).new Size(w, w * 3 / 4));
            }
            return l;
        }
    }

    static void jpeg(int w, int h, OutputStream o) {
        Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, o);
    }

    static String size(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outWidth + "x" + o.outHeight;
    }

    // Fires surfaceCreated on the first callback of the fake holder, since nothing else calls it
    // here, then clicks the shutter once; the returned shadow carries the activity's result.
    static ShadowActivity shoot(Intent in, int... w) {
        widths = w;
        CameraViewActivity a = Robolectric.buildActivity(CameraViewActivity.class, in).setup().get();
        shadowOf((SurfaceView) a.findViewById(R.id.surfaceView1)).getFakeSurfaceHolder().getCallbacks().iterator().next().surfaceCreated(null);
        a.findViewById(R.id.takephoto).performClick();
        return shadowOf(a);
    }

    ShadowActivity game;

    // Runs opener twice. The first run must request exactly this permission and, after one pending
    // start is discarded, start nothing. After the grant, the second run must start an activity
    // for result, which is returned; game keeps the shadow for receiveResult.
    ShadowActivity.IntentForResult open(String permission, Runnable opener) {
        AppActivity a = GameTest.startGame().get();
        game = shadowOf(a);
        opener.run();
        GameTest.idle();
        assertEquals(permission, game.getLastRequestedPermission().requestedPermissions[0]);
        game.getNextStartedActivity();
        assertNull(game.getNextStartedActivity());
        shadowOf(a.getApplication()).grantPermissions(permission);
        opener.run();
        GameTest.idle();
        return game.getNextStartedActivityForResult();
    }

    @Test
    public void photoFromCameraScreenReachesLua() {
        CameraHelper.setLuaListener(5);
        ShadowActivity.IntentForResult i = open(CAMERA, CameraHelper::OpenCamera);
        assertEquals(CameraViewActivity.class.getName(), i.intent.getComponent().getClassName());
        // Widths 640, 1280 and 2592 give 640x480, 1280x960 and 2592x1944; the 960x1280 file shows
        // that 1280x960 was chosen and saved with its sides swapped.
        ShadowActivity cam = shoot(i.intent, 640, 1280, 2592);
        String photo = cam.getResultIntent().getStringExtra("tlphotonname");
        assertTrue(photo.contains("/pisces/camera/"));
        assertEquals("960x1280", size(photo));
        // The game must write a _scaled copy beside the photo and call Lua listener 5 with its
        // path; at this size the copy stays 960x1280.
        game.receiveResult(i.intent, cam.getResultCode(), cam.getResultIntent());
        String scaled = photo.replace(".jpg", "_scaled.jpg");
        assertTrue(GameTest.lua().contains("call 5 " + scaled));
        assertEquals("960x1280", size(scaled));
    }

    @Test
    public void cameraScreenBackInFrontAndDoubleTapKeepOneCameraAndOneShot() {
        GameTest.newProcess();
        widths = new int[]{640};
        Device.opened.clear();
        ActivityController<CameraViewActivity> c = Robolectric.buildActivity(CameraViewActivity.class).setup();
        SurfaceHolder.Callback surface = shadowOf((SurfaceView) c.get().findViewById(R.id.surfaceView1))
                .getFakeSurfaceHolder().getCallbacks().iterator().next();
        surface.surfaceCreated(null);
        c.pause().stop();
        surface.surfaceDestroyed(null);
        c.restart().start().resume();
        surface.surfaceCreated(null);
        View shutter = c.get().findViewById(R.id.takephoto);
        shutter.performClick();
        // The second click must not reach takePicture without a preview, where Device would throw.
        shutter.performClick();
        assertEquals(4355, shadowOf(c.get()).getResultCode());
        c.destroy();
        // Across the pause and resume cycle only one Camera may be opened, and destroy must
        // release it.
        assertEquals(1, Device.opened.size());
        assertTrue(shadowOf(Device.opened.get(0)).isReleased());
    }

    @Test
    public void pickedVideoPathReachesLua() {
        CameraHelper.setLuaListener(6);
        ShadowActivity.IntentForResult i = open(READ_EXTERNAL_STORAGE, PSNative::OpenAlbumVideo);
        assertEquals(Intent.ACTION_PICK, i.intent.getAction());
        Uri video = Uri.parse("content://picker/9");
        // The one-row cursor answers the path for any column, so the path reaches Lua whichever
        // column is asked for.
        shadowOf(CameraHelper.mActivity.getContentResolver()).setCursor(video, new BaseCursor() {
            public int getCount() { return 1; }
            public boolean moveToFirst() { return true; }
            public int getColumnIndexOrThrow(String c) { return 0; }
            public String getString(int c) { return "/sdcard/v.mp4"; }
            public void close() { }
        });
        // -1 is Activity.RESULT_OK.
        game.receiveResult(i.intent, -1, new Intent().setData(video));
        assertEquals("call 6 /sdcard/v.mp4", GameTest.lua().get(0));
    }

    @Test
    public void pictureSizeRuleAndScaleByLongerSide() throws Exception {
        GameTest.newProcess();
        // Widths 4000, 3000 and 1920 give 4000x3000, 3000x2250 and 1920x1440; the 1440x1920 file
        // shows that 1920x1440 was chosen, with its sides swapped.
        String photo = shoot(new Intent(), 4000, 3000, 1920).getResultIntent().getStringExtra("tlphotonname");
        assertEquals("1440x1920", size(photo));
        // Overwriting the photo with a 4000x3000 JPEG gives a landscape source, whose longer side,
        // the width 4000, is scaled to 800.
        jpeg(4000, 3000, new FileOutputStream(photo));
        assertEquals(800, PermissionUtils.getBitmapByPath(photo, 800, 800).getWidth());
    }
}
