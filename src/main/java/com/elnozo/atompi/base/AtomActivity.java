/*
 * Base activity that each screen extends with its own ViewBinding type. onCreate sets up a loading
 * dialog, a centred toast, a Bluetooth client, translucent system bars and the app locale, then
 * inflates the subclass binding and makes its root the content view. The other methods are helpers
 * for subclasses to call after that: launching activities with optional bundles, result codes or
 * intent flags, reading intent extras and resources, and showing or hiding the soft keyboard.
 */
package com.elnozo.atompi.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.elnozo.atompi.R;
import com.elnozo.atompi.dialog.LoadingDialog;
import com.elnozo.atompi.http.HttpUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.inuker.bluetooth.library.BluetoothClient;

import java.io.Serializable;
import java.util.Locale;

public abstract class AtomActivity<T extends ViewBinding>  extends FragmentActivity {
    public ToastUtils toastUtils;
    public T binding;
    /**
     * Created in onCreate, so showLoading and dismissLoading do nothing if they are called before
     * onCreate has run.
     */
    public LoadingDialog loading = null;
    /**
     * Created in onCreate with this activity as its context and never replaced afterwards in this
     * class.
     */
    public BluetoothClient mClient;

    /**
     * 继承这个类，实现这个方法，设ViewBind的相兼容的类来作为泛型传入
     *
     * @return ViewBind实例
     */
    abstract public T getViewBinding();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loading = new LoadingDialog(this);
        //将状态栏设为透明
        getWindow().setStatusBarColor(getResColor(R.color.transparency));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //Toast居中显示
        toastUtils =  ToastUtils.make().setGravity(Gravity.CENTER, 0, 0);
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        // The stored language code picks the locale below: "zh" selects Simplified Chinese and any
        // other value selects English.
        String language = HttpUtils.getLanguage(this);
        mClient = new BluetoothClient(this);
        // 判断语言
        if (language.equals("zh")) {
            conf.setLocale(Locale.SIMPLIFIED_CHINESE);
        } else {
            conf.setLocale(Locale.ENGLISH);
        }
        // Applied before getViewBinding so the layout inflated next resolves its strings in the
        // chosen locale.
        resources.updateConfiguration(conf, dm);
        // The subclass's getViewBinding runs only here, after super.onCreate and the locale
        // change, so binding stays null until this point.
        binding = getViewBinding();
        setContentView(binding.getRoot());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 关闭当前Activity
     */
    public void finishActivity() {
        finish();
    }

    public void showLoading(){
        // Falls back to a fixed Chinese loading message when no text is given.
        showLoading("加载中...");
    }

    public void showLoading( String text){
        if (loading != null) {
            loading.setTvText(text);
            loading.show();
        }
    }

    public void dismissLoading(){
        if (loading != null) {
            loading.dismiss();
        }
    }

    /**
     * 跳转到目标Activity
     *
     * @param clazz 被跳转的Activity
     */
    public <T> void showActivity(Class<T> clazz) {
        showActivity(clazz, null);
    }

    /**
     * 携带参数包 跳转到目标Activity
     *
     * @param clazz 被跳转的Activity
     * @param bundle 携带的参数包
     */
    public <T> void showActivity(Class<T> clazz, Bundle bundle) {
        Intent target = new Intent(this, clazz);
        // A null bundle starts the target with no extras; otherwise every entry of the bundle is
        // copied into the intent.
        if (bundle == null) {
            startActivity(target);
        } else {
            target.putExtras(bundle);
            startActivity(target);
        }
    }

    /**
     * 跳转到目标Activity，并且被跳转的页面可以获取结果
     *
     * @param clazz 被跳转的Activity
     * @param code 标识码
     */

    public <T> void showActivityForResult(Class<T> clazz, int code) {
        showActivityForResult(clazz, null, code);
    }

    /**
     * 携带参数包 跳转到目标Activity，并且被跳转的页面可以获取结果
     *
     * @param clazz 被跳转的Activity
     * @param bundle 携带参数包
     * @param code 标识码
     */
    public <T> void showActivityForResult(Class<T> clazz, Bundle bundle, int code) {
        Intent target = new Intent(this, clazz);
        if (bundle == null) {
            // The code comes back to this activity's onActivityResult when the target finishes, so
            // callers use it to tell apart which launch returned.
            startActivityForResult(target, code);
        } else {
            target.putExtras(bundle);
            startActivityForResult(target, code);
        }
    }

