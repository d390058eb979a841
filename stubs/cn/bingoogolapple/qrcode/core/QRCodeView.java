// Stand-in for BGAQRCode-Android (cn.bingoogolapple:bga-qrcode-core, not served here): the scanner view with the members called; it shows the camera's preview, hands each preview frame to the subclass's decoder while spotting and reports the result, the ambient brightness and camera errors to the delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.io.IOException;

public abstract class QRCodeView extends RelativeLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    /** Mean luma of a frame below which the surroundings count as dark. */
    private static final int DARK_LUMA = 60;

    protected Camera mCamera;
    private final SurfaceView preview;
    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean spotting;
    private Boolean dark;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Decodes one preview frame (NV21, luma first); null when it holds no code. */
    protected abstract String processData(byte[] data, int width, int height);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void startCamera() {
        if (mCamera != null) return;
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            if (delegate != null) delegate.onScanQRCodeOpenCameraError();
            return;
        }
        mCamera.setPreviewCallback(this);
        if (preview.getHolder().getSurface() != null && preview.getHolder().getSurface().isValid())
            startPreview(preview.getHolder());
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            if (delegate != null) delegate.onScanQRCodeOpenCameraError();
        }
    }

    public void stopCamera() {
        spotting = false;
        if (mCamera == null) return;
        closeFlashlight();
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    public void startSpotAndShowRect() {
        // Decoding runs here on the thread that gets preview callbacks, which is the main thread
        // when startCamera was called from it, whereas the library decodes each frame in a
        // background task.
        spotting = true;
        scanBoxView.setVisibility(VISIBLE);
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (mCamera == null) return;
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        } catch (RuntimeException noFlash) {
            // a camera without a torch keeps its parameters
        }
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!spotting || delegate == null || data == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        int pixels = size.width * size.height, step = Math.max(1, pixels / 1000), count = 0;
        long sum = 0;
        for (int i = 0; i < pixels && i < data.length; i += step, count++) sum += data[i] & 0xFF;
        boolean isDark = count > 0 && sum / count < DARK_LUMA;
        if (dark == null || dark != isDark) {
            dark = isDark;
            delegate.onCameraAmbientBrightnessChanged(isDark);
        }
        String result = processData(data, size.width, size.height);
        if (result != null && spotting && delegate != null) {
            spotting = false;
            delegate.onScanQRCodeSuccess(result);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) mCamera.stopPreview();
    }
}
