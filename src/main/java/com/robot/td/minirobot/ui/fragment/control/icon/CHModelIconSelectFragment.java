/*
 * Shows the model forms of the current kit as a selectable list and hands the chosen form's key to
 * the current control mode or back to the calling activity. initData builds the adapter over the
 * models list, attaches it and calls loadModels. loadModels picks a model specification from saved
 * preferences and fills the adapter with one entry per form in its JSON. initListener reacts only
 * to the select button, and pickMode decides where the key goes. In every pickMode case the host
 * activity finishes afterwards.
 */
package com.robot.td.minirobot.ui.fragment.control.icon;

import android.app.Activity;
import android.content.Intent;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.activity.control.edit.EditModelActivity;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CHModelIconSelectFragment extends CHScanRecyclerViewFragment {

    public ArrayList<ModelBean> models = new ArrayList<ModelBean>();
    /**
     * With 0 the key is stored on the current mode and the model editor opens, and with 1 the key
     * goes back to the caller. Any other value only closes the host.
     */
    public int pickMode;

    @Override
    public void initData() {
        super.initData();

        adapter = new CHModelAdapter(hostActivity, models, R.layout.ch_model_itemview, layoutManager);
        recyclerView.setAdapter(adapter);

        // loadModels runs after setAdapter because it delivers its results through the adapter.
        loadModels();
    }

    @Override
    public void initListener() {
        super.initListener();
        adapter.setBtnListener(new CHModelAdapter.BtnOnClickListener() {
            @Override
            public void onDelete(int position) {
            }

            @Override
            public void onItemClick(int position, String btnText) {
                // The text is compared with the localized select string. Clicks that carry any
                // other button text are ignored, and the host stays open.
                if (btnText.equals(ResUtils.getString(R.string.itemBtn_select))) {
                    switch (pickMode) {
                        case 0:
                            Global.getCurrentMode().setIconStr(models.get(position).getKey());
                            Intent intent = new Intent(hostActivity, EditModelActivity.class);
                            startActivity(intent);

                            break;
                        case 1:
                            // The key is placed on the host's own intent, and that intent is
                            // passed as the result data with RESULT_CANCELED.
                            hostActivity.getIntent().putExtra("program_icon", models.get(position).getKey());
                            hostActivity.setResult(Activity.RESULT_CANCELED, hostActivity.getIntent());
                            break;
                    }
                    hostActivity.finish();
                }
            }

            @Override
            public void onItemLongClick(int position, String btnText) {

            }
        });
    }

    public final void loadModels() {

        MyApplication app = MyApplication.getInstance();

        String kitType = SpUtils.getString("AppKitType", "");
        // specificationLists is indexed in step with modelList, so the kit type's position in
        // modelList picks its group of specifications.
        ArrayList<ModelBean> modelFiles = app.specificationLists.get(app.indexOfModel(kitType, app.modelList));
        // With a single model in the group, index 0 is used without reading the saved name.
        // Otherwise the model is looked up by the specification id stored under the kit type key.
        ModelBean selectedModel = modelFiles.get(modelFiles.size() > 1 ? app.indexOfModel(SpUtils.getString(kitType, ""), modelFiles) : 0);

        try {
            JSONArray types = selectedModel.getJson().getJSONArray("Types");
            ArrayList<ModelBean> icons = new ArrayList<ModelBean>();
            // Flattens Types[i].Forms[j] into one list in order. For example, two types with 3 and
            // 2 forms give 5 items, each with mode 2.
            for (int i = 0; i < types.length(); ++i) {
                JSONArray forms = types.getJSONObject(i).getJSONArray("Forms");
                for (int j = 0; j < forms.length(); ++j) {
                    JSONObject model = forms.getJSONObject(j);
                    icons.add(new ModelBean(model.getString("IconUrl"), model.getString("Name"), 2, model));
                }
            }
            adapter.setData(icons);
        } catch (JSONException e) {
            // One malformed entry aborts the whole load. setData is then never called, so the
            // adapter keeps its previous content.
            e.printStackTrace();
        }
    }


}
