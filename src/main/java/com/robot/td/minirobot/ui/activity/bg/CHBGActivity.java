/*
 * Base screen frame. initView sets the shared layout and binds every title-bar view into public
 * fields for subclasses. It then inflates the subclass layout into contentLayout, loads the saved
 * background and wires the back and settings buttons. Subclasses call super.initView first and may
 * use any field afterwards. onResume moves the application's battery and link icons into rightBtn,
 * and onPause takes them out again so the next screen in front can claim them.
 */
package com.robot.td.minirobot.ui.activity.bg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseActivity;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.ui.view.FontTextView;
import com.robot.td.minirobot.utils.SpUtils;

/**
 * Screen frame shared by most screens: the kit's background image, a title bar (back, title,
 * buttons, battery and link icons) and the subclass's own layout below the bar.
 */
public class CHBGActivity extends BaseActivity {

    /**
     * Read only by initView, so a subclass fixes its content in its constructor, as
     * super(R.layout...) does.
     */
    public final int layoutRes;

    public FrameLayout bgFrame;
    public SimpleDraweeView backgroundImage;
    public ViewGroup contentLayout;
    public SimpleDraweeView lightImage;
    public View topBar;
    public View barView;
    public View backBtn;
    public FontTextView titleView;
    public View extraBtn;
    public View addBtn;
    public View editBtn;
    public LinearLayout rightBtn;
    public SimpleDraweeView settingBtn;

    public CHBGActivity() {
        // No layout below the bar; such a subclass adds its views itself.
        this(0);
    }

    /**
     * @param layoutRes layout shown below the title bar, 0 for none
     */
    public CHBGActivity(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public void initView() {
        super.initView();
        // Must come before the findViewById calls, which look inside this layout.
        setContentView(R.layout.ch_activity_bg);
        bgFrame = findViewById(R.id.bgFrame);
        backgroundImage = findViewById(R.id.backgroundImage);
        contentLayout = findViewById(R.id.contentLayout);
        lightImage = findViewById(R.id.lightImage);
        topBar = findViewById(R.id.topBar);
        barView = findViewById(R.id.barView);
        backBtn = findViewById(R.id.backBtn);
        titleView = findViewById(R.id.titleView);
        extraBtn = findViewById(R.id.extraBtn);
        addBtn = findViewById(R.id.addBtn);
        editBtn = findViewById(R.id.editBtn);
        rightBtn = findViewById(R.id.rightBtn);
        settingBtn = findViewById(R.id.settingBtn);
        // Inflated with attach true, so the subclass's views become children of contentLayout and
        // can be found with findViewById from here on.
        if (layoutRes != 0)
            getLayoutInflater().inflate(layoutRes, contentLayout, true);

        // The kit's own background, saved when the kit was chosen; without one the frame colour
        // shows.
        String backgroundUrl = SpUtils.getString("BackgroundUrl", "");
        // An empty string, the default passed when nothing was saved, leaves the image unset.
        if (backgroundUrl != null && backgroundUrl.length() > 0)
            backgroundImage.setImageURI(backgroundUrl);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The battery and link icons are single views of the application, shown by whichever
        // screen is in front.
        MyApplication app = MyApplication.getInstance();
        if (app != null) {
            showStatusIcon(app.getImageView());
            showStatusIcon(app.getBleImageView());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the shared icons; a view has only one parent, so while they stayed here the
        // next screen's showStatusIcon would skip them.
        rightBtn.removeAllViews();
    }

    /**
     * Adds icon only while no screen holds it, because adding a view that still has a parent
     * throws.
     */
    private void showStatusIcon(View icon) {
        if (icon != null && icon.getParent() == null) {
            // Converts 32 dp to pixels: at density 2.0 the icon is 64 by 64 px, and the cast drops
            // any fraction.
            int size = (int) (32 * getResources().getDisplayMetrics().density);
            rightBtn.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }

    /**
     * Called by the settings button; screens with settings open them here.
     */
    public void openSettings() {
    }

    /**
     * GONE also frees the button's space in the bar, unlike INVISIBLE.
     */
    public void showBackButton(boolean show) {
        backBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
