/*
 * Supplies feedback-category rows for a spinner from a list of strings. Each row's icon is chosen
 * from keywords in its text, and position 0 is greyed as a hint. The closed spinner view comes
 * from getView and the open list from getDropDownView. Both delegate to custom builders that read
 * mSelectedItem, which the host sets through setSelectionItem so the matching row is highlighted.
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

public class CustomFeedbackOnSpinnerAdapter extends ArrayAdapter<String>  {

    private Context ctx;

    private List<String> contentArray = null;
    private Integer[] imageArray = null;
    /**
     * The value -1 means no row is highlighted, since list positions start at 0.
     */
    private int mSelectedItem=-1;

    /**
     * contentArray and ArrayAdapter share the given list: ArrayAdapter reports the count, and the
     * builders read items by position.
     */
    public CustomFeedbackOnSpinnerAdapter(Context context, List<String> objects) {
        super(context, R.layout.custom_spinner_item, R.id.txt,objects);

        ctx = context;
        contentArray = objects;
        imageArray = imageArray;
    }

    /**
     * Records the highlighted row and calls notifyDataSetChanged so the spinner redraws its rows
     * with the new colours.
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
     * Builds a row of the open list. Recycled views keep their old colours, so each branch below
     * resets all of them.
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

        // Keywords are tested in order with a case-sensitive contains, and the first match wins.
        // For example, "Air and Payment" gets the air icon, while a lower-case "washroom" falls
        // through to smile.
        if(contentArray.get(position).contains("Behaviour")){
            iv.setImageResource(R.drawable.feedback_behaviou);
        }else  if(contentArray.get(position).contains("Others")){
            iv.setImageResource(R.drawable.feedback_other);
        }else  if(contentArray.get(position).contains("Product")){
            iv.setImageResource(R.drawable.feedback_product);
        }else  if(contentArray.get(position).contains("Air")){
            iv.setImageResource(R.drawable.feedback_air);
        }else  if(contentArray.get(position).contains("Outlet")){
            iv.setImageResource(R.drawable.feedback_outlet);
        }else  if(contentArray.get(position).contains("Payment")){
            iv.setImageResource(R.drawable.feedback_payment);
        }else  if(contentArray.get(position).contains("Washroom")){
            iv.setImageResource(R.drawable.feedback_wash);
        }else {
            iv.setImageResource(R.drawable.smile);
        }
        // The selected row shows the accent img1 background, black text and a light grey row. Any
        // other row gets grey text on white, with img1 transparent.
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
        if (position == 0 ) {
            // This runs after the selection colours, so position 0 stays grey even when it is the
            // selected row.
            tv.setTextColor(Color.GRAY);
        }

        return convertView;


    }
    /**
     * Builds the closed spinner's view. The icon rules match the drop-down, so the shown item
     * keeps the same icon it had in the list.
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


        if(contentArray.get(position).contains("Behaviour")){
            iv.setImageResource(R.drawable.feedback_behaviou);
        }else  if(contentArray.get(position).contains("Others")){
            iv.setImageResource(R.drawable.feedback_other);
        }else  if(contentArray.get(position).contains("Product")){
            iv.setImageResource(R.drawable.feedback_product);
        }else  if(contentArray.get(position).contains("Air")){
            iv.setImageResource(R.drawable.feedback_air);
        }else  if(contentArray.get(position).contains("Outlet")){
            iv.setImageResource(R.drawable.feedback_outlet);
        }else  if(contentArray.get(position).contains("Payment")){
            iv.setImageResource(R.drawable.feedback_payment);
        }else  if(contentArray.get(position).contains("Washroom")){
            iv.setImageResource(R.drawable.feedback_wash);
        }else {
            iv.setImageResource(R.drawable.smile);
        }
        // Hiding img1 means the closed view never shows the accent marker, so selection there only
        // turns the text black.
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
        // The row's size is reset in code on each call, so it wraps its content with zero margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0,0, 0, 0);
        ll_item.setLayoutParams(params);

        LinearLayout.LayoutParams params_iv = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        // This -5 left margin is in pixels and pulls the icon slightly left.
        params_iv.setMargins(-5,0, 0, 0);
        iv.setLayoutParams(params_iv);
        // first entry is the hint
        if (position == 0 ) {
            // This is applied last, so a selected hint at position 0 still shows grey instead of
            // black.
            tv.setTextColor(Color.GRAY);
        }

        return convertView;



    }
}
