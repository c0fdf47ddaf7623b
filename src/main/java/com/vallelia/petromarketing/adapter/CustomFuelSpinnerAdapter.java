/*
 * Supplies fuel-type rows for a spinner from a list of strings. An icon is picked from words in
 * each entry, and the row stored in mSelectedItem is highlighted. The open list is built by
 * getDropDownView and the closed view by getView, each through a custom builder. setSelectionItem
 * updates the shared selection and triggers a redraw, and a leading entry containing "Select" is
 * greyed as a hint.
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

public class CustomFuelSpinnerAdapter extends ArrayAdapter<String>  {

    private Context ctx;

    private List<String> contentArray = null;
    private Integer[] imageArray = null;
    /**
     * The value -1 leaves every row unhighlighted until setSelectionItem sets a real position.
     */
    private int mSelectedItem=-1;

    /**
     * The list is shared with ArrayAdapter, which supplies the count, and is also read directly
     * here by position.
     */
    public CustomFuelSpinnerAdapter(Context context, List<String> objects) {
        super(context, R.layout.custom_spinner_item, R.id.txt,objects);

        ctx = context;
        contentArray = objects;
        imageArray = imageArray;
    }

    /**
     * notifyDataSetChanged makes the spinner rebuild its visible rows, so the highlight moves to
     * the new position.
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
     * Builds a row of the open list. A recycled convertView is restyled completely because it may
     * carry colours from another position.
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

        // The first match wins, and matching is case-sensitive. "Petrol" maps to fpetrol, "Diesel"
        // to fdiesel, and any text with "Auto" to falpg. Anything else, including a hint like
        // "Select Fuel", gets the generic fuel icon.
        if(contentArray.get(position).contains("Petrol")){
            iv.setImageResource(R.drawable.fpetrol);
        }else if(contentArray.get(position).contains("Diesel")){
            iv.setImageResource(R.drawable.fdiesel);
        }else if(contentArray.get(position).contains("Auto")){
            iv.setImageResource(R.drawable.falpg);
        }else {
            iv.setImageResource(R.drawable.fuel);
        }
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

        // grey out the "Select" hint entry
        if (position == 0 && tv.getText().toString().contains("Select")) {
            // Both conditions must hold. "Select Fuel" at position 0 turns grey, but a real fuel
            // listed first keeps its normal colour.
            tv.setTextColor(Color.GRAY);
        }

        return convertView;


    }
    /**
     * Builds the closed spinner view, using the same icon rules as the drop-down so the shown item
     * keeps its icon.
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


        if(contentArray.get(position).contains("Petrol")){
            iv.setImageResource(R.drawable.fpetrol);
        }else if(contentArray.get(position).contains("Diesel")){
            iv.setImageResource(R.drawable.fdiesel);
        }else if(contentArray.get(position).contains("Auto")){
            iv.setImageResource(R.drawable.falpg);
        }else {
            iv.setImageResource(R.drawable.fuel);
        }
        // img1 is hidden in the closed view, so selection there shows only as black text.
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
        // Size and margins are set in code each time: the row wraps its content, and the icon
        // below fills the row's height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0,0, 0, 0);
        ll_item.setLayoutParams(params);

        LinearLayout.LayoutParams params_iv = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        // The -5 left margin is in pixels and nudges the icon left.
        params_iv.setMargins(-5,0, 0, 0);
        iv.setLayoutParams(params_iv);

        // grey out the "Select" hint entry
        if (position == 0 && tv.getText().toString().contains("Select")) {
            // This runs after the selection colours, so a selected hint still appears grey.
            tv.setTextColor(Color.GRAY);
        }

        return convertView;



    }
}
