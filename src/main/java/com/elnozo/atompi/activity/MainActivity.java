/*
 * Home screen that shows the user's speaker and its settings. Each time the screen resumes it
 * fetches the device list, takes the first device's id and then fetches that device's detail to
 * show online state and battery level. deviceId set by loadData feeds loadDetail, plateDetail set
 * there fills the settings dialog, and image set by the upload callback goes into the save
 * request. A side menu offers unbind, logout, account deletion and navigation. Changing the head
 * image chains two activity results, gallery pick then crop, and ends in a multipart upload.
 */
package com.elnozo.atompi.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnozo.atompi.R;
import com.elnozo.atompi.base.AtomActivity;
import com.elnozo.atompi.bean.response.BaseListBean;
import com.elnozo.atompi.bean.response.BaseRes;
import com.elnozo.atompi.bean.response.DeviceList;
import com.elnozo.atompi.bean.response.PlateDetail;
import com.elnozo.atompi.bean.response.UploadImage;
import com.elnozo.atompi.databinding.ActivityMainBinding;
import com.elnozo.atompi.databinding.LayoutFullScreenBinding;
import com.elnozo.atompi.databinding.LayoutMenuBinding;
import com.elnozo.atompi.dialog.SelectPicDialog;
import com.elnozo.atompi.http.HttpUtils;
import com.elnozo.atompi.http.MyCallBack;
import com.elnozo.atompi.utils.SpUtils;
import com.azhon.appupdate.manager.DownloadManager;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class MainActivity extends AtomActivity<ActivityMainBinding> {
    /**
     * Bound only when the settings dialog is built, so it stays null until that dialog has been
     * shown once; loadDetail, the crop result and saveDetail all write to it.
     */
    private LayoutFullScreenBinding dialogBinding;
    /**
     * File Uri the crop writes to, set in the gallery branch and read back in the crop branch, so
     * both results must reach the same activity instance.
     */
    private Uri cropImageUri;
    /**
     * Request codes for the gallery pick and the crop; the all-files settings screen uses the
     * literal 10 instead.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * Crop output size in pixels; initView replaces both with the screen width, so 300 applies
     * only before initView runs.
     */
    private int OUTPUT_X = 300;
    private int OUTPUT_Y = 300;
    /**
     * Latest device detail from the server; null until the first loadDetail success, which is why
     * the dialog waits for it.
     */
    private PlateDetail plateDetail;
    private DeviceList homeDetail;
    /**
     * URL of the most recently uploaded head image; stays null until an upload succeeds and is
     * sent as deviceImage on every save.
     */
    private String image;
    private int width;//屏幕宽度
    /**
     * 0 means no device has been found yet; the detail click checks it before opening the dialog.
     */
    private int deviceId = 0;
    /**
     * True only while the settings dialog is open, set by its lifecycle callback; loadDetail uses
     * it to push a pending voice choice into the open dialog.
     */
    private boolean showDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Fetches the detail for the current deviceId and repaints the top area from it; errors are
     * ignored, so the previous state stays on screen.
     */
    private void loadDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId + "");
        HttpUtils.get(this, "/pi/device/detail", map, new MyCallBack() {
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onSuccess(String res) {
                // The response can arrive after the activity is gone, and touching its views or
                // Glide then would fail.
                if (isDestroyed()) {
                    return;
                }
                plateDetail = GsonUtils.fromJson(res, PlateDetail.class);
                SpUtils.getInstance(MainActivity.this).put("version", plateDetail.getVersion());
                if (!TextUtils.isEmpty(plateDetail.getDeviceImage())) {
                    // A SimpleTarget is used so the loaded drawable becomes rvTop's background
                    // rather than an image source.
                    Glide.with(MainActivity.this).load(plateDetail.getDeviceImage()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            binding.rvTop.setBackground(resource);
                        }
                    });
                }
                // Status 0 hides the title, tip and battery row; any other status counts as
                // online.
                if (plateDetail.getStatus() == 0) {//离线
                    binding.llPower.setVisibility(View.GONE);
                    binding.ivPi.setImageDrawable(getDrawable(R.mipmap.off_line));
                    binding.tvTitle.setVisibility(View.INVISIBLE);
                    binding.tvTip.setVisibility(View.INVISIBLE);
                } else {//在线
                    binding.tvTitle.setVisibility(View.VISIBLE);
                    binding.tvTip.setVisibility(View.VISIBLE);
                    binding.llPower.setVisibility(View.VISIBLE);
                    binding.ivPi.setImageDrawable(getDrawable(R.mipmap.on_line));
                    binding.tvPower.setText(plateDetail.getPower() + "%");
                    // Battery thresholds are strict: 91 and above shows full, 66 shows the 75
                    // icon, 41 the 50 icon, 16 the 25 icon, and 15 or less the empty icon.
                    if (plateDetail.getPower() > 90) {
                        binding.ivPower.setImageDrawable(getDrawable(R.mipmap.power_100));
                    } else if (plateDetail.getPower() > 65) {
                        binding.ivPower.setImageDrawable(getDrawable(R.mipmap.power_75));
                    } else if (plateDetail.getPower() > 40) {
                        binding.ivPower.setImageDrawable(getDrawable(R.mipmap.power_50));
                    } else if (plateDetail.getPower() > 15) {
                        binding.ivPower.setImageDrawable(getDrawable(R.mipmap.power_25));
                    } else {
                        binding.ivPower.setImageDrawable(getDrawable(R.mipmap.power_0));
                    }
                }
                // When the dialog is open and preferences hold a non-empty voiceCode, that voice
                // is copied into plateDetail and the dialog label, then both keys are blanked so
                // the choice is applied only once.
                if (showDetail && !StringUtils.isEmpty(SpUtils.getInstance(MainActivity.this).getString("voiceCode"))) {
                    String voiceName = SpUtils.getInstance(MainActivity.this).getString("voiceName");
                    String voiceCode = SpUtils.getInstance(MainActivity.this).getString("voiceCode");
                    plateDetail.setVoiceCode(voiceCode);
                    plateDetail.setVoiceName(voiceName);
                    dialogBinding.tvVoice.setText(plateDetail.getVoiceName());
                    SpUtils.getInstance(MainActivity.this).put("voiceCode", "");
                    SpUtils.getInstance(MainActivity.this).put("voiceName", "");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume is how changes made on other screens, such as voice, Wi-Fi or
        // upload, appear here.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public ActivityMainBinding getViewBinding() {
        return ActivityMainBinding.inflate(getLayoutInflater());
    }

    /**
     * Fetches the bound devices and uses only the first one. A non-empty list stores its id and
     * chains loadDetail. An empty list switches to the welcome texts. Both branches point the
     * button at the Wi-Fi help screen.
     */
    private void loadData() {
        HttpUtils.get(this, "/pi/device/list", new HashMap<>(), new MyCallBack() {
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onSuccess(String res) {
                // A TypeToken keeps the generic element type, so the list holds DeviceList objects
                // rather than maps.
                BaseListBean<DeviceList> bean = GsonUtils.fromJson(res, new TypeToken<BaseListBean<DeviceList>>() {
                }.getType());
                List<DeviceList> list = bean.list;
                if (list.size() > 0) {//已经绑定了设备
                    homeDetail = list.get(0);
                    binding.tvTitle.setText(getString(R.string.speck_hello));
                    binding.tvTip.setText("“你好，小原”");
                    binding.tvTip.setTextSize(20f);
                    binding.btnEnter.setText(getString(R.string.re_wifi));
                    binding.btnEnter.setOnClickListener(v -> showActivity(HelpWifiActivity.class));
                    deviceId = homeDetail.getDeviceId();
                    loadDetail();
                } else {//还没有绑定设备
                    binding.llPower.setVisibility(View.GONE);
                    binding.tvTitle.setText(getString(R.string.welcome));
                    binding.tvTip.setText(getString(R.string.pi_tip));
                    binding.tvTip.setTextSize(20f);
                    binding.ivPi.setImageDrawable(getDrawable(R.mipmap.on_line));
                    binding.btnEnter.setText(getString(R.string.pi_connect));
                    binding.btnEnter.setOnClickListener(v -> showActivity(HelpWifiActivity.class));
                }

            }
        });
    }

    /**
     * Asks for confirmation, then posts the current deviceId as a number and reloads the list on
     * success; errors are ignored.
     */
    private void unbindDevice() {//删除当前音箱
        MessageDialog.show(R.string.tip, R.string.del_pi, R.string.sure, R.string.cancel)
                .setOkButtonClickListener((dialog, v) -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("deviceId", deviceId);
                    HttpUtils.post(this, "/pi/setting/unbind", map, new MyCallBack() {
                        @Override
                        public void onError(String msg) {
                        }

                        @Override
                        public void onSuccess(String res) {
                            loadData();
                        }
                    });
                    return false;
                });
    }

    /**
     * Wires the click handlers and makes the top area square, as tall as the screen is wide.
     */
    private void initView() {
        binding.llDetail.setOnClickListener(v -> {
            if (deviceId != 0) {
                // The dialog is filled from plateDetail, so it opens only once the detail has loaded.
                if (plateDetail != null) {
                    showDialog();
                }
            } else {
                toastUtils.show("您还没有音箱设备，请先绑定音箱");
            }
        });
        Glide.with(this).load(R.mipmap.down).into(binding.ivDown);
        binding.ivPi.setOnClickListener(v -> {
            loadData();
        });
        binding.ivMenu.setOnClickListener(v -> {
            showMenuDialog();
        });
        // For example, a 1080-pixel-wide screen gives a 1080×1080 top area and a 1080×1080 crop
        // output.
        width = ScreenUtils.getScreenWidth();
        ViewGroup.LayoutParams layoutParams = binding.rvTop.getLayoutParams();
        layoutParams.height = width;
        OUTPUT_Y = OUTPUT_X = width;
        binding.rvTop.setLayoutParams(layoutParams);
    }

    /**
     * Left-aligned slide-in menu. Upload, feedback and about close the menu before navigating,
     * while unbind, logout and delete leave it open behind their confirmations.
     */
    private void showMenuDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.layout_menu) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                LayoutMenuBinding menuBinding = LayoutMenuBinding.bind(v);
                menuBinding.ivClose.setOnClickListener(v1 -> dialog.dismiss());
                menuBinding.llUnbind.setOnClickListener(v1 -> {
                    unbindDevice();
                });
                dialog.setMaskColor(getColor(R.color.transparency_20));
                menuBinding.llLoginOut.setOnClickListener(v1 -> loginOut());
                menuBinding.llDel.setOnClickListener(v1 -> delAccount());
                String phone = SpUtils.getInstance(MainActivity.this).getString("phone");
                // Masks the middle four of eleven consecutive digits, so "12345678901" shows as
                // "123****8901"; text without such a run is shown unchanged.
                phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                menuBinding.tvPhone.setText(phone);
                menuBinding.llUpload.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putInt("deviceId", deviceId);
                    showActivity(UploadActivity.class, bundle);
                });
                menuBinding.llFeedBack.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    showActivity(FeedBackActivity.class);
                });
                menuBinding.llAbout.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    showActivity(AboutActivity.class);
                });
            }
        }).setAlign(CustomDialog.ALIGN.LEFT).setAutoUnsafePlacePadding(false);
    }


    /**
     * Asks for all-files access first, which on Android 11+ may open the system settings, then
     * shows the top-aligned full-screen settings dialog.
     */
    private void showDialog() {
        requestManagerPermission();
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.layout_full_screen) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                initDialog(dialog, v);
            }
        }).setAlign(CustomDialog.ALIGN.TOP).setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
            @Override
            public void onShow(CustomDialog dialog) {
                super.onShow(dialog);
                showDetail = true;
            }

            @Override
            public void onDismiss(CustomDialog dialog) {
                super.onDismiss(dialog);
                showDetail = false;
                String language = HttpUtils.getLanguage(MainActivity.this);
                // Every way of closing the dialog sends saveDetail, including the dismiss that
                // follows a successful confirm, and each success reloads the device list.
                saveDetail(dialog, language);
            }
        }).setAutoUnsafePlacePadding(false);
    }

    /**
     * Fills the dialog from plateDetail. The volume bar updates plateDetail while it is dragged
     * but sends the request only when the drag is released.
     */
    private void initDialog(CustomDialog dialog, View v) {
        dialogBinding = LayoutFullScreenBinding.bind(v);
        dialog.setMaskColor(getColor(R.color.transparency_20));
        String language = HttpUtils.getLanguage(this);
        dialogBinding.tvVoice.setText(plateDetail.getVoiceName());
        dialogBinding.etUsername.setText(plateDetail.getDeviceName());
        dialogBinding.etDescribe.setText(plateDetail.getSystemPrefix());
        dialogBinding.llWifi.setOnClickListener(v1 -> {
            showActivity(HelpWifiActivity.class);
        });
        if (!TextUtils.isEmpty(plateDetail.getDeviceImage())) {
            Glide.with(this).load(plateDetail.getDeviceImage()).into(dialogBinding.rivHead);
        }
        dialogBinding.sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                plateDetail.setVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setVolume();
            }
        });
        // Set after the listener is attached, so onProgressChanged runs once and writes the same
        // volume back to plateDetail without sending a request.
        dialogBinding.sbVolume.setProgress(plateDetail.getVolume());
        // Only "zh" shows the Chinese label; any other language code shows English.
        if (language.equals("zh")) {
            dialogBinding.tvLanguage.setText("中文");
        } else {
            dialogBinding.tvLanguage.setText("English");
        }
        // Passes the current voice code and name so the voice screen can mark the selection.
        dialogBinding.llVoice.setOnClickListener(v1 -> {
            Bundle bundle = new Bundle();
            bundle.putString("voiceCode", plateDetail.getVoiceCode());
            bundle.putString("selectVoiceName", plateDetail.getVoiceName());
            showActivity(VoiceActivity.class, bundle);
        });
        dialogBinding.llLanguage.setOnClickListener(v1 -> {
            showActivity(LanguageActivity.class);
        });
        // The gallery picker opens only when both permissions are granted; its result comes back
        // under CODE_GALLERY_REQUEST.
        dialogBinding.rivHead.setOnClickListener(v1 -> {
            XXPermissions.with(MainActivity.this)
                    .permission(Permission.READ_MEDIA_IMAGES)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .request((permissions, all) -> {
                        if (all) {
                            Intent intent = new Intent("android.intent.action.GET_CONTENT");
                            intent.setType("image/*");
                            startActivityForResult(intent, CODE_GALLERY_REQUEST);
                        }
                    });

        });
        dialogBinding.btnSure.setOnClickListener(v1 -> {
            saveDetail(dialog, language);
        });
    }

    /**
     * Sends the edited name and prompt text, the uploaded image URL (null if none this session),
     * the voice code, the given language and a fixed time zone. Only on success does it reload and
     * close the dialog, so after a failed request the dialog stays open.
     */
    private void saveDetail(CustomDialog dialog, String language) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", plateDetail.getDeviceId());
        map.put("deviceName", getText(dialogBinding.etUsername));
        map.put("deviceImage", image);
        map.put("systemPrefix", getText(dialogBinding.etDescribe));
        map.put("voiceCode", plateDetail.getVoiceCode());
        map.put("language", language);
        map.put("timeZone", "Asia/Shanghai");
        HttpUtils.post(this, "/pi/device/update", map, new MyCallBack() {
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onSuccess(String res) {
                loadData();
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the stored userId, the device id and plateDetail's current volume; the result is
     * ignored either way.
     */
    private void setVolume() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", SpUtils.getInstance(this).getLong("userId"));
        map.put("deviceId", plateDetail.getDeviceId());
        map.put("volume", plateDetail.getVolume());
        HttpUtils.post(this, "/pi/setting/set-volume", map, new MyCallBack() {
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccess(String res) {

            }
        });
    }

    /**
     * Clears every stored preference, including the login data, before opening the login screen
     * and finishing this one.
     */
    private void loginOut() {
        MessageDialog.show(R.string.tip, R.string.login_out, R.string.sure, R.string.cancel)
                .setOkButtonClickListener((dialog, v) -> {
                    SpUtils.getInstance(this).clear();
                    showActivity(LoginActivity.class);
                    finishActivity();
                    return false;
                });

    }

    /**
     * Local data is cleared and the user is sent to login only after the server confirms; on error
     * nothing changes.
     */
    private void delAccount() {
        MessageDialog.show(R.string.tip, R.string.del_out, R.string.sure, R.string.cancel)
                .setOkButtonClickListener((dialog, v) -> {
                    HttpUtils.get(this, "/pi/setting/cancel-account", new HashMap<>(), new MyCallBack() {
                        @Override
                        public void onError(String msg) {

                        }

                        @Override
                        public void onSuccess(String res) {
                            SpUtils.getInstance(MainActivity.this).clear();
                            showActivity(LoginActivity.class);
                            finishActivity();
                        }
                    });
                    return false;
                });
    }

    /**
     * Ignores any result that is not RESULT_OK. Code 10 comes back from the all-files settings
     * screen and asks again if access is still missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    requestManagerPermission();
                }
                return;
            }
            // A new timestamp-named file in the storage root is built on each result, but only the
            // gallery branch uses it as the crop target.
            File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            switch (requestCode) {
                case CODE_GALLERY_REQUEST:
                    // cropImageUri is set before the null-data check, so a pick without data still
                    // replaces it.
                    if (SelectPicDialog.hasSdcard()) {
                        cropImageUri = Uri.fromFile(file);
                        if (data == null) {
                            return;
                        }
                        Uri newUri = this.getUri(data);
                        // Crops to a 1:1 aspect at OUTPUT_X×OUTPUT_Y into cropImageUri, and the
                        // crop result returns under CODE_RESULT_REQUEST.
                        SelectPicDialog.cropImageUri(this, newUri, cropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);//CODE_RESULT_REQUEST 裁剪之后执行的
                    }
                    break;

                case CODE_RESULT_REQUEST:
                    // Shows the cropped bitmap at once, then uploads the same file as the
                    // multipart field "file".
                    String imagePath = cropImageUri.getPath();
                    Bitmap bitmap = SelectPicDialog.getBitmapFromUri(cropImageUri, MainActivity.this);
                    if (bitmap != null) {
                        dialogBinding.rivHead.setImageBitmap(bitmap);
                        //上传文件
                        File file1 = new File(imagePath);
                        OkGo.<String>post("https://gateway.speaker.example/pi/device/upload-image").params("file", file1).isMultipart(true).execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                BaseRes baseRes = GsonUtils.fromJson(response.body(), BaseRes.class);
                                // errNo 0 marks success; any other value or a failed request
                                // leaves image unchanged.
                                if (baseRes.errNo == 0) {
                                    // data is parsed as a generic object, so it goes back through
                                    // JSON to become an UploadImage.
                                    UploadImage uploadImage = GsonUtils.fromJson(GsonUtils.toJson(baseRes.data), UploadImage.class);
                                    image = uploadImage.getUrl();
                                }
                            }
                        });
                    }
                    break;

            }
        }
    }


    /**
     * Only on Android 11+ and only when access is missing, opens this app's all-files access page
     * under request code 10.
     */
    private void requestManagerPermission() {//动态申请管理文件权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivityForResult(intent, 10);
            }
        }
    }

    public Uri getUri(Intent data) {
        Uri uri = data.getData();
        String type = data.getType();
        // File scheme Uris are looked up unless their MIME type is given and not an image; the
        // picker usually gives none. Content Uris pass through as they are.
        if (uri.getScheme().equals("file") && (type == null || type.contains("image/"))) {
            String path = uri.getEncodedPath();
            if (path != null) {
                // The MediaStore path column holds plain paths, so an encoded "a%20b.jpg" must
                // become "a b.jpg" before it can match.
                path = Uri.decode(path);
                ContentResolver cr = getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                // If several rows match, the last id read wins.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                }
                cur.close();
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    if (u != null) {
                        uri = u;
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Logs the installed version code, then downloads the fixed package as AtomPi.apk with a
     * notification icon and the fixed version details.
     */
    private void update() {
        LogUtils.e("--AppVersion--", AppUtils.getAppVersionCode());
        new DownloadManager.Builder(this)
                .apkUrl("https://cos.pgyer.com/074145a4052a03e6a87b6fa0905a0cc5.apk?sign=e2d8f55ffa8dc24ad90e27bf7e8c0870&amp;sign2=95b40c9284838b5f31566c3cd5bfa58b&amp;t=1705565021&amp;response-content-disposition=attachment%3Bfilename%3D%22AtomPi_1.0.apk")//下载地址
                .apkName("AtomPi.apk")//下载后的文件名
                .smallIcon(R.mipmap.app_logo)//下载中通知栏的图标
                .apkVersionCode(1)
                .apkVersionName("v4.2.2")
                .apkSize("7.7MB")
                .apkDescription("更新描述信息(取服务端返回数据)")
                .build()
                .download();
    }
}
