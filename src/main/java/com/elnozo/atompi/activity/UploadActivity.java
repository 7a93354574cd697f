/*
 * Shows whether the device software version matches the server's and lets the user send an OTA
 * upgrade command for one device. On create, a GET for the OTA info compares the server version
 * with the "version" value in shared preferences and fills the tip and version views. After that,
 * initView reads the "deviceId" extra and wires the upgrade button, which posts that id through
 * HttpUtils.
 */
package com.elnozo.atompi.activity;

import android.os.Bundle;

import com.elnozo.atompi.R;
import com.elnozo.atompi.base.AtomActivity;
import com.elnozo.atompi.bean.response.OtaInfo;
import com.elnozo.atompi.databinding.ActivityUploadBinding;
import com.elnozo.atompi.http.HttpUtils;
import com.elnozo.atompi.http.MyCallBack;
import com.elnozo.atompi.utils.SpUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class UploadActivity extends AtomActivity<ActivityUploadBinding> {

    /**
     * Set once from the intent extras in initView. Each upgrade tap sends this stored value.
     */
    private int deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
        initView();
    }

    private void loadData() {
        OkGo.<String>get("https://gateway.portal.example/pi/ota-info")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        OtaInfo otaInfo = GsonUtils.fromJson(response.body(), OtaInfo.class);
                        String oldVersion = SpUtils.getInstance(UploadActivity.this).getString("version");
                        // Any difference counts as a new version, not only a higher one. With
                        // "1.2" stored and "1.1" from the server, the new-version tip still
                        // appears.
                        if (!oldVersion.equals(otaInfo.getVersion())) {
                            binding.tvTip.setText("有新版本" + otaInfo.getVersion());
                        } else {
                            binding.tvTip.setText("已是最新版本");
                        }
                        // Only the locally stored version is shown here. The server version
                        // appears only inside the tip text.
                        binding.tvVersion.setText(oldVersion);
                    }
                });
    }

    private void initView() {
        // Bundle.getInt returns 0 when the "deviceId" key is absent, so the post would then send
        // 0.
        deviceId = getIntent().getExtras().getInt("deviceId");
        binding.header.back.setOnClickListener(v -> finishActivity());
        binding.header.tvTitle.setText(getString(R.string.upload_app));
        binding.btnEnter.setText(getString(R.string.upload_app));
        binding.btnEnter.setOnClickListener(v -> {
            Map<String, Object> map = new HashMap<>();
            map.put("deviceId", deviceId);
            HttpUtils.post(UploadActivity.this, "/pi/setting/ota-upgrade", map, new MyCallBack() {
                @Override
                public void onSuccess(String s) {
                    toastUtils.show("升级发送成功");
                }

                @Override
                public void onError(String eMsg) {

                }
            });
        });
    }

    @Override
    public ActivityUploadBinding getViewBinding() {
        return ActivityUploadBinding.inflate(getLayoutInflater());
    }
}
