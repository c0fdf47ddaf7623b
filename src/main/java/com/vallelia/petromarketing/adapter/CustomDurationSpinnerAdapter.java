/*
 * Supplies the rows of a spinner from a list of strings. Each row is drawn from
 * custom_spinner_item with the same icon, and the row whose position matches the stored selection
 * is coloured differently. The framework calls getView for the closed spinner and getDropDownView
 * for the open list. Both delegate to custom builders that read the shared mSelectedItem, which
 * the host updates through setSelectionItem.
 */
package com.vallelia.petromarketing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallelia.petromarketing.R;

import java.util.List;

public class CustomDurationSpinnerAdapter extends ArrayAdapter<String>  {

    private Context ctx;

    private List<String> contentArray = null;
    private Integer[] imageArray = null;
    /**
     * The position to highlight. The value -1 matches no row because positions start at 0, so
     * nothing is highlighted until setSelectionItem is called.
     */
    private int mSelectedItem=-1;

    /**
     * The same list goes to ArrayAdapter, which supplies getCount, and to contentArray, which the
     * row builders index by position.
     */
    public CustomDurationSpinnerAdapter(Context context, List<String> objects) {
        super(context, R.layout.custom_spinner_item, R.id.txt,objects);

        ctx = context;
        contentArray = objects;
        imageArray = imageArray;
    }

    /**
     * Stores the row to highlight and calls notifyDataSetChanged so the visible rows are rebuilt
     * with the new colours. For example, setSelectionItem(2) makes the third row render in the
     * selected style.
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
     * Builds a row of the open list. A recycled convertView is reused, so every colour is set in
     * both branches to wipe styling left from the row it last showed.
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
        iv.setImageResource(R.drawable.current7);
        // The selected row gets an accent-coloured img1 background, black text and a light grey
        // row. Other rows get grey text, a transparent img1 and a white row.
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

        return convertView;


    }
    /**
     * Builds the closed spinner's view for the current item, using the same layout as the
     * drop-down rows.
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
        iv.setImageResource(R.drawable.current7);
        // img1 is hidden here, so the closed view never shows the accent marker, and the selected
        // item differs only by its black text.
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
        // Layout params are set in code on every call, so the row wraps its content with no
        // margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0,0, 0, 0);
        ll_item.setLayoutParams(params);

        LinearLayout.LayoutParams params_iv = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        // LinearLayout margins are in pixels, so this negative left margin moves the icon 5 pixels
        // left of its normal place.
        params_iv.setMargins(-5,0, 0, 0);
        iv.setLayoutParams(params_iv);

        return convertView;



    }
}
