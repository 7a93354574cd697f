/*
 * Collects free-text feedback and posts it to the server. The submit button is enabled only while
 * the text field holds something, and the screen closes after a successful post.
 */
package com.elnozo.atompi.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.elnozo.atompi.R;
import com.elnozo.atompi.base.AtomActivity;
import com.elnozo.atompi.databinding.ActivityFeedBackBinding;
import com.elnozo.atompi.http.HttpUtils;
import com.elnozo.atompi.http.MyCallBack;
import com.blankj.utilcode.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends AtomActivity<ActivityFeedBackBinding> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        binding.header.back.setOnClickListener(v -> finishActivity());
        binding.header.tvTitle.setText(getString(R.string.commit_feed_back));
        binding.etFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit: empty text shows the disabled background and blocks taps,
                // and non-empty text restores them. Until the first edit, the state set in the
                // layout applies.
                if (StringUtils.isEmpty(getText(binding.etFeedback))) {
                    binding.btnEnter.setBackgroundResource(R.drawable.btn_background_enable);
                    binding.btnEnter.setEnabled(false);
                } else {
                    binding.btnEnter.setBackgroundResource(R.drawable.btn_background);
                    binding.btnEnter.setEnabled(true);
                }
            }
        });
        binding.btnEnter.setOnClickListener(v -> submit());
    }

    private void submit() {
        Map<String, String> map = new HashMap<>();
        // The field's current text is sent under the single key "content".
        map.put("content", getText(binding.etFeedback));
        HttpUtils.post(this, "/pi/setting/feedback", map, new MyCallBack() {
            @Override
            public void onSuccess(String result) {
                toastUtils.show("反馈成功");
                finishActivity();
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    public ActivityFeedBackBinding getViewBinding() {
        return ActivityFeedBackBinding.inflate(getLayoutInflater());
    }
}
