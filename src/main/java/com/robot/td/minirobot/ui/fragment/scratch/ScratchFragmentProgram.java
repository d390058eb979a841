/*
 * Lists the user's saved block programs from the database, opens one in the vertical block editor
 * on tap, and supports deleting them in an edit mode. initData binds the adapter to the models
 * list, and onResume clears and refills that list from DBUtils3_0 on every resume. editMode is
 * shared state: toggleEditMode flips it and marks every item, loadModels copies it onto new items,
 * onItemClick is ignored while it is on, and deleting the last item flips it back.
 */
package com.robot.td.minirobot.ui.fragment.scratch;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.ui.activity.scratch.CHVerticalBlockActivity;
import com.robot.td.minirobot.utils.BitmapUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;

public class ScratchFragmentProgram extends CHScanRecyclerViewFragment {
    public ArrayList<ModelBean> models = new ArrayList<>();
    public boolean editMode;


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the saved programs, so one saved or deleted meanwhile shows.
        clearModels();
        loadModels();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        super.initData();
        adapter = new CHModelAdapter(getContext(), models, R.layout.ch_model_itemview, layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        adapter.setBtnListener(modelListener);
    }

    public void toggleEditMode() {
        // With no programs there is nothing to edit, so a toast is shown and the flag stays as it
        // is.
        if (models.size() == 0) {
            Utils.showToast(R.string.Non_Default_Model);
            return;
        }
        editMode = !editMode;
        for (int i = 0; i < models.size(); i++) {
            // Each item's checked flag mirrors editMode, and the adapter is refreshed to redraw
            // them all.
            models.get(i).setChecked(editMode);
        }
        adapter.notifyDataSetChanged();
    }


    public CHModelAdapter.BtnOnClickListener modelListener = new CHModelAdapter.BtnOnClickListener() {
        @Override
        public void onDelete(final int position) {
            // The name and position are read when the dialog opens and used later by the confirm
            // handler.
            final String name = models.get(position).getName();
            final AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
            // The dialog can't be cancelled, so it closes only through cancel, which does nothing,
            // or through confirm.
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
                    models.remove(position);
                    // Both deletes take the program name, not the position.
                    DBUtils3_0.deleteModeByName(name);
                    DBUtils3_0.deleteShortcutsByName(name);
                    adapter.notifyDataSetChanged();
                    Utils.showToast(R.string.delete_success);
                    // Emptying the list flips editMode, because toggleEditMode refuses to run on
                    // an empty list.
                    if (models.size() == 0) {
                        editMode = !editMode;
                    }
                }
            });
            builder.show();
        }

        @Override
        public void onItemClick(int position, String text) {
            if (editMode) {
                return;
            }
            String name = models.get(position).getName();
            Intent intent = new Intent(hostActivity, CHVerticalBlockActivity.class);
            intent.putExtra("program_name", name);
            hostActivity.startActivity(intent);
        }

        @Override
        public void onItemLongClick(int position, String text) {

        }
    };

    public final void clearModels() {
        // Must run before loadModels, which only appends.
        models.clear();
    }

    /**
     * Adds every saved mode that holds a vertical program, with its icon (a picked icon, a URL or
     * a photo kept as text) and the current edit state.
     */
    public final void loadModels() {
        for (ModeBean modeBean : DBUtils3_0.getAllModes()) {
            if (modeBean.getVerticalProgram() == null) {
                continue;
            }
            ModelBean model;
            if (modeBean.getIconStr() == null) {
                // A null stored icon falls back to resource id 0.
                model = new ModelBean(modeBean.getIcon() == null ? 0 : modeBean.getIcon(), modeBean.getName(), 27);
            } else if (modeBean.getIconStr().startsWith("http")) {
                model = new ModelBean(modeBean.getIconStr(), modeBean.getName(), 27, null);
            } else {
                model = new ModelBean(BitmapUtils.stringToBitmap(modeBean.getIconStr()), modeBean.getName(), 27);
            }
            // New items take the current edit state, so a resume during edit mode keeps them
            // marked.
            model.setChecked(editMode);
            models.add(model);
        }
    }
}
