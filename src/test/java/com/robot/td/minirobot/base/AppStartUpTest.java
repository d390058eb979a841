/*
 * Checks what MyApplication does at start against the stub server. One test waits until the
 * install has a ClientId and the catalogue is loaded, then checks two models and their
 * specifications. The other test stores a robot connection record, uploads it, and checks that it
 * was deleted and reached the server's play log with the client id and a formatted end time.
 */
package com.robot.td.minirobot.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.DeviceConnectBean;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppStartUpTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void startUpRegistersThisInstallAndLoadsTheCatalogue() throws Exception {
        final MyApplication app = MyApplication.getInstance();
        // Start-up runs asynchronously, so the test waits for the loaded flag and a non-empty
        // ClientId.
        Loop.until(() -> app.specsLoaded && SpUtils.getString("ClientId") != null && SpUtils.getString("ClientId").length() > 0);

        assertEquals(2, app.modelList.size());
        assertEquals("Explorer Kit", app.modelList.get(0).getName());
        assertEquals(2, app.specificationLists.get(0).size());
        assertEquals("Rover", app.specificationLists.get(1).get(0).getName());
        // The stored ClientId is the one the server gave to this device's id.
        assertEquals(StubServer.clients().get(Utils.getDeviceId()), SpUtils.getString("ClientId"));
    }

    @Test
    public void storedConnectionRecordsAreUploadedAndDeleted() throws Exception {
        final MyApplication app = MyApplication.getInstance();
        Loop.until(() -> SpUtils.getString("ClientId") != null && SpUtils.getString("ClientId").length() > 0);
        // Start and end are epoch milliseconds 60 s apart.
        DBUtils3_0.insertDeviceConnect(new DeviceConnectBean(null, "11-22-33-44-55-66-77-88", 1700000000000L, 1700000060000L));

        app.uploadConnectRecords();
        // The record is deleted only after the upload, so an empty table marks it done.
        Loop.until(() -> DBUtils3_0.getAllDeviceConnects().isEmpty());

        Map<String, String> sent = StubServer.playLogs().get(StubServer.playLogs().size() - 1);
        assertEquals("11-22-33-44-55-66-77-88", sent.get("RobotId"));
        assertEquals(SpUtils.getString("ClientId"), sent.get("ClientId"));
        // The end time is sent as text such as 2023-11-14 22:14:20, not as milliseconds.
        assertTrue(sent.get("EndTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
