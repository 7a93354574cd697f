/*
 * Shows a list of plain strings, one tip per item_main_tip row, put into tv_tip. The adapter has
 * no state beyond the list it is given.
 */
package com.elnozo.atompi.adapter;

import android.content.Context;

import com.elnozo.atompi.R;
import com.elnozo.atompi.base.AtomRecyclerAdapter;
import com.elnozo.atompi.base.RecyclerViewHolder;

import java.util.List;

public class MainTipAdapter extends AtomRecyclerAdapter<String> {
    public MainTipAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_main_tip;
    }

    @Override
    public void convert(RecyclerViewHolder holder, int position, String s) {
        holder.setText(R.id.tv_tip,s);
    }
}
