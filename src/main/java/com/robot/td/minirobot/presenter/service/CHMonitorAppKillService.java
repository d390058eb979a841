/*
 * At service creation, checks whether any running process is named after the app's package, and
 * when none is found treats the app as killed. In that case, if SpUtils holds a positive
 * connection start time, it stores a DeviceConnectBean built from the saved device ID, that start
 * time and the current time as end time. It then resets the stored ID to "" and the start time to
 * -1, and stops itself. On API 26+ it first becomes a foreground service with an empty
 * notification on the "RobotMake" channel. The name read from /proc for this process is used only
 * in log lines.
 */
package com.robot.td.minirobot.presenter.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.DeviceConnectBean;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.SpUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * App进程被杀时保存当前设备连接记录
 *
 */
public class CHMonitorAppKillService extends Service {

    /**
     * 根据进程id获取进程名字
     *
     * @param pid 进程id
     * @return 进程名字，读取失败时为null
     */
    public static String readProcessCmdline(int pid) {
        // Declared outside the try so the finally block can close it whether reading succeeded or
        // failed.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // readLine returns null for an empty file, and that null is returned unchanged; trim
            // also strips the trailing NUL separators of cmdline, since they sort below space.
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                line = line.trim();
            }
            return line;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 a notification needs a channel, so the channel is created before building
        // the notification with the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("RobotMake", "AppKillService",
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(this, "RobotMake").build();
            startForeground(1, notification);
        }
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        String processName = readProcessCmdline(android.os.Process.myPid());
        String appPackageName = CHMonitorAppKillService.this.getPackageName();
        LogUtils.log("=====CHMonitorAppKillService初始化=====", processName);
        // Only an exact process-name match against the package name counts as running.
        boolean processRunning = isProcessRunning(activityManager,appPackageName);
        if(!processRunning){
            LogUtils.log("=====App被杀死-开始执行相关操作=====", processName);
            //若App进程被杀死，存入当前连接的相关信息
            long startConnectTime = SpUtils.getLong("connectStartTime");
            // Only a positive value means a connection is still open; the -1 written below marks
            // that none is pending.
            if(startConnectTime > 0){
                LogUtils.log("=====App被杀死-正在执行相关操作=====", processName);
                DeviceConnectBean deviceConnectBean = new DeviceConnectBean();
                deviceConnectBean.setDeviceID(SpUtils.getString("deviceID"));
                deviceConnectBean.setStartConnectTime(startConnectTime);
                deviceConnectBean.setEndConnectTime(System.currentTimeMillis());
                DBUtils3_0.insertDeviceConnect(deviceConnectBean);
                // Clearing both values after the insert keeps a later run of this service from
                // storing the same connection twice.
                SpUtils.putString("deviceID", "");
                SpUtils.putLong("connectStartTime", -1L);
            }
            LogUtils.log("=====App被杀死-执行完成相关操作=====", processName);
            // Reached only in the killed branch; while the app is alive the service keeps running.
            stopSelf();
        }

    }

    /**
     * 判断进程是否还存活
     *
     * @param mActivityManager
     * @param processName 进程名字
     * @return true：存活  false：死亡
     */
    public static boolean isProcessRunning(ActivityManager mActivityManager, String processName) {
        if (mActivityManager == null) {
            // onCreate treats a missing manager the same as a dead process.
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager.getRunningAppProcesses();
        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo info : processList) {
                // TextUtils.equals tolerates null names on either side.
                if (TextUtils.equals(info.processName, processName))
                    return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



}
