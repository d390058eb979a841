/*
 * Follows a first-run user from gender selection through age selection to kit selection and the
 * main menu. Each screen is built from the intent the previous one started, so the answers carried
 * in its extras travel with it. The answers reach StubServer only when a specification is chosen,
 * and only once, as the Is_Upload_Gender_Age flag records. The upload count is read before the
 * tap, so the new upload's index can be checked, and so can the unchanged count after a second
 * choice.
 */
package com.robot.td.minirobot.ui.activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.ui.activity.setting.CHFirstExternalActivity;
import com.robot.td.minirobot.ui.fragment.setting.CHSecondExternalFragment;
import com.robot.td.minirobot.utils.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirstRunProfileTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void genderAndAgeAreUploadedOnceThenTheAppGoesOn() throws Exception {
        Loop.until(() -> MyApplication.getInstance().specsLoaded);
        CHGenderSelectActivity gender = Robolectric.buildActivity(CHGenderSelectActivity.class).setup().get();
        gender.mGirlBtn.performClick();
        // The click starts the next screen synchronously, so its intent can be read straight away.
        Intent toAge = shadowOf(gender).getNextStartedActivity();
        assertEquals(CHAgeSelectActivity.class.getName(), toAge.getComponent().getClassName());

        // Building the age screen from toAge keeps the gender answer that the intent carries; a
        // fresh intent would drop it.
        CHAgeSelectActivity age = Robolectric.buildActivity(CHAgeSelectActivity.class, toAge).setup().get();
        age.mAgeBtn2.performClick();
        Intent toKits = shadowOf(age).getNextStartedActivity();
        assertEquals(CHFirstExternalActivity.class.getName(), toKits.getComponent().getClassName());
        assertTrue(toKits.getBooleanExtra("IsHideBack", false));

        // The answers travel with the kit selection, which uploads them when a specification is chosen.
        final CHFirstExternalActivity kits = Robolectric.buildActivity(CHFirstExternalActivity.class, toKits).setup().get();
        final CHSecondExternalFragment specs = (CHSecondExternalFragment) kits.getSupportFragmentManager().findFragmentById(R.id.secondKitFrameLayout);
        // The fragment is looked up once, and the wait is for its second specification to be bound
        // to a view holder.
        Loop.until(() -> specs != null && specs.recyclerView.findViewHolderForAdapterPosition(1) != null);
        // The count before the tap is the index of the upload that this tap adds.
        int uploads = StubServer.firstSplashes().size();
        specs.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Loop.until(() -> shadowOf(kits).peekNextStartedActivity() != null);
        assertEquals(CHAllMenuActivity.class.getName(), shadowOf(kits).getNextStartedActivity().getComponent().getClassName());

        assertEquals(uploads + 1, StubServer.firstSplashes().size());
        Map<String, String> sent = StubServer.firstSplashes().get(uploads);
        // The girl button is sent as "0" and the second age button as "4~7", together with the
        // chosen kit's name.
        assertEquals("0", sent.get("Gender"));
        assertEquals("4~7", sent.get("Age"));
        assertEquals("Explorer Plus", sent.get("KitName"));
        assertTrue(SpUtils.getBoolean("Is_Upload_Gender_Age", false));

        // Once uploaded, choosing again goes straight on without a second upload.
        specs.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // No wait is needed here: with the upload already done, the next screen starts at once.
        assertEquals(CHAllMenuActivity.class.getName(), shadowOf(kits).getNextStartedActivity().getComponent().getClassName());
        assertEquals(uploads + 1, StubServer.firstSplashes().size());
    }
}
