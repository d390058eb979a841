/*
 * Horizontal block editor that loads a bundled HTML page from assets and registers JsInterface
 * under the name "jsCallJavaInterface". The page's script can then save, run, show an image, close
 * the image overlay and log. The current program lives in horizontalProgram, which page saves
 * update and onProgramContentReady reloads. The presenter is created in loadProgramFromIntent and
 * released in onDestroy.
 */
package com.robot.td.minirobot.ui.activity.scratch;

import android.view.View;
import android.webkit.JavascriptInterface;

import com.robot.td.minirobot.presenter.CHHorizontalBlockPresenter;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;

public class CHHorizontalBlockActivity extends CHWebBlockActivity {
    public CHHorizontalBlockPresenter presenter;

    @Override
    public void initListener() {
        super.initListener();

        showMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the overlay hides it, just as the script's closeScreen does.
                showMsg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        // The interface is added before loadUrl so the page can see it on its first load.
        tbsWebView.addJavascriptInterface(new JsInterface(), "jsCallJavaInterface");
        tbsWebView.loadUrl("file:///android_asset/HorizontalBlock/pages/index.html");
    }

    @Override
    public void loadProgramFromIntent() {
        // The presenter exists from here on; onDestroy releases it only if it was made.
        presenter = new CHHorizontalBlockPresenter(this, mTvReciver);
        super.loadProgramFromIntent();
    }

    @Override
    public void onProgramContentReady(String encodedProgramXML) {
        super.onProgramContentReady(encodedProgramXML);
        // The first non-null content is cached and loaded, and later non-null content is ignored.
        // A null argument reloads horizontalProgram, which onSaveCode may have updated since.
        if (encodedProgramXML != null) {
            if (horizontalProgram == null) {
                horizontalProgram = encodedProgramXML;
                loadEncodedProgram(encodedProgramXML);
            }
        } else {
            loadEncodedProgram(horizontalProgram);
        }
    }

    @Override
    public void loadEncodedProgram(String encodedProgram) {
        super.loadEncodedProgram(encodedProgram);
        if (encodedProgram != null) {
            try {
                // An empty string is skipped, so window.LoadProgram is only called with non-empty
                // text.
                if (encodedProgram.length() > 0) {
                    tbsWebView.callJsFunction(
                            "window.LoadProgram",
                            encodedProgram);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    public class JsInterface extends JsWebBlockInterface {
        private JsInterface() {
            super();
        }

        @Override
        @JavascriptInterface
        public void onSaveCode(final String code) {
            // Cached before super runs, so a later onProgramContentReady(null) reloads the latest
            // save.
            horizontalProgram = code;
            super.onSaveCode(code);
        }

        @Override
        @JavascriptInterface
        public void runBtnOnClick() {
            super.runBtnOnClick();
        }

        @JavascriptInterface
        public void printPicture(final String index) {
            // JavaScript interface methods run on a WebView background thread, so view changes are
            // posted to the UI thread.
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An index of "3" loads "HorizontalBlock/media_custom/images/image3.jpg"; the
                    // index text is inserted as given.
                    showImage.setImageDrawable(ResUtils.loadDrawableFromAssets("HorizontalBlock/media_custom/images/image" + index + ".jpg"));
                    showMsg.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void closeScreen() {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMsg.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void onLogMsg(String msg) {
            LogUtils.log(msg);
        }
    }
}
