/*
 * Shows a list of VehicleDetails as recycler rows, each with the vehicle number, type, fuel and a
 * status badge, and sends three row actions elsewhere. The edit icon passes the row's fields to
 * the registered onItemClickListner. Tapping the row body opens VehicleDetailsActivity with only
 * the position. The delete icon opens a confirmation dialog. Confirming a delete marks the entry
 * in RegisteredVehiclesFragment's static vehicleList and queues it for the fragment to sync, so
 * the adapter list and that static list must share the same order. The context used for the dialog
 * and the activity launch comes from onCreateViewHolder, so a holder must exist before any click.
 */
package com.vallelia.petromarketing.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.activity.VehicleDetailsActivity;
import com.vallelia.petromarketing.retrofit.RegResponse.VehicleDetails;

import java.util.List;

import unnamed.RegisteredVehiclesFragment;

public class RegisteredVehicelAdapter extends RecyclerView.Adapter<RegisteredVehicelAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied. A bound position indexes this list and also
     * RegisteredVehiclesFragment.vehicleList in showPopup.
     */
    public List<VehicleDetails> vehicleDetailsList;
    public Context context;
    public static boolean isNew = false;
    /**
     * Set through setOnItemClickListner. The edit click calls it directly, so it must be set
     * before any row's edit icon is tapped.
     */
    onItemClickListner onItemClickListner;
    RegisteredVehiclesFragment fragment;

    public void setOnItemClickListner(RegisteredVehicelAdapter.onItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public RegisteredVehicelAdapter(List<VehicleDetails> vehicleDetailsList, RegisteredVehiclesFragment fragment) {
        this.vehicleDetailsList = vehicleDetailsList;
        this.fragment = fragment;
    }

    @Override
    public RegisteredVehicelAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.registered_vehicle_item, parent, false);
        // Stored from the parent view so that later clicks in onBindViewHolder and showPopup have
        // a context to start the activity and build the Dialog.
        context = parent.getContext();
        return new RegisteredVehicelAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RegisteredVehicelAdapter.MyViewHolder holder, final int position) {
        // Each text field falls back to "" when null, so the labels and the edit callback never
        // receive a null string.
        final String vehicleNumber = vehicleDetailsList.get(position).getVehicleNumber() != null ? vehicleDetailsList.get(position).getVehicleNumber() : "";
        holder.setVehicleNumber(vehicleNumber);
        final String vehicleType = vehicleDetailsList.get(position).getVehicleType() != null ? vehicleDetailsList.get(position).getVehicleType() : "";
        holder.setVehicleType(vehicleType);
        final String fuelType = vehicleDetailsList.get(position).getFuelType() != null ? vehicleDetailsList.get(position).getFuelType() : "";
        holder.setFuelType(fuelType);
        // Both branches set the text and the background, so a recycled holder never keeps the
        // previous row's badge.
        if (vehicleDetailsList.get(position).getisNew()) {
            holder.setSavedLocal();
        } else {
            holder.setRegistered();
        }
        final String insuranceDate = vehicleDetailsList.get(position).getInsuranceDate() != null ? vehicleDetailsList.get(position).getInsuranceDate() : "";
        final String insurerName = vehicleDetailsList.get(position).getInsurerName() != null ? vehicleDetailsList.get(position).getInsurerName() : "";
        final String pucDate = vehicleDetailsList.get(position).getPUCDate() != null ? vehicleDetailsList.get(position).getPUCDate() : "";
        final String vehicleID = vehicleDetailsList.get(position).getVehicleId() != null ? vehicleDetailsList.get(position).getVehicleId() : "";

        holder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position travels as text, so row 3 arrives as "3", in the parameter order
                // declared by onItemClickListner.
                onItemClickListner.onClick(vehicleNumber, vehicleType, fuelType, insuranceDate, insurerName, pucDate, String.valueOf(position), vehicleID);
            }
        });
        holder.ll_details_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position string is sent as the "position" extra, so the details screen
                // has to look the vehicle up by index itself.
                context.startActivity(new Intent(context, VehicleDetailsActivity.class).putExtra("position", String.valueOf(position)));
            }
        });
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this row was bound, not the holder's current
                // adapter position.
                showPopup(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return vehicleDetailsList.size();
    }

    /**
     * Caches the three clickable views when the holder is built. The text views are looked up
     * again on each setter call.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        private TextView tv_vehicle_number, tv_vehicle_type, tv_fuel_type, tv_status;
        private ImageView iv_edit;
        private ImageView iv_delete;
        private LinearLayout ll_details_view;

        public MyViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            iv_edit = mView.findViewById(R.id.iv_edit);
            iv_delete = mView.findViewById(R.id.iv_delete);
            ll_details_view = mView.findViewById(R.id.ll_details_view);
        }

        public void setVehicleNumber(String vehicleNumber) {
            tv_vehicle_number = (TextView) mView.findViewById(R.id.tv_vehicle_number);
            tv_vehicle_number.setText(vehicleNumber);
        }

        public void setVehicleType(String vehicleType) {
            tv_vehicle_type = (TextView) mView.findViewById(R.id.tv_vehicle_type);
            // Builds a two-colour label from HTML font tags: a grey caption followed by the value,
            // kept as a spannable buffer.
            tv_vehicle_type.setText(Html.fromHtml("<font color='#9c9c9c'>Vehicle Type -</font> <font color='#727272'>" + vehicleType + "</font>"), TextView.BufferType.SPANNABLE);
        }

        public void setFuelType(String fuelType) {
            tv_fuel_type = (TextView) mView.findViewById(R.id.tv_fuel_type);
            tv_fuel_type.setText(Html.fromHtml("<font color='#9c9c9c'>Fuel Type -</font> <font color='#727272'>" + fuelType + "</font>"), TextView.BufferType.SPANNABLE);
        }

        public void setSavedLocal() {
            tv_status = (TextView) mView.findViewById(R.id.tv_status);
            tv_status.setBackgroundResource(R.drawable.badge_pnk);
            tv_status.setText("Saved Local   ");
        }

        public void setRegistered() {
            tv_status = (TextView) mView.findViewById(R.id.tv_status);
            tv_status.setBackgroundResource(R.drawable.badge_yellow);
            tv_status.setText("Registered   ");
        }

    }

    /**
     * Receives every field of the edited row as a string, plus its position as text, in this exact
     * order.
     */
    public interface onItemClickListner {
        void onClick(String vehicleNumber, String vehicleType, String fuelType, String insuranceDate, String insurerName, String pucExpiryDate, String position, String vehID);
    }

    /**
     * Shows a "Delete Vehicle" confirmation for the row at position.
     */
    public void showPopup(final int position) {

        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // requestWindowFeature has to run before setContentView. Android rejects window features
        // once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_custom);
        TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);

        tv_msg.setText("Are you sure, you want to delete the vehicle?");
        tv_title.setText("Delete Vehicle");
        tv_msg.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);

        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancle);
        btn_ok.setVisibility(View.VISIBLE);
        btn_cancel.setVisibility(View.VISIBLE);
        btn_ok.setText("Delete");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, confirming on row 2 flags vehicleList.get(2) with "D", appends that
                // same object to unsavedVehicles, shows the add button, lets the fragment update,
                // and then rebinds every row.
                RegisteredVehiclesFragment.vehicleList.get(position).setEditFlag("D");
                RegisteredVehiclesFragment.unsavedVehicles.add(RegisteredVehiclesFragment.vehicleList.get(position));
                RegisteredVehiclesFragment.addButton.setVisibility(View.VISIBLE);
                fragment.updateVehicles();
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        // The close icon and the cancel button only dismiss the dialog and leave every list and
        // flag untouched.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


        dialog.show();
    }

}
