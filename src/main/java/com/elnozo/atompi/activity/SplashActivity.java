/*
 * Lets the user in only after they accept the agreements, then sends them to the main or login
 * screen. Acceptance is stored in shared preferences under "hasRead". When the flag is unset, a
 * bottom-aligned dialog that cannot be cancelled is shown, with links that open the user agreement
 * and privacy pages in WebActivity. The enter button reads the flag again on each tap. So a user
 * who closes the dialog with cancel stays here, and the dialog comes back on the next tap until
 * they accept.
 */
package com.elnozo.atompi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elnozo.atompi.R;
import com.elnozo.atompi.base.AtomActivity;
import com.elnozo.atompi.databinding.ActivitySplashBinding;
import com.elnozo.atompi.databinding.LayoutDialogAgreementBinding;
import com.elnozo.atompi.utils.SpUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

public class SplashActivity extends AtomActivity<ActivitySplashBinding> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // This read only decides whether the dialog opens at start. The click handler reads the
        // flag again because confirming the dialog may have set it since.
        boolean isRead = SpUtils.getInstance(SplashActivity.this).getBoolean("hasRead");
        if (!isRead) {
            showDialog();
        }

        binding.btnEnter.setOnClickListener(v -> {
            if (!SpUtils.getInstance(SplashActivity.this).getBoolean("hasRead")) {
                showDialog();
            } else {
                // An empty or missing "elnozo_session" value sends the user to login; any
                // non-empty value is treated as logged in without checking it with the server.
                if (!TextUtils.isEmpty(SpUtils.getInstance(SplashActivity.this).getString("elnozo_session"))) {
                    showActivity(MainActivity.class);
                } else {
                    showActivity(LoginActivity.class);
                }
                // The splash closes after either navigation, so pressing back from the main or
                // login screen does not return here.
                finishActivity();
            }

        });
    }

    private void showDialog() {
        // Because of setCancelable(false) below, only the cancel and confirm buttons close this
        // dialog.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.layout_dialog_agreement) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        final LayoutDialogAgreementBinding agreement = LayoutDialogAgreementBinding.bind(v);
                        agreement.tvUser.setOnClickListener(v1 -> {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", "https://portal.example/useragreement.html");
                            bundle.putString("type", "user");
                            showActivity(WebActivity.class, bundle);
                        });

                        agreement.tvPrivacy.setOnClickListener(v2 -> {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", "https://portal.example/privacypolicy.html");
                            bundle.putString("type", "privacy");
                            showActivity(WebActivity.class, bundle);
                        });

                        //弹窗取消
                        agreement.btnCancel.setOnClickListener(v3 -> dialog.dismiss());

                        agreement.btnSure.setOnClickListener(v4 -> {
                            // With the agree box unchecked, the flag stays unset and the dialog
                            // stays open with a toast. With it checked, true is stored and the
                            // dialog closes, so the next enter tap navigates.
                            if (!agreement.rbAgree.isChecked()) {
                                toastUtils.show(getString(R.string.checked_agreement));
                            } else {
                                SpUtils.getInstance(SplashActivity.this).put("hasRead",
                                        true);
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(false);
    }

    @Override
    public ActivitySplashBinding getViewBinding() {
        return ActivitySplashBinding.inflate(getLayoutInflater());
    }
}
