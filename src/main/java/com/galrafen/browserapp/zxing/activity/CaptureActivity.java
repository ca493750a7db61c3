/*
 * Runs a camera preview on a SurfaceView and tries to decode a QR code from each preview frame.
 * The camera and the surface can come up in either order: openCamera starts the preview only when
 * a surface holder exists, and surfaceCreated starts it only when the camera is open. The camera
 * is opened in onResume when permission is held and released in onPause, so it is held only while
 * the activity is in front. After the permission dialog, onResume runs again and opens the camera
 * if access was granted.
 */
package com.galrafen.browserapp.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galrafen.browserapp.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码：打开相机，逐帧解码预览画面（NV21），解出第一个二维码后以 RESULT_OK 和
 * "qr_scan_result" 返回；返回键、没有相机或没有相机权限时以 RESULT_CANCELED 结束。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * This request code is matched in onRequestPermissionsResult; results for any other code are
     * ignored.
     */
    private static final int REQUEST_CAMERA = 11003;

    Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Preview callbacks arrive on the thread that opened the camera, here the main thread, so one
     * reader decodes the frames one at a time.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        SurfaceView surfaceView = findViewById(R.id.sv_capture_preview);
        surfaceView.getHolder().addCallback(this);
        findViewById(R.id.tv_capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without permission the camera is not opened here; once access is granted, the following
        // onResume opens it.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasCameraPermission()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted, and it is treated as refused.
        if (requestCode == REQUEST_CAMERA && !(grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            finish();//没有相机权限
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void openCamera() {
        // Keeps an already open camera, so a repeated call does not open it twice.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open gives the first back-facing camera or null when there is none, and it
            // throws when the camera is busy or cannot be reached.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {//没有可用的相机
            finish();
            return;
        }
        // Only the on-screen preview is turned 90 degrees; the frames passed to onPreviewFrame
        // keep the sensor's orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            // If the surface cannot carry the preview, the camera is released and the scan ends.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            closeCamera();
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before release so no frame reaches onPreviewFrame after the
            // camera is gone.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Frames are NV21, whose first width*height bytes are the luminance plane, and that plane
        // is all PlanarYUVLuminanceSource reads. For example, a 640x480 frame gives 307200
        // luminance bytes, and the crop covers the whole frame.
        Camera.Size size = cam.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            // HybridBinarizer turns the luminance into black and white before QRCodeReader
            // searches it; a frame with no readable code throws a ReaderException.
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;//这一帧没有二维码
        }
        // The camera is closed first so no further frame is decoded after a result is found.
        closeCamera();
        setResult(RESULT_OK, new Intent().putExtra("qr_scan_result", result.getText()));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Whichever of this call and openCamera comes second starts the preview.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so openCamera does not start a preview on a destroyed surface.
        surfaceHolder = null;
        if (camera != null) {
            // The camera stays open without its surface; onPause releases it.
            camera.stopPreview();
        }
    }
}
