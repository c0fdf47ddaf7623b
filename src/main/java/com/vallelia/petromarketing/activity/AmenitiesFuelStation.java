/*
 * Shows the amenities_fuel_station layout under a toolbar whose title, "Fuel Price", is copied
 * into the layout's own title view, while the action bar's built-in title is hidden.
 */
package com.vallelia.petromarketing.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.vallelia.petromarketing.R;

public class AmenitiesFuelStation extends AppCompatActivity{

    private Toolbar toolbar;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amenities_fuel_station);

        toolbar = (Toolbar) findViewById(R.id.appbar);
        tv_title = (TextView) findViewById(R.id.tv_title);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Fuel Price");

        // The title must be set on the action bar before it is read back here; hiding the built-in
        // title afterwards leaves tv_title as the only visible copy.
        tv_title.setText(getSupportActionBar().getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }
}
