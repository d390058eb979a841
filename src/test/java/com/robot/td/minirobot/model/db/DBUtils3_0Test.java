package com.robot.td.minirobot.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.robot.td.minirobot.model.db.auto.DaoMaster;
import com.robot.td.minirobot.model.db.auto.DaoSession;
import com.robot.td.minirobot.model.db.bean.DeviceConnectBean;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBUtils3_0Test {

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        // The session is static; each test gets a fresh database folder, so open it anew.
        DBUtils3_0.daoSession = null;
        DBUtils3_0.initSession();
    }

    /** Saves a mode and six shortcut buttons under its name, as the program editor does. */
    private static void saveMode(String name, List<ShortcutBean> shortcuts) {
        ModeBean mode = new ModeBean();
        mode.setName(name);
        DBUtils3_0.insertMode(mode);
        DBUtils3_0.insertShortcuts(shortcuts);
    }

    private static List<ShortcutBean> sixShortcuts(String name) {
        List<ShortcutBean> list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            ShortcutBean bean = new ShortcutBean();
            bean.setName(name);
            list.add(bean);
        }
        return list;
    }

    @Test
    public void modeIsSavedWithItsSixShortcutsReadBackAndDeletedByName() {
        saveMode("Other", sixShortcuts("Other"));
        List<ShortcutBean> shortcuts = sixShortcuts("Car");
        shortcuts.get(2).setInterGear1(9);
        shortcuts.get(2).setInterOrient1(true);
        shortcuts.get(2).setInterSwitch3(false);
        saveMode("Car", shortcuts);

        DBUtils3_0.daoSession.getModeBeanDao().detachAll();
        DBUtils3_0.daoSession.getShortcutBeanDao().detachAll();
        assertEquals("Car", DBUtils3_0.getModeByName("Car").getName());
        List<ShortcutBean> read = DBUtils3_0.getShortcutsByName("Car");
        assertEquals(6, read.size());
        ShortcutBean third = read.get(2);
        assertEquals(Integer.valueOf(9), third.getInterGear1());
        assertEquals(Boolean.TRUE, third.getInterOrient1());
        assertEquals(Boolean.FALSE, third.getInterSwitch3());
        assertNull(third.getInterGear2());

        DBUtils3_0.deleteModeByName("Car");
        DBUtils3_0.deleteShortcutsByName("Car");
        assertNull(DBUtils3_0.getModeByName("Car"));
        assertTrue(DBUtils3_0.getShortcutsByName("Car").isEmpty());
        assertEquals(6, DBUtils3_0.getShortcutsByName("Other").size());
        assertEquals(1, DBUtils3_0.getAllModes().size());
    }

    @Test
    public void connectionRecordIsStoredOpenThenClosedListedAndDeleted() {
        DeviceConnectBean record = new DeviceConnectBean();
        record.setStartConnectTime(1000L);
        DBUtils3_0.insertDeviceConnect(record);
        record.setDeviceID("01-02-03-04-05-06-07-08");
        record.setEndConnectTime(5000L);
        DBUtils3_0.updateDeviceConnect(record);

        DBUtils3_0.daoSession.getDeviceConnectBeanDao().detachAll();
        List<DeviceConnectBean> all = DBUtils3_0.getAllDeviceConnects();
        assertEquals(1, all.size());
        assertEquals("01-02-03-04-05-06-07-08", all.get(0).getDeviceID());
        assertEquals(1000L, all.get(0).getStartConnectTime());
        assertEquals(5000L, all.get(0).getEndConnectTime());

        DBUtils3_0.deleteDeviceConnect(all.get(0));
        assertTrue(DBUtils3_0.getAllDeviceConnects().isEmpty());
    }

    @Test
    public void upgradeFromVersionOneKeepsModesAndConnectionRecords() {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("db_old");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE \"MODE_BEAN\" (\"_id\" INTEGER PRIMARY KEY ,\"NAME\" TEXT,\"ICON\" INTEGER)");
        old.execSQL("CREATE TABLE \"DEVICE_CONNECT_BEAN\" (\"_id\" INTEGER PRIMARY KEY ,\"DEVICE_ID\" TEXT,"
                + "\"START_CONNECT_TIME\" INTEGER NOT NULL ,\"END_CONNECT_TIME\" INTEGER NOT NULL )");
        ContentValues mode = new ContentValues();
        mode.put("NAME", "Car");
        mode.put("ICON", 5);
        old.insert("MODE_BEAN", null, mode);
        ContentValues record = new ContentValues();
        record.put("DEVICE_ID", "robot");
        record.put("START_CONNECT_TIME", 1000L);
        record.put("END_CONNECT_TIME", 2000L);
        old.insert("DEVICE_CONNECT_BEAN", null, record);
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new UpdateHelper3_0(context, "db_old", null).getWritableDatabase();
        DaoSession session = new DaoMaster(db).newSession();
        List<ModeBean> modes = session.getModeBeanDao().loadAll();
        assertEquals(1, modes.size());
        assertEquals("Car", modes.get(0).getName());
        assertEquals(Integer.valueOf(5), modes.get(0).getIcon());
        assertNull(modes.get(0).getVerticalProgram());
        List<DeviceConnectBean> records = session.getDeviceConnectBeanDao().loadAll();
        assertEquals(1, records.size());
        assertEquals(2000L, records.get(0).getEndConnectTime());
        assertEquals(DaoMaster.SCHEMA_VERSION, db.getVersion());
        db.close();
    }
}
