/*
 * Opens the camera once the surface exists, previews into it, and decodes single frames until one
 * holds a readable code. The preview callback is one-shot, so each frame that yields nothing
 * re-arms it. A successful decode ends the loop simply by not re-arming. After a successful open,
 * surfaceDestroyed is where the camera is stopped and released.
 */
package com.ixrelor.area_patient.area_mine;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixrelor.base.BaseActivity;

/**
 * The scan screen: shows the camera's picture and reads the code in it (ZXing); the code read
 * goes to showResult.
 */
public class MySweepActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    /**
     * One reader is reused for every frame instead of building a new one per frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // A one-shot callback delivers a single frame, so decoding runs at most once per
            // arming rather than on every preview frame.
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // If open worked but a later step threw, the opened camera is released here so it is
            // not left held.
            if (camera != null) {
                camera.release();
            }
            camera = null;
            Toast("无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        try {
            showResult(reader.decode(new BinaryBitmap(new HybridBinarizer(source))), null);
        } catch (NotFoundException e) {
            // No code was found in this frame, so ask for the next one.
            cam.setOneShotPreviewCallback(this);
        }
    }

    /** Handles the code read; the picture of it is not kept (null). */
    protected void showResult(Result rawResult, Bitmap barcode) {
    }
}
