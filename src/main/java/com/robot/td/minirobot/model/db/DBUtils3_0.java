/*
 * Static access layer over one shared greenDAO session, covering the mode, shortcut and
 * device-connection tables. initSession must run first, because every other method dereferences
 * daoSession without a check and throws a NullPointerException while it is null. Lookups and
 * deletions by name build an equality condition on the Name property. Mode lookups and deletions
 * act on the first match only, while shortcut lookups and deletions act on every match.
 */
package com.robot.td.minirobot.model.db;

import android.database.sqlite.SQLiteDatabase;

import com.robot.td.minirobot.model.db.auto.DaoMaster;
import com.robot.td.minirobot.model.db.auto.DaoSession;
import com.robot.td.minirobot.model.db.auto.ModeBeanDao;
import com.robot.td.minirobot.model.db.auto.ShortcutBeanDao;
import com.robot.td.minirobot.model.db.bean.DeviceConnectBean;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DBUtils3_0 {
  public static DaoSession daoSession = null;

  /**
   * Double-checked locking: the outer test skips the lock once the session exists, and the inner
   * test under the class lock keeps two racing threads from both opening the database.
   */
  public static void initSession() {
    if (null == daoSession) {
      synchronized (DBUtils3_0.class) {
        if (null == daoSession) {
          // Opening through UpdateHelper3_0 means an older stored schema is migrated by its
          // onUpgrade during getWritableDatabase, before the session is built.
          UpdateHelper3_0 openHelper3_0 =
              new UpdateHelper3_0(Utils.getContext(), "db_tudao", null);
          SQLiteDatabase db = openHelper3_0.getWritableDatabase();
          DaoMaster daoMaster = new DaoMaster(db);
          daoSession = daoMaster.newSession();
        }
      }
    }
    // A failure is only logged; no exception reaches the caller, who continues with a null
    // session.
    if (null == daoSession) {
      LogUtils.log("数据库初始化失败");
    }
  }

  /**
   * greenDAO updates the row whose primary key matches the entity's key.
   */
  public static void updateDeviceConnect(DeviceConnectBean deviceConnect) {
    daoSession.getDeviceConnectBeanDao().update(deviceConnect);
  }

  public static void updateMode(ModeBean mode) {
    daoSession.getModeBeanDao().update(mode);
  }

  public static void updateShortcuts(List<ShortcutBean> shortcuts) {
    // Makes one DAO call per element; an empty list writes nothing.
    for (int i = 0; i < shortcuts.size(); i++) {
      daoSession.getShortcutBeanDao().update(shortcuts.get(i));
    }
  }

  public static void insertDeviceConnect(DeviceConnectBean deviceConnect) {
    daoSession.getDeviceConnectBeanDao().insert(deviceConnect);
  }

  public static void insertMode(ModeBean mode) {
    daoSession.getModeBeanDao().insert(mode);
  }

  public static void insertShortcuts(List<ShortcutBean> shortcuts) {
    for (int i = 0; i < shortcuts.size(); i++) {
      daoSession.getShortcutBeanDao().insert(shortcuts.get(i));
    }
  }

  public static List<DeviceConnectBean> getAllDeviceConnects() {
    return daoSession.getDeviceConnectBeanDao().queryBuilder().build().list();
  }

  public static List<ModeBean> getAllModes() {
    return daoSession.getModeBeanDao().queryBuilder().build().list();
  }

  public static List<ShortcutBean> getShortcutsByName(String name) {
    WhereCondition whereCondition = ShortcutBeanDao.Properties.Name.eq(name);
    return daoSession.getShortcutBeanDao().queryBuilder().where(whereCondition).build().list();
  }

  public static ModeBean getModeByName(String name) {
    WhereCondition whereCondition = ModeBeanDao.Properties.Name.eq(name);
    // If several modes share one name, only the first in query order is returned; no match gives
    // null.
    List<ModeBean> modeBeanList =
        daoSession.getModeBeanDao().queryBuilder().where(whereCondition).build().list();
    if (null == modeBeanList || modeBeanList.size() <= 0) {
      return null;
    } else {
      return modeBeanList.get(0);
    }
  }

  public static void deleteModeByName(String name) {
    WhereCondition whereCondition = ModeBeanDao.Properties.Name.eq(name);
    List<ModeBean> modeBeanList =
        daoSession.getModeBeanDao().queryBuilder().where(whereCondition).build().list();
    // Removes at most one mode; other rows with the same name remain.
    if (null != modeBeanList && modeBeanList.size() > 0) {
      ModeBean mode = modeBeanList.get(0);
      if (null != mode) {
        daoSession.getModeBeanDao().delete(mode);
      }
    }
  }

  public static void deleteShortcutsByName(String name) {
    WhereCondition whereCondition = ShortcutBeanDao.Properties.Name.eq(name);
    List<ShortcutBean> shortcutBeanList = daoSession.getShortcutBeanDao().queryBuilder().where(whereCondition).build().list();
    if (null != shortcutBeanList) {
      // Unlike modes, every shortcut with this name is deleted, one row at a time.
      for (int i = 0; i < shortcutBeanList.size(); i++) {
        ShortcutBean shortcut = shortcutBeanList.get(i);
        if (null != shortcut) {
          daoSession.getShortcutBeanDao().delete(shortcut);
        }
      }
    }
  }

  public static void deleteDeviceConnect(DeviceConnectBean deviceConnect) {
    daoSession.getDeviceConnectBeanDao().delete(deviceConnect);
  }
}
