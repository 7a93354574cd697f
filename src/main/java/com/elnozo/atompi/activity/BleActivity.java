/*
 * Finds nearby Bluetooth devices whose name starts with "ATOM", lists them, and connects to the
 * one the user taps. onCreate builds the list and adapter in bindViewEvent before it asks for the
 * scan and connect permissions, because search writes to that list; the scan starts only if both
 * permissions are granted. Each new match hides the radar animation and shows the list. A tap
 * stops the scan and connects; on success it opens WifiBleActivity with the device address under
 * "bleMac".
 */
package com.elnozo.atompi.activity;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;

import android.os.Bundle;
import android.view.View;

import com.elnozo.atompi.R;
import com.elnozo.atompi.adapter.BleAdapter;
import com.elnozo.atompi.base.AtomActivity;
import com.elnozo.atompi.bean.BlueToothBean;
import com.elnozo.atompi.databinding.ActivityBleBinding;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.permissions.XXPermissions;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.List;

public class BleActivity extends AtomActivity<ActivityBleBinding> {
    private List<BlueToothBean> searchBleList;
    private BleAdapter adapter;
    /**
     * Address of the last tapped device; it is empty until a row is clicked and is then passed on
     * to WifiBleActivity.
     */
    public String bleMac = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViewEvent();
        XXPermissions.with(this)
                .permission("android.permission.BLUETOOTH_SCAN")
                .permission("android.permission.BLUETOOTH_CONNECT")
                .request((permissions, all) -> {
                    if (all) {
                        search();
                    }
                });
    }

    @Override
    public ActivityBleBinding getViewBinding() {
        return ActivityBleBinding.inflate(getLayoutInflater());
    }

    /**
     * Clears the list before each scan so results never mix with an earlier run; if Bluetooth is
     * off it asks for it to be turned on and returns without scanning.
     */
    private void search() {
        searchBleList.clear();
        if (!mClient.isBluetoothOpened()) {
            ToastUtils.showLong("蓝牙未打开,请打开蓝牙后再试");
            mClient.openBluetooth();
            return;
        }
        binding.radar.setVisibility(View.VISIBLE);
        binding.radar.start();
        binding.lv.setVisibility(View.GONE);
        // The phases run in turn: three BLE rounds of 3 s each, then 5 s of classic scan, then 2 s
        // more of BLE, so 9 + 5 + 2 = 16 s in all.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(3000, 3)   // 先扫BLE设备3次，每次3s
                .searchBluetoothClassicDevice(5000) // 再扫经典蓝牙5s
                .searchBluetoothLeDevice(2000)      // 再扫BLE设备2s
                .build();
        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {

            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                BlueToothBean bean = new BlueToothBean();
                bean.address = device.getAddress();
                bean.name = device.getName();
                bean.rssi = device.rssi;
                // Only names with the "ATOM" prefix are kept, and a name already in searchBleList
                // is skipped; the first kept device ends the radar view and the loading dialog.
                if (device.getName() != "NULL" && device.getName().startsWith("ATOM")) {
                    boolean isExist=searchBleList.stream().anyMatch(blueToothBean -> blueToothBean.name.equals(device.getName()));
                    if(!isExist){
                        adapter.addItem(bean);
                        binding.radar.stop();
                        binding.radar.setVisibility(View.GONE);
                        binding.lv.setVisibility(View.VISIBLE);
                        dismissLoading();
                    }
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
     * Must run before search, because it creates searchBleList, which search clears, and hands
     * that same list to the adapter.
     */
    public void bindViewEvent() {
        searchBleList = new ArrayList<>();
        adapter = new BleAdapter(this, searchBleList, new MyBleClickCallBack());
        binding.lv.setAdapter(adapter);
        // 设置标题
        binding.header.tvTitle.setText(R.string.ble_setting);
        binding.header.back.setOnClickListener(v -> finishActivity());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A scan still running would go on filling the list of a closed screen.
        mClient.stopSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Handles a row tap; the position is used as an index into searchBleList.
     */
    public class MyBleClickCallBack implements BleAdapter.BleItemClickCallBack {
        @Override
        public void itemClick(int position) {
            LogUtils.e("itemCLick", searchBleList.get(position).name);

            showLoading("连接中...");
            // The scan is stopped first so that it does not run during the connection attempt.
            mClient.stopSearch();
            bleMac = searchBleList.get(position).address;
            LogUtils.e("---bleMac---", bleMac);
            BleConnectOptions options = new BleConnectOptions.Builder()
                    .setConnectRetry(3)   // 连接如果失败重试3次
                    .setConnectTimeout(30000)   // 连接超时30s
                    .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                    .setServiceDiscoverTimeout(20000)  // 发现服务超时时间
                    .build();

            // Only REQUEST_SUCCESS moves on to WifiBleActivity with the address; any other code
            // just hides the loading dialog and leaves the list in place for another tap.
            mClient.connect(bleMac, options, (code, data) -> {
                LogUtils.e("----蓝牙连接状态-", code);
                if (code == REQUEST_SUCCESS) {
                    LogUtils.e("蓝牙连接成功");
                    toastUtils.show("蓝牙连接成功");
                    Bundle bundle = new Bundle();
                    bundle.putString("bleMac",bleMac);
                    showActivity(WifiBleActivity.class, bundle);
                    dismissLoading();
                } else {
                    dismissLoading();
                }
            });
        }
    }
}
