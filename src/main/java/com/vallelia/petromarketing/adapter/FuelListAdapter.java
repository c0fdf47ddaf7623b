/*
 * Binds a list of fuel stations to RecyclerView rows, filling each row with the station's name,
 * distance, contact number, address and a colored HTML summary of its current product prices. Each
 * bind also sets the row's tap handlers. The favourite control flips the heart icon and the
 * station's favourite flags and records the position in FuelStationsFragment.changedFavourites;
 * when its animation ends, it asks the fragment to sync and redraws every row. The price link
 * hands the station to the registered onItemClickListner, the amenities link expands a panel of
 * facility icons, and the direction link opens a maps route. The handlers use the Context captured
 * in onCreateViewHolder.
 */
package com.vallelia.petromarketing.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.retrofit.RegResponse.FuelStations;

import java.util.List;

import unnamed.AppData;
import unnamed.FuelStationListFragment;
import unnamed.FuelStationsFragment;

public class FuelListAdapter extends RecyclerView.Adapter<FuelListAdapter.MyViewHolder>{
    /**
     * Set from the parent in onCreateViewHolder, not in the constructor. Click handlers use it for
     * toasts, animations and starting the maps activity, and that last use casts it to Activity.
     */
    private Context context;
    /**
     * The constructor stores the caller's list reference, so favourite taps write the new flags
     * into the caller's station objects.
     */
    private List<FuelStations> fuelStationsList;
    /**
     * Asked to sync after each favourite animation ends.
     */
    FuelStationListFragment fragment;
    /**
     * Its layout manager scrolls to a row when that row's amenities panel opens.
     */
    RecyclerView rv;
    /**
     * Scratch values reused across binds; details is reset at the start of each bind so one row's
     * prices never carry into the next.
     */
    private String details="",productType,priceDetails;

    public FuelListAdapter(List<FuelStations> list, FuelStationListFragment fragment, RecyclerView rv){
        fuelStationsList=list;
        this.fragment=fragment;
        this.rv=rv;

    }

    /**
     * Receives the station when its price details link is tapped and the station has price
     * history, so it must be set before such a tap.
     */
    onItemClickListner onItemClickListner;

    public void setOnItemClickListner(FuelListAdapter.onItemClickListner listener){
        onItemClickListner=listener;
    };

    /**
     * Holds one row's views. Each setter looks up its TextView again on every call and stores it
     * in the matching field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public View mView;
        public TextView tv_station_name,tv_station_contact,tv_distance,tv_product_type,tv_station_location;
        public ImageView iv_like,iv_expand;
        public TextView tv_price_details,tv_amenities,tv_direction;
        public LinearLayout ll_fav,ll_facility;

        public MyViewHolder(View view) {
            super(view);
            mView = view;
            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
            iv_expand = (ImageView) itemView.findViewById(R.id.iv_expand);
            tv_price_details=(TextView)itemView.findViewById(R.id.tv_price_details);
            tv_amenities=(TextView)itemView.findViewById(R.id.tv_amenities);
            tv_direction=(TextView) itemView.findViewById(R.id.tv_direction);
            ll_facility=(LinearLayout) itemView.findViewById(R.id.ll_facility);
            ll_fav=(LinearLayout) itemView.findViewById(R.id.ll_fav);

            // Read only when a holder is created, so a later change to AppData.isGuest
            // affects only holders created afterwards.
            if(AppData.isGuest){
                // INVISIBLE rather than GONE, so for guests the icon's space stays in the row
                // layout.
                iv_like.setVisibility(View.INVISIBLE);
            }else {
                iv_like.setVisibility(View.VISIBLE);
            }

        }

        public void setStationName(String name) {
            tv_station_name = (TextView) mView.findViewById(R.id.tv_stationName);
            tv_station_name.setText(name);
        }

        public void setStationContact(String contact) {
            tv_station_contact = (TextView) mView.findViewById(R.id.tv_station_contact);
            tv_station_contact.setText(contact);
        }

        public void setStationLocation(String location) {
            tv_station_location = (TextView) mView.findViewById(R.id.tv_station_location);
            tv_station_location.setText(location);
        }

        /**
         * The text is parsed as HTML so the font color tags built in onBindViewHolder color each
         * product separately.
         */
        public void setProductType(String product) {
            tv_product_type = (TextView) mView.findViewById(R.id.tv_product_type);
            tv_product_type.setText(Html.fromHtml(product), TextView.BufferType.SPANNABLE);
        }

