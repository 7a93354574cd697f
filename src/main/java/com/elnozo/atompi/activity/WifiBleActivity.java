/*
 * Sends Wi-Fi credentials to a Bluetooth LE device and shows the device's reply. If location
 * permission is granted, nearby networks are scanned and listed strongest first, and tapping a row
 * copies its name into the SSID field. On connect, the SSID, password and stored user id are
 * packed into one framed JSON message. The frame is written in 20-byte pieces to a single
 * characteristic, and the same characteristic is then read and subscribed to. Read results and
 * notifications share the `revice` buffer, which reassembles a reply frame that arrives in several
 * packets.
 */
package com.elnozo.atompi.activity;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import com.elnozo.atompi.R;
import com.elnozo.atompi.adapter.WifiAdapter;
import com.elnozo.atompi.base.AtomActivity;
import com.elnozo.atompi.databinding.ActivityWifiBleBinding;
import com.elnozo.atompi.dialog.LoadingDialog;
import com.elnozo.atompi.utils.ByteArrayConcatenation;
import com.elnozo.atompi.utils.SpUtils;
import com.elnozo.atompi.utils.WifiUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.permissions.XXPermissions;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.iwdael.wifimanager.IWifi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class WifiBleActivity extends AtomActivity<ActivityWifiBleBinding> {
    /**
     * Filled from the "bleMac" intent extra in onCreate. Used as the device address for every
     * write, read and notify call.
     */
    public String bleMac = "";
    /**
     * Every write, read and notify uses this service together with gattCharacterUUid, so requests
     * and replies share one characteristic.
     */
    public UUID serverUUid = UUID.fromString("0000AE80-0000-1000-8000-00805F9B34FB");
    public UUID gattCharacterUUid = UUID.fromString("0000AE81-0000-1000-8000-00805F9B34FB");
    /**
     * Reassembly buffer shared by the read and notify callbacks. A packet that starts with 0x4A
     * 0x4C replaces it, and later packets are appended until one ends with 0xFF.
     */
    private byte[] revice = new byte[]{};
    private HideReturnsTransformationMethod method_show;
    private boolean showPwd = false;
    private WifiUtils wifiUtils;
    /**
     * Replaced with a new sorted list on each scan callback. The adapter and MyWifiClickCallBack
     * both index this same list.
     */
    private List<IWifi> wifiList;
    private WifiAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the permission request so the views, the toggle and the loading dialog exist
        // whatever the user answers.
        bindViewEvent();
        bleMac = getStringExtra("bleMac");
        XXPermissions.with(this)
                .permission("android.permission.ACCESS_FINE_LOCATION")
                .permission("android.permission.ACCESS_COARSE_LOCATION")
                .request((permissions, allGranted) -> {
                    // Scanning starts only when both location permissions are granted. If they are
                    // refused, the list stays empty, but an SSID typed by hand can still be sent.
                    if (allGranted) {
                        initWifi();
                    }
                });
    }

    @Override
    public ActivityWifiBleBinding getViewBinding() {
        return ActivityWifiBleBinding.inflate(getLayoutInflater());
    }

    public void bindViewEvent() {
        this.wifiList = new ArrayList<>();
        this.loading = new LoadingDialog(this);
        binding.header.tvTitle.setText(R.string.wifi_setting);
        binding.header.back.setOnClickListener(view -> finishActivity());
        binding.btnConnect.setOnClickListener(view -> toConnect());
        PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
        binding.wifiPwd.setTransformationMethod(method);
        binding.ivShowPwd.setOnClickListener(view -> {
            if (this.showPwd) {
                binding.ivShowPwd.setImageDrawable(getDrawable(R.mipmap.hide_pwd));
                PasswordTransformationMethod method_hide = PasswordTransformationMethod.getInstance();
                binding.wifiPwd.setTransformationMethod(method_hide);
            } else {
                this.method_show = HideReturnsTransformationMethod.getInstance();
                binding.wifiPwd.setTransformationMethod(this.method_show);
                binding.ivShowPwd.setImageDrawable(getDrawable(R.mipmap.show_pwd));
            }
            // The flag is flipped after the branch, so the branch tests the state before the tap:
            // a visible password gets hidden, and a hidden one gets shown.
            this.showPwd = !this.showPwd;
        });
    }

    private void initWifi() {
        this.wifiUtils = new WifiUtils(this, new WifiUtils.WifiListCallBack() {
            @Override
            public void setWifiList(List<IWifi> list) {
               // Sorts by level in descending order so the strongest network comes first. A new
               // adapter is then built on this list, so row positions match indices in wifiList.
               wifiList = list.stream()
                        .sorted(Comparator.comparing(IWifi::level, Comparator.reverseOrder()))
                        .collect(Collectors.toList());
               adapter = new WifiAdapter(WifiBleActivity.this, wifiList, new MyWifiClickCallBack());
                binding.lv.setAdapter(adapter);
            }
            @Override
            public void setConnectWifi(String name, int code) {
                binding.wifiName.setText(name);
            }
        });
        this.wifiUtils.startSearch();
        this.wifiUtils.getConnectWifi();
    }

    public class MyWifiClickCallBack implements WifiAdapter.WifiItemClickCallBack {

        @Override
        public void itemClick(int position) {
            // The position comes from WifiAdapter rows, which are built from this same wifiList,
            // so the index lines up.
            IWifi item = wifiList.get(position);
            binding.wifiName.setText(item.name());
        }
    }

    // Frame: 0x4A 0x4C | length | type | JSON body | CRC16 | 0xFF
    private byte[] setData(String ssid, String wifi_pwd) {
        Map<String, Object> data = new HashMap<>();
        data.put("ssid", ssid);
        data.put("pass", wifi_pwd);
        // The user id is stored as a string in the JSON, for example 42 becomes "42".
        data.put("user_id",SpUtils.getInstance(this).getLong("userId")+"");
        byte[] body = GsonUtils.toJson(data).getBytes();
        byte[] type = new byte[]{0x10, 0x01};
        // The length field counts the two type bytes plus the body. For a 40-byte body, len_int is
        // 42, encoded big-endian as 0x00 0x2A. putShort keeps only the low 16 bits, so the body
        // must stay under 32766 bytes.
        int len_int = body.length + 2;
        ByteBuffer byteBuffer_len = ByteBuffer.allocate(2);
        byteBuffer_len.order(ByteOrder.BIG_ENDIAN);
        byteBuffer_len.putShort((short) len_int);
        byte[] len = byteBuffer_len.array();
        // The CRC covers the length, type and body bytes but not the 0x4A 0x4C header or the 0xFF
        // end byte.
        byte[] crc_ary = ByteArrayConcatenation.concatenate(len, type, body);
        int crc_int = ByteArrayConcatenation.calculateCRC16(crc_ary);
        ByteBuffer byteBuffer_crc = ByteBuffer.allocate(2);
        byteBuffer_crc.order(ByteOrder.BIG_ENDIAN);
        byteBuffer_crc.putShort((short) crc_int);
        byte[] crc = byteBuffer_crc.array();
        byte[] end = new byte[]{(byte) 0xff};
        // The total size is body plus 9 bytes. A 40-byte body gives a 49-byte frame.
        return ByteArrayConcatenation.concatenate(new byte[]{0x4A, 0x4C}, len, type, body, crc, end);
    }


    private void toConnect() {
        String mSsid = getText(binding.wifiName);
        String mWifiPwd = getText(binding.wifiPwd);
        // Both fields are required, so an open network with an empty password cannot be sent from
        // here.
        if (StringUtils.isEmpty(mSsid) || StringUtils.isEmpty(mWifiPwd)) {
            this.toastUtils.showLong("wifi 账号密码不完整");
            return;
        }
        byte[] data = setData(mSsid, mWifiPwd);
        showLoading("发送数据中...");
        // Write the frame in 20-byte chunks
        int i = 0;
        // Each write is queued without waiting for the previous callback. A 49-byte frame goes out
        // as pieces of 20, 20 and 9 bytes. copyOfRange with Math.min keeps the last piece from
        // running past the array.
        while (i < data.length) {
            int end = Math.min(i + 20, data.length);
            byte[] chunk = Arrays.copyOfRange(data, i, end);
            // The loading dialog is dismissed once the last piece is written, or when any write
            // fails.
            mClient.write(bleMac, serverUUid, gattCharacterUUid, chunk, status -> {
                LogUtils.e("数据发送状态", status);
                if (status == REQUEST_SUCCESS) {
                    LogUtils.e("数据发送成功");
                    if (end == data.length) {
                        dismissLoading();
                        this.toastUtils.showLong("数据传送完成");
                    }
                } else {
                    dismissLoading();
                }
            });
            i += 20;
        }
        // A packet that starts with the header opens a new reply frame. A packet that does not is
        // treated as a continuation. The frame is complete when a packet's last byte is 0xFF.
        mClient.read(bleMac, serverUUid, gattCharacterUUid, (code, data1) -> {
            if (code == REQUEST_SUCCESS) {
                if (data1.length > 1 && data1[0] == 0x4A && data1[1] == 0x4C){
                    revice = data1;
                    if (data1[data1.length-1] == (byte) 0xFF) {
                        // The offset 6 skips the header, length and type bytes. length-9 is what
                        // remains after those six bytes and the three trailing CRC and end bytes.
                        // length-4 is the index of the last body byte. The reply CRC is not
                        // checked.
                        byte[] result = ByteArrayConcatenation.getMiddleElements(data1,6,data1.length - 4, data1.length - 9);
                        String str = new String(result);
                        LogUtils.e("----111111---",str);
                        toastUtils.show(str);
                    }
                }else if (data1.length > 0 && data1[data1.length-1] == (byte) 0xFF) {
                    revice = ByteArrayConcatenation.concatenate(revice,data1);
                    byte[] result = ByteArrayConcatenation.getMiddleElements(revice,6,revice.length - 4, revice.length - 9);
                    String str = new String(result);
                    toastUtils.show(str);
                    LogUtils.e("----111111---",str);
                }else {
                    revice = ByteArrayConcatenation.concatenate(revice,data1);
                }
                LogUtils.e("-----" ,new String(data1));
            }
        });
        // Notifications go through the same reassembly as the read callback and write to the same
        // revice buffer, so packets from both sources are joined into one frame. Each tap subscribes
        // again, and onDestroy drops the subscription.
        mClient.notify(bleMac, serverUUid, gattCharacterUUid, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                if (value.length > 1 && value[0] == 0x4A && value[1] == 0x4C){
                    revice = value;
                    if (value[value.length-1] == (byte) 0xFF) {
                        byte[] result = ByteArrayConcatenation.getMiddleElements(revice,6,revice.length - 4, revice.length - 9);
                        String str = new String(result);
                        LogUtils.e("----111111---",str);
                        toastUtils.show(str);
                    }
                }else if (value.length > 0 && value[value.length-1] == (byte) 0xFF) {
               revice = ByteArrayConcatenation.concatenate(revice,value);
                    byte[] result = ByteArrayConcatenation.getMiddleElements(revice,6,revice.length - 4, revice.length - 9);
                    String str = new String(result);
                    toastUtils.show(str);
                    LogUtils.e("----111111---",str);
                }else {
                    revice = ByteArrayConcatenation.concatenate(revice,value);
                }
                LogUtils.e("-----" ,new String(value));
            }
            @Override
            public void onResponse(int code) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // wifiUtils is null when permission was refused, because initWifi never ran.
        if (this.wifiUtils != null) {
            this.wifiUtils.destroy();
        }
        if (!StringUtils.isEmpty(this.bleMac)) {
            LogUtils.e("蓝牙断开连接",bleMac);
            // Drops the subscription that toConnect made, so no reply reaches a closed screen.
            mClient.unnotify(bleMac, serverUUid, gattCharacterUUid, code -> {
            });
        }
        super.onDestroy();
    }
}
