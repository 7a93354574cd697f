/*
 * Shows why Wi-Fi provisioning failed, using the status code passed from the setup screen, and
 * lets the user go back to the Wi-Fi form to try again.
 */
package com.elnozo.atompi.activity;

import android.os.Bundle;

import com.elnozo.atompi.R;
import com.elnozo.atompi.base.AtomActivity;
import com.elnozo.atompi.databinding.ActivityConnectWifiErrorBinding;

public class ConnectWifiErrorActivity extends AtomActivity<ActivityConnectWifiErrorBinding> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        int status = getIntExtra("status");
        // Codes 2, 4 and 3 get their own messages; any other code leaves the text from the layout.
        switch (status) {
            case 2:
                binding.tvTip.setText("已收到配网消息，消息格式错误，配网失败");
                break;
            case 4:
                binding.tvTip.setText("密码错误");
                break;
            case 3:
                binding.tvTip.setText("未找到指定的wifi信息");
                break;
        }
        binding.header.back.setOnClickListener(v -> finishActivity());
        binding.header.tvTitle.setText(getString(R.string.connect_wifi));
        // Reopens the Wi-Fi form with an empty bundle and closes this screen, so going back does
        // not return here.
        binding.btnEnter.setOnClickListener(v -> {
            showActivity(WifiActivity.class, new Bundle());
            finishActivity();
        });
    }

    @Override
    public ActivityConnectWifiErrorBinding getViewBinding() {
        return ActivityConnectWifiErrorBinding.inflate(getLayoutInflater());
    }
}
