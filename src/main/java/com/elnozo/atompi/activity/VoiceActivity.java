/*
 * Pages through a server list of speech voices and lets the user preview one and select it. The
 * choice is saved only when leaving through the header back button. loadData posts the filters
 * plus pageNo and pageSize. Each success advances pageNo, marks items matching selectVoiceCode,
 * and either rebuilds the adapter or appends to the list. Tapping an item that has a preview URL
 * plays it through the shared AudioPlayerUtils and moves the selection mark. It also updates the
 * code and name that the back button later writes to "voiceCode" and "voiceName".
 */
package com.elnozo.atompi.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnozo.atompi.R;
import com.elnozo.atompi.adapter.VoiceAdapter;
import com.elnozo.atompi.base.AtomActivity;
import com.elnozo.atompi.bean.response.BaseListBean;
import com.elnozo.atompi.bean.response.Voice;
import com.elnozo.atompi.databinding.ActivityVoiceBinding;
import com.elnozo.atompi.http.HttpUtils;
import com.elnozo.atompi.http.MyCallBack;
import com.elnozo.atompi.utils.AudioPlayerUtils;
import com.elnozo.atompi.utils.SpUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceActivity extends AtomActivity<ActivityVoiceBinding> {
    private String selectVoiceCode;//语音角色code
    private String selectVoiceName;//语音角色名称
    private List<Voice> list;
    private VoiceAdapter adapter;
    /**
     * Holds the next page to request. It is reset to 1 on refresh and advanced only on success, so
     * a failed load-more asks for the same page again.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private int total = 0;

    /**
     * These filters start empty and nothing in this class changes them, so every request sends
     * empty strings for gender, age and language.
     */
    private String gender = "";
    private String age = "";
    private String language = "";
    private LinearLayoutManager mLayoutManager;
    private AudioPlayerUtils audioPlayerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadData(true);
    }

    private void initView() {
        selectVoiceCode = getStringExtra("voiceCode");
        selectVoiceName = getStringExtra("selectVoiceName");
        binding.header.tvTitle.setText(getString(R.string.voice));
        list = new ArrayList<>();
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> {
            loadData(true);
        });

        binding.refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadData(false);
        });

        binding.header.back.setOnClickListener(v -> {
            // The back button is the only place the chosen code and name are written to
            // preferences.
            SpUtils.getInstance(this).put("voiceCode", selectVoiceCode);
            SpUtils.getInstance(this).put("voiceName", selectVoiceName);
            finishActivity();
        });

        audioPlayerUtils = new AudioPlayerUtils(VoiceActivity.this, () -> {

        });
    }

    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            pageNo = 1;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("gender", gender);
        map.put("language", language);
        map.put("age", age);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        HttpUtils.post(this, "/pi/device/voice-list", map, new MyCallBack() {
            @Override
            public void onSuccess(String res) {
                binding.refreshLayout.finishRefresh();
                binding.refreshLayout.finishLoadMore();
                // After a refresh, pageNo is 1 and this makes it 2, which the pageNo == 2 check
                // below treats as the first page. A following load-more requests page 2, moves
                // pageNo to 3 and appends.
                pageNo++;
                BaseListBean<Voice> listBean = GsonUtils.fromJson(res, new TypeToken<BaseListBean<Voice>>() {
                }.getType());
                List<Voice> data = listBean.list;
                for (int i = 0; i < data.size(); i++) {
                    // Each item's flag comes from comparing codes, so an item loaded on a later
                    // page is also marked if its code equals the current selection.
                    data.get(i).setSelect(selectVoiceCode.equals(data.get(i).getVoiceCode()));
                }
                total = listBean.total;
                // first page replaces the list, later pages are appended
                if (pageNo == 2) {
                    // On the first page the list reference is replaced, so setVoiceAdapter builds
                    // a new adapter around it. Later pages mutate this same list in place and
                    // notify the existing adapter.
                    list = data;
                    setVoiceAdapter();
                } else {
                    list.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String eMsg) {
                // Passing false marks the refresh or load-more as failed. The list and pageNo stay
                // unchanged.
                binding.refreshLayout.finishRefresh(false);
                binding.refreshLayout.finishLoadMore(false);
            }
        });
    }

    private void setVoiceAdapter() {
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.lvVoice.setLayoutManager(mLayoutManager);
        adapter = new VoiceAdapter(VoiceActivity.this, list, audioPlayerUtils, position -> {
            // Items without a preview URL ignore taps entirely, so they can be neither played nor
            // selected.
            if (!TextUtils.isEmpty(list.get(position).getPreviewUrl())) {
                // Only the first selected item found is cleared, because of the break. This keeps
                // the one-selection state the tap handler maintains.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelect()) {
                        list.get(i).setSelect(false);
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
                audioPlayerUtils.playUrl(list.get(position).getPreviewUrl());
                audioPlayerUtils.chatStatus = "FINISH";
                list.get(position).setSelect(true);
                selectVoiceCode = list.get(position).getVoiceCode();
                selectVoiceName = list.get(position).getVoiceName();
                // Only the old and new positions are redrawn, not the whole list.
                adapter.notifyItemChanged(position);
            }
        });
        binding.lvVoice.setAdapter(adapter);

    }

    @Override
    public ActivityVoiceBinding getViewBinding() {
        return ActivityVoiceBinding.inflate(getLayoutInflater());
    }
}
