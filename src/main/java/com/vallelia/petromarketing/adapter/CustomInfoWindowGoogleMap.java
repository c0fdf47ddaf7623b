/*
 * Fills a map marker's info window with fuel prices. The prices come from the FuelStations object
 * stored as the marker's tag, and a price line is shown for each petrol, diesel or LPG product
 * found.
 */
package com.vallelia.petromarketing.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.retrofit.RegResponse.FuelStations;

public class CustomInfoWindowGoogleMap implements GoogleMap.InfoWindowAdapter{

    private Context context;

    public CustomInfoWindowGoogleMap(Context ctx){
        context = ctx;
    }


    @Override
    public View getInfoContents(Marker marker) {

        // The context is cast to Activity to reach its inflater, so it has to be an Activity.
        View view = ((Activity)context).getLayoutInflater()
                .inflate(R.layout.custom_info_window, null);

        TextView name_tv = view.findViewById(R.id.name);
        TextView tv_petrol = view.findViewById(R.id.tv_petrol);
        TextView tv_diesel = view.findViewById(R.id.tv_diesel);
        TextView tv_alpg = view.findViewById(R.id.tv_alpg);


        FuelStations markerInfo = (FuelStations) marker.getTag();
        // Only each product's first price entry is used. For example, a product named "Diesel"
        // priced "95.2" shows "95.2 Rs/Lt" in tv_diesel. Names matching none of the three words
        // are skipped, and a later match overwrites an earlier one.
        for (int i=0;i<markerInfo.getLatestFuelProducts().size();i++){
            String productName = markerInfo.getLatestFuelProducts().get(i).getProductName();
            String productPrice = markerInfo.getLatestFuelProducts().get(i)
                    .getPriceDetails().get(0).getProductPrice();

            if(productName.contains("Petrol")){
               tv_petrol.setText(productPrice+" Rs/Lt");
                tv_petrol.setVisibility(View.VISIBLE);
            }else if(productName.contains("Diesel")){
                tv_diesel.setText(productPrice+" Rs/Lt");
                tv_diesel.setVisibility(View.VISIBLE);
            }else if(productName.contains("LPG")){
                tv_alpg.setText(productPrice+" Rs/Kg");
                tv_alpg.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the Maps SDK keep its default window frame and call getInfoContents
        // for the inside.
        return null;
    }

}