        /**
         * The value NA, in any letter case, hides the label. Any other value is shown and
         * visibility is restored, since a reused row may have hidden it.
         */
        public void setDistance(String distance) {
            tv_distance = (TextView) mView.findViewById(R.id.tv_distance);
            if(distance.equalsIgnoreCase("NA")){
                tv_distance.setVisibility(View.GONE);;
            }else {
                tv_distance.setText(distance);
                tv_distance.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Puts an icon above each amenity label whose facility name appears in the station's list,
         * after setting every label to its disabled icon, so a reused row shows no icon of its
         * earlier station. Matching is exact and case-sensitive, and names with no case are
         * ignored. A station without an amenity list gets no icon.
         */
        public void setAminities(int possition) {


            TextView autoLpg=(TextView)mView.findViewById(R.id.auto_lpg);
            TextView airService=(TextView)mView.findViewById(R.id.air_service);
            TextView diesel=(TextView)mView.findViewById(R.id.diesel);
            TextView drinkingWater=(TextView)mView.findViewById(R.id.drinking_water);

            TextView foodPlaza=(TextView)mView.findViewById(R.id.food_plaza);
            TextView lubricants=(TextView)mView.findViewById(R.id.lubricants);
            TextView petrol=(TextView)mView.findViewById(R.id.petrol);
            TextView trans=(TextView)mView.findViewById(R.id.trans);
            TextView truckStop=(TextView)mView.findViewById(R.id.truck_stop);
            TextView washroom=(TextView)mView.findViewById(R.id.washroom);
            autoLpg.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.auto_lpg_alds_disables, 0, 0);
            airService.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.air_service_disabled, 0, 0);
            diesel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.diesel_disabled, 0, 0);
            drinkingWater.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.drinking_water_disabled, 0, 0);
            foodPlaza.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.food_plaza_disabled, 0, 0);
            lubricants.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lubricants_disabled, 0, 0);
            petrol.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.petrol_disabled, 0, 0);
            trans.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.trans_connect_disabled, 0, 0);
            truckStop.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.truck_shop_disabled, 0, 0);
            washroom.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.washroom_disabled, 0, 0);

            // Example: a station whose list holds Petrol and Washroom lights those two icons, and
            // the other eight keep their disabled icons.
            for(int i=0;fuelStationsList.get(possition).getGetROAmenities()!=null && i<fuelStationsList.get(possition).getGetROAmenities().size();i++) {
                switch (fuelStationsList.get(possition).getGetROAmenities().get(i).getFacilityName()) {
                    case "ALPG_ALDS":
                        autoLpg.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.auto_lpg_alds, 0, 0);

                        break;

                    case "Washroom":
                        washroom.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.washroom, 0, 0);

                        break;

                    case "Drinking Water":
                        drinkingWater.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.drinking_water, 0, 0);
                        break;

                    case "Air Service":
                        airService.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.air_service, 0, 0);

                        break;

                    case "Petrol":
                        petrol.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.petrol, 0, 0);

                        break;

                    case "Diesel":
                        diesel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.diesel, 0, 0);

                        break;

                    case "Truck Stops":
                        truckStop.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.truck_stop, 0, 0);

                        break;

                    case "Food Plaza":
                        foodPlaza.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.food_plaza, 0, 0);

                        break;

                    case "Lubricants":
                        lubricants.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lubricants, 0, 0);

                        break;

                    // Last case, so no break is needed.
                    case "TransConnect":
                        trans.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.trans_connect_loading_point, 0, 0);
                }

            }

        }
    }

    /**
     * Inflates one row without attaching it, because RecyclerView attaches rows itself, and keeps
     * the parent's Context for the click handlers.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fuel_detail_list, parent, false);

        context = parent.getContext();

        return new MyViewHolder(itemView);
    }


    /**
     * Fills the row from the station at possition and sets new click listeners, replacing those
     * left from the holder's previous row. Each listener captures possition at bind time and acts
     * on that index until the row is bound again.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int possition) {
        holder.setStationName(fuelStationsList.get(possition).getFuelStationName());
        holder.setDistance(fuelStationsList.get(possition).getDist());
        holder.setStationContact(fuelStationsList.get(possition).getContactNumber());
        holder.setStationLocation(fuelStationsList.get(possition).getAddress());

        details="";

        if(fuelStationsList.get(possition).getLatestFuelProducts()!=null) {

                 // Builds one font-tagged entry per product, using the first price entry of each.
                 // Example: Petrol at 101.2 then Diesel at 90 gives "Petrol -101.2 Rs/Lt" in
                 // Petrol's color, then ", " and "Diesel - 90 Rs/Lt" in Diesel's color. The first
                 // entry is joined as name -price, later ones as name - price.
                 for(int i=0;i<fuelStationsList.get(possition).getLatestFuelProducts().size();i++) {

            productType = fuelStationsList.get(possition).getLatestFuelProducts().get(i).getProductName();

            priceDetails = fuelStationsList.get(possition).getLatestFuelProducts().get(i).getPriceDetails().get(0).getProductPrice();
            // A product matching none of the three names keeps the default color and gets no unit.
            // The checks run in order, so a name containing both Petrol and Diesel counts as
            // Petrol.
            String metric="", color="#000000";
                    if(productType.contains("Petrol")){
                        metric=" Rs/Lt";
                        color="#009383";
                    }else if(productType.contains("Diesel")){
                        metric=" Rs/Lt";
                        color="#01008c";
                    }else if(productType.contains("LPG")){
                        metric=" Rs/Kg";
                        color="#838383";
                    }

            if (i == 0) {
                details = "<font color=\'"+color+"\'>" + productType + " -"+ priceDetails +metric+"</font>";
            } else {
                details = details + ", "+"<font color=\'"+color+"\'>" + productType + " - "+ priceDetails +metric+"</font>";
            }

        }
        }

        holder.setProductType(details);

        // The tag records the icon state, "1" unselected and "2" selected, and the favourite tap
        // reads it to decide which way to flip.
        if(fuelStationsList.get(possition).getFavouriteFlag().equalsIgnoreCase("Y")){
            holder.iv_like.setImageResource(R.drawable.like_sel);
            holder.iv_like.setTag("2");
        }else {
            holder.iv_like.setImageResource(R.drawable.like);
            holder.iv_like.setTag("1");
        }
        // A panel left open on a reused row shows this row's station.
        if(holder.ll_facility.getVisibility()==View.VISIBLE) holder.setAminities(possition);

        holder.ll_fav.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Loaded on each tap from the Context captured when the holder was created.
                final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.expand_in);
                holder.iv_like.startAnimation(myAnim);

                // changedFavourites holds adapter positions as strings, using the position captured at bind
                // time. Each tap toggles membership, so two taps leave it unchanged.
                if (FuelStationsFragment.changedFavourites.contains(String.valueOf(possition))) {

                    FuelStationsFragment.changedFavourites.remove(String.valueOf(possition));

                } else {

                    FuelStationsFragment.changedFavourites.add(String.valueOf(possition));

                }

                // Flips the icon, the tag and both favourite flags of the station together, so a
                // later bind shows the same state.
                if(holder.iv_like.getTag() == "1") {
                    holder.iv_like.setImageResource(R.drawable.like_sel);
                    holder.iv_like.setTag("2"); //selected
                    fuelStationsList.get(possition).setIsFav("Y");
                    fuelStationsList.get(possition).setFavouriteFlag("Y");
                } else if(holder.iv_like.getTag() == "2"){
                    holder.iv_like.setImageResource(R.drawable.like);
                    holder.iv_like.setTag("1"); //unselected
                    fuelStationsList.get(possition).setIsFav("N");
                    fuelStationsList.get(possition).setFavouriteFlag("N");
                }
                myAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The sync and the full redraw wait for the animation to end, so every row
                        // then rebinds from the updated flags.
                        fragment.syncIfOnline();
                        FuelListAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }
        });


        // A station without price history shows a toast instead of calling the listener.
        holder.tv_price_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(fuelStationsList.get(possition).getHistoryFuelProducts()!=null)
                    onItemClickListner.onClick(fuelStationsList.get(possition));
                else
                    Toast.makeText(context,"No data available",Toast.LENGTH_SHORT).show();

            }
        });

        holder.tv_amenities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Icons are filled when the panel opens (and on a bind while it is open). The row
                // is then scrolled to so that the expanded panel is visible.
                if(holder.ll_facility.getVisibility()==View.VISIBLE){
                    holder.ll_facility.setVisibility(View.GONE);
                    holder.tv_amenities.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_arrow, 0);

                }else {
                    holder.ll_facility.setVisibility(View.VISIBLE);
                    holder.setAminities(possition);
                    holder.tv_amenities.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
                    rv.getLayoutManager().scrollToPosition(possition);
                }
            }
        });

        holder.tv_direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a directions request to the station's latitude and longitude and opens it
                // with a view intent. The cast requires the captured Context to be an Activity,
                // and request code 1 identifies the result for that Activity.
                String map ="http://maps.google.com/maps?daddr="+fuelStationsList.get(possition).getLattitude()+","+fuelStationsList.get(possition).getLongitude()+"&dirflg=d";
                Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(map));

                ((Activity)context).startActivityForResult(navigation, 1);
            }
        });


    }

    /**
     * Callback for the price details link. It receives the tapped station.
     */
    public interface onItemClickListner {
        void onClick(FuelStations fuelStations);
    }


    /**
     * The row count follows the backing list's size each time it is asked.
     */
    @Override
    public int getItemCount() {
        return fuelStationsList.size();
    }

    /**
     * Shows a station's amenities in a title-less dialog with a transparent window background,
     * closed by its close icon. Each call inflates a fresh layout, so no icons are reset first. A
     * station without an amenity list shows the layout as inflated.
     */
    public void showDialog(Context context, int possition) {
        final Dialog dialog = new Dialog(context);

        // requestWindowFeature has to run before setContentView, which the order here keeps.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_aminites);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        TextView autoLpg=(TextView)dialog.findViewById(R.id.auto_lpg);
        TextView airService=(TextView)dialog.findViewById(R.id.air_service);
        TextView diesel=(TextView)dialog.findViewById(R.id.diesel);
        TextView drinkingWater=(TextView)dialog.findViewById(R.id.drinking_water);

        TextView foodPlaza=(TextView)dialog.findViewById(R.id.food_plaza);
        TextView lubricants=(TextView)dialog.findViewById(R.id.lubricants);
        TextView petrol=(TextView)dialog.findViewById(R.id.petrol);
        TextView trans=(TextView)dialog.findViewById(R.id.trans);
        TextView truckStop=(TextView)dialog.findViewById(R.id.truck_stop);
        TextView washroom=(TextView)dialog.findViewById(R.id.washroom);


        if(fuelStationsList.get(possition).getGetROAmenities()!=null) {

            for(int i=0;i<fuelStationsList.get(possition).getGetROAmenities().size();i++) {
                switch (fuelStationsList.get(possition).getGetROAmenities().get(i).getFacilityName()) {
                    case "ALPG_ALDS":
                        autoLpg.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.auto_lpg_alds, 0, 0);

                        break;

                    case "Washroom":
                        washroom.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.washroom, 0, 0);

                        break;

                    case "Drinking Water":
                        drinkingWater.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.drinking_water, 0, 0);
                        break;

                    case "Air Service":
                        airService.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.air_service, 0, 0);

                        break;

                    case "Petrol":
                        petrol.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.petrol, 0, 0);

                        break;

                    case "Diesel":
                        diesel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.diesel, 0, 0);

                        break;

                    case "Truck Stops":
                        truckStop.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.truck_stop, 0, 0);

                        break;

                    case "Food Plaza":
                        foodPlaza.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.food_plaza, 0, 0);

                        break;

                    case "Lubricants":
                        lubricants.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lubricants, 0, 0);

                        break;

                    case "TransConnect":
                        trans.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.trans_connect_loading_point, 0, 0);
                }

            }
        }


        dialog.show();
        // Set after show so that it applies to the shown window: full width, with the height
        // wrapping the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


}
