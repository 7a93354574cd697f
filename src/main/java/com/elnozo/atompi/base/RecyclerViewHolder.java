package com.elnozo.atompi.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder used by every AtomRecyclerAdapter: looks up the row's child views by id and keeps them,
 * so a row bound again does not search its view tree a second time.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    /**
     * The context is the adapter's; the views are found from itemView alone, so it is not kept.
     */
    public RecyclerViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
    }

    /**
     * The child with this id, or null when the row's layout has none (a miss is looked up again
     * next time).
     */
    public View findViewById(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return view;
    }

    /**
     * Throws ClassCastException when the view with this id is not a TextView.
     */
    public TextView getTextView(int viewId) {
        return (TextView) findViewById(viewId);
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) findViewById(viewId);
    }

    /**
     * Sets the text of the TextView with this id; returns this holder, so calls can be chained.
     */
    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        getTextView(viewId).setText(text);
        return this;
    }
}
