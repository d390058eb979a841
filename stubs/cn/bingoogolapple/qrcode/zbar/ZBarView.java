// Stand-in for BGAQRCode-Android's ZBar module (cn.bingoogolapple:bga-qrcode-zbar, not served here): the ZBar scanner view, here only QRCodeView's stand-in behaviour.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
