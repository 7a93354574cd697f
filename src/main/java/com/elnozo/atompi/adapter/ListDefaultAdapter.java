/*
 * Shows a list of ListDefaultBean items, putting each item's name into tv_name of the
 * item_list_default row. The adapter binds the name only and adds no click handling.
 */
package com.elnozo.atompi.adapter;

import android.content.Context;

import com.elnozo.atompi.R;
import com.elnozo.atompi.base.AtomRecyclerAdapter;
import com.elnozo.atompi.base.RecyclerViewHolder;
import com.elnozo.atompi.bean.ListDefaultBean;

import java.util.List;

public class ListDefaultAdapter extends AtomRecyclerAdapter<ListDefaultBean> {

    public ListDefaultAdapter(Context context, List<ListDefaultBean> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_list_default;
    }

    @Override
    public void convert(RecyclerViewHolder holder, int position, ListDefaultBean listDefaultBean) {
        holder.setText(R.id.tv_name,listDefaultBean.name);
    }
}
