/*
 * Builds the model list screen. initData parses the server type JSON given to newInstance into one
 * list of ModelBean per type. When control is supported, it puts a local group read from the
 * database at index 0, so server group i sits at index i + 1 and the extra tabs carry that index
 * as their tag. showGroup binds one group to a fresh adapter whose button callbacks send a model
 * to the remote-control screen, the model editor or one of three block editors, often after
 * loading its mode and shortcuts into Global. selectedGroup, groupScrollPositions and editMode are
 * shared by these paths; loadModelsFromDb and toggleEditMode always work on group 0, so the local
 * group must be inserted first.
 */
package com.robot.td.minirobot.ui.fragment.menu;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.ui.activity.control.ControlActivity;
import com.robot.td.minirobot.ui.activity.control.edit.EditModelActivity;
import com.robot.td.minirobot.ui.activity.scratch.CHAIBlockActivity;
import com.robot.td.minirobot.ui.activity.scratch.CHHorizontalBlockActivity;
import com.robot.td.minirobot.ui.activity.scratch.CHVerticalBlockActivity;
import com.robot.td.minirobot.ui.view.CHShowTwoOptionDialog;
import com.robot.td.minirobot.utils.BitmapUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.LangUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示机型列表的fragment
 */
public class CHAllModelListFragment extends CHScanRecyclerViewFragment {
    /**
     * Tabs owned by the host activity and handed in through newInstance; initData and addTypeTab
     * read their parent, padding, colors and layout params, so both must be set before initData
     * runs.
     */
    public TextView typeTab, defaultTab;

    // region 变量
    public JSONObject typesJson;
    /**
     * With control supported, index 0 is the local group and index i + 1 is server type i; without
     * it, index i is server type i.
     */
    public ArrayList<ArrayList<ModelBean>> modelGroups = new ArrayList<>();// 保存所有显示机型的分组结果的集合
    public int selectedGroup = 0;// 默认分组
    /**
     * Kept the same length as modelGroups: each group added in initData is paired with a 0 added
     * here, so showGroup always finds an entry for selectedGroup.
     */
    public ArrayList<Integer> groupScrollPositions = new ArrayList<>();// 保存每个分组的滚动位置
    /**
     * Applies only to the local group: toggleEditMode and loadModelsFromDb copy it into each local
     * model's checked flag, and the control button reads that flag to choose editing over driving.
     */
    public boolean editMode = false;
    // endregion 变量

