/*
 * Collects a Wi-Fi name and password and passes them to ConnectWifiActivity1. The name field is
 * filled by WifiUtils' setConnectWifi callback with the currently connected network.
 * getConnectWifi runs in initWifi, then runs again if location permission is already granted or is
 * granted from the prompt dialog. Cancelling that prompt closes the screen. An icon toggles
 * password visibility, and onDestroy releases wifiUtils.
 */
package com.elnozo.atompi.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import com.elnozo.atompi.R;
import com.elnozo.atompi.base.AtomActivity;
import com.elnozo.atompi.databinding.ActivityWifiBinding;
import com.elnozo.atompi.dialog.LoadingDialog;
import com.elnozo.atompi.utils.WifiUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.permissions.XXPermissions;
import com.iwdael.wifimanager.IWifi;
import com.kongzue.dialogx.dialogs.MessageDialog;

import java.util.List;

public class WifiActivity extends AtomActivity<ActivityWifiBinding> {

    /**
     * Tracks whether the password is shown in plain text. It starts false to match the hiding
     * transformation set in bindViewEvent.
     */
    private boolean showPwd =false;
    private HideReturnsTransformationMethod method_show ;
    /**
     * Created in initWifi, which runs after bindViewEvent and before the permission check, so
     * every later call sees it set.
     */
    private WifiUtils wifiUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViewEvent();
        initWifi();
        if (XXPermissions.isGranted(this, "android.permission.ACCESS_FINE_LOCATION")) {
            // The connected network's name is fetched again once location permission is confirmed.
            wifiUtils.getConnectWifi();
        }else {
            MessageDialog.show("提示", "需要您开启定位权限，来获取您的wifi信息", "确定", "取消")
            .setOkButton((baseDialog, v) -> {
                XXPermissions.with(this)
                        .permission("android.permission.ACCESS_FINE_LOCATION")
                        .request((permissions, all) -> {
                            if (all) {
                                wifiUtils.getConnectWifi();
                            }
                        });
                return false;
            }).setCancelButton((baseDialog, v) -> {
                finishActivity();
                return false;
            });
        }
    }

    @Override
    public ActivityWifiBinding getViewBinding() {
        return ActivityWifiBinding.inflate(getLayoutInflater());
    }

    private void initWifi() {
        wifiUtils = new WifiUtils(this, new WifiUtils.WifiListCallBack() {
            @Override
            public void setWifiList(List<IWifi> wifiList) {

            }

            @Override
            public void setConnectWifi(String wifiName, int rssi) {
                binding.wifiName.setText(wifiName);
            }
        });
        // This call runs even before the location permission is checked.
        wifiUtils.getConnectWifi();
    }

    private void toConnect() {
        String ssid = getText(binding.wifiName);
        String password = getText(binding.wifiPwd);
        // Both fields are required. An empty password is rejected just like an empty name, with a
        // toast.
        if (StringUtils.isEmpty(ssid) || StringUtils.isEmpty(password)) {
            toastUtils.show(R.string.please_fill_the_information_completely);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("wifiName", ssid);
            bundle.putString("password", password);
            showActivity(ConnectWifiActivity1.class, bundle);
        }
    }


    public void bindViewEvent() {
        // Assigns the loading dialog field inherited from the base activity.
        loading = new LoadingDialog(this);

        binding.header.tvTitle.setText(R.string.connect_wifi);
        binding.header.back.setOnClickListener(v -> finishActivity());
        binding.btnConnect.setOnClickListener(v -> toConnect());

        PasswordTransformationMethod method_hide = PasswordTransformationMethod.getInstance();
        binding.wifiPwd.setTransformationMethod(method_hide);//隐藏密码

        binding.ivShowPwd.setOnClickListener(v -> {
            // On the first tap showPwd is false, so the else branch shows the text and the
            // show_pwd icon, and the flag then flips to true. The next tap hides the text again.
            if (showPwd) {
                binding.ivShowPwd.setImageDrawable(getDrawable(R.mipmap.hide_pwd));
                PasswordTransformationMethod hideMethod = PasswordTransformationMethod.getInstance();
                binding.wifiPwd.setTransformationMethod(hideMethod);
            } else {
                method_show = HideReturnsTransformationMethod.getInstance();
                binding.wifiPwd.setTransformationMethod(method_show);
                binding.ivShowPwd.setImageDrawable(getDrawable(R.mipmap.show_pwd));
            }
            showPwd =  ! showPwd;
        });
    }

    @Override
    protected void onDestroy() {
        // WifiUtils is released before the base class tears the activity down.
        wifiUtils.destroy();
        super.onDestroy();
    }
}
