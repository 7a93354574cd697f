/*
 * Backs a ListView of scanned Wi-Fi networks. Each row shows the network name, a lock icon when
 * the network is encrypted, and one of five signal icons chosen from the network's level. Rows
 * reuse views through a tagged ViewHolder, and row taps go back to the owner as a position in the
 * list that was passed in.
 */
package com.elnozo.atompi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnozo.atompi.R;
import com.elnozo.atompi.base.AtomAdapter;
import com.iwdael.wifimanager.IWifi;

import java.util.List;

public class WifiAdapter extends AtomAdapter<IWifi> {
    private LayoutInflater inflater;
    private List<IWifi> list;
    private WifiItemClickCallBack callBack;

    public WifiAdapter(Context context, List<IWifi> list,WifiItemClickCallBack callBack) {
        super(context, list);
        // This is the same list reference passed to the superclass, so positions reported by
        // itemClick index the caller's list.
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.callBack = callBack;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IWifi wifi = list.get(position);
        ViewHolder viewHolder;

        // Views are inflated and looked up only when no recycled view is supplied. A recycled view
        // carries its holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wifi_list, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = convertView.findViewById(R.id.text_view);
            viewHolder.ivWifi = convertView.findViewById(R.id.iv_wifi);
            viewHolder.ivLock = convertView.findViewById(R.id.iv_lock);
            viewHolder.ll = convertView.findViewById(R.id.ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(wifi.name());
        if (wifi.isEncrypt()) {
            viewHolder.ivLock.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the lock's space, so names line up whether or not a network is
            // encrypted.
            viewHolder.ivLock.setVisibility(View.INVISIBLE);
        }
        int level = wifi.level();
        // The first matching branch wins. For example, -70 fails the -100 and -88 checks and
        // passes the -66 check, so it gets wifi_2. Exactly -55 fails the last check and gets
        // wifi_4.
        if (level <= -100) {
            viewHolder.ivWifi.setImageResource(R.mipmap.wifi_0);
        } else if (level < -88) {
            viewHolder.ivWifi.setImageResource(R.mipmap.wifi_1);
        } else if (level < -66) {
            viewHolder.ivWifi.setImageResource(R.mipmap.wifi_2);
        } else if (level < -55) {
            viewHolder.ivWifi.setImageResource(R.mipmap.wifi_3);
        } else {
            viewHolder.ivWifi.setImageResource(R.mipmap.wifi_4);
        }

        // The listener is set again on every bind, so a recycled row reports its current position.
        viewHolder.ll.setOnClickListener(view -> {
            callBack.itemClick(position);
        });
        return convertView;
    }

    public interface WifiItemClickCallBack{
        void itemClick(int position);
    }

    class ViewHolder {
        ImageView ivLock;
        ImageView ivWifi;
        TextView textView;
        LinearLayout ll;
    }
}
