/*
 * Shows the saved-station lowest-price alerts split by fuel product, with three cards acting as
 * tabs that switch one RecyclerView between a petrol, a diesel and an LPG list. It reads shared
 * static state: PricingAlertFragment.lowestPriceAlerts supplies the data, and
 * NotificationsFragment.productName picks the tab shown first. Each select method builds a new
 * adapter over its list with a one-letter code. It also recolours all three labels and icons so
 * the chosen tab is white and the others grey. Three text links hand off to MainActivity screens
 * for nearby fuel, nearby amenities and today's prices.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.PorterDuff;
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

public class LowestPriceFragment extends BaseLoadingFragment {

    TextView petrolLabel, dieselLabel, lpgLabel;
    RecyclerView priceList;
    CardView dieselCard, petrolCard, lpgCard;


    /**
     * These lists are fields that outlive the view, so onCreateView clears them before refilling;
     * without that, each recreation of the view would add the same alerts again.
     */
    ArrayList<AlertText> petrolAlerts = new ArrayList<>();
    ArrayList<AlertText> dieselAlerts = new ArrayList<>();
    ArrayList<AlertText> lpgAlerts = new ArrayList<>();
    CardView messageCard;
    LowestPriceAdapter lowestPriceAdapter;
    private TextView messageText;
    TextView fuelText, priceText, amenitiesText;

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lowest_price, container, false);

        petrolCard = (CardView) view.findViewById(R.id.cv_petrol);
        dieselCard = (CardView) view.findViewById(R.id.cv_diesel);
        lpgCard = (CardView) view.findViewById(R.id.cv_alpg);

        petrolLabel = ((TextView) view.findViewById(R.id.tv_petrol));
        dieselLabel = ((TextView) view.findViewById(R.id.tv_diesel));
        lpgLabel = ((TextView) view.findViewById(R.id.tv_alpg));
        priceList = ((RecyclerView) view.findViewById(R.id.rv_list));
        messageText = (TextView) view.findViewById(R.id.tv_msg_add);
        fuelText = (TextView) view.findViewById(R.id.tv_fuel);
        priceText = (TextView) view.findViewById(R.id.tv_price);
        amenitiesText = (TextView)view.findViewById(R.id.tv_amenities);

        messageCard = (CardView) view.findViewById(R.id.ll_msg);

        petrolAlerts.clear();
        dieselAlerts.clear();
        lpgAlerts.clear();

        // With no alerts at all, a hint card explains how to save stations; otherwise the hint is
        // hidden and the lists are filled below.
        if (PricingAlertFragment.lowestPriceAlerts.size() > 0) {
            messageCard.setVisibility(View.GONE);
        } else {
            messageCard.setVisibility(View.VISIBLE);
            messageText.setText(Html.fromHtml("Save your favourite fuel stations using Find <br>" +
                    "<font color='#303F9F'>Fuel Station/Fuel Price/Amenities</font>." + "<br>" + " To receive notifications."), TextView.BufferType.SPANNABLE);
        }

        // Petrol and Diesel match the whole product name, ignoring case. LPG matches any name
        // containing "LPG" with exactly that case, so "Auto LPG" goes to LPG but "lpg" does not.
        // "PETROL" lands in petrol, while "Premium Petrol" and null names land in no list.
        for (int i = 0; i < PricingAlertFragment.lowestPriceAlerts.size(); i++) {
            // for each alert
            if (PricingAlertFragment.lowestPriceAlerts.get(i).getProductName() != null) {
                if (PricingAlertFragment.lowestPriceAlerts.get(i).getProductName().equalsIgnoreCase("Petrol")) {
                    petrolAlerts.add(PricingAlertFragment.lowestPriceAlerts.get(i));
                } else if (PricingAlertFragment.lowestPriceAlerts.get(i).getProductName().equalsIgnoreCase("Diesel")) {
                    dieselAlerts.add(PricingAlertFragment.lowestPriceAlerts.get(i));
                } else if (PricingAlertFragment.lowestPriceAlerts.get(i).getProductName().contains("LPG")) {
                    lpgAlerts.add(PricingAlertFragment.lowestPriceAlerts.get(i));
                }
            }
        }

        // The starting tab follows the same matching rules, and any other value falls back to
        // Petrol. This must run after the lists are filled, because each select method hands its
        // list to a new adapter.
        if (NotificationsFragment.productName.equalsIgnoreCase("Petrol")) {
            selectPetrol();
        } else if (NotificationsFragment.productName.equalsIgnoreCase("Diesel")) {
            selectDiesel();
        } else if (NotificationsFragment.productName.contains("LPG")) {
            selectLpg();
        } else {
            selectPetrol();
        }

        // Tapping the already selected card rebuilds the same list and colours again.
        petrolCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPetrol();
            }
        });

        dieselCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDiesel();
            }
        });

        lpgCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLpg();
            }
        });


        // Each link casts the host to MainActivity, so this fragment only works inside that
        // activity.
        fuelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).showNearFuel();
            }
        });

        amenitiesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).showNearAmenities();
            }
        });

        priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).showTodaysPrice();
            }
        });

        return view;
    }

    /**
     * Passes the LPG list with code "A"; selectDiesel uses "D" and selectPetrol uses "P" for their
     * own lists.
     */
    private void selectLpg() {
        lowestPriceAdapter = new LowestPriceAdapter(lpgAlerts, "A");
        // The layout manager and item animator are replaced on every selection along with the
        // adapter. Because the layout manager is new, the list starts again at the top.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        priceList.setLayoutManager(mLayoutManager);
        priceList.setItemAnimator(new DefaultItemAnimator());
        priceList.setAdapter(lowestPriceAdapter);

        // petrol
        petrolLabel.setTextColor(getResources().getColor(R.color.grey));
        // wrap returns a drawable that DrawableCompat can tint on older platform levels, and
        // SRC_IN paints the tint colour only where the icon itself is drawn.
        Drawable petrolIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.fpetrol_icon1));
        DrawableCompat.setTint(petrolIcon, Color.GRAY);
        DrawableCompat.setTintMode(petrolIcon, PorterDuff.Mode.SRC_IN);
        petrolLabel.setCompoundDrawablesWithIntrinsicBounds(petrolIcon, null, null, null);

        // diesel
        dieselLabel.setTextColor(getResources().getColor(R.color.grey));
        Drawable dieselIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.fdiesel_icon1));
        DrawableCompat.setTint(dieselIcon, Color.GRAY);
        DrawableCompat.setTintMode(dieselIcon, PorterDuff.Mode.SRC_IN);
        dieselLabel.setCompoundDrawablesWithIntrinsicBounds(dieselIcon, null, null, null);

        // lpg
        lpgLabel.setTextColor(getResources().getColor(R.color.white));
        Drawable lpgIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.falpg_icon1));
        DrawableCompat.setTint(lpgIcon, Color.WHITE);
        DrawableCompat.setTintMode(lpgIcon, PorterDuff.Mode.SRC_IN);
        lpgLabel.setCompoundDrawablesWithIntrinsicBounds(lpgIcon, null, null, null);
    }

    private void selectDiesel() {
        // Same steps as selectLpg, with the diesel list and code, and with white moved to the
        // diesel label.
        lowestPriceAdapter = new LowestPriceAdapter(dieselAlerts, "D");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        priceList.setLayoutManager(mLayoutManager);
        priceList.setItemAnimator(new DefaultItemAnimator());
        priceList.setAdapter(lowestPriceAdapter);

        // petrol
        petrolLabel.setTextColor(getResources().getColor(R.color.grey));
        Drawable petrolIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.fpetrol_icon1));
        DrawableCompat.setTint(petrolIcon, Color.GRAY);
        DrawableCompat.setTintMode(petrolIcon, PorterDuff.Mode.SRC_IN);
        petrolLabel.setCompoundDrawablesWithIntrinsicBounds(petrolIcon, null, null, null);

        // diesel
        dieselLabel.setTextColor(getResources().getColor(R.color.white));
        Drawable dieselIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.fdiesel_icon1));
        DrawableCompat.setTint(dieselIcon, Color.WHITE);
        DrawableCompat.setTintMode(dieselIcon, PorterDuff.Mode.SRC_IN);
        dieselLabel.setCompoundDrawablesWithIntrinsicBounds(dieselIcon, null, null, null);

        // lpg
        lpgLabel.setTextColor(getResources().getColor(R.color.grey));
        Drawable lpgIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.falpg_icon1));
        DrawableCompat.setTint(lpgIcon, Color.GRAY);
        DrawableCompat.setTintMode(lpgIcon, PorterDuff.Mode.SRC_IN);
        lpgLabel.setCompoundDrawablesWithIntrinsicBounds(lpgIcon, null, null, null);
    }

    private void selectPetrol() {
        // Same steps as selectLpg, with the petrol list and code, and with white on the petrol
        // label. This is also the fallback first tab.
        lowestPriceAdapter = new LowestPriceAdapter(petrolAlerts, "P");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        priceList.setLayoutManager(mLayoutManager);
        priceList.setItemAnimator(new DefaultItemAnimator());
        priceList.setAdapter(lowestPriceAdapter);

        // petrol
        petrolLabel.setTextColor(getResources().getColor(R.color.white));
        Drawable petrolIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.fpetrol_icon1));
        DrawableCompat.setTint(petrolIcon, Color.WHITE);
        DrawableCompat.setTintMode(petrolIcon, PorterDuff.Mode.SRC_IN);
        petrolLabel.setCompoundDrawablesWithIntrinsicBounds(petrolIcon, null, null, null);

        // diesel
        dieselLabel.setTextColor(getResources().getColor(R.color.grey));
        Drawable dieselIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.fdiesel_icon1));
        DrawableCompat.setTint(dieselIcon, Color.GRAY);
        DrawableCompat.setTintMode(dieselIcon, PorterDuff.Mode.SRC_IN);
        dieselLabel.setCompoundDrawablesWithIntrinsicBounds(dieselIcon, null, null, null);

        // lpg
        lpgLabel.setTextColor(getResources().getColor(R.color.grey));
        // The LPG icon is reset to grey here, so a tab chosen earlier never stays white after
        // switching.
        Drawable lpgIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.falpg_icon1));
        DrawableCompat.setTint(lpgIcon, Color.GRAY);
        DrawableCompat.setTintMode(lpgIcon, PorterDuff.Mode.SRC_IN);
        lpgLabel.setCompoundDrawablesWithIntrinsicBounds(lpgIcon, null, null, null);
    }


}
