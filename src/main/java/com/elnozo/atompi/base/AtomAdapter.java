/*
 * Base ListView adapter over a caller-supplied list that it holds by reference without copying.
 * Every add or delete mutates that same list and then calls notifyDataSetChanged, while subclasses
 * supply getView. It also keeps a shared LayoutInflater and a centred toast ready for subclasses.
 */
package com.elnozo.atompi.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

/**
 * 适配器基类
 */
public abstract class AtomAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    public ToastUtils toastUtils;
    protected LayoutInflater inflater;

    public AtomAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        toastUtils = ToastUtils.make().setGravity(Gravity.CENTER, 0, 0);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // An empty list yields null; otherwise an out-of-range position throws from list.get.
        return list.isEmpty() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }


    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        // Swaps the reference without notifying, so callers must call notifyDataSetChanged
        // afterwards.
        this.list = list;
    }

    /**
     * 添加一组数据
     *
     * @param list 数据源
     */
    public void addData(List<T> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(int position, List<T> list) { //在当前数据源基础加上一组新的数据
        this.list.addAll(position, list);
        notifyDataSetChanged();
    }

    /**
     * 刷新指定位置的Item条目
     *
     * @param listView
     * @param position 指定条目
     */
    public void notifyDataSetChanged(ListView listView, int position) {
        int firstPos = listView.getFirstVisiblePosition();
        int lastPos = listView.getLastVisiblePosition();
        if (position < firstPos || position > lastPos) {
            // 该条目不在显示的区域，直接返回
            return;
        }
        // Child views are indexed from the first visible row: with firstPos 10, position 12 is
        // child 2. The result of getView is discarded, so this refreshes the row only if the
        // subclass updates the passed view in place.
        View itemView = listView.getChildAt(position - firstPos);
        getView(position, itemView, listView);
    }

    public void addFirstItem(T k) {
        list.add(0, k);
        notifyDataSetChanged();
    }
    public void addItem(T k) {
        list.add(k);
        notifyDataSetChanged();
    }

    public void delItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

}
