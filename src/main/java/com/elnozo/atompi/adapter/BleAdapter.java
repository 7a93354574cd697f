/*
 * Backs the ListView of Bluetooth devices found by the scan. Each item_ble_list row shows the
 * device's name and address; a tap on the row goes back to the owner as the row's position in the
 * list that was passed in. Rows reuse views through a tagged ViewHolder.
 */
package com.elnozo.atompi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnozo.atompi.R;
import com.elnozo.atompi.base.AtomAdapter;
import com.elnozo.atompi.bean.BlueToothBean;

import java.util.List;

public class BleAdapter extends AtomAdapter<BlueToothBean> {
    private final BleItemClickCallBack callBack;

    /**
     * The list is kept, not copied (addItem adds to it), so positions reported by itemClick index
     * the caller's list.
     */
    public BleAdapter(Context context, List<BlueToothBean> list, BleItemClickCallBack callBack) {
        super(context, list);
        this.callBack = callBack;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BlueToothBean device = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ble_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.llItem = convertView.findViewById(R.id.ll_item);
            viewHolder.tvName = convertView.findViewById(R.id.tv_name);
            viewHolder.tvAddress = convertView.findViewById(R.id.tv_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(device.name);
        viewHolder.tvAddress.setText(device.address);
        // Set on every bind, so a recycled row reports its current position.
        viewHolder.llItem.setOnClickListener(view -> callBack.itemClick(position));
        return convertView;
    }

    public interface BleItemClickCallBack {
        void itemClick(int position);
    }

    static class ViewHolder {
        LinearLayout llItem;
        TextView tvName;
        TextView tvAddress;
    }
}
