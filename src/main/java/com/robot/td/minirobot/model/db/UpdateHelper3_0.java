package com.robot.td.minirobot.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.robot.td.minirobot.model.db.auto.DaoMaster;
import com.robot.td.minirobot.model.db.auto.DeviceConnectBeanDao;
import com.robot.td.minirobot.model.db.auto.ModeBeanDao;
import com.robot.td.minirobot.model.db.auto.ShortcutBeanDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * Upgrades by migrating data, unlike DevOpenHelper, which drops everything.
 */
public class UpdateHelper3_0 extends DaoMaster.OpenHelper {
  public UpdateHelper3_0(Context context, String name, SQLiteDatabase.CursorFactory factory) {
    super(context, name, factory);
  }

  @Override public void onUpgrade(Database db, int oldVersion, int newVersion) {
    // One step runs for each version from oldVersion to newVersion - 1. Example: 4→7 runs cases 4,
    // 5 and 6, migrating the tables three times. Going from 1 to 7, versions 2 and 3 have no step.
    // Every DAO is listed, because the migration drops and recreates all tables and keeps only the
    // rows of the listed ones.
    for (int i = oldVersion; i < newVersion; i++) {
      switch (i) {
        case 1:
          migrateTables(db, DeviceConnectBeanDao.class, ModeBeanDao.class, ShortcutBeanDao.class);
          break;
        case 4:
        case 5:
        case 6:
          migrateTables(db, ModeBeanDao.class, DeviceConnectBeanDao.class, ShortcutBeanDao.class);
          break;
      }
    }
  }

  /**
   * MigrationHelper rebuilds the listed DAOs' tables to the current schema and carries their rows
   * over. The listener tells it how to drop and recreate all tables.
   */
  public final void migrateTables(Database db, Class<? extends AbstractDao<?, ?>>... daoClazzs) {
    MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
      @Override public void onCreateAllTables(Database db, boolean ifNotExists) {
        DaoMaster.createAllTables(db, ifNotExists);
      }

      @Override public void onDropAllTables(Database db, boolean ifExists) {
        DaoMaster.dropAllTables(db, ifExists);
      }
    }, daoClazzs);
  }
}
