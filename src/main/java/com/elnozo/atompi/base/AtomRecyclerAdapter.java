package com.elnozo.atompi.base;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AtomRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {


    protected LayoutInflater mInflater;

    /**
     * 数据
     */
    protected final List<T> mList;
    protected final Context mContext;

    /**
     * 拓展Listener(点击和长按)
     */
    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;

    public AtomRecyclerAdapter(Context context, List<T> list) {
        // A null list becomes a new empty list. Any other list is used directly, so changes made
        // through this adapter also change the caller's list.
        mList = list == null ? new ArrayList<>() : list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(getItemLayoutId(viewType), parent, false);
        final RecyclerViewHolder holder = new RecyclerViewHolder(mContext, view);
        // Listeners are read only when a holder is created, so setting them after the first
        // holders exist leaves those rows without handlers.
        if (mClickListener != null) {
            // The layout position is read at click time, so it matches the row's current place
            // rather than its bind-time position.
            holder.itemView.setOnClickListener(v -> mClickListener.onItemClick(holder.itemView, holder.getLayoutPosition()));
        }
        if (mLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                mLongClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        convert(holder, position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    //增

    /**
     * 向指定位置 增加一个元素
     *
     * @param position 位置
     * @param item     元素
     */
    public void add(int position, T item) {
        mList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * 在尾部增加一个元素
     *
     * @param item
     */
    public void add(T item) {
        mList.add(item);
        // The new item sits at the last index, which is the size minus 1.
        notifyItemInserted(mList.size() - 1);
    }

    /**
     * 从指定位置 增加 数据源
     *
     * @param position 位置
     * @param list     数据源
     */
    public void addAll(int position, List<T> list) {
        mList.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    //改

    /**
     * 将第index位置的元素替换
     *
     * @param index
     * @param item
     */
    public void set(int index, T item) {
        // No notify call is made, so the visible row stays stale until a later refresh.
        mList.set(index, item);
    }

    /**
     * 将第index位置的元素替换
     * 并将第index位置刷新
     *
     * @param index
     * @param item
     */
    public void setAndNotify(int index, T item) {
        mList.set(index, item);
        notifyItemChanged(index);
    }

    //删

    /**
     * 删除指定位置元素
     *
     * @param position
     */
    public void delete(int position) {
        // The removal is posted to the Handler of the calling thread's Looper, so it runs after
        // the current callback. The position is captured now, so another delete queued in the same
        // pass acts on indexes already shifted.
        Handler handler = new Handler();
        handler.post(() -> {
            mList.remove(position);
            notifyItemRemoved(position);
            // The rows after the removed one are rebound so their convert calls receive their new
            // positions.
            notifyItemRangeChanged(position, mList.size());
        });
    }

    /**
     * 获取ItemLayout 布局id
     *
     * @param viewType
     * @return
     */
    public abstract int getItemLayoutId(int viewType);

    /**
     * 重写convert填充子view
     *
     * @param holder   viewholder
     * @param position 索引
     * @param item     条目
     */
    public abstract void convert(RecyclerViewHolder holder, int position, T item);

    /**
     * 点击条目事件
     */
    public interface OnItemClickListener {
        /**
         * 点击回调
         *
         * @param view     item view
         * @param position item position
         */
        void onItemClick(View view, int position);
    }

    /**
     * 长按条目事件
     */
    public interface OnItemLongClickListener {

        /**
         * 长按回调
         *
         * @param view     Item view
         * @param position Item position
         */
        void onItemLongClick(View view, int position);
    }

    /**
     * 设置点击事件
     *
     * @param listener listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 设置长按事件
     *
     * @param listener listener
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

}
