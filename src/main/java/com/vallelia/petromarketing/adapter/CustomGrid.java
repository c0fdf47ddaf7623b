/*
 * Feeds a grid of tiles. Each tile is built from home_item, with a label from tile_name and an
 * image resource from tile_image at the same position.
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

public class CustomGrid extends BaseAdapter{
    private Context mContext;
    private int[] tile_image ;
    /**
     * Parallel to tile_image: both arrays are indexed by the same position.
     */
    private String[] tile_name;

    /**
     * The first argument holds the names and the second the image resource ids.
     */
    public CustomGrid(Context c, String[] tile_name, int[] tile_image) {
        mContext = c;
        this.tile_image = tile_image;
        this.tile_name = tile_name;
    }

    @Override
    public int getCount() {
        // The count follows the names. tile_image therefore needs at least as many entries, or
        // getView throws ArrayIndexOutOfBoundsException.
        return tile_name.length;
    }

    @Override
    public Object getItem(int i) {
        // This always returns null, so callers get tile data only by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every tile reports id 0, so ids cannot tell tiles apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_lable;
        ImageView img_indicator;
        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view is reused, and its label and image are overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_item, null);
        }

        tv_lable = convertView.findViewById(R.id.tv_lable);
        img_indicator = convertView.findViewById(R.id.img_indicator);
        tv_lable.setText(tile_name[position]);
        img_indicator.setImageResource(tile_image[position]);

        return convertView;
    }
}
