/*
 * Drives CaptureActivity under Robolectric and feeds the shadow camera hand-built NV21 preview
 * frames. Each test then checks whether the activity finishes, its result code and result extra,
 * and whether the camera was released. The tests run with the camera permission granted, except
 * one that denies it to cover the permission-request path. startWithCamera has to run before any
 * frame is sent, because it sets the preview size that frame() builds its bytes for.
 */
package com.galrafen.browserapp.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.galrafen.browserapp.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    // not the shadow's default 640x480: the activity must take the frame size from the parameters
    private static final int WIDTH = 352;
    private static final int HEIGHT = 288;

    private CaptureActivity startWithCamera() {
        // The permission is granted before the activity is built; with it denied, the activity
        // opens no camera and asks for the permission instead, as cameraPermissionDeniedCancels
        // shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        assertNotNull("camera opened", activity.camera);
        Camera.Parameters parameters = activity.camera.getParameters();
        // The preview size is set after setup, and every frame this class builds uses exactly this
        // size.
        parameters.setPreviewSize(WIDTH, HEIGHT);
        activity.camera.setParameters(parameters);
        return activity;
    }

    /** An NV21 frame: the luminance plane, then the interleaved chroma plane at neutral grey. */
    private static byte[] frame(BitMatrix code) {
        // NV21 takes one luma byte per pixel plus half as many chroma bytes: 352*288 = 101376 luma
        // bytes, so 152064 in all.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        // The luma plane is then overwritten with 235 (white in video-range luma), so the 128 fill
        // stays only in the chroma plane; code modules are drawn with 16 (black).
        Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 235);
        if (code != null) {
            // Centres the code; a 200x200 matrix gives left = (352-200)/2 = 76 and top =
            // (288-200)/2 = 44, so it fits inside the frame.
            int left = (WIDTH - code.getWidth()) / 2;
            int top = (HEIGHT - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        nv21[(top + y) * WIDTH + left + x] = (byte) 16;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void frameWithQrCodeReturnsItsText() throws Exception {
        String text = "http://localhost/scan?id=7";
        CaptureActivity activity = startWithCamera();
        Camera camera = activity.camera;

        // At 200x200 the code fits within the 288-row frame height.
        shadowOf(camera).invokePreviewCallback(frame(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)));

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The scanned text comes back in the "qr_scan_result" extra of the result intent.
        assertEquals(text, shadow.getResultIntent().getStringExtra("qr_scan_result"));
        assertTrue("camera released", shadowOf(camera).isReleased());
    }

    @Test
    public void frameWithoutCodeGivesNoResultAndBackCancels() {
        CaptureActivity activity = startWithCamera();

        shadowOf(activity.camera).invokePreviewCallback(frame(null));

        assertFalse(activity.isFinishing());
        // A frame with no code in it leaves the camera open, so scanning goes on.
        assertNotNull("still scanning", activity.camera);

        activity.findViewById(R.id.tv_capture_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void cameraPermissionDeniedCancels() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        assertNull(activity.camera);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // The denial is passed back with the same request code and permission array that the
        // activity asked with.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
