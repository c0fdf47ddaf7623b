/*
 * Shows notification alerts as rows that all carry the one title given at construction, plus each
 * alert's own date and message. The title labels the whole list rather than each alert, and each
 * holder looks its TextViews up again on every setter call.
 */
package com.vallelia.petromarketing.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.retrofit.RegResponse.AlertText;

import java.util.List;

public class NotificationView extends RecyclerView.Adapter<NotificationView.MyViewHolder> {

    public Context context;
    public List<AlertText> list;
    /**
     * Shown on every row.
     */
    public String mTitle="";
    public static boolean isNew=false;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public View mView;
        private TextView tv_date,tv_msg,tv_title;

        public MyViewHolder(View view) {
            super(view);
            mView = view;

        }

        public void setTitle(String text) {
            tv_title = (TextView) mView.findViewById(R.id.tv_title);
            tv_title.setText(text);
        }

        public void setDate(String text) {
            tv_date = (TextView) mView.findViewById(R.id.tv_date);
            tv_date.setText(text);
        }

        public void setMsg(String text) {
            tv_msg = (TextView) mView.findViewById(R.id.tv_msg);
            tv_msg.setText(text);
        }


    }

    public NotificationView(List<AlertText> list,String title){
        this.list=list;
        this.mTitle=title;
    }

    @Override
    public NotificationView.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item, parent, false);

        context = parent.getContext();

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final NotificationView.MyViewHolder holder, final int position) {
        Log.d("adapter",position+"");


        // Set on every bind even though it never changes, because a recycled holder is rebound the
        // same way as a new one.
        holder.setTitle(mTitle);
        holder.setDate(list.get(position).getCreatedDate());
        holder.setMsg(list.get(position).getText());

    }

    /**
     * The row count is the alert list's size each time it is asked.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }
}
