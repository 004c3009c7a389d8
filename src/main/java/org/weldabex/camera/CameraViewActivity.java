/*
 * Shows a portrait camera preview, takes one JPEG when the button is tapped, rotates it 90
 * degrees, saves it under external storage with a timestamp name, and returns that path to the
 * calling activity. The surface callback opens camera 0 and sets its picture size, format, quality
 * and display orientation once the surface exists, so the click handler relies on surfaceCreated
 * having run first. The camera field is shared by the callbacks and the lifecycle methods: onPause
 * only stops the preview, while onDestroy releases the camera.
 */
package org.weldabex.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.weldabex.capricorn.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.GameControllerUtils;

public class CameraViewActivity extends Activity{

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Window features must be requested before setContentView; calling it afterwards throws.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.camera_view);
	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	sv_takePhoto = findViewById(R.id.surfaceView1);
	sv_takePhoto.getHolder().addCallback(new Callback(){

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// A surface made again on return to the screen uses the camera still held.
			if (camera == null) camera = Camera.open(0); // 打开 0 号摄像头
			Log.d("cameraview", "surfaceCreated  "+camera.toString());
			Camera.Parameters p = camera.getParameters();
			List<Size> list =  p.getSupportedPictureSizes();
			// Picks the picture size nearest 2000 px wide by comparing each width with the one
			// before it. The list must not be empty. For example, widths 640, 1280, 2592 give
			// 1280, and widths 4000, 3000, 1920 give 1920. If the loop never breaks, the last
			// size is kept.
			int bestIndex = 0;
			int bestWidth = list.get(0).width;
			Log.d("cameraview", "camera size: w="+list.get(0).width+",  h="+list.get(0).height);
			// 选取宽度接近 2000 的图片尺寸
			for(int i = 1;i<list.size();i++)
			{
				Log.d("cameraview", "camera size: w="+list.get(i).width+",  h="+list.get(i).height);
				if(bestWidth > list.get(i).width)
				{
					if(list.get(i).width < 2000)
					{
						bestIndex = i;
						break;
					}
					bestWidth = list.get(i).width;
					bestIndex = i;
				}
				else   if(list.get(i).width > 2000)
				{
					bestIndex = i-1;
					break;
				}else{
					bestWidth = list.get(i).width;  					
					bestIndex = i;
				}
			}
			// The size found by the loop is applied here, keeping that size's own height so the
			// aspect ratio matches a supported pair.
			p.setPictureSize(list.get(bestIndex).width, list.get(bestIndex).height);
			Log.d("cameraview", "use camera size: w="+list.get(bestIndex).width+",  h="+list.get(bestIndex).height);
			p.setPictureFormat(PixelFormat.JPEG);
			// Quality is set through the raw parameter key, on the 0–100 JPEG scale.
			p.set("jpeg-quality", 85);
			// Parameters only take effect once written back with setParameters.
			camera.setParameters(p);
			// 旋转方向
			camera.setDisplayOrientation(90);
			try {
				// The preview display must be attached before startPreview, or no frames are
				// shown.
				camera.setPreviewDisplay(sv_takePhoto.getHolder());
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			} 
			
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			
		}});
	
	Button takePhoto = findViewById(R.id.takephoto);
	takePhoto.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			// One capture at a time: a tap while one is under way is ignored.
			if (takingPicture) return;
			takingPicture = true;
			// The shutter and raw callbacks are null, so only the JPEG data arrives in
			// onPictureTaken.
			camera.takePicture(null, null, new PictureCallback(){

				@Override
				public void onPictureTaken(
						byte[] data, Camera camera) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					Matrix matrix = new Matrix();
					// Rotating about the centre inside createBitmap swaps the output dimensions,
					// for example 1920x1080 becomes 1080x1920.
					matrix.setRotate(90, bitmap.getWidth() / 2f,
							bitmap.getHeight() / 2f);
					Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix,
							true);
					// These log the decoded, unrotated size, not the saved one.
					Log.d("cameraview","pic width: "+bitmap.getWidth());
					Log.d("cameraview","pic height: "+bitmap.getHeight());
					try {
						String localPath = Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/pisces/camera/";
						GameControllerUtils.ensureDirectoryExist(localPath);
						SimpleDateFormat myDateFormat = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						// The name has one-second resolution, from year down to seconds.
						String imageName = localPath + myDateFormat.format(new Date()) + ".jpg";
						FileOutputStream fos = new FileOutputStream(
								imageName);
						rotated.compress(Bitmap.CompressFormat.JPEG,
								85, fos);
						fos.close();
						camera.stopPreview();
						Log.d("cameraview","save file:"+ imageName);
						// The launching intent is reused to carry the saved path back through
						// setResult.
						Intent intent = getIntent();
						intent.putExtra(CameraHelper.extraPhotoName, imageName);
						setResult(CameraHelper.resultPhotoTaken, intent);	
						Log.d("cameraview","to return last activity");
						finish();						
					} catch (IOException e) {
						e.printStackTrace();
						// Nothing saved: the caller gets RESULT_CANCELED.
						finish();
					}				
				}});
		}
		
	});
	
	
}

	
@Override
public void onPause() {
	super.onPause();
	// The camera stays open here, so preview can restart on the same instance.
	camera.stopPreview();
}	

@Override
public void onDestroy() {
	super.onDestroy();
	camera.release();
	// Clearing the field lets surfaceCreated open the camera again if it runs later.
	camera = null;
}

	private SurfaceView sv_takePhoto;
	private Camera camera;	
	private boolean takingPicture;
}
