/*
 * Unit tests for MyApplication helpers on the running application instance. They cover the battery
 * level thresholds, which depend on the stored kit type; the text formatPacket builds from a
 * packet and the app's fields; and indexOfModel's lookup by footer.
 */
package com.robot.td.minirobot.base;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private MyApplication app;

    @Before
    public void setUp() {
        // Every test shares the one application, so fields such as powerLevel carry over from
        // earlier calls.
        app = MyApplication.getInstance();
    }

    @Test
    public void updateLevelUsesHigherThresholdsForTheListedKits() {
        SpUtils.putString("AppKitType", "22eb7073-8fa2-4072-b04e-e104d8c4ca27");
        // For this kit, 401 gives level 3 while 400 gives 2: the upper threshold lies between
        // them.
        int[][] cases = {{401, 3}, {400, 2}, {350, 1}};
        for (int[] c : cases) {
            app.updateLevel(c[0]);
            assertEquals("level " + c[0], c[1], app.powerLevel);
        }
        assertEquals(View.VISIBLE, app.getImageView().getVisibility());
    }

    @Test
    public void updateLevelUsesLowerThresholdsForOtherKitsAndHidesTheIconAtZero() {
        SpUtils.putString("AppKitType", "other-kit");
        // For other kits the same boundary lies between 265 and 266.
        int[][] cases = {{266, 3}, {265, 2}, {230, 1}};
        for (int[] c : cases) {
            app.updateLevel(c[0]);
            assertEquals("level " + c[0], c[1], app.powerLevel);
        }
        // A level of 0 gives power level 0 and hides the battery icon.
        app.updateLevel(0);
        assertEquals(0, app.powerLevel);
        assertEquals(View.GONE, app.getImageView().getVisibility());
    }

    @Test
    public void formatPacketOfAFullStatusPacket() {
        byte[] packet = {-1, -2, 0x0F, 0x02, 0x01, (byte) 0x9A, 0x11, 0x22, 0x78, 0x5A, 0x30,
                (byte) 0xA1, (byte) 0xA2, (byte) 0xA3, 0x05, (byte) 0xA5, 0x07, -3, -4};
        app.protocolVersion = 1;
        app.rawLevel = 410;
        app.gyroX = 30;
        app.gyroY = 0;
        app.gyroA = 48;
        app.fourthValue = 7;
        app.packetsPerSecond = 12;
        // In the expected text, values in parentheses are the app fields set above and two-digit
        // lowercase hex values are packet bytes. The last value, 12, is packetsPerSecond.
        assertEquals("#02#(410)#11#22#(30)#(0)#(48)#a1#a2#a3#05#a5#(7)#12", app.formatPacket(packet));
    }

    @Test
    public void formatPacketOfAShortProtocol0Packet() {
        byte[] packet = {-1, -2, 0x06, 0x01, (byte) 0x9A, 0x07, 0x33, 0x44, -3, -4};
        app.protocolVersion = 0;
        app.rawLevel = 410;
        app.fourthValue = 7;
        app.packetsPerSecond = 12;
        // A protocol 0 packet yields only the level, the fourth value, two bytes and the rate.
        assertEquals("#(410)#(7)#33#44#12", app.formatPacket(packet));
    }

    @Test
    public void indexOfModelFindsTheFooterAndFallsBackToZero() {
        List<ModelBean> models = Arrays.asList(model("a"), model("b"), model("c"));
        // "c" is found at index 2. A footer that no model has gives 0, the same as a match on the
        // first model.
        assertEquals(2, app.indexOfModel("c", models));
        assertEquals(0, app.indexOfModel("missing", models));
    }

    private static ModelBean model(String footer) {
        // The footer is the fourth constructor argument; the other fields do not affect
        // indexOfModel.
        return new ModelBean("icon", "name", "time", footer, null);
    }
}
