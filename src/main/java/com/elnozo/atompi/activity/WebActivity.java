package com.elnozo.atompi.activity;

import android.os.Bundle;

import com.elnozo.atompi.base.AtomActivity;
import com.elnozo.atompi.databinding.ActivityWebBinding;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * Shows an agreement page, fetching the HTML itself and loading it as a string into the WebView.
 */
public class WebActivity extends AtomActivity<ActivityWebBinding> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Needs "type" and "url" extras; a null type throws, any value but "privacy" shows the
        // user agreement title.
        String type = getStringExtra("type");
        String url = getStringExtra("url");
        binding.header.back.setOnClickListener(v -> finishActivity());
        binding.header.tvTitle.setText(type.equals("privacy") ? "隐私协议" : "用户协议");
        binding.wvDetail.getSettings().setDomStorageEnabled(true);
        OkGo.<String>get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                // Loaded as a string with no base URL, so the page's text is taken as it is and
                // relative links and resources in it have nothing to resolve against.
                binding.wvDetail.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            }
        });
    }

    @Override
    public ActivityWebBinding getViewBinding() {
        return ActivityWebBinding.inflate(getLayoutInflater());
    }
}
