package com.robot.td.minirobot.ui.activity.setting;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.setting.CHParameterFragment;
import com.robot.td.minirobot.utils.ResUtils;

public class CHParameterActivity extends CHBGFrameLayoutActivity {

    @Override
    public void initView() {
        super.initView();
        // Unlike the other setting screens, the fragment is set in initView rather than added in
        // initData.
        replaceFragment(new CHParameterFragment());
        titleView.setText(ResUtils.getString(R.string.Parameter));
    }
}
