/*
 * Defines the greenDAO schema at version 7 for the mode, shortcut and device-connection tables: it
 * registers their DAOs, creates or drops all three tables and hands out sessions. OpenHelper
 * passes SCHEMA_VERSION to the Android open helper, so a file stored at a lower version triggers
 * onUpgrade, while a new file gets every table through onCreate. DevOpenHelper upgrades by
 * dropping and recreating all tables, losing their rows.
 */
package com.robot.td.minirobot.model.db.auto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
  /**
   * Raising this starts onUpgrade in subclasses such as UpdateHelper3_0, whose loop steps from the
   * stored version up to this value.
   */
  public static final int SCHEMA_VERSION = 7;

  /**
   * Creates underlying database table using DAOs.
   */
  public static void createAllTables(Database db, boolean ifNotExists) {
    // With ifNotExists true, tables that already exist are skipped; onCreate passes false because
    // the file is new.
    ModeBeanDao.createTable(db, ifNotExists);
    ShortcutBeanDao.createTable(db, ifNotExists);
    DeviceConnectBeanDao.createTable(db, ifNotExists);
  }

  /**
   * Drops underlying database table using DAOs.
   */
  public static void dropAllTables(Database db, boolean ifExists) {
    ModeBeanDao.dropTable(db, ifExists);
    ShortcutBeanDao.dropTable(db, ifExists);
    DeviceConnectBeanDao.dropTable(db, ifExists);
  }

  public static abstract class OpenHelper extends DatabaseOpenHelper {
    public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
      super(context, name, factory, SCHEMA_VERSION);
    }

    @Override
    public void onCreate(Database db) {
      Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
      createAllTables(db, false);
    }
  }

  public DaoMaster(SQLiteDatabase db) {
    this(new StandardDatabase(db));
  }

  public DaoMaster(Database db) {
    super(db, SCHEMA_VERSION);
    // Each DAO must be registered here, because DaoSession looks up its config in daoConfigMap by
    // DAO class.
    registerDaoClass(ModeBeanDao.class);
    registerDaoClass(ShortcutBeanDao.class);
    registerDaoClass(DeviceConnectBeanDao.class);
  }

  @Override
  public DaoSession newSession() {
    // Session scope caches entities by key, so loading one row twice in a session yields the same
    // object.
    return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
  }

  @Override
  public DaoSession newSession(IdentityScopeType type) {
    return new DaoSession(db, type, daoConfigMap);
  }

  /**
   * WARNING: Drops all table on Upgrade!
   */
  public static class DevOpenHelper extends OpenHelper {
    protected DevOpenHelper() {
      super(null, null, null);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
      Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
          + " by dropping all tables");
      dropAllTables(db, true);
      onCreate(db);
    }
  }
}
