/*
 * Callback through which a caller is handed a list of FuelStations codes.
 */
package com.vallelia.petromarketing.retrofit;

import com.vallelia.petromarketing.retrofit.RegRequest.FuelStations;

import java.util.List;

public interface OnLoadDataFromApi {

    void onApiCall(final List<FuelStations> fuelStations);


}
