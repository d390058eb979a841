/*
 * Checks that CHModelAdapter's card buttons and delete view report clicks only for the card at the
 * layout manager's centre. Two checked models are bound in a RecyclerView sized large enough to
 * lay out both cards, and every button on each card is clicked. The events the listener records
 * must then come from card 0 alone.
 */
package com.robot.td.minirobot.model.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.leochuan.ScaleLayoutManager;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.view.CHModelItemView;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CHModelAdapterTest {

    @Test
    public void buttonsAndDeleteCountOnlyOnTheCentredCard() {
        Context context = RuntimeEnvironment.getApplication();
        Utils.init(context);
        Global.init(context);
        // Fresco is initialized once per process; this check skips initialization when another
        // test has already done it.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context);
        }
        List<ModelBean> models = new ArrayList<>(Arrays.asList(
                new ModelBean(0, "First", 0), new ModelBean(0, "Second", 0)));
        // Both models are checked, and every card is then expected to show its delete view.
        models.get(0).setChecked(true);
        models.get(1).setChecked(true);
        // Shared by the adapter and the RecyclerView, so the adapter can compare a card's position
        // with the one this manager has centred.
        ScaleLayoutManager layoutManager = new ScaleLayoutManager(context, 0);
        CHModelAdapter adapter =
                new CHModelAdapter(context, models, R.layout.ch_model_itemview, layoutManager);
        final List<String> events = new ArrayList<>();
        adapter.setBtnListener(new CHModelAdapter.BtnOnClickListener() {
            @Override
            public void onDelete(int position) {
                events.add("delete " + position);
            }

            @Override
            public void onItemClick(int position, String text) {
                events.add(position + " " + text);
            }

            @Override
            public void onItemLongClick(int position, String text) {
            }
        });
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // An exact size of 4000 by 2000 pixels lays out both cards, so a view holder exists for
        // each position.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 4000, 2000);

        for (int position = 0; position < 2; position++) {
            CHModelItemView card = (CHModelItemView)
                    recyclerView.findViewHolderForAdapterPosition(position).itemView;
            // The centre button stays hidden on both cards, while the delete view shows on both.
            assertEquals(View.GONE, card.centerButton.getVisibility());
            assertEquals(View.VISIBLE, card.deleteView.getVisibility());
            // The click order here sets the event order: right, then left, then delete.
            card.rightButton.performClick();
            card.leftButton.performClick();
            card.deleteView.performClick();
        }

        // Only card 0 reported: right as Control, left as Build, and then the delete. The same
        // clicks on card 1 added nothing.
        assertEquals(Arrays.asList("0 Control", "0 Build", "delete 0"), events);
    }
}
