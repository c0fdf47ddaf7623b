package unnamed;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.adapter.CustomDurationSpinnerAdapter;
import com.vallelia.petromarketing.adapter.CustomFuelSpinnerAdapter;
import com.vallelia.petromarketing.retrofit.RegResponse.FuelStations;
import com.vallelia.petromarketing.retrofit.RegResponse.PriceDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the latest prices and a price-history bar chart for the one station passed in under the
 * argument key "list".
 */
public class PriceDetailsFragment extends BaseLoadingFragment {

    private Toolbar toolbar;
    private TextView titleText; // Title

    private Spinner productSpinner, rangeSpinner;

    private TextView stationNameText, priceTitleText, latestPriceText, secondPriceText;

    private FuelStations fuelStation;

    /**
     * Static lists are cleared and refilled on each onCreateView. The spinner adapters are built
     * on these same lists.
     */
    public static List<String> historyProductNames = new ArrayList<>();
    public static List<String> durationLabels = new ArrayList<>();

    private String selectedProduct = "";
    /**
     * A range index of 0 means "Last 7 Days" and 1 means "Week Before Last 7 Days", following the
     * order of durationLabels.
     */
    int selectedProductIndex, selectedRangeIndex = 0;

    ArrayList<BarEntry> chartEntries;
    ArrayList<String> dateLabels; // will store entry data and label data respectively

    CustomFuelSpinnerAdapter fuelAdapter;
    CustomDurationSpinnerAdapter durationAdapter;