    /**
     * 回调到启动的Activity（需指定Activity的启动模式）
     *
     * @param clazz 被回调的Activity
     * @param flag 跳转参数
     */

    protected <T> void showActivityByFlags(Class<T> clazz, int flag) {
        Intent target = new Intent(this, clazz);
        // setFlags replaces any existing flags, then SINGLE_TOP is added on top. Passing
        // FLAG_ACTIVITY_CLEAR_TOP, for example, gives CLEAR_TOP plus SINGLE_TOP, so a running
        // instance receives the intent in onNewIntent instead of being recreated.
        target.setFlags(flag);
        target.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(target);
    }

    /**
     * 回调到启动的Activity（需指定Activity的启动模式）
     *
     * @param clazz 被回调的Activity
     * @param flag 跳转参数
     * @param bundle  携带的参数包
     */
    protected <T> void showActivityByFlags(Class<T> clazz, Bundle bundle, int flag) {
        Intent target = new Intent(this, clazz);
        target.setFlags(flag);
        target.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        target.putExtras(bundle);
        startActivity(target);
    }

    /**
     * 回调到启动的Activity（如果该Activity正在运行，返回栈顶，否则重新启动）
     * 此模式不响应回调
     *
     * @param clazz 指定的Activity
     */
    protected <T> void showActivityByClearTop(Class<T> clazz) {
        Intent target = new Intent(this, clazz);
        // CLEAR_TOP finishes every activity above an existing instance of the target, and
        // SINGLE_TOP keeps that instance rather than recreating it.
        target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        target.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(target);
    }

    /**
     * 回调到启动的Activity（如果该Activity正在运行，返回栈顶，否则重新启动）
     * 此模式响应回调，本Activity处理
     * @param clazz
     * @param resultcode
     * @param <T>
     */
    protected <T> void showActivityByClearTopResult(Class<T> clazz, int resultcode) {
        Intent target = new Intent(this, clazz);
        target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        target.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The result code and this intent become this activity's result, which goes to whichever
        // activity started it for a result once it finishes. The launch below is a separate step.
        setResult(resultcode, target);
        startActivity(target);
    }

    /**
     * 回调到启动的Activity（如果该Activity正在运行，返回栈顶，否则重新启动）
     *
     * @param clazz 指定的Activity
     * @param bundle 携带的参数包
     */
    protected <T> void showActivityByClearTop(Class<T> clazz, Bundle bundle) {
        Intent target = new Intent(this, clazz);
        target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        target.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        target.putExtras(bundle);
        startActivity(target);
    }

    /**
     * 获取指定resId的String
     *
     */
    public String getResString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * 获取传入TextView的String
     *
     * @return TextView的text字符
     */
    public String getText(TextView textView) {
        // Leading and trailing whitespace is removed, so "  abc " yields "abc" and a field holding
        // only spaces yields an empty string.
        return textView.getText().toString().trim();
    }

    /**
     * 获取指定resId的Color
     */
    public int getResColor(int resId) {
        // Resolved against the current resources with no theme applied; onCreate uses it for the
        // status bar colour.
        return getResources().getColor(resId);
    }

    /**
     * 获取传递过来的序列化对象
     * @param name 序列化对象的key
     */
    protected <V extends Serializable> V getSerializableExtra(String name) {
        // The cast is unchecked, so a wrong type surfaces as a ClassCastException where the caller
        // assigns the result. A missing key yields null.
        return (V) getIntent().getSerializableExtra(name);
    }

    /**
     * 获取传递过来Int型参数
     *
     * @param name name
     */
    protected int getIntExtra(String name) {
        // A missing key returns -1, which cannot be told apart from a stored -1.
        return getIntent().getIntExtra(name, -1);
    }

    /**
     * 获取intent携带的Str
     *
     * @param name 常量
     * @return 结果
     */
    protected String getStringExtra(String name) {
        return getIntent().getStringExtra(name);
    }

    /**
     * 获取intent携带的StrArray
     *
     * @param name 常量
     * @return 结果
     */
    protected String[] getStringArrayExtra(String name) {
        return getIntent().getStringArrayExtra(name);
    }

    protected void hideKeyboardForCurrentFocus() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so nothing happens when no view has focus.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    protected void showKeyboardAtView(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void forceShowKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard, so calling it while the keyboard is already showing may hide
        // it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    protected void exitFullScreen() {
        // Clearing FLAG_FULLSCREEN alone is not enough here; FORCE_NOT_FULLSCREEN is added as well
        // so the status bar stays visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
}
