/*
 * Shows the saved price-change alerts for one fuel at a time, with a tab-like row of three cards
 * for petrol, diesel and LPG. onCreateView reads the shared static list
 * PricingAlertFragment.priceChangeAlerts and sorts it into three per-fuel lists. It picks the
 * first tab from NotificationsFragment.productName and wires the cards and the three shortcut
 * labels. Each show*Tab method then points the RecyclerView at one list and recolours all three
 * tabs, so the last one called decides what is on screen.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.activity.MainActivity;
import com.vallelia.petromarketing.adapter.LowestPriceAdapter;
import com.vallelia.petromarketing.retrofit.RegResponse.AlertText;

import java.util.ArrayList;

public class PriceChangeFragment extends BaseLoadingFragment {

    /**
     * The cards take the tab clicks; the matching TextViews carry the label and icon whose colour
     * marks which tab is selected (white) and which are not (grey).
     */
    CardView petrolCard, dieselCard, lpgCard;
    TextView petrolText, dieselText, lpgText;

    RecyclerView priceList;

    /**
     * Replaced by a new adapter on every tab switch and never reused across tabs.
     */
    LowestPriceAdapter priceAdapter;
    TextView fuelLabel, priceLabel, amenitiesLabel;

    CardView messageCard;
    private TextView messageText;
    /**
     * These lists are instance fields built once, so they outlive a destroyed view. Each
     * onCreateView clears them before refilling them.
     */
    ArrayList<AlertText> petrolList = new ArrayList<>();
    ArrayList<AlertText> dieselList = new ArrayList<>();
    ArrayList<AlertText> lpgList = new ArrayList<>();

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.price_change, container, false);

        petrolCard = (CardView) rootView.findViewById(R.id.cv_petrol);
        dieselCard = (CardView) rootView.findViewById(R.id.cv_diesel);
        lpgCard = (CardView) rootView.findViewById(R.id.cv_alpg);
        petrolText = (TextView) rootView.findViewById(R.id.tv_petrol);
        dieselText = (TextView) rootView.findViewById(R.id.tv_diesel);
        lpgText = (TextView) rootView.findViewById(R.id.tv_alpg);
        priceList = (RecyclerView) rootView.findViewById(R.id.rv_list);
        messageText = (TextView) rootView.findViewById(R.id.tv_msg_add);
        fuelLabel = (TextView) rootView.findViewById(R.id.tv_fuel);
        priceLabel = (TextView) rootView.findViewById(R.id.tv_price);
        amenitiesLabel = (TextView) rootView.findViewById(R.id.tv_amenities);
        messageCard = (CardView) rootView.findViewById(R.id.ll_msg);

        // Without these clears, coming back to the fragment would append the same alerts again and
        // show each one twice.
        petrolList.clear();
        dieselList.clear();
        lpgList.clear();

        // The hint card appears only when there are no alerts at all. An empty per-fuel list under
        // a non-empty alert list just shows an empty RecyclerView.
        if (PricingAlertFragment.priceChangeAlerts.size() > 0)
            messageCard.setVisibility(View.GONE);
        else {
            messageCard.setVisibility(View.VISIBLE);
            messageText.setText(Html.fromHtml("Save your favourite fuel stations using Find <br><font color='#303F9F'>Fuel Station/Fuel Price/Amenities</font>.<br> To receive notifications."), TextView.BufferType.SPANNABLE);
        }

        // Petrol and Diesel match the whole name in any case, while LPG is a case-sensitive
        // substring test. For example, "petrol" goes to petrolList and "Auto LPG" to lpgList, but
        // "lpg" matches nothing. Alerts with a null or unmatched name are dropped.
        for (int i = 0; i < PricingAlertFragment.priceChangeAlerts.size(); i++) {
            if (PricingAlertFragment.priceChangeAlerts.get(i).getProductName() != null) {
                if (PricingAlertFragment.priceChangeAlerts.get(i).getProductName().equalsIgnoreCase("Petrol"))
                    petrolList.add(PricingAlertFragment.priceChangeAlerts.get(i));
                else if (PricingAlertFragment.priceChangeAlerts.get(i).getProductName().equalsIgnoreCase("Diesel"))
                    dieselList.add(PricingAlertFragment.priceChangeAlerts.get(i));
                else if (PricingAlertFragment.priceChangeAlerts.get(i).getProductName().contains("LPG"))
                    lpgList.add(PricingAlertFragment.priceChangeAlerts.get(i));
            }
        }
        // The same matching rules pick the opening tab, and any other value falls back to petrol.
        // productName is dereferenced directly, so it must be non-null here.
        if ((NotificationsFragment.productName).equalsIgnoreCase("Petrol"))
            showPetrolTab();
        else if ((NotificationsFragment.productName).equalsIgnoreCase("Diesel"))
            showDieselTab();
        else if ((NotificationsFragment.productName).contains("LPG"))
            showLpgTab();
        else
            showPetrolTab();

        // Tab clicks only switch between the lists already built above; nothing is refetched.
        petrolCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPetrolTab();
            }
        });

        dieselCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDieselTab();
            }
        });
        lpgCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLpgTab();
            }
        });

        // These shortcuts cast the host to MainActivity, so this fragment must be shown inside
        // that activity.
        fuelLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    ((MainActivity) getActivity()).showNearFuel();
            }
        });
        amenitiesLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    ((MainActivity) getActivity()).showNearAmenities();
            }
        });

        priceLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    ((MainActivity) getActivity()).showTodaysPrice();
            }
        });

        return rootView;
    }

    /**
     * Shows the LPG list and marks the LPG tab white with the other two grey. This is the same
     * sequence as showDieselTab and showPetrolTab, differing only in the list, the code string
     * passed to the adapter, and which tab is white.
     */
    private void showLpgTab() {

        // The adapter receives the field list itself, so it shows whatever lpgList holds at this
        // moment.
        priceAdapter = new LowestPriceAdapter(lpgList, "A");


        // A fresh layout manager and animator are set on each switch along with the adapter, so
        // the list starts again from its own top.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        priceList.setLayoutManager(mLayoutManager);
        priceList.setItemAnimator(new DefaultItemAnimator());
        priceList.setAdapter(priceAdapter);


        // Each tab icon is reloaded and wrapped before tinting. The text colour and icon tint are
        // set together so each tab's label and icon always match.
        petrolText.setTextColor(getResources().getColor(R.color.grey));
        Drawable petrolIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.fpetrol_icon1));
        DrawableCompat.setTint(petrolIcon, Color.GRAY);
        petrolText.setCompoundDrawablesWithIntrinsicBounds(petrolIcon, null, null, null);


        dieselText.setTextColor(getResources().getColor(R.color.grey));
        Drawable dieselIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.fdiesel_icon1));
        DrawableCompat.setTint(dieselIcon, Color.GRAY);
        dieselText.setCompoundDrawablesWithIntrinsicBounds(dieselIcon, null, null, null);


        // The selected tab uses white for both text and icon, and the two other tabs use grey.
        lpgText.setTextColor(getResources().getColor(R.color.white));
        Drawable lpgIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.falpg_icon1));
        DrawableCompat.setTint(lpgIcon, Color.WHITE);
        lpgText.setCompoundDrawablesWithIntrinsicBounds(lpgIcon, null, null, null);

    }

    /**
     * Shows dieselList with code "D" and makes the diesel tab the white one.
     */
    private void showDieselTab() {

        priceAdapter = new LowestPriceAdapter(dieselList, "D");


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        priceList.setLayoutManager(mLayoutManager);
        priceList.setItemAnimator(new DefaultItemAnimator());
        priceList.setAdapter(priceAdapter);

        petrolText.setTextColor(getResources().getColor(R.color.grey));
        Drawable petrolIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.fpetrol_icon1));
        DrawableCompat.setTint(petrolIcon, Color.GRAY);
        petrolText.setCompoundDrawablesWithIntrinsicBounds(petrolIcon, null, null, null);


        dieselText.setTextColor(getResources().getColor(R.color.white));
        Drawable dieselIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.fdiesel_icon1));
        DrawableCompat.setTint(dieselIcon, Color.WHITE);
        dieselText.setCompoundDrawablesWithIntrinsicBounds(dieselIcon, null, null, null);


        lpgText.setTextColor(getResources().getColor(R.color.grey));
        Drawable lpgIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.falpg_icon1));
        DrawableCompat.setTint(lpgIcon, Color.GRAY);
        lpgText.setCompoundDrawablesWithIntrinsicBounds(lpgIcon, null, null, null);

    }

    /**
     * Shows petrolList with code "P" and makes the petrol tab the white one. onCreateView also
     * uses it as the default.
     */
    private void showPetrolTab() {

        priceAdapter = new LowestPriceAdapter(petrolList, "P");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        priceList.setLayoutManager(mLayoutManager);
        priceList.setItemAnimator(new DefaultItemAnimator());
        priceList.setAdapter(priceAdapter);


        petrolText.setTextColor(getResources().getColor(R.color.white));
        Drawable petrolIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.fpetrol_icon1));
        DrawableCompat.setTint(petrolIcon, Color.WHITE);
        petrolText.setCompoundDrawablesWithIntrinsicBounds(petrolIcon, null, null, null);


        dieselText.setTextColor(getResources().getColor(R.color.grey));
        Drawable dieselIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.fdiesel_icon1));
        DrawableCompat.setTint(dieselIcon, Color.GRAY);
        dieselText.setCompoundDrawablesWithIntrinsicBounds(dieselIcon, null, null, null);


        lpgText.setTextColor(getResources().getColor(R.color.grey));
        Drawable lpgIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.falpg_icon1));
        DrawableCompat.setTint(lpgIcon, Color.GRAY);
        lpgText.setCompoundDrawablesWithIntrinsicBounds(lpgIcon, null, null, null);

    }

}
