/*
 * Draws a vertical progress list of named steps, driven by a single connectStatus index set at
 * construction or through setStatus. The first row uses its own left-hand layout and icon. Every
 * other row uses a second layout whose icon shows done, current or pending, depending on how its
 * position compares to connectStatus. The current step's icon spins with a linear rotation
 * animation.
 */
package com.elnozo.atompi.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnozo.atompi.R;
import com.elnozo.atompi.base.AtomRecyclerAdapter;
import com.elnozo.atompi.base.RecyclerViewHolder;
import com.elnozo.atompi.bean.ConnectStatus;

import java.util.List;

public class ConnectStatusAdapter extends AtomRecyclerAdapter<ConnectStatus> {
    /**
     * Index of the current step. 0 means the first step is still in progress.
     */
    int connectStatus;
    public ConnectStatusAdapter(Context context, List<ConnectStatus> list,int connectStatus) {
        super(context, list);
        this.connectStatus = connectStatus;
    }

    public void setStatus( int connectStatus){
        this.connectStatus = connectStatus;
        // Redraws every row, because each row's icon depends on this one value.
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_connect_status;
    }

    @Override
    public void convert(RecyclerViewHolder holder, int position, ConnectStatus connectStatus) {
        LinearLayout ll_left_one = (LinearLayout) holder.findViewById(R.id.ll_left_one);
        LinearLayout ll_left_two = (LinearLayout) holder.findViewById(R.id.ll_left_two);
        ImageView iv_status = (ImageView) holder.findViewById(R.id.iv_status);
        ImageView iv_status_one = (ImageView) holder.findViewById(R.id.iv_status_one);
        TextView tv_name = (TextView) holder.findViewById(R.id.tv_name);
        ImageView iv_last_line = (ImageView) holder.findViewById(R.id.iv_last_line);
        if(position == 0){
            ll_left_one.setVisibility(View.VISIBLE);
            ll_left_two.setVisibility(View.GONE);
        }else {
            ll_left_two.setVisibility(View.VISIBLE);
            ll_left_one.setVisibility(View.GONE);
            // Hides the connector line under the last row only.
            if(position == mList.size()-1){
                iv_last_line.setVisibility(View.GONE);
            }else {
                iv_last_line.setVisibility(View.VISIBLE);
            }
        }
        tv_name.setText(connectStatus.name);
        // A recycled or redrawn row may still spin from an earlier step; only the current step's
        // icon is started again below.
        iv_status.clearAnimation();
        iv_status_one.clearAnimation();
        // With status 0, row 0 spins and every later row shows the pending icon.
        if(this.connectStatus == 0){
            if(position==0){
                iv_status_one.setImageResource(R.mipmap.ok);
                Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_round_rotate);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                iv_status_one.startAnimation(operatingAnim);
            }else {
                iv_status.setImageResource(R.mipmap.no);
            }
        }else {
            // With four rows and status 2: row 0 and row 1 show done, row 2 spins, and row 3 shows
            // pending. Row 0's visible icon always shows done once status is above 0.
            iv_status_one.setImageResource(R.mipmap.has);
            if(position > this.connectStatus){
                iv_status.setImageResource(R.mipmap.no);
            }else if(position == this.connectStatus){
                iv_status.setImageResource(R.mipmap.ok);
                Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_round_rotate);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                iv_status.startAnimation(operatingAnim);
            }else {
                iv_status.setImageResource(R.mipmap.has);
            }
        }
    }
}
