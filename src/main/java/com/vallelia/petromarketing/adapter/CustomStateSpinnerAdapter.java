/*
 * Adapts a list of strings to a spinner, drawing every item with the same location icon. getView
 * draws the collapsed field through getCustomView, and getDropDownView draws the open list through
 * getCustomDropDownView. Both read mSelectedItem, which setSelectionItem sets, to decide which row
 * looks selected. Position 0 is always drawn with grey text.
 */
package com.vallelia.petromarketing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallelia.petromarketing.R;

import java.util.List;

public class CustomStateSpinnerAdapter extends ArrayAdapter<String> {
    private Context ctx;
    private List<String> contentArray;
    private Integer[] imageArray;
    /**
     * -1 matches no position, so no row is highlighted until setSelectionItem is called.
     */
    private int mSelectedItem = -1;

    public CustomStateSpinnerAdapter(Context context, List<String> objects) {
        // The layout and text view id go to ArrayAdapter so that its own count and getItem work
        // over the same list that contentArray refers to.
        super(context, R.layout.custom_spinner_item, R.id.txt, objects);
        ctx = context;
        contentArray = objects;
        imageArray = imageArray;
    }

    /**
     * Takes a list position. notifyDataSetChanged makes the shown rows redraw, so the highlight
     * moves to the new row.
     */
    public void setSelectionItem(int position) {
        mSelectedItem = position;
        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomDropDownView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt);
    }

    public View getCustomDropDownView(int position, View convertView, ViewGroup parent) {


        // A recycled row is reused when one is given. Every colour below is set in both branches,
        // so a reused row never keeps the previous item's look.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_spinner_item, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.txt);
        tv.setText(contentArray.get(position));

        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        ImageView selectedBG = (ImageView) convertView.findViewById(R.id.img1);
        LinearLayout ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);

        img.setImageResource(R.drawable.location);

        // A selected drop-down row gets an accent marker in img1, black text and a light grey
        // background. Every other row gets a transparent marker, grey text and a white background.
        if (position == mSelectedItem) {
            selectedBG.setBackgroundResource(R.color.colorAccent);
            tv.setTextColor(getContext().getResources().getColor(R.color.black));
            ll_item.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
        } else {
            tv.setTextColor(getContext().getResources().getColor(R.color.grey));
            selectedBG.setBackgroundResource(R.color.transparent);
            ll_item.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }

        // This runs after the selection colours, so item 0 stays grey even when it is the selected
        // one.
        if (position == 0) {
            tv.setTextColor(Color.GRAY);
        }

        return convertView;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_spinner_item, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.txt);
        tv.setText(contentArray.get(position));

        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        ImageView selectedBG = (ImageView) convertView.findViewById(R.id.img1);
        LinearLayout ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);

        img.setImageResource(R.drawable.location);

        // img1 is hidden in the collapsed field, so there the only sign of selection is black text
        // instead of grey.
        selectedBG.setVisibility(View.GONE);
        if (position == mSelectedItem) {
            selectedBG.setBackgroundResource(R.color.transparent);
            tv.setTextColor(getContext().getResources().getColor(R.color.black));
            ll_item.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        } else {
            tv.setTextColor(getContext().getResources().getColor(R.color.grey));
            selectedBG.setBackgroundResource(R.color.transparent);
            ll_item.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }

        // Layout params are set again on each call. The row wraps its content with no margins, and
        // the icon fills the height with a -5 left margin, which pulls it 5 pixels left.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        ll_item.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params2.setMargins(-5, 0, 0, 0);
        img.setLayoutParams(params2);


        // Overrides the colour chosen above, so item 0 shows grey in the collapsed field too.
        if (position == 0) {
            tv.setTextColor(Color.GRAY);
        }

        return convertView;
    }
}