    FuelStationsFragment stationsFragment;
    BarChart barChart;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pricing_details, container, false);

        toolbar = (Toolbar) v.findViewById(R.id.appbar); // Linking the toolbar with id appbar
        titleText = (TextView) v.findViewById(R.id.tv_title); // Linking the textview title
        productSpinner = (Spinner) v.findViewById(R.id.sp_product_name); // Linking the spinner for product type names
        rangeSpinner = (Spinner) v.findViewById(R.id.sp_range); // Linking the spinner for product price time range
        stationNameText = (TextView) v.findViewById(R.id.stationName); // Linking the textview
        latestPriceText = (TextView) v.findViewById(R.id.price1); // Linking the textview
        secondPriceText = (TextView) v.findViewById(R.id.price2); // Linking the textview
        priceTitleText = (TextView) v.findViewById(R.id.tv_titlePrice); // Linking the textview

        // Access the fuel station data passed in the fragment arguments
        fuelStation = (FuelStations)getArguments().getSerializable("list");
        barChart = (BarChart) v.findViewById(R.id.bargraph);
        stationsFragment = new FuelStationsFragment();

        //Get the required station data from Station object and set the fields in our view
        stationNameText.setText(fuelStation.getFuelStationName());

        String priceText = "";

        priceTitleText.setText(fuelStation.getFuelStationName().toString() + ": Price History");

        // Add feed entries to the History spinner
        durationLabels.clear();
        // Keep this order: updateChart maps index 0 to the newer week and index 1 to the older
        // one.
        durationLabels.add("Last 7 Days");
        durationLabels.add("Week Before Last 7 Days");

        // Add items to LatestPricing ProductNames textview
        if (fuelStation.getLatestFuelProducts() != null) {
            // Each product's first price detail is taken as its latest price. Colour and unit come
            // from a name match, and unmatched names stay black with no unit. For example, a
            // product named "Petrol" at " 101.5 " renders as "Petrol: Rs. 101.5 Rs/Lt" in #009383.
            for (int i = 0; i < fuelStation.getLatestFuelProducts().size(); i++) {
                String color = "#000000";
                String unit = "";
                if (fuelStation.getLatestFuelProducts().get(i).getProductName().contains("Petrol")) {
                    color = "#009383";
                    unit = " Rs/Lt";
                } else if (fuelStation.getLatestFuelProducts().get(i).getProductName().contains("Diesel")) {
                    color = "#01008c";
                    unit = " Rs/Lt";
                } else if (fuelStation.getLatestFuelProducts().get(i).getProductName().contains("LPG")) {
                    color = "#838383";
                    unit = " Rs/Kg";
                }
                if (i == 0) {
                    priceText = "<font color='" + color + "'>" + fuelStation.getLatestFuelProducts().get(i).getProductName() + ": Rs. " +
                            fuelStation.getLatestFuelProducts().get(i).getPriceDetails().get(0).getProductPrice().trim() + unit + "</font>";
                } else {
                    priceText += "<br>" + "<font color='" + color + "'>" + fuelStation.getLatestFuelProducts().get(i).getProductName() + ": Rs. " +
                            fuelStation.getLatestFuelProducts().get(i).getPriceDetails().get(0).getProductPrice().trim() + unit + "</font>";
                }
            }
        }

        // With no latest products, this sets empty text.
        latestPriceText.setText(Html.fromHtml(priceText), TextView.BufferType.SPANNABLE);

        // Add history ProductNames to the spinners
        // Plot history in the form of a barchart based on product and duration ranges specified in the respective spinner controls
        // First populate the spinners
        historyProductNames.clear();
        // The spinner order matches getHistoryFuelProducts, so a spinner position can be used
        // directly as selectedProductIndex.
        for (int i = 0; i < fuelStation.getHistoryFuelProducts().size(); i++) {
            historyProductNames.add(fuelStation.getHistoryFuelProducts().get(i).getProductName());
        }

        // Set the product spinner with the list of fuel products available with a particular station
        fuelAdapter = new CustomFuelSpinnerAdapter(getContext(), historyProductNames);
        productSpinner.setAdapter(fuelAdapter);

        // Redraw the chart for the selected product
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner also reports its initial selection, so the first chart is drawn
                // without a user tap.
                fuelAdapter.setSelectionItem(position);
                selectedProduct = historyProductNames.get(position);
                barChart.clear();
                selectedProductIndex = position;
                updateChart(); // Plot the bargraph based on the selected product
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Overriding onTouch event to set the touch enabled as false if the history array list is empty
        productSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the spinner handle the touch as usual. When there is no
                // history it is made unclickable and a toast explains why.
                if (historyProductNames.size() <= 0) {
                    productSpinner.setClickable(false);
                    Toast.makeText(getContext(), "No data available", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        durationAdapter = new CustomDurationSpinnerAdapter(getContext(), durationLabels);
        rangeSpinner.setAdapter(durationAdapter);
        rangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                durationAdapter.setSelectionItem(position);
                barChart.clear();
                // Each listener stores only its own index. updateChart combines it with the other
                // spinner's last stored index.
                selectedRangeIndex = position;
                updateChart(); // Plot the bargraph based on the selected duration
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Required so that onPrepareOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);

        return v;

    }

    // the X values have to match the Y values with an index
    private void updateChart() {

        // no history for the selected product: nothing to plot
        if (fuelStation.getHistoryFuelProducts().size() <= selectedProductIndex) {
            // Also covers an empty history list, where index 0 is already out of range.
            return;
        }

        // list of Bar entries to be plotted on the chart (Y values)
        chartEntries = new ArrayList<>();
        BarDataSet dataSet = new BarDataSet(chartEntries, "Dates");
        dataSet.setBarSpacePercent(50.0F);

        // array list of labels to be displayed on the X axis (X values)
        dateLabels = new ArrayList<>();

        // If data for the entire 2 weeks is present
        if (fuelStation.getHistoryFuelProducts().get(selectedProductIndex).getPriceDetails().size() == 14) {
            //  Bar entries for the first week
            if(selectedRangeIndex == 1) {
                // Only when there are exactly 14 details are the two weeks separated. Details 0–6
                // form the older week (range 1) and details 7–13 the last 7 days (range 0). Any
                // other count plots every detail whatever the range. For example, with 14 details
                // and range 0, details 7..13 are plotted at x positions 0..6.
                for (int i = 0; i < 7; i++) {
                    //  split dateTime String to date and time, and extract date alone
                    dateLabels.add(fuelStation.getHistoryFuelProducts().get(selectedProductIndex).getPriceDetails().get(i).getPriceDate().split(" ")[0]); // populate date in String to dateLabels List
                    // The label keeps the text before the first space. The price text must parse
                    // as a float, or Float.parseFloat throws.
                    chartEntries.add(new BarEntry(Float.parseFloat(fuelStation.getHistoryFuelProducts().get(selectedProductIndex).getPriceDetails().get(i).getProductPrice()), i)); // populate the chart entries and respective indices
                }
            } else if (selectedRangeIndex == 0) {
                List<PriceDetails> prices = new ArrayList<>();
                for (int i = 7; i < fuelStation.getHistoryFuelProducts().get(selectedProductIndex).getPriceDetails().size(); i++)
                    prices.add(fuelStation.getHistoryFuelProducts().get(selectedProductIndex).getPriceDetails().get(i));
                // Bar entries for the second week
                for (int i = 0; i < prices.size(); i++) {
                    //  split dateTime String to date and time, and extract date alone
                    dateLabels.add(prices.get(i).getPriceDate().split(" ")[0]); // populate date in String to dateLabels List
                    // The x index restarts at 0 here, so the second week is drawn in the same
                    // seven slots as the first.
                    chartEntries.add(new BarEntry(Float.parseFloat(prices.get(i).getProductPrice()), i)); // populate the chart entries and respective indices
                }
            }
        } else {
            for (int i = 0; i < fuelStation.getHistoryFuelProducts().get(selectedProductIndex).getPriceDetails().size(); i++) {
                //  split dateTime String to date and time, and extract date alone
                dateLabels.add(fuelStation.getHistoryFuelProducts().get(selectedProductIndex).getPriceDetails().get(i).getPriceDate().split(" ")[0]); // populate date in String to dateLabels List
                chartEntries.add(new BarEntry(Float.parseFloat(fuelStation.getHistoryFuelProducts().get(selectedProductIndex).getPriceDetails().get(i).getProductPrice()), i)); // populate the chart entries and respective indices
            }
        }

        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);

        barChart.setDescription("");

        // if more than 13 entries are displayed in the chart, no values will be displayed
        barChart.setMaxVisibleValueCount(13);

        // scaling can now only be done on x- and y-axis separately
        barChart.setPinchZoom(false);

        barChart.setDrawGridBackground(false);
        barChart.setPadding(0,0,0,5);

        //scale
        barChart.setScaleEnabled(false);
        barChart.setClickable(false);
        barChart.setTouchEnabled(false);

        // X axis labels at the bottom
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setLabelRotationAngle(-90.0F);

        YAxis leftAxis = barChart.getAxisLeft();

        // left axis labels outside the chart
        leftAxis.setLabelCount(10, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        leftAxis.setDrawGridLines(true);
        leftAxis.setSpaceTop(15.0F);
        leftAxis.setAxisMinValue(0.0F);

        YAxis yAxis = barChart.getAxisRight();
        yAxis.setDrawGridLines(false);

        yAxis.setLabelCount(10, false);
        yAxis.setSpaceTop(15.0F);
        yAxis.setAxisMinValue(0.0F);
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawLabels(false);

        // Labels and entries come from the same loop, so there is exactly one label per bar.
        BarData barData = new BarData(dateLabels, dataSet);
        barData.setValueTextSize(10.0F);
        barChart.setData(barData);
        barChart.setDragEnabled(true);
        barChart.notifyDataSetChanged();

        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // this screen shows no options menu items
        menu.clear();
    }

}
