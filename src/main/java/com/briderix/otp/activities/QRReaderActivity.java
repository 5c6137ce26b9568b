/*
 * Scans a QR code with the back camera and returns its text as the SCAN_RESULT extra with
 * RESULT_OK. startScanning sizes the preview from the back sensor's physical size, registers a
 * listener that stops the camera and returns on the first read, and turns on decoding. The camera
 * starts in onResume and stops in onPause, so it runs only while the screen is in the foreground.
 */
package com.briderix.otp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.DisplayMetrics;
import android.util.SizeF;
import android.widget.RelativeLayout;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

/**
 * Activity to show the QR reader function using a QRCodeReaderView to read the codes
 *
 */

public class QRReaderActivity extends BaseActivity {

    QRCodeReaderView qrReaderView;

    private String findBackCamera(CameraManager cManager) {
        try {
            // The id list is fetched again on every pass, and the first back-facing camera is
            // returned. If none is back-facing, or access fails, the result is null.
            for (int i = 0; i < cManager.getCameraIdList().length; i++) {

                String cameraId = cManager.getCameraIdList()[i];
                CameraCharacteristics characteristics = cManager.getCameraCharacteristics(cameraId);
                int lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);

                if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    return cameraId;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private SizeF getPreviewSize(String cameraId) {
        // Starts at zero size and zero rotation, so an access error or an id with no match returns
        // a 0x0 size.
        SizeF physicalSize = new SizeF(0f, 0f);
        Integer angle = 0;
        CameraManager cManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraIds = cManager.getCameraIdList();
            for (String id : cameraIds) {
                if (id.equalsIgnoreCase(cameraId)) {
                    CameraCharacteristics characteristics = cManager.getCameraCharacteristics(id);
                    physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                    angle = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                }
            }

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        // Only a sensor turned 90 or 270 degrees swaps the size. For example, 6.4x4.8 becomes 4.8x6.4.
        if (angle % 180 == 90) {
            physicalSize = new SizeF(physicalSize.getHeight(), physicalSize.getWidth());
        }

        return physicalSize;
    }

    private void setupPreview() {
        CameraManager cManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        String cameraId = findBackCamera(cManager);
        // With no back camera the preview keeps its default camera and layout, but startScanning
        // still sets the listener and enables decoding.
        if (cameraId == null) {
            return;
        }
        SizeF previewSize = getPreviewSize(cameraId);

        // Set back camera
        qrReaderView.setPreviewCameraId(Integer.parseInt(cameraId));

        // Resize CameraView
        double ratio = previewSize.getWidth() / previewSize.getHeight();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        // The height follows the sensor's aspect ratio at full screen width. For example, a
        // 4.8x6.4 size gives a ratio of 0.75, so a screen 1080 pixels wide gets a preview 1440
        // pixels tall.
        int height = (int) (width / ratio);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        qrReaderView.setLayoutParams(params);
    }

    public void startScanning() {
        setupPreview();

        qrReaderView.setOnQRCodeReadListener(new QRCodeReaderView.OnQRCodeReadListener() {
            @Override
            public void onQRCodeRead(String text, PointF[] points) {
                // The camera is stopped before the text is returned, so no further reads happen
                // and only the first decoded text is sent back.
                qrReaderView.stopCamera();
                returnScanResult(text);
            }
        });

        qrReaderView.setQRDecodingEnabled(true);
        // Refocuses every 2000 ms.
        qrReaderView.setAutofocusInterval(2000L);
        qrReaderView.setBackCamera();
    }

    protected void returnScanResult(String contents) {
        Intent scanResult = new Intent();
        scanResult.putExtra("SCAN_RESULT", contents);
        setResult(RESULT_OK, scanResult);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground, and onResume starts it
        // again.
        qrReaderView.stopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        qrReaderView.startCamera();
    }
}
