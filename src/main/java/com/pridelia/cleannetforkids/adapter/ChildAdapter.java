/*
 * Shows a list of Child objects in a RecyclerView, one item_child row each, and reports taps back
 * to the screen that owns it. The owner passes an IClickItemChildListener to the constructor and
 * then calls setData. Until setData is called, getItemCount returns 0, so no row is bound. Each
 * row shows the child's name beside a fixed avatar, and a tap on the row hands that row's Child to
 * the listener.
 */
package com.pridelia.cleannetforkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridelia.cleannetforkids.R;
import com.pridelia.cleannetforkids.model.Child;
import com.pridelia.cleannetforkids.my_interface.IClickItemChildListener;

import java.util.List;

public class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.ChildViewHolder> {
    private List<Child> mListChild;
    private Context mContext;
    private IClickItemChildListener iClickItemChildListener;

    public ChildAdapter(Context mContext, IClickItemChildListener iClickItemChildListener) {
        this.mContext = mContext;
        this.iClickItemChildListener = iClickItemChildListener;
    }

    /**
     * Keeps the caller's list reference itself and redraws every row, so later edits to that list
     * only show after another setData or notify call.
     */
    public void setData(List<Child> list) {
        this.mListChild = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChildAdapter.ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildViewHolder holder, int position) {
        Child child = mListChild.get(position);
        // A null entry leaves its row unbound.
        if (child == null) {
            return;
        }

        holder.imgUser.setImageResource(R.drawable.avatar1);
        holder.tvChildName.setText(child.getChildName());
        holder.layoutChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the Child captured for this position when the row was
                // bound.
                iClickItemChildListener.onClickItemChild(child);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mListChild != null) {
            return mListChild.size();
        }
        return 0;
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgUser;
        private TextView tvChildName;
        private RelativeLayout layoutChild;

        /**
         * Looks up the three views once per holder, so binding only sets values.
         */
        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.img_user);
            tvChildName = itemView.findViewById(R.id.tv_name);
            layoutChild = itemView.findViewById(R.id.layout_child);
        }
    }
}
