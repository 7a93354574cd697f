/*
 * Shows a list of voices with a name, a remotely loaded icon and a selection marker. Taps go back
 * to the owner through VoiceItemClick.
 */
package com.elnozo.atompi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnozo.atompi.R;
import com.elnozo.atompi.base.AtomRecyclerAdapter;
import com.elnozo.atompi.base.RecyclerViewHolder;
import com.elnozo.atompi.bean.response.Voice;
import com.elnozo.atompi.utils.AudioPlayerUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class VoiceAdapter extends AtomRecyclerAdapter<Voice> {
    VoiceItemClick callback;
    public VoiceAdapter(Context context, List<Voice> list, AudioPlayerUtils audioPlayerUtils, VoiceItemClick callback) {
        super(context, list);
        this.callback = callback;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_voice;
    }

    @Override
    public void convert(RecyclerViewHolder holder, int position, Voice voice) {
        TextView tv_name = holder.getTextView(R.id.tv_name);
        LinearLayout ll_item = (LinearLayout) holder.findViewById(R.id.ll_item);
        ImageView iv_select = holder.getImageView(R.id.iv_select);
        ImageView iv_logo = holder.getImageView(R.id.iv_logo);
        tv_name.setText(voice.getVoiceName());
        // Only the voice's own flag sets the marker. To move the selection, the caller must update
        // the items and refresh the list.
        if(voice.isSelect()){
            iv_select.setVisibility(View.VISIBLE);
        }else {
            iv_select.setVisibility(View.GONE);
        }
        // The icon is loaded only when the voice has a non-empty URL. A voice without one shows
        // whatever image the layout provides.
        if(!StringUtils.isEmpty(voice.getIcon())){
            Glide.with(mContext).load(voice.getIcon()).into(iv_logo);
        }
        ll_item.setOnClickListener(v->{
            // Reports the position captured when the row was bound, not the voice object.
            callback.itemClick(position);
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a row's holder is never reused for a different
        // position.
        return position;
    }

    public interface VoiceItemClick{
        void itemClick(int index);
    }

}
