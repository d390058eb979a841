/*
 * Process-wide state and startup for the robot app, reached through the static instance. onCreate
 * initialises helpers, starts the crash, web and casting SDKs only after the user agreement is
 * accepted, sets up Fresco, then fetches the product model list; each model then fetches its
 * specification list into the matching slot of specificationLists, and DataLoadCallBack hears once
 * every slot has data, or of a failure while nothing is loaded. It also registers the device for a
 * client id, uploads stored connection records one at a time, closes the current connection record
 * when the last activity stops, and turns readings into a battery icon and a '#'-separated packet
 * string.
 */
package com.robot.td.minirobot.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.DeviceConnectBean;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.presenter.service.CHMonitorAppKillService;
import com.robot.td.minirobot.presenter.service.UsbService;
import com.robot.td.minirobot.ui.view.BleImageView;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.LangUtils;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * Position in the stored connection records of the next one to upload; records the server
     * rejects are stepped over by raising it, so they are not retried while the process lives.
     */
    public int connectIndex = 0;
    // Stands in, never connected, while the main menu has no running UsbService bound.
    public UsbService usbService = new UsbService();
    /**
     * Entry i of modelList is a product branch and entry i of specificationLists holds that
     * branch's specifications; fetchModels grows both lists to the same length.
     */
    public ArrayList<ModelBean> modelList = new ArrayList<>();
    public ArrayList<ArrayList<ModelBean>> specificationLists = new ArrayList<>();

    /**
     * Assigned in onCreate, so getInstance() returns null before the application is created.
     */
    public static MyApplication instance;

    // 电池图标
    public int[] powerImageIds = {0, R.drawable.power1_edu, R.drawable.power2_edu, R.drawable.power3_edu};
    /**
     * Created on the first getProxyCacheServer() call.
     */
    public HttpProxyCacheServer proxyCacheServer;
    public byte[] startPacket = {-1, -2, 0x08, 0x2, 0, 0, 0, 0, 0, 0, 0, -3, -4};
    /**
     * stopPacket and lastPacket refer to the same array object, so writing bytes into one also
     * changes the other.
     */
    public byte[] stopPacket, lastPacket = stopPacket = new byte[]{-1, -2, 0x09, 0x1, 2, 0, 0, 0, 0, 0, 0, 0, -3, -4};

    /**
     * rawLevel is the last reading passed to updateLevel, powerLevel its bucket from 0 to 3, and
     * currentLevel the level the icon last showed.
     */
    public int rawLevel, currentLevel, powerLevel;
    public int gyroX, gyroY, gyroA, fourthValue, packetsPerSecond;
    public int connectType, reservedK, micLevel, sensor1, sensor2, reservedB, reservedC;

    public DataLoadCallBack dataLoadCallback;
    public ImageView imageView;
    public BleImageView bleImageView;
    public LelinkServiceInfo lelinkServiceInfo;
    public String extraText;
    /**
     * Starts as an empty JSON object.
     */
    public String faceJson = "{}";
    public int protocolVersion = 1;
    public boolean ready = false;
    public HashMap<String, String> moviePaths = new HashMap<>();

    /**
     * Count of started but not yet stopped activities; its reaching 0 is the app's background
     * signal.
     */
    public int activityCount;
    /**
     * inBackground starts false, so the first activity start of the process does not count as a
     * return to the foreground.
     */
    public boolean enabled, inBackground;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Applies the saved language (0 when none is stored) to the base context before anything
        // else runs; the preferences file is opened directly because onCreate, which initialises
        // Global and Utils, runs later. MultiDex is installed right after so classes in secondary
        // dex files can load.
        super.attachBaseContext(LangUtils.updateLanguage(base, base.getSharedPreferences("tudao", MODE_PRIVATE).getInt("SuperBot_language", 0)));
        MultiDex.install(this);
    }

    private void initLelinkSdk() {
        // The bind result is only logged; nothing else waits on it.
        LelinkSourceSDK.getInstance().bindSdk(this, "YOUR_LELINK_APP_ID", "YOUR_LELINK_APP_SECRET", new IBindSdkListener() {
            @Override
            public void onBindCallback(boolean success) {
                LogUtils.debug("====乐播投屏初始化：" + success);
            }
        });
    }

    /**
     * onCreate calls this only when the user agreement has been accepted; it sets up crash
     * reporting, then the X5 web kernel, and last the casting SDK.
     */
    public void initCrashAndX5() {
        //获取当前包名
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        //获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        //设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Crash reports are uploaded only from the main process, whose name equals the package
        // name; when the name can't be read (null) the process is treated as the main one.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 设置自定义日志附加数据
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                // Each crash report carries the X5 kernel's own crash message under the key
                // x5crashInfo.
                String x5CrashInfo = WebView.getCrashExtraMessage(context);
                map.put("x5crashInfo", x5CrashInfo);
                return map;
            }

            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    // Fixed extra payload; null is returned only if encoding to UTF-8 throws.
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
        //初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, strategy);

        //X5内核初始化接口
        HashMap<String, Object> map = new HashMap();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        // The TBS settings are applied before initX5Environment so the kernel starts with them.
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean success) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功
                LogUtils.debug("======Tbs init is " + success);
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
        // 非wifi下也允许下载x5内核
        QbSdk.setDownloadWithoutWifi(true);
        // x5内核不可用且未在下载时开始下载
        if (!QbSdk.canLoadX5(this) && !TbsDownloader.isDownloading()) {
            TbsDownloader.startDownload(this);
            LogUtils.debug("=====开始下载x5内核");
        }
        initLelinkSdk();
    }

    private HttpProxyCacheServer createProxyCacheServer() {
        return new HttpProxyCacheServer(this);
    }

    /**
     * loadFailed stays set, so code that registers a callback later can still see the failure; the
     * current callback, if any, is told now.
     */
    public void notifyLoadFailed() {
        loadFailed = true;
        if (dataLoadCallback != null) {
            dataLoadCallback.onLoadFailed();
        }
    }

    /**
     * Uploads one record per call and chains itself from the reply: on success the record is
     * deleted and the same index is tried again, and on a rejected record connectIndex moves past
     * it. The list is re-read each call, so after a delete the same index points at the following
     * record. Example: records A, B, C with A rejected: index 0 fails, index becomes 1, B and then
     * C upload at index 1 and are deleted, the list size 1 is not above index 1, stop. A network
     * failure or unparsable reply ends the chain quietly.
     */
    public void uploadConnectRecords() {
        final List<DeviceConnectBean> deviceConnects = DBUtils3_0.getAllDeviceConnects();
        if (deviceConnects == null || deviceConnects.size() <= connectIndex)
            return;
        final DeviceConnectBean connectBean = deviceConnects.get(connectIndex);
        String clientId = SpUtils.getString("ClientId");
        // Without a client id from registerDevice nothing is sent.
        if (clientId == null || clientId.length() == 0)
            return;

        HashMap<String, String> params = new HashMap<>();
        params.put("RobotId", connectBean.getDeviceID());               // 机器人ID
        params.put("RobotModel", getPackageName());                     // 机器人型号
        params.put("ClientId", clientId);                               // 客户端ID
        params.put("StartTime", dateFormat.format(connectBean.getStartConnectTime()));   // 开始连接时间
        params.put("EndTime", dateFormat.format(connectBean.getEndConnectTime()));       // 结束连接时间
        CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.WRITE_PLAY_LOG_URL, params, new CHBaseCallback() {
            @Override
            public void onFailure(IOException e) {
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.debug("---" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getBoolean("success")) {
                        DBUtils3_0.deleteDeviceConnect(connectBean);
                    } else {
                        connectIndex++;
                    }
                    uploadConnectRecords();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Logged as soon as the request is queued, before the server has replied.
        LogUtils.info("DeviceID:" + connectBean.getDeviceID() + " StartTime:" + dateFormat.format(connectBean.getStartConnectTime()) + " EndTime:" + dateFormat.format(connectBean.getEndConnectTime()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is assigned before any other setup so code reached from the calls below can use
        // getInstance().
        instance = this;
        Global.init(this);
        Utils.init(this);
        // Crash reporting, X5 and the casting SDK start only once the user has accepted the user
        // agreement and privacy policy.
        if (SpUtils.getBoolean("UserAgreement_PrivacyPolicy", false)) {
            initCrashAndX5();
        }
        // The database session must be open before uploadConnectRecords reads records below.
        DBUtils3_0.initSession();

        // Fresco decodes through the platform when its native image pipeline can't be loaded (as under Robolectric).
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).experiment().setNativeCodeDisabled(true).build());
        // Starts the asynchronous chain that loads models and then each model's specifications.
        fetchModels(CHOkHttpHelper.PRODUCT_GROUP_URL);
        String clientId = SpUtils.getString("ClientId");
        // registerDevice is asynchronous, so on a first run uploadConnectRecords just below still
        // finds no client id and returns without uploading.
        if (clientId == null || clientId.length() == 0)
            registerDevice(null);
        uploadConnectRecords();

        registerActivityCallbacks();
        // ContextCompat uses startForegroundService on Android 8.0 and later and startService
        // before that.
        ContextCompat.startForegroundService(this, new Intent(this, CHMonitorAppKillService.class));
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline; trim also strips the NUL separators there,
     * since String.trim drops every character up to U+0020. Returns null when the file can't be
     * read or is empty.
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the index of the first model whose footer equals footer, or 0 when none matches, so
     * a miss looks the same as a match at index 0. Example: footers a, b, c give 1 for b and 0 for
     * both a and z. A model with a null footer throws NullPointerException.
     */
    public int indexOfModel(String footer, List<ModelBean> modelList) {
        int index = 0;
        for (int i = 0; i < modelList.size(); i++) {
            ModelBean model = modelList.get(i);
            String modelFooter = model.getFooter();
            if (modelFooter.equals(footer)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void registerActivityCallbacks() {

        // Only starts and stops matter; together they count the visible activities.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
                if (inBackground) {
                    enterForeground(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                // Going from activity A to B starts B before A stops, so the count goes 1, 2, 1
                // and never hits 0; only leaving the last activity sends the app to the
                // background.
                if (activityCount == 0) {
                    enterBackground(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void enterForeground(Activity activity) {
        inBackground = false;
        LogUtils.debug("=====进入前台");
    }

    private void enterBackground(Activity activity) {
        inBackground = true;
        LogUtils.debug("=====进入后台");
        // The receiver service's current connection record, if any, gets its end time set to now
        // and is saved to the database.
        DeviceConnectBean connectBean = BluetoothReciverService.getInstance(activity).connectRecord;
        if (connectBean != null) {
            connectBean.setEndConnectTime(System.currentTimeMillis());

            DBUtils3_0.updateDeviceConnect(connectBean);
        }
    }

    /**
     * loadFailed stays true once set; loadedSpecCount counts branches whose first non-empty
     * specification list has arrived, and specsLoaded turns true when that count reaches
     * modelList.size().
     */
    public boolean loadFailed = false;
    public int loadedSpecCount = 0;
    public boolean specsLoaded = false;

    /**
     * branchSpecs is the branch's slot in specificationLists. A failure reports a load error only if
     * the branch has nothing yet.
     */
    private void loadSpecifications(final String branch, final String updateTime, final ArrayList<ModelBean> branchSpecs) {

        // The branch id is appended as the last path segment.
        final String url = CHOkHttpHelper.PRODUCT_BRANCH_URL + "/" + branch;
        CHOkHttpHelper.getInstance().getWithUpdateTime(url, updateTime, new CHBaseCallback() {
            @Override
            public void onFailure(IOException e) {
                // A failed refresh of a branch that already has specifications is ignored.
                if (branchSpecs.size() <= 0) {
                    notifyLoadFailed();
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.debug("===" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // A reply with success false changes nothing and is not reported as a failure.
                    if (json.getBoolean("success")) {
                        JSONObject entity = new JSONObject(json.getString("entity"));
                        JSONArray specifications = entity.getJSONArray("Specifications");
                        ArrayList<ModelBean> models = new ArrayList<>();
                        for (int i = 0; i < specifications.length(); i++) {
                            JSONObject spec = specifications.getJSONObject(i);

                            ModelBean model = new ModelBean(spec.getString("IconUrl"),
                                    spec.getString("Name"), spec.getString("UpdateTime"),
                                    spec.getString("ProductSpecificationId"), spec);
                            models.add(model);
                        }

                        // Only a branch's first non-empty list counts toward loadedSpecCount;
                        // later replies replace the slot's contents without counting, and an empty
                        // reply just empties the slot. Example: with 4 models, the fourth branch
                        // to deliver a non-empty list makes the count 4, sets specsLoaded and
                        // calls onLoadSucceeded. A branch that only ever returns an empty list
                        // keeps specsLoaded false.
                        if (models.size() > 0 && branchSpecs.size() <= 0) {
                            branchSpecs.addAll(models);
                            loadedSpecCount++;
                            if (loadedSpecCount == modelList.size()) {
                                specsLoaded = true;
                                if (dataLoadCallback != null) {
                                    dataLoadCallback.onLoadSucceeded();
                                }
                            }
                        } else {
                            branchSpecs.clear();
                            branchSpecs.addAll(models);
                        }

                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void setDataLoadCallback(DataLoadCallBack callback) {
        this.dataLoadCallback = callback;
    }

    /**
     * Single listener slot: setDataLoadCallback replaces any earlier one, and null stops
     * notifications.
     */
    public interface DataLoadCallBack {

        public void onLoadSucceeded();

        public void onLoadFailed();

    }

    /**
     * One shared battery icon view, created on first use with the application context.
     */
    public ImageView getImageView() {

        if (imageView == null) {
            imageView = new ImageView(this);

        }
        return imageView;
    }

    /**
     * Same create-on-first-use single instance for the Bluetooth icon view.
     */
    public BleImageView getBleImageView() {

        if (bleImageView == null) {
            bleImageView = new BleImageView(this);
        }
        return bleImageView;
    }

    /**
     * Posts the platform and device id to obtain a client id. Only a socket timeout is retried,
     * once, at the backup URL; any other failure, or a failure of that retry, goes straight to the
     * callback. A successful reply is stored through saveClientId before the optional callback
     * hears of it.
     */
    public void registerDevice(final CHBaseCallback callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("Platform", "1");
        params.put("DeviceId", Utils.getDeviceId());     // 设备Id

        CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.CLIENT_URL, params, new CHBaseCallback() {
            @Override
            public void onFailure(IOException e) {
                if (e instanceof SocketTimeoutException) {
                    CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.CLIENT_URL_BACKUP, params, new CHBaseCallback() {
                        @Override
                        public void onFailure(IOException e) {
                            if (callback != null)
                                callback.onFailure(e);
                        }

                        @Override
                        public void onSuccess(String result) {
                            saveClientId(result);
                            if (callback != null)
                                callback.onSuccess(result);
                        }
                    });
                } else {
                    if (callback != null)
                        callback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(String result) {
                saveClientId(result);
                if (callback != null)
                    callback.onSuccess(result);
            }
        });
    }

    /**
     * Expects "entity" to be a string holding JSON with ClientId; on any parse error nothing is
     * stored, yet the caller's onSuccess still runs.
     */
    private void saveClientId(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject entity = new JSONObject(json.getString("entity"));
            String clientId = entity.getString("ClientId");
            SpUtils.putString("ClientId", clientId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePowerImage(final int level) {

        // Runs on the UI thread; the icon view is created by getImageView() if nobody has yet.
        // Levels 1..3 show an icon. 0, negative or out-of-range values hide it. Index 0 of
        // powerImageIds is never used.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = getImageView();
                if (level > 0 && level < powerImageIds.length) {
                    imageView.setVisibility(View.VISIBLE);
                    // The resource is set only when the level changes; currentLevel is updated
                    // even while the icon is hidden, so going 2, 0, 2 loads the image again.
                    if (currentLevel != level) {
                        imageView.setImageResource(powerImageIds[level]);
                    }
                } else {
                    imageView.setVisibility(View.GONE);
                }
                currentLevel = level;
            }
        });
    }

    /**
     * Created on first use and reused afterwards.
     */
    public HttpProxyCacheServer getProxyCacheServer() {
        if (proxyCacheServer == null) {
            proxyCacheServer = createProxyCacheServer();
        }
        return proxyCacheServer;
    }

    /**
     * Fetches the branch list and stores branch i at modelList index i, replacing what was there;
     * the list never shrinks, so if the server returns fewer branches the old tail stays. Every
     * model in modelList, old tail included, then loads its specifications into the matching slot.
     */
    public void fetchModels(String url) {

        CHOkHttpHelper.getInstance().getWithoutParams(url, new CHBaseCallback() {
            @Override
            public void onFailure(IOException e) {
                // Reported only when there are no models yet; a failed refresh keeps the old list
                // without notice.
                if (modelList.size() <= 0) {
                    notifyLoadFailed();
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.debug("===" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getBoolean("success")) {
                        JSONArray entity = new JSONArray(json.getString("entity"));
                        for (int i = 0; i < entity.length(); i++) {

                            // Adds one empty slot per entry until there are as many slots as
                            // entries, e.g. 5 slots for a first reply of 5 branches; later replies
                            // reuse them.
                            if (specificationLists.size() < entity.length())
                                specificationLists.add(new ArrayList<ModelBean>());

                            JSONObject modelNode = entity.getJSONObject(i);

                            // A JSON null background URL becomes Java null rather than the text
                            // "null".
                            ModelBean model = new ModelBean(modelNode.getString("IconUrl"),
                                    modelNode.getString("Name"),
                                    modelNode.getString("UpdateTime"),
                                    modelNode.getString("ProductBranchId"),
                                    modelNode,
                                    modelNode.isNull("IconBackgroundUrl") ? null : modelNode.getString("IconBackgroundUrl"));

                            if (i < modelList.size()) {
                                modelList.set(i, model);
                            } else {
                                modelList.add(model);
                            }
                        }
                        for (int i = 0; i < modelList.size(); i++) {
                            ModelBean model = modelList.get(i);
                            // Each model's footer and tag are passed as the branch id and update
                            // time.
                            loadSpecifications(model.getFooter(), model.getTag(), specificationLists.get(i));
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the device's default locale; as a field initialiser it is set at construction, before
     * any method that reads it can run.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public void updateLevel(int level) {
        // rawLevel is kept unchanged for formatPacket; only powerLevel is bucketed. Example: 380
        // gives 2 for the two listed kit types and 3 for any other kit. 0 always gives 0, and
        // negative values give 1.
        rawLevel = level;
        if (level == 0) {
            powerLevel = 0;
        } else if (SpUtils.getString("AppKitType", "").equals("22eb7073-8fa2-4072-b04e-e104d8c4ca27") ||
                SpUtils.getString("AppKitType", "").equals("f263f65f-3398-4442-84f8-24f10e74b179")) {
            // Reached only when the stored kit type equals one of the two fixed ids; the empty
            // default matches neither, so unknown kits take the 265 and 230 thresholds below.
            if (level > 400) {
                powerLevel = 3;
            } else if (level > 350) {
                powerLevel = 2;
            } else {
                powerLevel = 1;
            }
        } else {
            if (level > 265) {
                powerLevel = 3;
            } else if (level > 230) {
                powerLevel = 2;
            } else {
                powerLevel = 1;
            }
        }
        // The icon is refreshed on every reading, even when the bucket is unchanged.
        updatePowerImage(powerLevel);
    }

    /**
     * Joins fields with '#': bytes taken straight from the packet go through
     * CalculateUtils.bytesToString, values held in fields (rawLevel, the gyro values, fourthValue)
     * are wrapped in parentheses, and packetsPerSecond ends the string. Packet offsets shift by
     * protocolVersion. Example: version 1 with a 19-byte packet reads bytes 3, 6, 7 and 11 to 15;
     * any other length reads bytes 3, 7 and 8. A packet too short for these indexes throws
     * ArrayIndexOutOfBoundsException.
     */
    public String formatPacket(byte[] packet) {
        // 按协议版本和数据包长度拼接各字段
        StringBuilder builder = new StringBuilder();
        // Byte 3 appears only for protocol version 1.
        if (protocolVersion == 1) {
            builder.append("#").append(CalculateUtils.bytesToString(new byte[]{packet[3]}));
        }
        builder.append("#").append("(").append(rawLevel).append(")");
        if (packet.length == 19) {
            builder.append("#").append(CalculateUtils.bytesToString(new byte[]{packet[5 + protocolVersion]}));
            builder.append("#").append(CalculateUtils.bytesToString(new byte[]{packet[6 + protocolVersion]}));
            builder.append("#").append("(").append(gyroX).append(")");
            builder.append("#").append("(").append(gyroY).append(")");
            builder.append("#").append("(").append(gyroA).append(")");
            builder.append("#").append(CalculateUtils.bytesToString(new byte[]{packet[10 + protocolVersion]}));
            builder.append("#").append(CalculateUtils.bytesToString(new byte[]{packet[11 + protocolVersion]}));
            builder.append("#").append(CalculateUtils.bytesToString(new byte[]{packet[12 + protocolVersion]}));
            builder.append("#").append(CalculateUtils.bytesToString(new byte[]{packet[13 + protocolVersion]}));
            builder.append("#").append(CalculateUtils.bytesToString(new byte[]{packet[14 + protocolVersion]}));
            builder.append("#").append("(").append(fourthValue).append(")");
        } else {
            builder.append("#").append("(").append(fourthValue).append(")");
            builder.append("#").append(CalculateUtils.bytesToString(new byte[]{packet[6 + protocolVersion]}));
            builder.append("#").append(CalculateUtils.bytesToString(new byte[]{packet[7 + protocolVersion]}));
        }
        builder.append("#").append(packetsPerSecond);
        return builder.toString();
    }
}
