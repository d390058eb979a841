/*
 * Keeps one enlarged item in a scanned list of model items: each selection shrinks the previously
 * selected CHModelItemView, then enlarges the new one and remembers it. A null selection leaves
 * the current item enlarged.
 */
package com.robot.td.minirobot.base;

import android.view.View;

import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.ui.view.CHModelItemView;

public class CHScanRecyclerViewFragment extends CHBaseScanRecyclerViewFragment<CHModelAdapter> {

    public CHModelItemView selectedItemView;

    @Override
    public void onItemSelected(View selectedItemView, int position) {
        super.onItemSelected(selectedItemView, position);

        if (selectedItemView == null)
            return;

        if (this.selectedItemView != null) {
            this.selectedItemView.setScale(false);
        }

        // The cast fails if the adapter ever hands over a view that is not a CHModelItemView.
        this.selectedItemView = (CHModelItemView) selectedItemView;
        this.selectedItemView.setScale(true);
    }

}
