/*
 * A code-scanning screen built on the zxing CaptureFragment that adds a hint text chosen by
 * source, tap-to-focus and a torch toggle. The caller must set codefrom before the view is
 * created. It selects the hint for test paper or quality-control fluid, and any other value,
 * including null, gets the default QR notice. Tapping anywhere in the view asks the shared
 * CameraManager to autofocus. The torch button flips mIsLight and sets torch or off flash mode on
 * a camera taken once from CameraManager, then updates its own label.
 */
package com.welletix.fragment;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.PermissionUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.camera.CameraManager;

public class CustomFindFragment extends CaptureFragment implements View.OnClickListener {

    public TextView tvLight;
    private Camera camera;
    private boolean mIsLight = false;
    public String codefrom;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The literal is on the left so that a null codefrom falls through to the default hint
        // instead of throwing.
        if ("testPaper".equals(codefrom)) {
            TextView tv_scan_zxing = (TextView) view.findViewById(R.id.tv_scan_zxing);
            tv_scan_zxing.setText(getString(R.string.scan_text_paper));
        } else if ("qualityControlFluid".equals(codefrom)) {
            TextView tv_scan_zxing2 = (TextView) view.findViewById(R.id.tv_scan_zxing);
            tv_scan_zxing2.setText(R.string.scan_text_quality);
        } else {
            TextView tv_scan_zxing2 = (TextView) view.findViewById(R.id.tv_scan_zxing);
            tv_scan_zxing2.setText(R.string.qr_code_scann_notice);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraManager.get().requestAutoFocus(null, 0);
            }
        });
        tvLight = (TextView) view.findViewById(R.id.tv_open_light);
        tvLight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Without camera permission the click returns early, leaving mIsLight and the label
        // unchanged; 223 is the request code passed to the permission check.
        if (!PermissionUtil.checkCameraPermission(getActivity(), 223)) {
            return;
        }
        if (!mIsLight) {
            // The camera is fetched once and cached for later toggles.
            if (camera == null) {
                camera = CameraManager.get().getCamera();
            }
            camera.startPreview();
            Camera.Parameters parameter = camera.getParameters();
            // Android returns null supported modes on devices without a flash, so the toggle stops
            // here and mIsLight stays false.
            if (parameter.getSupportedFlashModes() == null) {
                return;
            }
            // Parameters are written back only when the current mode is not already torch.
            if (!parameter.getFlashMode().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameter);
            }
            mIsLight = true;
            tvLight.setText("关闭手电");
        } else {
            // The camera is non-null here because the on branch assigned it before setting
            // mIsLight to true.
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFlashModes() == null) {
                return;
            }
            // Same as the on branch: parameters are written only when the mode is not already off.
            if (!parameters.getFlashMode().contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
            mIsLight = false;
            tvLight.setText("打开手电");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }



}