    // region 生命周期
    @Override
    public void initData() {
        super.initData();
        // Server types are parsed only when the language type is not 2; otherwise modelGroups
        // stays empty here and only the local group, if any, is added below.
        if (LangUtils.getLanguageType() != 2) {
            try {
                JSONArray array = typesJson.getJSONArray("Types");

                for (int i = 0; i < array.length(); i++) {
                    // The type tab shows the name of the first server type; with the tabs shown (control
                    // supported) each further type gets a tab of its own.
                    if (i == 0)
                        typeTab.setText(array.getJSONObject(i).getString("Name"));
                    else if (Global.isControlSupported())
                        addTypeTab(array.getJSONObject(i).getString("Name"), i);
                    JSONArray formArray = array.getJSONObject(i).getJSONArray("Forms");
                    ArrayList<ModelBean> models = new ArrayList<>();
                    for (int j = 0; j < formArray.length(); j++) {
                        JSONObject object = formArray.getJSONObject(j);

                        // Every field is read by key, so a missing key throws JSONException and
                        // ends the whole parse; groups already added stay, and the group being
                        // built is dropped.
                        ModelBean model = new ModelBean(object.getString("IconUrl"), object.getString("Name"),
                                object.getString("UpdateTime"), object.getString("ProductFormId"),
                                object.getString("VideoUrl"), object.getString("Manual2dUrl"),
                                object.getString("ControlUrl"), object.getString("ScratchUrl"),
                                object.getString("Manual3dForAndroidUrl"), object);
                        models.add(model);
                    }
                    modelGroups.add(models);
                    groupScrollPositions.add(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (Global.isControlSupported()) {
            // Inserting at 0 shifts every server group up by one, matching the type + 1 tag in
            // addTypeTab; for example, types A and B give [local, A, B].
            modelGroups.add(0, new ArrayList<ModelBean>());
            groupScrollPositions.add(0, 0);
            //初始化时,加载默认模型分组
            if (modelGroups.size() > 1) {
                // Server groups exist, so the first one (index 1) is preselected and its tab is
                // clicked.
                selectedGroup = 1;
                typeTab.performClick();
            } else {
                // Only the local group exists, so its tab is clicked and both tabs are hidden
                // because there is nothing to switch between.
                defaultTab.performClick();
                typeTab.setVisibility(View.GONE);
                defaultTab.setVisibility(View.GONE);
            }
        } else if (modelGroups.size() > 0) {
            // Without control there is no local group, which the tabs' tags count: the first
            // server group is shown and the tabs are hidden.
            showGroup(0);
            typeTab.setVisibility(View.GONE);
            defaultTab.setVisibility(View.GONE);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        //支持遥控器的机型，需刷新数据
        if (Global.isControlSupported())
            loadModelsFromDb();
    }
    // endregion 生命周期

    // region 逻辑
    public void toggleEditMode() {
        // Only the local group can be edited; with no local models a toast is shown and editMode
        // stays unchanged.
        ArrayList<ModelBean> list = modelGroups.get(0);
        if (list.size() == 0) {
            Utils.showToast(R.string.Non_Default_Model);
            return;
        }
        editMode = !editMode;
        for (int i = 0; i < list.size(); i++)
            list.get(i).setChecked(editMode);
        // Redraws whichever group the adapter is bound to; the flags on the local models change
        // even when another group is on screen.
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the local group in place from every stored mode, and the view is rebound only when
     * group 0 is selected; otherwise the new list appears the next time that group is shown. The
     * icon comes from a resource id when no icon string is stored, from a URL when the string
     * starts with "http", and otherwise from a decoded bitmap.
     */
    public final void loadModelsFromDb() {
        ArrayList<ModelBean> list = modelGroups.get(0);
        list.clear();
        List<ModeBean> modes = DBUtils3_0.getAllModes();
        for (int i = 0; i < modes.size(); i++) {
            ModeBean modeBean = modes.get(i);
            String name = modeBean.getName();
            ModelBean model;
            if (modeBean.getIconStr() == null) {
                model = new ModelBean(modeBean.getIcon(), name, 27);
            } else {
                if (modeBean.getIconStr().startsWith("http"))
                    model = new ModelBean(modeBean.getIconStr(), name, 27,
                            null);
                else
                    model = new ModelBean(BitmapUtils.stringToBitmap(modeBean.getIconStr()), name,
                            27);
            }
            // New items take the current edit mode, so a reload during editing keeps their checked
            // state.
            model.setChecked(editMode);
            list.add(model);
        }
        if (selectedGroup == 0)
            showGroup(selectedGroup);
    }

    /**
     * A local model (JSON missing) opens control by name alone; a server model also passes its
     * hint as the default model and its tag as the update time.
     */
    public final void startControlActivity(ModelBean model) {
        Intent intent = new Intent(hostActivity, ControlActivity.class);
        intent.putExtra("model_name", model.getName());
        if (!model.isJsonMissing()) {
            intent.putExtra("DEFAULT_MODEL", model.getHint());
            intent.putExtra("Update_Time", model.getTag());
        }
        startActivity(intent);
    }

    /**
     * Starts a new model from a server one: after the reset, the model's key becomes the mode's
     * icon string, the editor opens, and then the host's create button is clicked.
     */
    public final void startEditModel(ModelBean model) {
        // A new model starts from an empty mode with six empty shortcuts.
        Global.resetCurrentMode();
        Global.resetShortcuts();
        Global.getCurrentMode().setIconStr(model.getKey());
        startActivity(new Intent(hostActivity, EditModelActivity.class));
        ((CHAllMenuActivity) hostActivity).mCreateBtn.performClick();
    }

    /**
     * 打开积木编程界面
     */
    public final void openBlockProgram(ModelBean model, int type) {
        // Type 0 selects horizontal blocks, 1 vertical and 2 AI; any other type leaves clazz null
        // for the Intent.
        Class clazz = null;
        switch (type) {
            case 0:
                clazz = CHHorizontalBlockActivity.class;
                break;
            case 1:
                clazz = CHVerticalBlockActivity.class;
                break;
            case 2:
                clazz = CHAIBlockActivity.class;
                break;
        }
        Intent intent = new Intent(hostActivity, clazz);
        // model may be null, and then no extras are sent. Only the vertical editor (type 1)
        // receives a server model's note as its default program and its tag as the update time.
        if (model != null) {
            intent.putExtra("program_name", model.getName());
            if (!model.isJsonMissing()) {
                if (1 == type) {
                    intent.putExtra("DEFAULT_PROGRAM", model.getNote());
                    intent.putExtra("Update_Time", model.getTag());
                }
            }
        }
        hostActivity.startActivity(intent);
    }

    /**
     * 打开新建的积木编程界面
     */
    public final void startNewBlockProgram(ModelBean model, int type) {
        Class clazz = null;
        switch (type) {
            case 0:
                clazz = CHHorizontalBlockActivity.class;
                break;
            case 1:
                clazz = CHVerticalBlockActivity.class;
                break;
            case 2:
                clazz = CHAIBlockActivity.class;
                break;
        }
        Intent intent = new Intent(hostActivity, clazz);
        // model must not be null here, because its key is read as the new program's icon.
        intent.putExtra("program_icon", model.getKey());
        startActivity(intent);
        ((CHAllMenuActivity) hostActivity).mCreateBtn.performClick();
    }

    /**
     * The JSON and both tabs are stored directly on the instance for initData to read.
     */
    public static CHAllModelListFragment newInstance(JSONObject jsonObject, TextView typeTab, TextView defaultTab) {
        CHAllModelListFragment fragment = new CHAllModelListFragment();
        fragment.typesJson = jsonObject;
        fragment.typeTab = typeTab;
        fragment.defaultTab = defaultTab;
        return fragment;
    }

    /**
     * A tab beside the first type's tab for the type at index type; its tag is its group's index
     * (after the local group).
     */
    public void addTypeTab(String name, int type) {
        TextView tab = new TextView(hostActivity);
        tab.setText(name);
        // The tag is the group index: server type 1 gets "2" because the local group sits at 0.
        tab.setTag(String.valueOf(type + 1));
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(typeTab.getPaddingLeft(), 0, typeTab.getPaddingRight(), 0);
        tab.setBackgroundResource(R.drawable.menu_select_edu);
        tab.setTextColor(typeTab.getTextColors());
        tab.setOnClickListener(((CHAllMenuActivity) hostActivity).tabClickListener);
        ViewGroup tabs = (ViewGroup) typeTab.getParent();
        // The tab is inserted type positions after typeTab, so type 1 lands right after it and
        // later types follow in order; the layout params are copied from defaultTab.
        tabs.addView(tab, tabs.indexOfChild(typeTab) + type, new LinearLayout.LayoutParams((LinearLayout.LayoutParams) defaultTab.getLayoutParams()));
    }

    /**
     * Builds a new adapter over the chosen group's own list object, so later removals from
     * modelGroups show on the next notify or rebind.
     */
    public void showGroup(int position) {
        selectedGroup = position;
        adapter = new CHModelAdapter(getContext(), modelGroups.get(selectedGroup),
                R.layout.ch_model_itemview, layoutManager);
        adapter.setBtnListener(new CHModelAdapter.BtnOnClickListener() {
            @Override
            public void onItemClick(final int position, String tag) {
                final ModelBean model = modelGroups.get(selectedGroup).get(position);
                // Buttons are told apart by comparing their localized label text.
                if (tag.equals(ResUtils.getString(R.string.itemBtn_control))) {
                    // A checked local model means edit mode is on: its stored mode and shortcuts
                    // are loaded into Global, and the editor opens with edit_modeling set.
                    if (model.isJsonMissing() && model.isChecked()) {//修改遥控器
                        String modelName = model.getName();
                        ModeBean modeBean = DBUtils3_0.getModeByName(modelName);
                        List<ShortcutBean> shortcutBeanList = DBUtils3_0.getShortcutsByName(modelName);
                        Global.setCurrentMode(modeBean);
                        Global.setShortcuts(shortcutBeanList);
                        Intent intent = new Intent(hostActivity, EditModelActivity.class);
                        intent.putExtra("edit_modeling", true);
                        startActivity(intent);
                    } else {//进入遥控器界面
                        onModelClick(model);
                    }
                } else if (tag.equals(ResUtils.getString(R.string.program))) {
                    //添加默认机型数据
                    if (model.isJsonMissing()) {
                        String modelName = model.getName();
                        ModeBean modeBean = DBUtils3_0.getModeByName(modelName);
                        List<ShortcutBean> shortcutBeanList = DBUtils3_0.getShortcutsByName(modelName);
                        Global.setCurrentMode(modeBean);
                        Global.setShortcuts(shortcutBeanList);
                    }
                    showModelOptions(model);
                }
            }

            @Override
            public void onDelete(final int position) {
                // The name is read before the dialog opens, and position is reused on confirm to
                // remove the same row.
                final String name = modelGroups.get(selectedGroup).get(position).getName();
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
                        // The mode and its shortcuts are removed from the database, then the row
                        // from the list, and then showGroup rebuilds the adapter.
                        DBUtils3_0.deleteModeByName(name);
                        DBUtils3_0.deleteShortcutsByName(name);
                        modelGroups.get(selectedGroup).remove(position);
                        showGroup(selectedGroup);
                        Utils.showToast(R.string.delete_success);
                        // Deleting the last model flips editMode, which ends editing when nothing
                        // is left to edit.
                        if (modelGroups.get(selectedGroup).size() == 0)
                            editMode = !editMode;
                    }
                });
                builder.show();
            }

            @Override
            public void onItemLongClick(int position, String tag) {

            }
        });
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);
        // Restores the row last recorded for this group by onItemSelected, or row 0 for a group
        // never scrolled.
        recyclerView.scrollToPosition(groupScrollPositions.get(selectedGroup));
        selectCurrentItem();
    }

    public void showModelOptions(final ModelBean modelBean) {
        // Dialog style 4 offers three choices: left opens horizontal blocks (0), middle opens AI
        // blocks (2) once the camera permission is granted, and right opens vertical blocks (1). A
        // null or local model goes to openBlockProgram; a server model goes to
        // startNewBlockProgram with its key as the icon.
        CHShowTwoOptionDialog.show(hostActivity, 4, new CHShowTwoOptionDialog.LeftBtnOrRightBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
                if (modelBean == null || modelBean.isJsonMissing()) {
                    openBlockProgram(modelBean, 0);
                } else {
                    startNewBlockProgram(modelBean, 0);
                }
            }

            @Override
            public void onMiddleBtnClick() {
                XXPermissions permissions = XXPermissions.with(hostActivity);
                permissions.permission(Manifest.permission.CAMERA);
                permissions.request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Utils.showToast(R.string.no_permission);
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (modelBean == null || modelBean.isJsonMissing()) {
                            openBlockProgram(modelBean, 2);
                        } else {
                            startNewBlockProgram(modelBean, 2);
                        }
                    }
                });
            }

