// Stand-in for Android-PickerView: a dialog listing the options given; its submit button calls back the option chosen.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int textSizeSp;
    private final String submitText;
    private List<T> options = new ArrayList<>();
    private int selected;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int textSizeSp, String submitText) {
        this.context = context;
        this.listener = listener;
        this.textSizeSp = textSizeSp;
        this.submitText = submitText;
    }

    public void setPicker(List<T> options) {
        this.options = options;
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    public void show() {
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(context, android.R.layout.simple_list_item_single_choice, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                return view;
            }
        };
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(context)
                .setSingleChoiceItems(adapter, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        selected = which;
                    }
                })
                .setPositiveButton(submitText != null ? submitText : context.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // Here v is the dialog's OK button, whereas the library passes the
                                // view given to show(View), which is null after show().
                                listener.onOptionsSelect(selected, 0, 0, dialog[0].getButton(DialogInterface.BUTTON_POSITIVE));
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
