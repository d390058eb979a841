/*
 * Builds a database file with the older MODE_BEAN, DEVICE_CONNECT_BEAN and SHORTCUT_BEAN tables
 * and one row in each. It stamps the file with an old version number and opens it through
 * UpdateHelper3_0. The rows must then load through the generated DAOs with their values intact,
 * and a column missing from the old table must read null. The file must also end up carrying
 * DaoMaster.SCHEMA_VERSION.
 */
package com.robot.td.minirobot.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.robot.td.minirobot.model.db.auto.DaoMaster;
import com.robot.td.minirobot.model.db.auto.DaoSession;
import com.robot.td.minirobot.model.db.bean.DeviceConnectBean;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBUtils3_0Test {

    @Test
    public void upgradeFromVersionOneKeepsModesShortcutsAndConnectionRecords() {
        upgradeKeepsEveryTable(1);
    }

    @Test
    public void upgradeFromVersionFourKeepsModesShortcutsAndConnectionRecords() {
        upgradeKeepsEveryTable(4);
    }

    /**
     * Shared by both tests; the file name includes the version, so each test works on its own
     * file.
     */
    static void upgradeKeepsEveryTable(int version) {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("db_old" + version);
        // The databases directory may not exist yet, and openOrCreateDatabase needs it to.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The old layout has no vertical program column, which the check below expects to read
        // null after the upgrade.
        old.execSQL("CREATE TABLE \"MODE_BEAN\" (\"_id\" INTEGER PRIMARY KEY ,\"NAME\" TEXT,\"ICON\" INTEGER)");
        old.execSQL("CREATE TABLE \"DEVICE_CONNECT_BEAN\" (\"_id\" INTEGER PRIMARY KEY ,\"DEVICE_ID\" TEXT,"
                + "\"START_CONNECT_TIME\" INTEGER NOT NULL ,\"END_CONNECT_TIME\" INTEGER NOT NULL )");
        old.execSQL("CREATE TABLE \"SHORTCUT_BEAN\" (\"_id\" INTEGER PRIMARY KEY ,\"NAME\" TEXT,\"INTER_GEAR1\" INTEGER)");
        ContentValues mode = new ContentValues();
        mode.put("NAME", "Car");
        mode.put("ICON", 5);
        old.insert("MODE_BEAN", null, mode);
        ContentValues record = new ContentValues();
        record.put("DEVICE_ID", "robot");
        // Both times are NOT NULL columns in the old table, so the row must supply them.
        record.put("START_CONNECT_TIME", 1000L);
        record.put("END_CONNECT_TIME", 2000L);
        old.insert("DEVICE_CONNECT_BEAN", null, record);
        ContentValues shortcut = new ContentValues();
        shortcut.put("NAME", "Car");
        shortcut.put("INTER_GEAR1", 9);
        old.insert("SHORTCUT_BEAN", null, shortcut);
        // Stored as the database's user version; opening the file through the helper below runs
        // the upgrade from this number.
        old.setVersion(version);
        old.close();

        // Passes no cursor factory; getWritableDatabase performs the upgrade before it returns.
        SQLiteDatabase db = new UpdateHelper3_0(context, "db_old" + version, null).getWritableDatabase();
        // A session on the upgraded database, so the loads below read through the current DAO
        // mappings.
        DaoSession session = new DaoMaster(db).newSession();
        List<ModeBean> modes = session.getModeBeanDao().loadAll();
        assertEquals(1, modes.size());
        assertEquals("Car", modes.get(0).getName());
        assertEquals(Integer.valueOf(5), modes.get(0).getIcon());
        assertNull(modes.get(0).getVerticalProgram());
        List<DeviceConnectBean> records = session.getDeviceConnectBeanDao().loadAll();
        assertEquals(1, records.size());
        assertEquals(2000L, records.get(0).getEndConnectTime());
        List<ShortcutBean> shortcuts = session.getShortcutBeanDao().loadAll();
        assertEquals(1, shortcuts.size());
        assertEquals(Integer.valueOf(9), shortcuts.get(0).getInterGear1());
        // The upgrade must leave the file at the current schema version.
        assertEquals(DaoMaster.SCHEMA_VERSION, db.getVersion());
        db.close();
    }
}
