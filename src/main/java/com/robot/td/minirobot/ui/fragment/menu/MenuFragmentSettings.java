/*
 * Lists four settings entries and sends a tap to the matching screen or to the browser. initData
 * builds the list with a mode code for each entry and binds it to a model adapter. initListener
 * registers a button listener on that adapter, so it relies on initData having created it. Only
 * taps act; the delete and long-press handlers do nothing.
 */
package com.robot.td.minirobot.ui.fragment.menu;

import android.content.Intent;
import android.net.Uri;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.activity.account.CHLoginActivity;
import com.robot.td.minirobot.ui.activity.account.CHMineInfoActivity;
import com.robot.td.minirobot.ui.activity.setting.CHLanguageActivity;
import com.robot.td.minirobot.ui.activity.setting.CHParameterActivity;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;

public class MenuFragmentSettings extends CHScanRecyclerViewFragment {
    /**
     * The capacity of six is only a sizing hint; initData adds four entries.
     */
    public ArrayList<ModelBean> models = new ArrayList<>(6);

    @Override
    public void initData() {
        super.initData();
        // The third argument is the mode that onItemClick switches on; 13 opens the language
        // screen, 6 the parameter screen, 12 the account and 7 the website.
        models.add(new ModelBean(R.drawable.icon_lang, ResUtils.getString(R.string.language), 13));
        models.add(new ModelBean(R.drawable.icon_debug, ResUtils.getString(R.string.Parameter), 6));
        models.add(new ModelBean(R.drawable.icon_account, ResUtils.getString(R.string.account), 12));
        models.add(new ModelBean(R.drawable.icon_website, ResUtils.getString(R.string.website), 7));
        adapter = new CHModelAdapter(hostActivity, models, R.layout.ch_model_itemview, layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        adapter.setBtnListener(new CHModelAdapter.BtnOnClickListener() {
            @Override
            public void onDelete(int position) {

            }

            @Override
            public void onItemClick(int position, String text) {
                // The target comes from the entry's stored mode, not its position, so reordering
                // the adds in initData keeps each entry wired to the same screen.
                int mode = models.get(position).getMode();
                Intent intent;
                // A mode without a case here does nothing.
                switch (mode) {
                    case 13:
                        intent = new Intent(hostActivity, CHLanguageActivity.class);
                        startActivity(intent);
                        break;
                    case 6:
                        intent = new Intent(hostActivity, CHParameterActivity.class);
                        startActivity(intent);
                        break;
                    case 12:
                        // The account entry opens the profile screen when a user is logged in and
                        // the login screen otherwise.
                        if (Global.isLoggedIn()) {
                            intent = new Intent(hostActivity, CHMineInfoActivity.class);
                            startActivity(intent);
                        } else {
                            intent = new Intent(hostActivity, CHLoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 7:
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-home.example"));
                        // Asks the package manager for activities that can handle the view intent.
                        // With none, startActivity would throw ActivityNotFoundException, so a
                        // no-browser toast is shown instead.
                        if (hostActivity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                            startActivity(intent);
                        } else {
                            Utils.showToast(R.string.no_browser);
                        }
                        break;
                }
            }

            @Override
            public void onItemLongClick(int position, String text) {

            }
        });
    }
}
