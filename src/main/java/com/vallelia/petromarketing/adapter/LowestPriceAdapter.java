/*
 * Shows price alerts as rows of outlet name, date, message and price. The unit after the price
 * depends on the type passed at construction. A missing field is shown as empty text, which also
 * clears the value a reused row held from an earlier alert.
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

public class LowestPriceAdapter extends RecyclerView.Adapter<LowestPriceAdapter.MyViewHolder> {

    public Context context;
    public List<AlertText> list;
    /**
     * type is compared ignoring case: P and D give Rs/Lt, A gives Rs/Kg, and other letters give a
     * bare price. mTitle is never assigned in this class.
     */
    public String mTitle="",type="";
    public static boolean isNew=false;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public View mView;
        private TextView tv_price,tv_msg,tv_date,tv_petrol_pump;

        public MyViewHolder(View view) {
            super(view);
            mView = view;

        }

        public void setTitle(String text) {
            tv_petrol_pump = (TextView) mView.findViewById(R.id.tv_petrol_pump);
            tv_petrol_pump.setText(text);
        }

        public void setDate(String text) {
            tv_date = (TextView) mView.findViewById(R.id.tv_date);
            tv_date.setText(text);
        }

        public void setMsg(String text) {
            tv_msg = (TextView) mView.findViewById(R.id.tv_msg);
            tv_msg.setText(text);
        }

        public void setPrice(String text) {
            tv_price = (TextView) mView.findViewById(R.id.tv_price);
            tv_price.setText(text);
        }


    }

    public LowestPriceAdapter(List<AlertText> list,String type){
        this.list=list;
        this.type=type;
    }

    @Override
    public LowestPriceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pricing_notif_item, parent, false);

        context = parent.getContext();

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final LowestPriceAdapter.MyViewHolder holder, final int position) {
        Log.d("adapter",position+"");

        if(list.get(position).getROName()!=null)
            holder.setTitle(list.get(position).getROName());
        else
            holder.setTitle("");

        if(list.get(position).getCreatedDate()!=null)
            holder.setDate(list.get(position).getCreatedDate());
        else
            holder.setDate("");


        if(list.get(position).getText()!=null)
            holder.setMsg(list.get(position).getText());
        else
            holder.setMsg("");



        if(list.get(position).getPrice()!=null){

            // Trimmed so the unit follows the price after exactly one space. Example: " 95.4 "
            // with type D shows "95.4 Rs/Lt".
            String price=list.get(position).getPrice().trim();

            if(type.equalsIgnoreCase("P")){
                holder.setPrice(price + " Rs/Lt");
            }
            else if(type.equalsIgnoreCase("D")){
                holder.setPrice(price + " Rs/Lt");
            }
            else if(type.equalsIgnoreCase("A")){
                holder.setPrice(price +" Rs/Kg");
            }else{
                holder.setPrice(price);
            }
        }
        else
            holder.setPrice("");


    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
