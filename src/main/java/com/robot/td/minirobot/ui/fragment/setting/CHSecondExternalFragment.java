/*
 * Shows the specifications of the kit chosen in the first fragment as a two-column grid.
 * setKitInfo stores that kit's type, control flag, background URL and name, and replaces the
 * grid's data. Tapping a specification saves the kit choice to preferences. It then either uploads
 * the user's gender and age once, or goes straight to CHAllMenuActivity. initView creates the
 * RecyclerView before initData attaches the adapter, and initListener needs that adapter.
 */
package com.robot.td.minirobot.ui.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.adapter.CHSecondKitsAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.RVItemDecoration;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * kit配件界面
 */
public class CHSecondExternalFragment extends BaseFragment {
    /**
     * The kit fields stay empty or false until setKitInfo is first called.
     */
    public String kitType = "";
    public boolean isSupportControl = false;
    public String backgroundUrl = "";
    public String kitName = "";
    public RecyclerView recyclerView;
    public CHSecondKitsAdapter adapter;
    public ArrayList<ModelBean> specifications = new ArrayList<>();

    public static CHSecondExternalFragment newInstance(int width) {
        CHSecondExternalFragment fragment = new CHSecondExternalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("parentWidth",width);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();

        // Without arguments, the adapter gets a width of 0.
        adapter = new CHSecondKitsAdapter(getContext(),specifications,R.layout.ch_showmodel_itemview,getArguments()!=null?getArguments().getInt("parentWidth"):0);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        // The right and bottom spacing is 1% of the real screen width; for example, a width of
        // 1080 gives 10 px.
        recyclerView.addItemDecoration(new RVItemDecoration(0,0,(int)(0.01 * Global.getRealScreenWidth()),(int)(0.01 * Global.getRealScreenWidth())));
    }

    @Override
    public void initView() {
        super.initView();
        rootView = Utils.inflate(R.layout.fragment_recyclerview);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public void initListener() {
        super.initListener();
        adapter.setOnItemClickListener(new CHBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                super.onItemClick(v, position);

                // 将kitType存入sp
                SpUtils.putString("AppKitType",kitType);
                // The chosen specification's footer is stored under the kit type itself as the
                // key, so each kit keeps its own specification choice.
                SpUtils.putString(kitType,specifications.get(position).getFooter());
                SpUtils.putBoolean("IsSupportControl",isSupportControl);
                SpUtils.putString("BackgroundUrl",backgroundUrl);

                // With several specifications, the tapped specification's name is uploaded; with
                // only one, the kit's name is uploaded.
                if(specifications.size()>1)
                    uploadUserInfo(specifications.get(position).getName());
                else
                    uploadUserInfo(kitName);
            }
        });

    }

    /**
     * 上传信息
     */
    public void uploadUserInfo(final String kitName){
        // 获取开屏界面填写的用户信息
        Intent intent = hostActivity.getIntent();
        // The upload is skipped when it has already succeeded or when there is no intent; the menu
        // opens directly.
        if(SpUtils.getBoolean("Is_Upload_Gender_Age",false) || intent == null){
            startAllMenu();
            return;
        }
        // Gender defaults to 1 when the extra is missing, and age is null when absent.
        int gender = intent.getIntExtra("gender",1);
        String age = intent.getStringExtra("age");
        HashMap<String,String> params = new HashMap<>();
        params.put("accesstoken", CHOkHttpHelper.ACCESS_TOKEN);
        params.put("Gender",gender+"");
        params.put("Age",age);
        params.put("KitName",kitName);

        // 上传用户信息
        CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.FIRST_SPLASH_URL, params, new CHBaseCallback() {
            @Override
            public void onFailure(IOException e) {
                onUploadDone(CHSecondExternalFragment.this);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The flag is set only when the response reports success; a response that
                    // fails to parse still leads to the menu.
                    if(json.getBoolean("success"))
                        SpUtils.putBoolean("Is_Upload_Gender_Age",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onUploadDone(CHSecondExternalFragment.this);
            }
        });
    }

    public final void startAllMenu(){
        // 进入功能菜单
        Intent intent = new Intent(hostActivity,CHAllMenuActivity.class);
        // Clears the existing activity stack so the menu becomes the root of a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 设置kit信息
     * @param kitType kit类型
     * @param isSupportControl 是否支持控制
     * @param backgroundUrl 背景图下载地址
     */
    public void setKitInfo(String kitType,boolean isSupportControl,String backgroundUrl,String kitName) {
        this.kitType = kitType;
        this.isSupportControl = isSupportControl;
        this.backgroundUrl = backgroundUrl;
        this.kitName = kitName;
        MyApplication app = MyApplication.getInstance();
        // Looks up the kit's index in modelList and uses it in specificationLists, so the two
        // lists must be in the same order.
        int index = app.indexOfModel(kitType,app.modelList);
        adapter.setData(app.specificationLists.get(index));
    }

    /**
     * Static callback target for both upload outcomes; it opens the menu.
     */
    public static void onUploadDone(CHSecondExternalFragment fragment){
        // 进入功能菜单
        fragment.startAllMenu();
    }
}
