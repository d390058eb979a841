/*
 * Collects a phone number and its dialling zone, with three zone codes offered in a picker.
 * zoneIndex indexes both zoneCodes and zoneLabels, so the two arrays must keep the same length and
 * order. Text edits and zone picks call onPhoneTextChanged, and a zone pick also calls
 * onZoneSelected. Both hooks do nothing here and can be overridden, while isInputValid checks the
 * entry. layoutResId is read in initView, so any change to it must happen before then.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.Arrays;

public class CHPhoneFormatFragment extends BaseFragment {

    @Bind(R.id.zoneBtn)
    public TextView mZoneBtn;
    @Bind(R.id.accountEditText)
    public EditText _accountEditText;
    public OptionsPickerView optionsPicker;
    /**
     * This is the index into zoneCodes and zoneLabels. Zone 0 is the only zone with the 11-digit
     * limit and the mobile-number check.
     */
    public int zoneIndex = 0;
    /**
     * These pair by index with zoneLabels: the picker lists the labels, and the button shows the
     * matching code.
     */
    public String[] zoneCodes = new String[]{"+86", "+886", "+1"};
    public String[] zoneLabels = new String[]{"\u4e2d\u56fd +86", "\u4e2d\u570b\u53f0\u7063 +886", "United States +1"};
    public int layoutResId = R.layout.ch_phone_format;

    public TextWatcher accountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Numbers in the first zone are limited to 11 digits
            if (s.length() > 11 && zoneIndex == 0) {
                // Each pass removes the character before the cursor. The deletion fires this
                // watcher again, so a 12-digit entry drops back to 11, and that later pass calls
                // onPhoneTextChanged. The over-long text never reaches the hook.
                int selStartIndex = _accountEditText.getSelectionStart();
                s.delete(selStartIndex - 1, _accountEditText.getSelectionEnd());
            } else {
                onPhoneTextChanged();
            }
        }
    };

    @Override
    public void initView() {
        super.initView();
        rootView = Utils.inflate(layoutResId);
        // ButterKnife fills the @Bind fields from rootView here, so they can be used only after
        // this call. onDestroyView unbinds them.
        ButterKnife.bind(this, rootView);
        _accountEditText.setBackgroundResource(R.drawable.border_edu);
        mZoneBtn.setBackgroundResource(R.drawable.ch_btn_edu_bg_5radius);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void initData() {
        super.initData();
        mZoneBtn.setText(zoneCodes[zoneIndex]);
    }

    @Override
    public void initListener() {
        super.initListener();
        _accountEditText.addTextChangedListener(accountTextWatcher);
        mZoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is built on the first click and reused after that. setSelectOptions
                // runs only when it is built.
                if (optionsPicker == null) {
                    optionsPicker = new OptionsPickerBuilder(hostActivity, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int option1, int option2, int option3, View v) {
                            // option1 is the chosen row of the single list. It is stored before
                            // the hooks run, so they already see the new zone.
                            zoneIndex = option1;
                            mZoneBtn.setText(zoneCodes[option1]);
                            onPhoneTextChanged();
                            onZoneSelected();
                        }
                    }).setContentTextSize(16).setSubmitText(ResUtils.getString(R.string.itemBtn_select)).build();
                    optionsPicker.setPicker(Arrays.asList(zoneLabels));
                    optionsPicker.setSelectOptions(zoneIndex);
                }
                optionsPicker.show();
            }
        });
    }

    public boolean isInputValid() {
        // Empty input is always invalid. Only zone 0 also requires Utils.isMobileNumber to pass,
        // and other zones accept any non-empty text.
        if (_accountEditText.length() == 0 || (zoneIndex == 0 && !Utils.isMobileNumber(_accountEditText.getText().toString()))) {
            return false;
        } else {
            return true;
        }
    }

    public void onZoneSelected() {

    }

    public void onPhoneTextChanged() {

    }
}
