/*
 * Shows a bottom sheet listing the given items and reports which one the user taps. The view is
 * bound only when the sheet is shown: a vertical RecyclerView gets a ListDefaultAdapter over the
 * list, and the cancel text just hides the sheet. An item tap hides the sheet before passing the
 * position to the listener.
 */
package com.elnozo.atompi.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnozo.atompi.R;
import com.elnozo.atompi.adapter.ListDefaultAdapter;
import com.elnozo.atompi.bean.ListDefaultBean;
import com.elnozo.atompi.databinding.DialogSelectLanguageBinding;
import com.kongzue.dialogx.dialogs.BottomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import java.util.List;

public class SelectListDialog {

    /**
     * Used both to build the layout manager and adapter and to resolve the transparent background
     * colour.
     */
    Context context;
    OnItemClickListener listener;
    List<ListDefaultBean> list;

    public SelectListDialog(Context context, List<ListDefaultBean> list,OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }


    public void show() {
        BottomDialog dialog = BottomDialog.show(new OnBindView<BottomDialog>(R.layout.dialog_select_language) {
            @Override
            public void onBind(BottomDialog dialog, View v) {
                DialogSelectLanguageBinding binding = DialogSelectLanguageBinding.bind(v);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                binding.rvLanguage.setLayoutManager(linearLayoutManager);
                ListDefaultAdapter adapter = new ListDefaultAdapter(context, list);
                binding.rvLanguage.setAdapter(adapter);
                binding.tvCancel.setOnClickListener(view -> {
                    dialog.hide();
                });
                // Position is the adapter index, so it maps back into the list given to the
                // constructor; cancelling never calls the listener.
                adapter.setOnItemClickListener((view, position) -> {
                    dialog.hide();
                    listener.onItemClick(position);
                });
            }
        });
        dialog.setBackgroundColor(context.getColor(R.color.transparency)).setAllowInterceptTouch(false);
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
