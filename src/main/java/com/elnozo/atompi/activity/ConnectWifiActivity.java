/*
 * Sends a Wi-Fi name and password to a nearby device with AirKiss, then waits for the device to
 * register. AirKissTask broadcasts the encoded data as UDP packet lengths while one thread listens
 * on port 10000 for the random character echoed back. Once the echo arrives, the sender switches
 * to a JSON token sent to the replying address. A second thread reads the device name from the
 * sending socket, and queryRegister then polls the server until the device counts as registered.
 * The volatile mDone flag and the shared sockets tie these threads together and let onDestroy stop
 * them.
 */
package com.elnozo.atompi.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnozo.atompi.R;
import com.elnozo.atompi.adapter.ConnectStatusAdapter;
import com.elnozo.atompi.base.AirKissEncoder;
import com.elnozo.atompi.base.AtomActivity;
import com.elnozo.atompi.bean.ConnectStatus;
import com.elnozo.atompi.bean.response.DeviceName;
import com.elnozo.atompi.bean.response.DeviceStatus;
import com.elnozo.atompi.databinding.ActivityConnectWifiBinding;
import com.elnozo.atompi.http.HttpUtils;
import com.elnozo.atompi.http.MyCallBack;
import com.elnozo.atompi.utils.SpUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * AirKiss 配网
 * </p>
 */
public class ConnectWifiActivity extends AtomActivity<ActivityConnectWifiBinding> {
    private LinearLayoutManager mLayoutManager;
    private ConnectStatusAdapter adapter;
    private List<ConnectStatus> list;
    private AirKissEncoder mAirKissEncoder;
    private String wifiName, password, deviceName;
    /**
     * Set once the device name is known or the screen is destroyed; the sender loop, the name
     * listener and onPostExecute all read it, so it is volatile.
     */
    private volatile boolean mDone = false;
    /**
     * Sending socket opened by AirKissTask; the name listener also receives the device's reply on
     * it.
     */
    private DatagramSocket mSocket;
    private volatile DatagramSocket dSocket;// 接收设备回复的端口10000
    /**
     * Step shown by the adapter; it starts at 1 and becomes 2 when the device echoes the random
     * character.
     */
    private int connectStatus = 1;

    private ExecutorService executorService;// 获取设备名字线程池

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    /**
     * Lists the three steps, reads the Wi-Fi name and password from the extras, and starts
     * AirKissTask at once; connect_wifi is the title shown because it is set after wifi_setting.
     */
    private void initView() {
        executorService = Executors.newFixedThreadPool(1);
        list = new ArrayList<>();
        list.add(new ConnectStatus(getString(R.string.send_wifi_message)));
        list.add(new ConnectStatus(getString(R.string.pi_connect_wifi)));
        list.add(new ConnectStatus(getString(R.string.pi_connect_server)));
        wifiName = getStringExtra("wifiName");
        password = getStringExtra("password");
        binding.header.back.setOnClickListener(v -> finishActivity());
        // 加载loading
        Glide.with(this).load(R.mipmap.loading).into(binding.ivLoading);
        // 设置标题
        binding.header.tvTitle.setText(R.string.wifi_setting);
        binding.header.tvTitle.setText(R.string.connect_wifi);
        // 开始配网
        mAirKissEncoder = new AirKissEncoder(wifiName, password);
        // execute runs onPreExecute on this thread before it returns, so both listener threads
        // start here; the adapter assigned below is in place before the UI thread can run the
        // status update those threads post.
        new AirKissTask(mAirKissEncoder).execute();
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.rvStep.setLayoutManager(mLayoutManager);
        adapter = new ConnectStatusAdapter(this, list, connectStatus);
        binding.rvStep.setAdapter(adapter);
    }

