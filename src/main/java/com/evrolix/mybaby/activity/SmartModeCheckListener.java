/*
 * Switch handler for smart mode. Each change sets the switch background to the on or off drawable,
 * saves the state under isSmartMode in preferences, and toasts the new state. It runs on every
 * checked change, including changes made from code.
 */
package com.evrolix.mybaby.activity;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.util.PreferenceStore;

class SmartModeCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SettingActivity activity;

    SmartModeCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.smartModeView.setBackgroundResource(R.drawable.on);
            PreferenceStore.put("isSmartMode", true);
            Toast.makeText(activity.context, "智能模式已开启", Toast.LENGTH_SHORT).show();
        } else {
            activity.smartModeView.setBackgroundResource(R.drawable.off);
            PreferenceStore.put("isSmartMode", false);
            Toast.makeText(activity.context, "智能模式已关闭", Toast.LENGTH_SHORT).show();
        }
    }
}
