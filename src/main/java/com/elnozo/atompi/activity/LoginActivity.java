/*
 * Signs a user in with a phone number and an SMS code. On creation, a stored session value sends
 * the user straight to the main screen. Otherwise the screen wires the send-code and login buttons
 * and turns two ranges of the agreement text into links that open a web page screen. Sending a
 * code starts a countdown on the button and posts the phone number. Logging in posts the phone and
 * code, saves the returned user fields and session to shared preferences, then moves to the main
 * screen.
 */
package com.elnozo.atompi.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elnozo.atompi.R;
import com.elnozo.atompi.base.AtomActivity;
import com.elnozo.atompi.bean.response.Login;
import com.elnozo.atompi.databinding.ActivityLoginBinding;
import com.elnozo.atompi.http.HttpUtils;
import com.elnozo.atompi.http.MyCallBack;
import com.elnozo.atompi.utils.SendSmsTimerUtils;
import com.elnozo.atompi.utils.SpUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.HashMap;

public class LoginActivity extends AtomActivity<ActivityLoginBinding> {


    /**
     * Countdown bound to the send-code button; it is created in initView and finished in
     * onDestroy.
     */
    private SendSmsTimerUtils timerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same key the login success handler writes, so a saved session skips this
        // screen on later launches.
        String session = SpUtils.getInstance(this).getString("elnozo_session");
        if(!StringUtils.isEmpty(session)){
            showActivity(MainActivity.class);
            finishActivity();
        }


        // This still runs after the redirect above because there is no return, which also keeps
        // timerUtils set for onDestroy.
        initView();
    }

    private void initView() {

        // Built once with the button, 60000 and 1000, and the transparency color for both color
        // arguments.
        timerUtils = new SendSmsTimerUtils(binding.btnSendCode, 60000, 1000, R.color.transparency, R.color.transparency);

        binding.btnLogin.setOnClickListener(view -> toLogin());

        binding.btnSendCode.setOnClickListener(view -> sendCode());

        SpannableString ssb = new SpannableString(getText(binding.tvAgreement));
        // The offsets are fixed character positions: 7 to 13 covers characters 7 through 12, and
        // 14 to 20 covers 14 through 19. The agreement string resource must keep both titles at
        // exactly these places, or the links land on the wrong words.
        ssb.setSpan(new TextAgreementClick(),7,13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new TextPrivacyClick(),14,20,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the spans are drawn but never receive taps; the transparent
        // highlight hides the press background.
        binding.tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvAgreement.setHighlightColor(getResColor(R.color.transparency));
        binding.tvAgreement.setText(ssb);

    }

    private void sendCode() {
        if(StringUtils.isEmpty(getText(binding.etUsername))){
            toastUtils.show(getString(R.string.phone_number_not_null));
            return;
        }

        // The countdown starts before the request is posted, so it runs whether or not the request
        // succeeds.
        timerUtils.start();


        //发送验证码接口
        HashMap<String,Object> maps = new HashMap<>();
        maps.put("phone",getText(binding.etUsername));
        maps.put("sendType",0);
        HttpUtils.post(this, "/user/send-smscode", maps, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                toastUtils.show(getString(R.string.sms_ok));
            }

            @Override
            public void onError(String message) {

            }
        });

    }

    private void toLogin() {
        // Empty fields are reported before the agreement check, so a user with both problems sees
        // the empty-field message first.
        if(StringUtils.isEmpty(binding.etPassword.getText())||StringUtils.isEmpty(binding.etUsername.getText())){
            toastUtils.show(getString(R.string.phone_number_or_sms_not_null));
            return;
        }

        if(!binding.rbAgree.isChecked()){
            toastUtils.show(getString(R.string.checked_agreement));
            return;
        }

        HashMap<String,Object> maps = new HashMap<>();
        maps.put("phone",getText(binding.etUsername));
        maps.put("appCode","AtomPi");
        maps.put("smsCode",getText(binding.etPassword));
        HttpUtils.post(this, "/user/login", maps, new MyCallBack() {
            @Override
            public void onSuccess(String response) {

                // The parsed response fields go into preferences, but the phone saved is the one
                // typed, not one taken from the response.
                Login login = GsonUtils.fromJson(response, Login.class);
                SpUtils spUtils = SpUtils.getInstance(LoginActivity.this);
                spUtils.put("userName",login.userName);
                spUtils.put("userId",login.userId);
                spUtils.put("phone", getText(binding.etUsername));
                spUtils.put("elnozo_session",login.elnozo_session);
                spUtils.put("loginAppAuth",login.loginAppAuth);

                showActivity(MainActivity.class);
                finishActivity();
            }

            @Override
            public void onError(String message) {

            }
        });
    }


    @Override
    public ActivityLoginBinding getViewBinding() {
        return ActivityLoginBinding.inflate(getLayoutInflater());
    }

    private class TextAgreementClick extends ClickableSpan{

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the default link drawing, then recolors the text and removes the underline.
            super.updateDrawState(ds);
            ds.setColor(getResColor(R.color.text_color1));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("url","https://vendor.example/useragreement.html");
            bundle.putString("type","user");
            // WebActivity receives the page address under "url" and a "type" tag; the privacy span
            // below does the same with "privacy".
            showActivity(WebActivity.class,bundle);
        }
    }


    private class TextPrivacyClick extends ClickableSpan{
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResColor(R.color.text_color1));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("url","https://vendor.example/privacypolicy.html");
            bundle.putString("type","privacy");
            showActivity(WebActivity.class,bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initView always runs in onCreate, so timerUtils is set by the time this is reached.
        timerUtils.onFinish();
    }
}
