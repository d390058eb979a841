package com.robot.td.minirobot.ui.activity.setting;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.setting.CHParameterFragment;
import com.robot.td.minirobot.utils.ResUtils;

public class CHParameterActivity extends CHBGFrameLayoutActivity {

    @Override
    public void initViews() {
        super.initViews();
        // Unlike the other setting screens, the fragment is set in initViews rather than added in
        // initData.
        setFragment(new CHParameterFragment());
        titleText.setText(ResUtils.getString2(R.string.Parameter));
    }
}
