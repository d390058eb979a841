// Stand-in for BGAQRCode-Android (cn.bingoogolapple:bga-qrcode-core, not served here): the scanner view with the members called; it scans nothing by itself, scanText(String) hands it a text to deliver as a scan result.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;
    private String pendingText;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void startCamera() {
        cameraOpen = true;
    }

    public void stopCamera() {
        spotting = false;
        cameraOpen = false;
        closeFlashlight();
    }

    public void startSpotAndShowRect() {
        spotting = cameraOpen;
        scanBoxView.setVisibility(VISIBLE);
        deliverPending();
    }

    /** No camera, so no torch: the stand-in has nothing to switch. */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * Takes the text a scan would have read. It reaches the delegate on the main thread while the
     * view is spotting, else as soon as spotting starts; one text is delivered once.
     */
    public void scanText(String text) {
        pendingText = text;
        deliverPending();
    }

    private void deliverPending() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (spotting && pendingText != null && delegate != null) {
                    String text = pendingText;
                    pendingText = null;
                    spotting = false;
                    delegate.onScanQRCodeSuccess(text);
                }
            }
        });
    }
}
