/*
 * Help screen shown before Wi-Fi setup. It sizes its top image to the screen width. Its button
 * goes on to the Wi-Fi form only when Bluetooth is on; otherwise it shows a dialog that can open
 * the system Bluetooth settings.
 */
package com.elnozo.atompi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.elnozo.atompi.R;
import com.elnozo.atompi.base.AtomActivity;
import com.elnozo.atompi.databinding.ActivityHelpWifiBinding;
import com.elnozo.atompi.databinding.LayoutDialogBleBinding;
import com.blankj.utilcode.util.ScreenUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

public class HelpWifiActivity extends AtomActivity<ActivityHelpWifiBinding> {
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        binding.header.tvTitle.setText(getString(R.string.connect_wifi));
        binding.header.back.setOnClickListener(v -> finishActivity());
        binding.btnEnter.setOnClickListener(v -> {
                    // The Bluetooth check happens on each tap, so turning Bluetooth on in settings
                    // and tapping again proceeds.
                    if (!mClient.isBluetoothOpened()) {
                        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.layout_dialog_ble) {
                            @Override
                            public void onBind(CustomDialog dialog, View v) {
                                // This local binding is for the dialog's own layout and shadows
                                // the activity's binding inside onBind.
                                LayoutDialogBleBinding binding = LayoutDialogBleBinding.bind(v);
                                binding.btnCancel.setOnClickListener(v1 -> {
                                    dialog.dismiss();
                                });
                                binding.btnSure.setOnClickListener(v1 -> {
                                    // Opens the system Bluetooth settings page; the dialog closes,
                                    // and this screen stays under the settings page.
                                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                                    HelpWifiActivity.this.startActivity(intent);
                                    dialog.dismiss();
                                });
                            }
                        }).setAlign(CustomDialog.ALIGN.CENTER);
                    } else {
                        showActivity(WifiActivity.class);
                        finishActivity();
                    }

                });
        width = ScreenUtils.getScreenWidth();
        ViewGroup.LayoutParams layoutParams = binding.ivTop.getLayoutParams();
        // Keeps a 750:620 width-to-height ratio; multiplying before dividing keeps integer
        // precision. A 1080-pixel width gives 620*1080/750 = 892 pixels.
        layoutParams.height = 620 * width / 750;
        binding.ivTop.setLayoutParams(layoutParams);
    }

    @Override
    public ActivityHelpWifiBinding getViewBinding() {
        return ActivityHelpWifiBinding.inflate(getLayoutInflater());
    }
}
