/*
 * Lists cast-screen devices found on the local network and sends the media at mediaUrl to the one
 * the user picks. startDeviceBrowse registers a listener that replaces deviceList with each
 * non-null browse result. initData sets the connect listener and the adapter. Tapping an online
 * device that is not connected disconnects the device stored in MyApplication, then connects the
 * tapped one and stores it there. When a connect callback arrives for a device in the list,
 * playback of mediaUrl starts and the host activity finishes. onDestroyView stops browsing and
 * clears the SDK listeners.
 */
package com.robot.td.minirobot.ui.fragment.tutorial;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.adapter.CHBrowseAdapter;
import com.robot.td.minirobot.utils.RVItemDecoration;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CHDevicesListFragment extends BaseFragment {
    @Bind(R.id.recyclerView)
    public RecyclerView mRecyclerView;

    /**
     * Starts as an empty list of its own; after the first browse result it refers to the list the
     * SDK passed in.
     */
    public List<LelinkServiceInfo> deviceList = new ArrayList<>();
    public CHBrowseAdapter browseAdapter;
    /**
     * Public field that this class only reads; it is handed to the player once a device connects.
     */
    public String mediaUrl;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LelinkSourceSDK.getInstance().stopBrowse(); //停止搜索TV设备
        LelinkSourceSDK.getInstance().setBrowseResultListener(null); //清除搜索回调
        // A connect answer that comes after the view is gone neither plays nor finishes a screen.
        LelinkSourceSDK.getInstance().setConnectListener(null);
    }

    @Override
    public void initData() {
        super.initData();

        // Connect and disconnect both go to onDeviceConnected on the UI thread, where the list is
        // read and replaced; errorCode and the disconnect codes are not used.
        LelinkSourceSDK.getInstance().setConnectListener(new IConnectListener() {
            @Override
            public void onConnect(final LelinkServiceInfo info, int errorCode) {
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDeviceConnected(info, true);
                    }
                });
            }

            @Override
            public void onDisconnect(final LelinkServiceInfo info, int what, int extra) {
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDeviceConnected(info, false);
                    }
                });
            }
        });

        // The adapter is built on the empty initial list, and browse results reach it through
        // setData.
        browseAdapter = new CHBrowseAdapter(getActivity(), deviceList, R.layout.ch_item_device);
        mRecyclerView.setAdapter(browseAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RVItemDecoration());

        browseAdapter.setOnItemClickListener(new CHBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);

                LelinkServiceInfo info = deviceList.get(position);
                // An offline device only gets a toast, and tapping a device that is already
                // connected does nothing.
                if (!info.isOnLine()) {
                    Utils.showToast(R.string.DeviceOffline);
                    return;
                }

                if (!info.isConnect()) {
                    // Only one device is kept connected, so the previous global device is
                    // disconnected before the new connect.
                    if (MyApplication.getInstance().lelinkServiceInfo != null) {
                        LelinkSourceSDK.getInstance().disconnect(MyApplication.getInstance().lelinkServiceInfo);
                    }

                    // 3、通过已选好的服务，进行连接
                    LelinkSourceSDK.getInstance().connect(info);
                    // The global is set as soon as the connect is requested, before the SDK
                    // reports the result.
                    MyApplication.getInstance().lelinkServiceInfo = info; //设置全局变量
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();

        // Uses the shared recycler layout; its recyclerView id is the one the binder looks up.
        rootView = Utils.inflate(R.layout.fragment_recyclerview);
        ButterKnife.bind(this, rootView);
    }

    /**
     * Browsing starts only when this is called, and the listener is set before startBrowse so the
     * results of this browse have somewhere to go.
     */
    public void startDeviceBrowse() {
        // 1、通过设置监听来获取到当前局域网内的投屏设备。
        LelinkSourceSDK.getInstance().setBrowseResultListener(new IBrowseListener() {
            @Override
            public void onBrowse(final int state, final List<LelinkServiceInfo> services) {
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null list is ignored so the devices already shown stay, and state is
                        // not read.
                        if (services != null) {
                            deviceList = services;
                            browseAdapter.setData(deviceList);
                        }
                    }
                });
            }
        });

        // 2、开始搜索投屏设备
        LelinkSourceSDK.getInstance().startBrowse();
    }

    /**
     * 设备连接状态回调
     *
     * @param info 设备信息
     * @param isConnect true,连接成功；false,断开连接
     */
    public final void onDeviceConnected(LelinkServiceInfo info, final boolean isConnect) {
        // Callbacks for devices not in the current list are dropped. Removing and adding the
        // device again moves it to the end, so [A, B, C] with B reporting becomes [A, C, B].
        if (deviceList.contains(info)) {
            deviceList.remove(info);
            deviceList.add(info);

            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    browseAdapter.setData(deviceList); //更新适配器
                    // A disconnect only refreshes the list.
                    if (isConnect) {// 连接设备
                        Utils.showToast(R.string.Connect_succeed);

                        LelinkPlayerInfo playerInfo = new LelinkPlayerInfo();
                        playerInfo.setType(102);
                        playerInfo.setUrl(mediaUrl);
                        LelinkSourceSDK.getInstance().startPlayMedia(playerInfo); //开始推送节目

                        // The host activity closes right after the media is sent; requireNonNull
                        // throws if the fragment is no longer attached.
                        Objects.requireNonNull(getActivity()).finish();
                    }
                }
            });
        }
    }
}
