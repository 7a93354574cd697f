/*
 * Shows the about screen: a header whose back button closes it, and two rows that each open
 * WebActivity with a bundle holding a page address and a type string, one for the privacy policy
 * and one for the user agreement.
 */
package com.elnozo.atompi.activity;

import android.os.Bundle;

import com.elnozo.atompi.base.AtomActivity;
import com.elnozo.atompi.databinding.ActivityAboutBinding;

public class AboutActivity extends AtomActivity<ActivityAboutBinding> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        binding.header.back.setOnClickListener(v -> finishActivity());
        // 设置标题
        binding.header.tvTitle.setText("关于我们");
        // Each row passes its page under the "url" key and tags it with "type", so both rows give
        // WebActivity bundles of the same shape.
        binding.llPrivacy.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://docs.example/agreement/privacypolicy.html");
            bundle.putString("type", "privacy");
            showActivity(WebActivity.class, bundle);
        });
        binding.llUser.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://docs.example/agreement/useragreement.html");
            bundle.putString("type", "user");
            showActivity(WebActivity.class, bundle);
        });
    }

    @Override
    public ActivityAboutBinding getViewBinding() {
        return ActivityAboutBinding.inflate(getLayoutInflater());
    }

}
