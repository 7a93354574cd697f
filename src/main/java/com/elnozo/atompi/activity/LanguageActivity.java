/*
 * Lets the user choose Chinese or English. The choice is held in a field while the two rows move
 * the check mark, and it is applied only when the header's right button is tapped. Applying it
 * saves the code, switches the resource locale and restarts the app from the main screen.
 */
package com.elnozo.atompi.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.elnozo.atompi.R;
import com.elnozo.atompi.base.AtomActivity;
import com.elnozo.atompi.databinding.ActivityLanguageBinding;
import com.elnozo.atompi.http.HttpUtils;
import com.elnozo.atompi.utils.SpUtils;

import java.util.Locale;

public class LanguageActivity extends AtomActivity<ActivityLanguageBinding> {
    /**
     * Either "zh" or "en" once a row is tapped; the initial value comes from
     * HttpUtils.getLanguage.
     */
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        binding.header.tvTitle.setText(getString(R.string.language));
        binding.header.back.setOnClickListener(v -> finishActivity());
        binding.header.imgRight.setImageResource(R.mipmap.select);
        language = HttpUtils.getLanguage(this);
        // Any value other than "zh" is shown as English.
        if (language.equals("zh")) {
            binding.ivChinese.setVisibility(View.VISIBLE);
            binding.ivEnglish.setVisibility(View.GONE);
        } else {
            binding.ivChinese.setVisibility(View.GONE);
            binding.ivEnglish.setVisibility(View.VISIBLE);
        }
        binding.header.right.setOnClickListener(v -> sure());
        binding.llEnglish.setOnClickListener(v -> {
            language = "en";

            binding.ivChinese.setVisibility(View.GONE);
            binding.ivEnglish.setVisibility(View.VISIBLE);
        });
        binding.llChinese.setOnClickListener(v -> {
            language = "zh";
            binding.ivChinese.setVisibility(View.VISIBLE);
            binding.ivEnglish.setVisibility(View.GONE);
        });
    }

    /**
     * The code is saved first, so it persists even though the locale change below affects only the
     * current resources.
     */
    private void sure() {
        SpUtils.getInstance(this).put("language", language);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if (language.equals("zh")) {
            // "zh" maps to simplified Chinese, and every other value maps to English.
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            config.locale = Locale.ENGLISH;
        }
        resources.updateConfiguration(config, dm);
        // 重启应用
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task removes all existing screens, including this one, so the app restarts
        // in the new language.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public ActivityLanguageBinding getViewBinding() {
        return ActivityLanguageBinding.inflate(getLayoutInflater());
    }
}
