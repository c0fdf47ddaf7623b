/*
 * Shows the fuel price screen; its only code sets up a toolbar titled "Fuel Price".
 */
package com.vallelia.petromarketing.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.vallelia.petromarketing.R;

public class FuelPrice extends AppCompatActivity {

    private TextView titleView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuel_price);

        toolbar = findViewById(R.id.appbar);
        titleView = findViewById(R.id.tv_title);

        // The title goes onto the action bar, is copied into the layout's TextView, and the
        // built-in title is then hidden, so only the custom one shows.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Fuel Price");
        titleView.setText(getSupportActionBar().getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }
}
