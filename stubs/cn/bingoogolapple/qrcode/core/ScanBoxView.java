// Stand-in for BGAQRCode-Android (not served here): the scan frame overlay, which holds the tip text under the frame.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.view.View;

/**
 * This view draws nothing, unlike the library's overlay, which paints the scan frame and its tip
 * text.
 */
public class ScanBoxView extends View {
    private String tipText = "";

    public ScanBoxView(Context context) {
        super(context);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText == null ? "" : tipText;
        invalidate();
    }
}
