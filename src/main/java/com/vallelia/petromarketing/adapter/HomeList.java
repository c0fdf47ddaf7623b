/*
 * Supplies grid tiles from two parallel arrays, pairing tile_name[i] with tile_image[i] for
 * position i. The count comes from the names array, so the images array must be at least as long.
 * Items and ids are not tracked: getItem always returns null and getItemId always returns 0.
 */
package com.vallelia.petromarketing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallelia.petromarketing.R;

public class HomeList extends BaseAdapter {

    private Context mContext;

    private int[] tile_image;
    private String[] tile_name;


    public HomeList(Context c, String[] tile_name, int[] tile_image) {
        mContext = c;
        this.tile_image = tile_image;
        this.tile_name=tile_name;
    }

    @Override
    public int getCount() {
        return tile_name.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new tile only when there is no view to recycle. With a null parent, the
        // layout root's own layout parameters are not applied.
        if (convertView == null) {
                grid = inflater.inflate(R.layout.home_item_new, null);
         } else {
            grid = convertView;
        }
        // A recycled tile gets this position's title and image too.
        TextView textView = (TextView) grid.findViewById(R.id.tv_lable);
        ImageView imageView = (ImageView)grid.findViewById(R.id.img_indicator);
        textView.setText(tile_name[position]);
        imageView.setImageResource(tile_image[position]);

        return grid;
    }


}
