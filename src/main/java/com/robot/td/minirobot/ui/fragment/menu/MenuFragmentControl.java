/*
 * Lists the locally stored models in one flat list. onResume rebuilds modelList from the database
 * and notifies the adapter created in initData, and the button listener attached in initListener
 * opens the editor or the control screen for a row, or deletes it after confirmation. editMode,
 * switched by toggleEditMode, is shared by all of these paths and copied into each model's checked
 * flag. initListener uses the adapter, so initData must have run first.
 */
package com.robot.td.minirobot.ui.fragment.menu;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.ui.activity.control.ControlActivity;
import com.robot.td.minirobot.ui.activity.control.edit.EditModelActivity;
import com.robot.td.minirobot.utils.BitmapUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示机型列表的fragment
 */
public class MenuFragmentControl extends CHScanRecyclerViewFragment {

    // region 变量
    public ArrayList<ModelBean> modelList = new ArrayList<>();
    public boolean editMode = false;
    // endregion 变量

    // region 生命周期
    @Override
    public void initData() {
        super.initData();
        // The adapter wraps modelList itself, so clearing and refilling that list and then calling
        // notifyDataSetChanged updates the rows.
        adapter = new CHModelAdapter(getContext(), modelList,
                R.layout.ch_model_itemview, layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        adapter.setBtnListener(new CHModelAdapter.BtnOnClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                //使用数据库
                ModelBean model = modelList.get(position);
                // In edit mode a click loads the stored mode and shortcuts into Global and opens
                // the editor with edit_modeling set; otherwise control opens with only the model
                // name.
                if (editMode) {
                    String modelName = model.getName();
                    ModeBean modeBean = DBUtils3_0.getModeByName(modelName);
                    List<ShortcutBean> shortcutBeanList = DBUtils3_0.getShortcutsByName(modelName);
                    Global.setCurrentMode(modeBean);
                    Global.setShortcuts(shortcutBeanList);
                    Intent intent = new Intent(hostActivity, EditModelActivity.class);
                    intent.putExtra("edit_modeling", true);
                    startActivity(intent);
                } else {
                    //启动遥控器界面
                    Intent intent = new Intent(hostActivity, ControlActivity.class);
                    intent.putExtra("model_name", model.getName());
                    startActivity(intent);
                }

            }

            @Override
            public void onDelete(final int position) {
                // The name is captured before the dialog opens, and position is reused on confirm
                // to remove the same row.
                final String name = modelList.get(position).getName();
                AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                builder.setCancelable(false);
                builder.setMessage(ResUtils.getString(R.string.delete_mode) + name);
                builder.setNegativeButton(ResUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(ResUtils.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Database rows are removed first, then the list entry, and then the
                        // adapter is refreshed.
                        DBUtils3_0.deleteModeByName(name);
                        DBUtils3_0.deleteShortcutsByName(name);
                        modelList.remove(position);
                        adapter.notifyDataSetChanged();
                        Utils.showToast(R.string.delete_success);
                        // Removing the last model flips editMode, so editing ends when nothing is
                        // left.
                        if (modelList.size() == 0)
                            editMode = !editMode;
                    }
                });
                builder.show();
            }

            @Override
            public void onItemLongClick(int position, String tag) {

            }
        });
    }
    //endregion 生命周期

    //region 逻辑
    public void toggleEditMode() {
        // With no models, the toast is shown and editMode stays as it is.
        if (modelList.size() == 0) {
            Utils.showToast(R.string.Non_Default_Model);
            return;
        }
        editMode = !editMode;
        for (int i = 0; i < modelList.size(); i++)
            modelList.get(i).setChecked(editMode);
        adapter.notifyDataSetChanged();

    }

    public final void loadModelsFromDb() {
        // Clears and refills the list each time, so repeated onResume calls do not duplicate rows.
        modelList.clear();
        List<ModeBean> modes = DBUtils3_0.getAllModes();
        for (int i = 0; i < modes.size(); i++) {
            ModeBean modeBean = modes.get(i);
            String name = modeBean.getName();
            ModelBean model;
            if (modeBean.getIconStr() == null) {
                // The stored resource icon is used when no icon string exists.
                model = new ModelBean(modeBean.getIcon(), name, 3);
            } else if (modeBean.getIconStr().startsWith("http")) {
                // An icon string starting with "http" is a URL; any other is decoded as a bitmap.
                model = new ModelBean(modeBean.getIconStr(), name, 3, null);
            } else {
                model = new ModelBean(BitmapUtils.stringToBitmap(modeBean.getIconStr()), name,
                        3);
            }
            // Reloaded models keep the current edit state.
            model.setChecked(editMode);
            modelList.add(model);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        //Reload the local models
        loadModelsFromDb();
    }
    //endregion 逻辑
}
