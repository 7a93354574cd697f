/*
 * Walks the user through handing Wi-Fi credentials to a device over BLE, then waits until the
 * server reports the device registered. Once Bluetooth permissions are granted, it builds the step
 * list, scans, and connects to the first device whose name starts with "ATOM". It then subscribes
 * to notifications and writes a framed JSON packet in 20-byte chunks. Notification fragments are
 * reassembled in revice, and the parsed reply either starts server polling or opens the error
 * screen. connectStatus records progress and is pushed to the step adapter.
 */
package com.elnozo.atompi.activity;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;

import android.Manifest;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnozo.atompi.R;
import com.elnozo.atompi.adapter.ConnectStatusAdapter;
import com.elnozo.atompi.base.AtomActivity;
import com.elnozo.atompi.bean.BleNotify;
import com.elnozo.atompi.bean.BlueToothBean;
import com.elnozo.atompi.bean.ConnectStatus;
import com.elnozo.atompi.bean.response.DeviceStatus;
import com.elnozo.atompi.databinding.ActivityConnectWifiBinding;
import com.elnozo.atompi.http.HttpUtils;
import com.elnozo.atompi.http.MyCallBack;
import com.elnozo.atompi.utils.ByteArrayConcatenation;
import com.elnozo.atompi.utils.SpUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.hjq.permissions.XXPermissions;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.kongzue.dialogx.dialogs.MessageDialog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ConnectWifiActivity1 extends AtomActivity<ActivityConnectWifiBinding> {
    private List<ConnectStatus> list;
    private LinearLayoutManager mLayoutManager;
    private ConnectStatusAdapter adapter;
    private String wifiName;
    private String password;
    /**
     * Progress step shown by the adapter: 0 at start, 1 once the BLE link is up, 2 after a chunk
     * write succeeds.
     */
    private int connectStatus = 0;
    /**
     * Address of the matched device; toConnect, every write and onDestroy all target it.
     */
    private String bleMac;
    public UUID serverUUid = UUID.fromString("0000ae80-0000-1000-8000-00805f9b34fb");
    public UUID gattCharacterUUid = UUID.fromString("0000ae81-0000-1000-8000-00805f9b34fb");
    public UUID gattNotiyUUid = UUID.fromString("0000ae82-0000-1000-8000-00805f9b34fb");
    /**
     * Reassembly buffer for notification frames that arrive split across several callbacks; a
     * packet starting with the header replaces it.
     */
    private byte[] revice = new byte[0];
    private String deviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before search, because the connect callback calls adapter.setStatus
        // and would hit a null adapter otherwise.
        if (XXPermissions.isGranted(this, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
            initView();
            search();
        } else {
            // Without both permissions the user is asked first; only a full grant starts the flow,
            // and cancelling closes the screen.
            MessageDialog.show("提示", "需要开启蓝牙扫描功能连接设备", "确定", "取消").setOkButton((baseDialog, v) -> {
                XXPermissions.with(this).permission(Manifest.permission.BLUETOOTH_SCAN).permission(Manifest.permission.BLUETOOTH_CONNECT)
                        .request((permissions, allGranted) -> {
                            if (allGranted) {
                                initView();
                                search();
                            }
                        });
                return false;
            }).setCancelButton((baseDialog, v) -> {
                finishActivity();
                return false;
            });
        }
    }

    private void search() {
        // Scans BLE three times for 3 s, classic Bluetooth for 5 s, then BLE for 2 s more.
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(3000, 3).searchBluetoothClassicDevice(5000).searchBluetoothLeDevice(2000).build();
        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {

            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                BlueToothBean blueToothBean = new BlueToothBean();
                blueToothBean.address = device.getAddress();
                blueToothBean.name = device.getName();
                blueToothBean.rssi = device.rssi;
                LogUtils.e("------", device.getName());
                // The first device whose name starts with "ATOM" wins; the scan stops so no second
                // connect is started.
                if (device.getName().startsWith("ATOM")) {
                    bleMac = blueToothBean.address;
                    mClient.stopSearch();
                    BleConnectOptions options = new BleConnectOptions.Builder()
                            .setConnectRetry(3)   // 连接如果失败重试3次
                            .setConnectTimeout(30000)   // 连接超时30s
                            .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                            .setServiceDiscoverTimeout(20000)  // 发现服务超时20s
                            .build();
                    mClient.connect(blueToothBean.address, options, (code, data) -> {
                        LogUtils.e("----蓝牙连接状态-", code);
                        // REQUEST_SUCCESS means the connection succeeded; only then are notifications
                        // subscribed and the credentials sent.
                        if (code == REQUEST_SUCCESS) {
                            connectStatus = 1;
                            adapter.setStatus(connectStatus);
                            toConnect();
                        }

                    });
                }
            }

            @Override
            public void onSearchStopped() {

            }

            @Override
            public void onSearchCanceled() {

            }
        });
    }

    /**
     * Builds the frame head(2) + length(2) + flag(2) + JSON + CRC(2) + end(1). For a 50-byte JSON,
     * the length field is 52 (0x0034) and the whole frame is 59 bytes.
     */
    private byte[] setData(String wifiName, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("ssid", wifiName);
        map.put("pass", password);
        // The stored user id is sent as a decimal string, because the map holds only strings.
        map.put("user_id", SpUtils.getInstance(this).getLong("userId") + "");
        String json = GsonUtils.toJson(map);
        byte[] data = json.getBytes();
        // The length field counts the payload plus the two flag bytes, not the head, CRC or end
        // byte.
        int length = data.length + 2;
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(java.nio.ByteOrder.BIG_ENDIAN);
        buffer.putShort((short) length);
        byte[] numberBytes = buffer.array();
        byte[] flag = new byte[]{0x10, 0x01};
        byte[] temp = ByteArrayConcatenation.concatenate(numberBytes, flag, data);
        // The CRC covers length, flag and payload only; the two head bytes are added after it is
        // computed.
        short crc = ByteArrayConcatenation.calculateCRC16(temp);
        ByteBuffer buffer1 = ByteBuffer.allocate(2);
        buffer1.order(java.nio.ByteOrder.BIG_ENDIAN);
        buffer1.putShort(crc);
        byte[] crcBytes = buffer1.array();
        byte[] end = new byte[]{(byte) 0xFF};
        byte[] head = new byte[]{0x4A, 0x4C};

        return ByteArrayConcatenation.concatenate(head, numberBytes, flag, data, crcBytes, end);
    }

    private void toConnect() {
        // Subscribes before writing, so that a reply to the credentials is not missed.
        mClient.notify(bleMac, serverUUid, gattNotiyUUid, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                LogUtils.e("---notify----", value);
                // A packet that starts with the two head bytes opens a new frame; if it also ends
                // in 0xFF, the frame is complete in one packet.
                if (value.length > 1 && value[0] == 0x4A && value[1] == 0x4C) { //以字头开始的数据
                    revice = value;
                    if (value[value.length - 1] == (byte) 0xFF) { //以字尾结束
                        // Frames built like setData's have 6 bytes before the payload and 3 after
                        // it, so the payload runs from index 6 to length-4 and is length-9 bytes
                        // long.
                        byte[] getData = ByteArrayConcatenation.getMiddleElements(revice, 6, revice.length - 4, revice.length - 9);//取出数据的byte
                        String st = new String(getData);
                        LogUtils.e("----notify---", st);
                        setNotify(st);
                    }
                } else { //以中段为伴的数据
                    if (value.length > 0 && value[value.length - 1] == (byte) 0xFF) { //以字尾结束
                        revice = ByteArrayConcatenation.concatenate(revice, value);
                        byte[] getData = ByteArrayConcatenation.getMiddleElements(revice, 6, revice.length - 4, revice.length - 9);//取出数据的byte
                        String st = new String(getData);
                        LogUtils.e("--多次--notify---", st);
                        setNotify(st);
                    } else { //中间没有结尾标志的数据
                        revice = ByteArrayConcatenation.concatenate(revice, value);
                    }
                }
            }

            @Override
            public void onResponse(int code) {
                LogUtils.e("------onNotify--", code);
            }
        });
        byte[] config = setData(wifiName, password);
        // Splits the frame into 20-byte writes; a 59-byte frame goes out as 20, 20 and 19 bytes,
        // in order.
        for (int i = 0; i < config.length; i += 20) {
            int end = Math.min(i + 20, config.length);
            byte[] section = Arrays.copyOfRange(config, i, end);
            mClient.write(bleMac, serverUUid,
                    gattCharacterUUid, section,
                    code -> {
                        LogUtils.e("数据发送状态", code);
                        if (code == REQUEST_SUCCESS) {
                            LogUtils.e("数据发送成功");
                            // Runs for every chunk whose write succeeds, so the step reaches 2 on
                            // the first success.
                            connectStatus = 2;
                            adapter.setStatus(connectStatus);
                        }
                    });
        }
    }

    private void setNotify(String json) {
        BleNotify bleNotify = GsonUtils.fromJson(json, BleNotify.class);
        // Status 0 means the device joined the network; 2, 3 and 4 are failures passed on to the
        // error screen. Any other value is ignored and the screen keeps waiting.
        switch (bleNotify.status) {
            case 0:
                //连接成功
                deviceName = bleNotify.device_name.replaceAll(":", "").toLowerCase();
                queryRegister();
                break;
            case 3:
            case 4:
            case 2:
                Bundle bundle = new Bundle();
                bundle.putInt("status", bleNotify.status);
                showActivity(ConnectWifiErrorActivity.class, bundle);
                finishActivity();
                break;
        }
    }

    /**
     * Creates the three step rows and reads the credentials from the intent; setData uses wifiName
     * and password later.
     */
    private void initView() {
        list = new ArrayList<>();
        list.add(new ConnectStatus(getString(R.string.send_wifi_message)));
        list.add(new ConnectStatus(getString(R.string.pi_connect_wifi)));
        list.add(new ConnectStatus(getString(R.string.pi_connect_server)));
        wifiName = getStringExtra("wifiName");
        password = getStringExtra("password");
        binding.header.back.setOnClickListener(v -> finishActivity());
        Glide.with(this).load(R.mipmap.loading).into(binding.ivLoading);
        binding.header.tvTitle.setText(R.string.wifi_setting);
        binding.header.tvTitle.setText(R.string.connect_wifi);
        // 垂直线，第一个参数是上下文，第二个是列表的方向，第三个是是否逆向显示
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // 应用线性布局管理器，将列表设置成垂直的线性列表
        binding.rvStep.setLayoutManager(mLayoutManager);
        adapter = new ConnectStatusAdapter(this, list, connectStatus);
        binding.rvStep.setAdapter(adapter);
    }

    private void queryRegister() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceName",deviceName);
        HttpUtils.get(this, "/pi/device/register-query", map, new MyCallBack() {
            @Override
            public void onSuccess(String result) {
                DeviceStatus deviceStatus = GsonUtils.fromJson(result,DeviceStatus.class);
                // Status 1 means the device is registered and the flow ends; any other value
                // queries again after 2 s, so this repeats until success.
                if (deviceStatus.status == 1) {
                    showActivity(ConnectWifiFinishActivity.class);
                    finishActivity();
                } else {
                    try {
                        Thread.sleep(2000);
                        queryRegister();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }

            }

            @Override
            public void onError(String error) {
                // The query cannot go on, so the user is told and may try again from there.
                showActivity(ConnectWifiErrorActivity.class);
                finishActivity();
            }
        });
    }

    @Override
    public ActivityConnectWifiBinding getViewBinding() {
        return ActivityConnectWifiBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a scan still running and drops the BLE link and the subscription made in
        // toConnect when the screen is destroyed.
        mClient.stopSearch();
        mClient.disconnect(bleMac);
        mClient.unnotify(bleMac, serverUUid, gattNotiyUUid, code -> {
            LogUtils.e("---unnotify-------", code);
        });
    }
}