    /**
     * Polls register-query with the device name. Status 1 opens the finish screen and closes this
     * one; any other status waits 2 s and asks again, so polling goes on until status 1 or an
     * error.
     */
    private void queryRegister() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceName", deviceName);
        HttpUtils.get(this, "/pi/device/register-query", map, new MyCallBack() {
            @Override
            public void onSuccess(String s) {
                DeviceStatus deviceStatus = GsonUtils.fromJson(s, DeviceStatus.class);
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
            public void onError(String msg) {
                // The query cannot go on, so the user is told and may try again from there.
                Bundle bundle = new Bundle();
                bundle.putString("wifiName", wifiName);
                bundle.putString("password", password);
                showActivity(ConnectWifiErrorActivity.class, bundle);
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
        // mDone stops the sender and the name listener; closing the sockets wakes a receive that
        // is still waiting and frees port 10000 for the next attempt.
        mDone = true;
        mSocket.close();
        if (dSocket != null) {
            dSocket.close();
        }
    }

    /**
     * One provisioning attempt; its constructor opens mSocket with broadcast enabled and a 120 s
     * receive timeout, and onDestroy closes that socket.
     */
    private class AirKissTask extends AsyncTask<Void, Void, Void> {
        /**
         * Counts echoes on port 10000 that equal mRandomChar; the first one ends the listening.
         */
        private int replyByteCounter;
        /**
         * Only the first encodedData[i] bytes of this buffer are sent, so each packet's length
         * carries the value; a value above 1500 would make the DatagramPacket constructor throw.
         */
        private final byte[] DUMMY_DATA = new byte[1500];
        private static final int PORT = 8266;
        private char mRandomChar;
        private AirKissEncoder mAirKissEncoder;
        private InetAddress address;
        /**
         * Set by the port 10000 listener once the echo arrives; the sender checks it before each
         * packet.
         */
        private volatile boolean hasConWifi = false;

        public AirKissTask(AirKissEncoder airKissEncoder) {
            mRandomChar = airKissEncoder.getRandomChar();
            this.mAirKissEncoder = airKissEncoder;
            try {
                mSocket = new DatagramSocket();
                mSocket.setBroadcast(true);
                mSocket.setSoTimeout(120000);
            } catch (SocketException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * 接收当前状态
         */
        @Override
        protected void onPreExecute() {
            // First listener: it binds port 10000 and waits for the echo. Packets that do not
            // match are ignored. The first match records the sender's address for the token
            // packets, moves the step to 2 on the UI thread, and stops the listening.
            new Thread(() -> {
                byte[] receiveBuf = new byte[15000];
                try {
                    dSocket = new DatagramSocket(10000);
                    DatagramPacket packet = new DatagramPacket(receiveBuf, receiveBuf.length);
                    replyByteCounter = 0; // Clear reply counter at start
                    dSocket.setSoTimeout(120000); // Set timeout to 120 seconds
                    while (getStatus() != AsyncTask.Status.FINISHED) {
                        try {
                            dSocket.receive(packet);
                            String receivedData = new String(packet.getData(), 0, packet.getLength());
                            // Check if the received data matches the expected character
                            if (receivedData.equals(Character.toString(mRandomChar))) {
                                replyByteCounter++; // Count only if data matches
                                LogUtils.e("----mRandomChar---", receivedData);
                            }
                            if (replyByteCounter == 1) {
                                address = packet.getAddress();
                                hasConWifi = true;
                                connectStatus = 2;
                                ThreadUtils.runOnUiThread(() -> {
                                    adapter.setStatus(connectStatus);
                                });
                                break;
                            }
                        } catch (IOException e) {
                            // A timeout, or the socket closed by onDestroy, ends the listening.
                            e.printStackTrace();
                            break;
                        }
                    }
                    dSocket.close();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }).start();
            // Second listener, run on the single-thread executor: it reads replies on mSocket and
            // parses each as JSON into DeviceName. The first non-empty name is stored, sets mDone
            // to stop the sender, and starts queryRegister.
            new Thread(() -> {
                executorService.execute(() -> {
                    // Ends once the name is received or onDestroy sets mDone.
                    while (!mDone) {
                        String tDeviceName;
                        byte[] receiveBuf = new byte[15000];
                        try {
                            DatagramPacket dpReceive = new DatagramPacket(receiveBuf, receiveBuf.length);
                            // mDone is checked again right before blocking, because onDestroy may
                            // set it after the loop test.
                            if (!mDone) {
                                mSocket.receive(dpReceive); // Receive a packet
                            }

                            // Check if packet contains a valid device name
                            tDeviceName = new String(dpReceive.getData(), 0, dpReceive.getLength());
                            DeviceName deviceName = GsonUtils.fromJson(tDeviceName, DeviceName.class);
                            if (!StringUtils.isEmpty(deviceName.getDeviceName())) {
                                LogUtils.e("----tDeviceName---", tDeviceName);
                                ConnectWifiActivity.this.deviceName = deviceName.getDeviceName();
                                mDone = true; // Flag thread to stop
                                //获取设备名成功,查询注册状态
                                queryRegister();
                                break;
                            }
                        } catch (IOException e) {
                            // A receive timeout after 120 s ends up here, and the loop tries again
                            // while mDone is false.
                            e.printStackTrace();
                        }
                    }
                });
                // shutdown lets the queued listener run to its end but takes no further tasks, so
                // the pool's thread exits afterwards.
                executorService.shutdown(); // Shut down the thread pool
            }).start();
        }

        /**
         * 网络配置
         */
        @Override
        protected Void doInBackground(Void... avoid) {
            // Sends one packet per encoded value, 10 ms apart, so 400 values take at least 4 s.
            // Before the echo, each packet is a broadcast whose length is the value. After it,
            // each packet is JSON with cmdType 0 and the stored userId as token, sent to the
            // echoing address. The loop ends early once mDone is set, and at most one packet goes
            // out after that.
            try {
                int[] encodedData = mAirKissEncoder.getEncodedData();
                LogUtils.e("------", encodedData.length);
                for (int i = 0; i < encodedData.length; i++) {
                    DatagramPacket packet;
                    if (hasConWifi) {
                        LogUtils.e("---发送用户信息---");
                        Map<String, Object> map = new HashMap<>();
                        map.put("cmdType", 0);
                        map.put("token", SpUtils.getInstance(ConnectWifiActivity.this).getLong("userId") + "");
                        String json = GsonUtils.toJson(map);
                        byte[] dummyData = json.getBytes();
                        packet = new DatagramPacket(dummyData, dummyData.length, address, PORT);
                    } else {
                        packet = new DatagramPacket(DUMMY_DATA, encodedData[i], InetAddress.getByName(System.getProperty("atompi.broadcast", "255.255.255.255")), PORT);
                    }
                    mSocket.send(packet);
                    if (mDone) {
                        LogUtils.e("------配网结束-----");
                        break;
                    }
                    Thread.sleep(10); // Delay between packets
                }
                LogUtils.e("-----关闭----");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Shows the error screen with the Wi-Fi name and password so the attempt can be repeated
         * from there.
         */
        @Override
        protected void onCancelled(Void aVoid) {
            Bundle bundle = new Bundle();
            bundle.putString("wifiName", wifiName);
            bundle.putString("password", password);
            showActivity(ConnectWifiErrorActivity.class, bundle);
            finishActivity();
        }

        @Override
        protected void onPostExecute(Void avoid) {
            // Reaching the end without a device name means provisioning failed, so the error
            // screen opens with the same credentials; when the name was received, queryRegister
            // decides what happens next.
            if (!mDone) {
                Bundle bundle = new Bundle();
                bundle.putString("wifiName", wifiName);
                bundle.putString("password", password);
                showActivity(ConnectWifiErrorActivity.class, bundle);
                finishActivity();
            }
        }

    }
}