            @Override
            public void onRightBtnClick() {
                if (modelBean == null || modelBean.isJsonMissing()) {
                    openBlockProgram(modelBean, 1);
                } else {
                    // A server model with a note asks again: left opens its default vertical
                    // program and right starts a new one; without a note it goes straight to a new
                    // program.
                    if (modelBean.getNote() != null){
                        CHShowTwoOptionDialog.show(hostActivity, 1, new CHShowTwoOptionDialog.LeftBtnOrRightBtnClickListener() {
                            @Override
                            public void onLeftBtnClick() {
                                openBlockProgram(modelBean, 1);
                            }

                            @Override
                            public void onRightBtnClick() {
                                startNewBlockProgram(modelBean, 1);
                            }

                            @Override
                            public void onMiddleBtnClick() {

                            }
                        });
                    } else {
                        startNewBlockProgram(modelBean, 1);
                    }

                }

            }
        });
    }

    @Override
    public void onItemSelected(View view, int position) {
        super.onItemSelected(view, position);
        // Saves the selected row for the current group so showGroup can return to it.
        groupScrollPositions.set(selectedGroup, position);
    }

    /**
     * 模型图标点击事件
     */
    public void onModelClick(ModelBean model) {
        // A local model goes straight to control. A server model with a hint lets the user choose
        // control with that default model or editing a new one; without a hint it can only be
        // edited.
        if (model.isJsonMissing()) {
            startControlActivity(model);
        } else if (model.getHint() != null) {
            CHShowTwoOptionDialog.show(hostActivity, 1, new CHShowTwoOptionDialog.LeftBtnOrRightBtnClickListener() {
                @Override
                public void onLeftBtnClick() {
                    startControlActivity(model);
                }

                @Override
                public void onRightBtnClick() {
                    startEditModel(model);
                }

                @Override
                public void onMiddleBtnClick() {

                }
            });
        } else {
            startEditModel(model);
        }
    }
    //endregion 逻辑
}
