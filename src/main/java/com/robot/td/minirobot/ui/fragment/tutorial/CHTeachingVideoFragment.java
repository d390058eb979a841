/*
 * Lists the teaching videos the server returns for one tariff and the current user in a
 * three-column grid. A tap plays a video, asks for a login, or opens the purchase screen.
 * loadVideos posts the tariff and user id and, on a good answer, gives the list to the adapter and
 * records which user it asked for. onResume uses that record to ask again only when the login has
 * changed. A PAY_SUCCEED broadcast, registered in initData and unregistered in onDestroyView, also
 * asks again.
 */
package com.robot.td.minirobot.ui.fragment.tutorial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.ui.activity.account.CHLoginActivity;
import com.robot.td.minirobot.ui.activity.tutorial.CHBuyVideoActivity;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;
import com.robot.td.minirobot.widget.player.CHJzvdStdShowShareButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The teaching videos of the tariff in the host's extra "TariffId". The server lists them
 * (TEACHING_VIDEO_URL) with whether this user has bought each ("Bought"). A bought video plays
 * full screen; one not bought opens its order page (CHBuyVideoActivity, extra "OrderInfo"), after
 * a login when no user is logged in. The list is asked again after a payment ("PAY_SUCCEED") and
 * when the user who is logged in has changed.
 */
public class CHTeachingVideoFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public String tariffId;
    /**
     * The list the adapter is built on; item clicks look up the tapped video here by position.
     */
    public ArrayList<JSONObject> videos = new ArrayList<>();
    public CHBaseAdapter<JSONObject> videoAdapter;
    /**
     * The user the list was last asked for; null before the first answer.
     */
    public String loadedUserId;

    /**
     * Any PAY_SUCCEED broadcast reloads the list, so a video just paid for is asked about again
     * with its new Bought flag.
     */
    public BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadVideos();
        }
    };

    @Override
    public void initView() {
        super.initView();
        rootView = Utils.inflate(R.layout.fragment_recyclerview);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        super.initData();
        // Read before the first loadVideos, which sends it as tariffid; a missing extra gives
        // null.
        tariffId = hostActivity.getIntent().getStringExtra("TariffId");
        videoAdapter = new CHBaseAdapter<JSONObject>(hostActivity, videos, R.layout.ch_teach_video_item) {
            @Override
            public void bindItem(CHBaseViewHolder holder, JSONObject item, int position) {
                holder.getSimpleDraweeView(R.id.videoPoster).setImageURI(item.optString("UrlPic"));
                holder.getTextView(R.id.videoName).setText(item.optString("InvName"));
                // optBoolean gives false when Bought is absent, so such a video shows its price.
                // For example, nprice0 1990 shows ¥19.90, and a missing price shows ¥0.00.
                if (item.optBoolean("Bought")) {
                    holder.getTextView(R.id.videoState).setText(R.string.teach_video_play);
                } else {
                    // nprice0 is the price in cents
                    holder.getTextView(R.id.videoState).setText(String.format("¥%.2f", item.optInt("nprice0") / 100f));
                }
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 3));
        recyclerView.setAdapter(videoAdapter);

        IntentFilter filter = new IntentFilter("PAY_SUCCEED");
        // From API 33 a receiver for non-system broadcasts must say whether it is exported; not
        // exported means only this app's own broadcasts reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            hostActivity.registerReceiver(payReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            hostActivity.registerReceiver(payReceiver, filter);
        }
        // The receiver is registered before the first request goes out.
        loadVideos();
    }

    @Override
    public void initListener() {
        super.initListener();
        videoAdapter.setOnItemClickListener(new CHBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes videos by the tapped tile's place in the grid.
                onVideoClick(videos.get(position));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while loadedUserId is null, so the start-up load from initData is not doubled.
        // Later, a different user id, including none after a logout, triggers a fresh list with
        // that user's Bought flags.
        if (loadedUserId != null && !loadedUserId.equals(Global.getUserId()))
            loadVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initData. unregisterReceiver throws for a receiver that
        // is not registered, so both calls must stay in these lifecycle steps.
        hostActivity.unregisterReceiver(payReceiver);
    }

    public void loadVideos() {
        // Captured now, so loadedUserId records the user this request was for even if the login
        // changes before the answer.
        final String userId = Global.getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("accesstoken", CHOkHttpHelper.ACCESS_TOKEN);
        params.put("tariffid", tariffId);
        params.put("AccountId", userId);
        CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.TEACHING_VIDEO_URL, params, new CHBaseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A false success shows the server's msg and leaves the list and loadedUserId
                    // as they were.
                    if (!jsonObject.getBoolean("success")) {
                        showMessage(jsonObject.getString("msg"));
                        return;
                    }
                    // entity is read as a string and parsed as an array; any other shape lands in
                    // the catch.
                    JSONArray array = new JSONArray(jsonObject.getString("entity"));
                    ArrayList<JSONObject> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++)
                        list.add(array.getJSONObject(i));
                    // Set only after the whole array parsed.
                    loadedUserId = userId;
                    videoAdapter.setData(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error shows the same null message as a network failure.
                    showMessage(null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                showMessage(null);
            }
        });
    }

    public void onVideoClick(JSONObject video) {
        // A bought video plays from VideoUrl full screen in the share-button player, with InvName
        // as its title. The login check applies only to videos not yet bought.
        if (video.optBoolean("Bought")) {
            Jzvd.startFullscreenDirectly(hostActivity, CHJzvdStdShowShareButton.class, video.optString("VideoUrl"), video.optString("InvName"));
        } else if (!Global.isLoggedIn()) {
            Utils.showToast(R.string.teach_video_login);
            startActivity(new Intent(hostActivity, CHLoginActivity.class));
        } else {
            Intent intent = new Intent(hostActivity, CHBuyVideoActivity.class);
            // The whole JSON item is passed as a string for the order page to read.
            intent.putExtra("OrderInfo", video.toString());
            startActivity(intent);
        }
    }
}
