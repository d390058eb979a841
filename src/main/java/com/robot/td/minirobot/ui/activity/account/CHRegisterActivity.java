/*
 * Registration screen. The title is set while the views are built. Then a fresh CHRegisterFragment
 * fills the frame through replaceFragment, which commits at once, so the fragment is attached when
 * initData returns.
 */
package com.robot.td.minirobot.ui.activity.account;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.account.CHRegisterFragment;

/**
 * Registration screen that hosts CHRegisterFragment. The result of the phone check the fragment
 * starts for a result (code 100) is passed on to the fragment by FragmentActivity.onActivityResult.
 */
public class CHRegisterActivity extends CHBGFrameLayoutActivity {
    @Override
    public void initView() {
        super.initView();
        titleView.setText(R.string.Register);
    }

    @Override
    public void initData() {
        super.initData();
        replaceFragment(new CHRegisterFragment());
    }
}
