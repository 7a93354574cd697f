/*
 * Confirms that provisioning finished. Its button opens the main screen and closes this one, while
 * the back arrow simply closes it.
 */
package com.elnozo.atompi.activity;

import android.os.Bundle;

import com.elnozo.atompi.R;
import com.elnozo.atompi.base.AtomActivity;
import com.elnozo.atompi.databinding.ActivityConnectWifiFinishBinding;

public class ConnectWifiFinishActivity extends AtomActivity<ActivityConnectWifiFinishBinding> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        binding.header.tvTitle.setText(R.string.connect_wifi);
        // The title is drawn in white, unlike the default header colour on the other screens.
        binding.header.tvTitle.setTextColor(getResColor(R.color.white));
        binding.btnEnter.setOnClickListener(v -> {
            showActivity(MainActivity.class);
            finishActivity();
        });
        binding.header.back.setOnClickListener(v->finishActivity());
    }

    @Override
    public ActivityConnectWifiFinishBinding getViewBinding() {
        return ActivityConnectWifiFinishBinding.inflate(getLayoutInflater());
    }
}
