/*
 * Serves WebView file-upload requests by opening the system image picker and passing the chosen
 * URI back to the page. Two pending-callback slots exist: mUploadMessage for the openFileChooser
 * overloads, which expect a single Uri, and mUploadMessagesAboveL for onShowFileChooser, which
 * expects a Uri array. Activity results arrive through a listener registered with Cocos2dxHelper
 * in the constructor and are routed to onActivityResult, which answers each pending slot and
 * clears it so the WebView can ask again. selectImage goes only to the gallery; the camera path
 * sets cameraUri but is not called from selectImage.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;

public class MyWebChromeClient extends WebChromeClient {

    private static final String TAG = "MainActivity";
    /**
     * Set by openCamera and read when a REQUEST_CAMERA result arrives.
     */
    private Uri cameraUri;

    /**
     * Request codes tell camera results from gallery results in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CHOOSE = 2;

    /**
     * Non-null while a request awaits its result; each is cleared after delivery.
     */
    ValueCallback mUploadMessage;
    ValueCallback mUploadMessagesAboveL;
    Activity activity;

    public MyWebChromeClient(Activity activity) {
        this.activity = activity;
        // Each instance registers its own listener, so every instance sees every activity result.
        Cocos2dxHelper.addOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
                MyWebChromeClient.this.onActivityResult(requestCode, resultCode, intent);
                return false;
            }
        });
    }


    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        Log.d(TAG, "openFileChooser");
        // A second request while one is pending is ignored and the first callback kept; acceptType
        // is not used, images are always offered.
        if (mUploadMessage != null) {
            return;
        }
        mUploadMessage = uploadMsg;
        selectImage();
    }

    public void openFileChooser(ValueCallback valueCallback) {
        this.openFileChooser(valueCallback, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        this.openFileChooser(uploadMsg, acceptType);
    }


    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // A pending callback is answered with null before being replaced, so no request is left
        // without a reply; returning true tells WebView the callback will be called.
        if (this.mUploadMessagesAboveL != null) {
            this.mUploadMessagesAboveL.onReceiveValue(null);
        }
        this.mUploadMessagesAboveL = filePathCallback;
        selectImage();
        return true;
    }

    //打开系统相机   每次拍照都生成新的文件 防止相同文件名的图片显示同一张
    private void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The timestamp in the name keeps each shot in a new file under external storage; a
            // failure here shows the toast in the catch.
            String fileName = Environment.getExternalStorageDirectory() + "/pisces/TmpImages/" + System.currentTimeMillis() + ".jpg";
            File out = new File(fileName);
            if (!out.exists()) {
                //先创建文件夹
                File parent = out.getParentFile();
                parent.mkdirs();
            } else {
                //如果文件存在 删除
                if (out.exists()) {
                    out.delete();
                }
            }
            cameraUri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "没有SD卡存取权限, 无法使用摄像机", Toast.LENGTH_SHORT).show();
        }
    }

    //更新相册
    private void updatePhotos() {
        try {
            // Asks the media scanner to index the photo saved at cameraUri.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(cameraUri);
            activity.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开系统相册
    private void chosePicture() {
        Intent intent=new Intent(Intent.ACTION_GET_CONTENT,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        Intent wrapperIntent = Intent.createChooser(intent, null);
        activity.startActivityForResult(wrapperIntent, REQUEST_CHOOSE);

    }

    //打开系统相册之后选择好照片后返回
    private Uri afterChosePic(Intent data) {
        // Null data, such as a cancelled pick, returns null.
        if (null != data) {
            Uri selectedImage = data.getData();
            String pathes = selectedImage.getPath();
            String type = activity.getContentResolver().getType(selectedImage);
            //判断选择的是否是照片  判断类型或后缀名（相册的content地址没有后缀名）
            if ("image/png".equals(type) || "image/jpeg".equals(type) || pathes != null && (pathes.endsWith(".png") ||
                    pathes.endsWith(".PNG") ||
                    pathes.endsWith(".jpg") ||
                    pathes.endsWith(".JPG"))) {
                return data.getData();
            } else {
                Toast.makeText(activity, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
            }
        }
        return null;
    }

    //选择图片 替换使用系统相机
    private void selectImage() {
        chosePicture();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The array-style callback is answered first and independently of the single-Uri one.
        if (null != mUploadMessagesAboveL) {
            onActivityResultAboveL(requestCode, resultCode, data);
        }

        // Without a pending single-Uri callback there is nothing more to answer.
        if (null == mUploadMessage) {
            return;
        }

        Uri result = null;

        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            result = cameraUri;
            Log.e("onActivityResult: ", result.toString());
            updatePhotos();
        }

        if (requestCode == REQUEST_CHOOSE && resultCode == Activity.RESULT_OK) {
            result = afterChosePic(data);
        }

        // Unknown codes or a cancelled result still deliver null and clear the slot, so the
        // WebView is not left waiting.
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;

    }


    /**
     * Builds the array reply: the camera URI, or the gallery URI parsed from getDataString;
     * anything else, including a cancel, sends null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        //通过REQUEST_CAMERA 和resultcode校验获取返回的uri
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            results = new Uri[]{cameraUri};
        }
        if (requestCode == REQUEST_CHOOSE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        mUploadMessagesAboveL.onReceiveValue(results);
        mUploadMessagesAboveL = null;
    }

    /**
     * Answers both pending callbacks with null on cancel and clears them, so the WebView can issue
     * a new request.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            if (mUploadMessagesAboveL != null) {
                mUploadMessagesAboveL.onReceiveValue(null);
                mUploadMessagesAboveL = null;
            }
        }
    }
}
