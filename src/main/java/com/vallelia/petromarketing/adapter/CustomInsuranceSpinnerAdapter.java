/*
 * Supplies insurance rows for a spinner from a list of strings. Each row is drawn from
 * custom_spinner_item with one fixed icon, the row held in mSelectedItem is highlighted, and
 * position 0 is greyed as a hint. getDropDownView and getView delegate to custom builders for the
 * open list and the closed spinner. setSelectionItem changes the shared selection and redraws.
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

public class CustomInsuranceSpinnerAdapter extends ArrayAdapter<String>  {

    private Context ctx;

    private List<String> contentArray = null;
    private Integer[] imageArray = null;
    /**
     * The value -1 matches no position, so no row is highlighted at first.
     */
    private int mSelectedItem=-1;

    /**
     * The list backs both ArrayAdapter's count and the direct reads in the builders.
     */
    public CustomInsuranceSpinnerAdapter(Context context, List<String> objects) {
        super(context, R.layout.custom_spinner_item, R.id.txt,objects);

        ctx = context;
        contentArray = objects;
        imageArray = imageArray;
    }

    /**
     * Stores the highlighted position and calls notifyDataSetChanged so the rows redraw in their
     * new style.
     */
    public void setSelectionItem(int position){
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

    /**
     * Builds a row of the open list. Recycled views are restyled in both branches, so old colours
     * never linger.
     */
    public View getCustomDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_spinner_item, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.txt);
        tv.setText(contentArray.get(position));
        ImageView iv = (ImageView) convertView.findViewById(R.id.img);
        ImageView selectedBG = (ImageView) convertView.findViewById(R.id.img1);
        LinearLayout ll_item=convertView.findViewById(R.id.ll_item);
        iv.setImageResource(R.drawable.addrsee_2);
        // The selected row gets an accent img1, black text and a light grey row. Other rows get
        // grey text, a transparent img1 and a white row.
        if(position==mSelectedItem){
            selectedBG.setBackgroundResource(R.color.colorAccent);
            tv.setTextColor(getContext().getResources().getColor(R.color.black));
            ll_item.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));


        }
        else {
            tv.setTextColor(getContext().getResources().getColor(R.color.grey));
            selectedBG.setBackgroundResource(R.color.transparent);
            ll_item.setBackgroundColor(getContext().getResources().getColor(R.color.white));



        }

        // first entry is the hint
        if (position == 0) {
            // This is applied after the selection styling and does not check the text, so even a
            // selected position 0 shows grey.
            tv.setTextColor(Color.GRAY);
        }



        return convertView;


    }
    /**
     * Builds the closed spinner view with the same fixed icon as the drop-down rows.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_spinner_item, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.txt);
        tv.setText(contentArray.get(position));
        ImageView iv = (ImageView) convertView.findViewById(R.id.img);

        ImageView selectedBG = (ImageView) convertView.findViewById(R.id.img1);
        LinearLayout ll_item=convertView.findViewById(R.id.ll_item);


        iv.setImageResource(R.drawable.addrsee_2);

        // Hiding img1 keeps the accent marker out of the closed view, so selection only changes
        // the text to black.
        selectedBG.setVisibility(View.GONE);
        if(position==mSelectedItem){
            selectedBG.setBackgroundResource(R.color.transparent);
            tv.setTextColor(getContext().getResources().getColor(R.color.black));
            ll_item.setBackgroundColor(getContext().getResources().getColor(R.color.white));


        }
        else {
            tv.setTextColor(getContext().getResources().getColor(R.color.grey));
            selectedBG.setBackgroundResource(R.color.transparent);
            ll_item.setBackgroundColor(getContext().getResources().getColor(R.color.white));



        }
        // The row's size is set in code on each call: it wraps its content with zero margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0,0, 0, 0);
        ll_item.setLayoutParams(params);

        LinearLayout.LayoutParams params_iv = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        // The icon fills the row's height, and its -5 pixel left margin shifts it left.
        params_iv.setMargins(-5,0, 0, 0);
        iv.setLayoutParams(params_iv);
        // first entry is the hint
        if (position == 0) {
            // This is the last step, so position 0 stays grey whether or not it is selected.
            tv.setTextColor(Color.GRAY);
        }

        return convertView;



    }
}
