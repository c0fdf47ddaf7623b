/*
 * Binds a list of fuel stations to RecyclerView rows built from the fuel_detail_list layout and
 * handles each row's taps. onCreateViewHolder inflates a row and stores the parent's context in a
 * field that the click handlers use later. onBindViewHolder fills the row through the MyViewHolder
 * setters and attaches four listeners. A favourite tap changes the FuelStations objects in the
 * shared list and records the row position in MyProfileFragment.changedFavourites. When the like
 * animation ends, the owning fragment is asked to sync and every row is rebound; showDialog shows
 * the same amenity icons in a popup instead of the inline panel.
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

import unnamed.FavouriteFuelFragment;
import unnamed.MyProfileFragment;

public class FavouriteFuelListAdapter extends RecyclerView.Adapter<FavouriteFuelListAdapter.MyViewHolder> {

     /**
      * Receives the station whose price history is tapped. It stays null until
      * setOnItemClickListner is called, so a price tap on a station with history before then
      * dereferences null.
      */
     onItemClickListner onItemClickListner;
    /**
     * Scratch text rebuilt on every bind; it is reset to empty before each row's product text is
     * assembled, so nothing carries over from the row bound before.
     */
    private String details = "";
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first row is created;
     * the direction tap casts it to Activity.
     */
    private Context context;
    /**
     * Hold only the product being appended in the current loop pass of onBindViewHolder.
     */
    private String priceDetails, productType;
    /**
     * The same list object the caller passed, not a copy, so favourite changes made here are
     * visible to whoever else holds that list.
     */
    private List<FuelStations> fuelStationsList;
    /**
     * Its syncIfOnline is called after each favourite animation ends.
     */
    FavouriteFuelFragment fragment;
    /**
     * Used only to scroll an expanded amenity row into view.
     */
    RecyclerView rv;

    public FavouriteFuelListAdapter(FavouriteFuelFragment fragment, List<FuelStations> favouriteFuelItemsList, RecyclerView rv) {
        fuelStationsList = favouriteFuelItemsList;
        this.fragment=fragment;
        this.rv=rv;
    }

    /**
     * Holds one row. The views found in the constructor are the ones the click handlers use; the
     * text views are looked up again on every setter call.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_station_contact, tv_station_location, tv_product_type, tv_station_name, tv_distance, tv_amenities, tv_price_details, tv_direction;
        public ImageView iv_expand;
        public ImageView iv_like;
        public LinearLayout ll_facility, ll_fav;
        public View mView;

        public MyViewHolder(View v) {
            super(v);
            // mView and itemView refer to the same inflated row.
            mView = v;
            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
            iv_expand = (ImageView) itemView.findViewById(R.id.iv_expand);
            tv_price_details = (TextView) itemView.findViewById(R.id.tv_price_details);
            tv_amenities = (TextView) itemView.findViewById(R.id.tv_amenities);
            tv_direction = (TextView) itemView.findViewById(R.id.tv_direction);
            ll_facility = (LinearLayout) itemView.findViewById(R.id.ll_facility);
            ll_fav = (LinearLayout) itemView.findViewById(R.id.ll_fav);
        }

        public void setStationName(String stationName) {
            tv_station_name = (TextView) mView.findViewById(R.id.tv_stationName);
            tv_station_name.setText(stationName);
        }
        public void setStationContact(String contact) {
            tv_station_contact = (TextView) mView.findViewById(R.id.tv_station_contact);
            tv_station_contact.setText(contact);
        }
        public void setStationLocation(String location) {
            tv_station_location = (TextView) mView.findViewById(R.id.tv_station_location);
            tv_station_location.setText(location);
        }

        public void setProductType(String productType) {
            tv_product_type = (TextView) mView.findViewById(R.id.tv_product_type);
            // Renders the HTML built in onBindViewHolder, so each product shows in its own font
            // colour.
            tv_product_type.setText(Html.fromHtml(productType), TextView.BufferType.SPANNABLE);
        }

        /**
         * Hides the distance when the value is NA in any letter case. Otherwise it shows it,
         * restoring visibility that an earlier NA station may have cleared on this reused row; a
         * null distance throws.
         */
        public void setDistance(String distance) {
            tv_distance = (TextView) mView.findViewById(R.id.tv_distance);
            if(distance.equalsIgnoreCase("NA"))
                tv_distance.setVisibility(View.GONE);
            else {
                tv_distance.setText(distance);
                tv_distance.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Only amenity names that match a case exactly get an icon above their label; unknown
         * names are skipped and unmatched labels get their disabled icon, so a reused row shows
         * no icon of its earlier station. A station without an amenity list gets none.
         */
        public void setAminities(int pos) {
            TextView airService = (TextView) mView.findViewById(R.id.air_service);
            TextView autoLpg = (TextView) mView.findViewById(R.id.auto_lpg);
            TextView diesel = (TextView) mView.findViewById(R.id.diesel);
            TextView drinkingWater = (TextView) mView.findViewById(R.id.drinking_water);
            TextView foodPlaza = (TextView) mView.findViewById(R.id.food_plaza);
            TextView lubricants = (TextView) mView.findViewById(R.id.lubricants);
            TextView petrol = (TextView) mView.findViewById(R.id.petrol);
            TextView trans = (TextView) mView.findViewById(R.id.trans);
            TextView truckStop = (TextView) mView.findViewById(R.id.truck_stop);
            TextView washroom = (TextView) mView.findViewById(R.id.washroom);
            // Every label is reset to its disabled icon first, because the loop below only ever
            // switches icons on.
            airService.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.air_service_disabled,0,0);
            autoLpg.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.auto_lpg_alds_disables,0,0);
            diesel.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.diesel_disabled,0,0);
            drinkingWater.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.drinking_water_disabled,0,0);
            foodPlaza.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.food_plaza_disabled,0,0);
            lubricants.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.lubricants_disabled,0,0);
            petrol.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.petrol_disabled,0,0);
            trans.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.trans_connect_disabled,0,0);
            truckStop.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.truck_shop_disabled,0,0);
            washroom.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.washroom_disabled,0,0);
            for(int i=0;fuelStationsList.get(pos).getGetROAmenities()!=null && i<fuelStationsList.get(pos).getGetROAmenities().size();i++){
                // A String switch compares with equals, so a name that differs only in case or
                // spacing falls through with no effect; a null facility name throws.
                switch (fuelStationsList.get(pos).getGetROAmenities().get(i).getFacilityName()){
                    case "Air Service":airService.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.air_service,0,0);break;
                    case "ALPG_ALDS":autoLpg.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.auto_lpg_alds,0,0); break;
                    case "Diesel":diesel.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.diesel,0,0);break;
                    case "Drinking Water":drinkingWater.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.drinking_water,0,0);break;
                    case "Food Plaza":foodPlaza.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.food_plaza,0,0);break;
                    case "Lubricants":lubricants.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.lubricants,0,0);  break;
                    case "Petrol":petrol.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.petrol,0,0);break;
                    case "TransConnect":trans.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.trans_connect_loading_point,0,0); break;
                    case "Truck Stops":truckStop.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.truck_stop,0,0);  break;
                    case "Washroom":washroom.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.washroom,0,0); break;
                }
            }
        }
    }

    /**
     * Callback for price taps, handed the whole FuelStations item.
     */
    public interface onItemClickListner {
        void onClick(FuelStations fuelStations);
    }

    /**
     * Must be called before any price tap on a station that has history.
     */
    public void setOnItemClickListner(onItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        // Inflated without attaching (false) because RecyclerView adds the row to the parent
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fuel_detail_list, parent, false);
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.setStationName(fuelStationsList.get(position).getFuelStationName());
        holder.setDistance(fuelStationsList.get(position).getDist());
        holder.setStationContact(fuelStationsList.get(position).getContactNumber());
        holder.setStationLocation(fuelStationsList.get(position).getAddress());
        details="";
        // Builds one HTML string from every latest product, each with its first price. Petrol at
        // 100 then LPG at 900 gives the text Petrol -100 Rs/Lt, LPG - 900 Rs/Kg, each part wrapped
        // in a font tag of its colour.
        if(fuelStationsList.get(position).getLatestFuelProducts()!=null) {
            for (int i = 0; i < fuelStationsList.get(position).getLatestFuelProducts().size(); i++) {
                productType = fuelStationsList.get(position).getLatestFuelProducts().get(i).getProductName();
                // Only the first price entry is read; a product with an empty price list throws
                // here.
                priceDetails = fuelStationsList.get(position).getLatestFuelProducts().get(i).getPriceDetails().get(0).getProductPrice();
                String color = "#000000";
                String unit = "";
                // The checks run in this order, so a name containing both Petrol and Diesel takes
                // the Petrol colour. A name matching none stays black with no unit.
                if(productType.contains("Petrol")){
                    color = "#009383";
                    unit=" Rs/Lt";
                }
                else if(productType.contains("Diesel")){
                    color = "#01008c";
                    unit=" Rs/Lt";
                }
                else if(productType.contains("LPG")){
                    color = "#838383";
                    unit=" Rs/Kg";
                }
                // The first entry starts the string and each later one is appended after a comma.
                if (i == 0) {
                    details = "<font color='" + color + "'>" + productType+ " -"+ priceDetails+unit+"</font>";
                } else {
                    details = details + ", <font color='" + color + "'>" + productType+ " - "+ priceDetails+unit+"</font>";
                }
            }
        }
        holder.setProductType(details);
        // Tag "1" marks a non-favourite station, "2" a favourite one
        if (fuelStationsList.get(position).getFavouriteFlag().equalsIgnoreCase("Y")) {
            holder.iv_like.setImageResource(R.drawable.like_sel);
            holder.iv_like.setTag("2");
        } else {
            holder.iv_like.setImageResource(R.drawable.like);
            holder.iv_like.setTag("1");
        }
        // A panel left open on a reused row shows this row's station.
        if (holder.ll_facility.getVisibility() == View.VISIBLE) holder.setAminities(position);
        // Tapping anywhere in the favourite area plays the like animation and flips the station's
        // favourite state.
        holder.ll_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.expand_in);
                holder.iv_like.startAnimation(myAnim);
                // Toggles this row's position, as a string, in the shared changedFavourites set on every
                // tap, apart from the like state below.
                if (MyProfileFragment.changedFavourites.contains(String.valueOf(position))) {
                    MyProfileFragment.changedFavourites.remove(String.valueOf(position));
                } else {
                    MyProfileFragment.changedFavourites.add(String.valueOf(position));
                }
                // Tag 1 becomes a favourite and tag 2 goes back. IsFav and FavouriteFlag change
                // together so that the rebind after the animation draws the heart from the same
                // state.
                if (holder.iv_like.getTag() == "1") {
                    holder.iv_like.setImageResource(R.drawable.like_sel);
                    holder.iv_like.setTag("2");
                    fuelStationsList.get(position).setIsFav("Y");
                    fuelStationsList.get(position).setFavouriteFlag("Y");

                } else if (holder.iv_like.getTag() == "2") {
                    holder.iv_like.setImageResource(R.drawable.like);
                    holder.iv_like.setTag("1");
                    fuelStationsList.get(position).setIsFav("N");
                    fuelStationsList.get(position).setFavouriteFlag("N");
                }
                // Once the animation ends, the fragment is asked to sync and every row is rebound,
                // which redraws each heart from its station's flag.
                myAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fragment.syncIfOnline();
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        holder.tv_price_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stations with a price history are passed to the listener; the others get a
                // short toast instead.
                if (fuelStationsList.get(position).getHistoryFuelProducts() != null)
                    onItemClickListner.onClick(fuelStationsList.get(position));
                else {
                    Toast.makeText(context,"No data available",Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.tv_amenities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as an expand or collapse toggle; icons are filled when the panel opens
                // (and on a bind while it is open), and the arrow flips to match.
                if(holder.ll_facility.getVisibility() == View.VISIBLE) {
                    holder.ll_facility.setVisibility(View.GONE);
                    holder.tv_amenities.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.drop_down_arrow,0);
                }
                else{
                    holder.ll_facility.setVisibility(View.VISIBLE);
                    holder.setAminities(position);
                    holder.tv_amenities.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.up_arrow,0);
                    // Brings the newly expanded row into view.
                    rv.getLayoutManager().scrollToPosition(position);
                }
            }
        });
        holder.tv_direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a maps directions URL whose destination is the station's latitude and
                // longitude, with request code 1; the stored context must be an Activity for the
                // cast to succeed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + fuelStationsList.get(position).getLattitude() + "," + fuelStationsList.get(position).getLongitude() + "&dirflg=d"));
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per station in the shared list.
        return fuelStationsList.size();
    }
    /**
     * Shows one station's amenities in a popup built from popup_aminites, using the context passed
     * in rather than the stored field.
     */
    public void showDialog(Context context, final int position){
        final Dialog dialog=new Dialog(context);
        // A transparent window background, so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Requested before setContentView, because Android needs window features set before
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_aminites);
        ImageView iv_close=(ImageView)dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView airService = (TextView) dialog.findViewById(R.id.air_service);
        TextView autoLpg = (TextView) dialog.findViewById(R.id.auto_lpg);
        TextView diesel = (TextView) dialog.findViewById(R.id.diesel);
        TextView drinkingWater = (TextView) dialog.findViewById(R.id.drinking_water);
        TextView foodPlaza = (TextView) dialog.findViewById(R.id.food_plaza);
        TextView lubricants = (TextView) dialog.findViewById(R.id.lubricants);
        TextView petrol = (TextView) dialog.findViewById(R.id.petrol);
        TextView trans = (TextView) dialog.findViewById(R.id.trans);
        TextView truckStop = (TextView) dialog.findViewById(R.id.truck_stop);
        TextView washroom = (TextView) dialog.findViewById(R.id.washroom);
        // Unlike setAminities, there is no reset to disabled icons first. The dialog is freshly
        // inflated, so unmatched labels keep whatever icon the layout gives them.
        for(int i=0;fuelStationsList.get(position).getGetROAmenities()!=null && i<fuelStationsList.get(position).getGetROAmenities().size();i++){
            switch (fuelStationsList.get(position).getGetROAmenities().get(i).getFacilityName()){
                case "Air Service":airService.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.air_service,0,0);break;
                case "ALPG_ALDS":autoLpg.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.auto_lpg_alds,0,0); break;
                case "Diesel":diesel.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.diesel,0,0);break;
                case "Drinking Water":drinkingWater.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.drinking_water,0,0);break;
                case "Food Plaza":foodPlaza.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.food_plaza,0,0);break;
                case "Lubricants":lubricants.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.lubricants,0,0);  break;
                case "Petrol":petrol.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.petrol,0,0);break;
                case "TransConnect":trans.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.trans_connect_loading_point,0,0); break;
                case "Truck Stops":truckStop.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.truck_stop,0,0);  break;
                case "Washroom":washroom.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.washroom,0,0); break;
            }
        }

        dialog.show();
        // Set after show so the popup fills the screen width and its height fits the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
