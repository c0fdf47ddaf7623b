/*
 * Builds the rows of a navigation menu from parallel arrays of titles and image resource ids, one
 * row per title. Each getView call inflates a fresh row and sets its title and icon. Positions 2
 * and 3 also get a drawable beside the title. Row 10 shows a notification switch that reads
 * AppData.notificationFlag and reports changes to MainActivity. The row whose position equals
 * MainActivity.pageId is painted in the accent colour.
 */
package com.vallelia.petromarketing.adapter;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.activity.MainActivity;

import java.util.ArrayList;

import unnamed.AppData;

public class CustomNavAdapter extends BaseAdapter {
    Context context;
    String[] titles;
    private ArrayList<String> navDrawerItems;
    static ArrayList<Integer> offtile = new ArrayList<Integer>();

    /**
     * Static, so each construction replaces the inflater shared by every instance with one from
     * the newest context.
     */
    private static LayoutInflater inflater = null;
    int[] imageList;

    /**
     * Titles and images are read at the same position, so navmenuimages must be at least as long
     * as navmenutitles or getView throws on the later rows.
     */
    public CustomNavAdapter(Context context, String[] navmenutitles, int[] navmenuimages) {
        titles = navmenutitles;
        this.context = context;
        imageList = navmenuimages;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CustomNavAdapter(Context context, ArrayList<String> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class Holder {
        TextView tv;
        SwitchCompat notificationSwitch;
        ImageView img;
        RelativeLayout rl_item;
    }

    @Override
    public int getCount() {
        // The row count comes from titles alone.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the title.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final Holder holder = new Holder();


        View rowView;
        // A new row is inflated on every call and the recycled view is not used, so nothing from
        // an earlier position carries over.
        rowView = inflater.inflate(R.layout.custom_nav_item, null);
        holder.tv = (TextView) rowView.findViewById(R.id.first_line);
        holder.notificationSwitch = (SwitchCompat) rowView.findViewById(R.id.sw_notification);
        holder.img = (ImageView) rowView.findViewById(R.id.avatar);
        holder.rl_item = (RelativeLayout) rowView.findViewById(R.id.rl_item);

        holder.tv.setText(titles[position]);

        if (position == 2) {
            holder.tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav_basic_details, 0, 0, 0);
        } else if (position == 3) {
            holder.tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav_favorite, 0, 0, 0);
        }
        holder.img.setImageResource(imageList[position]);

        // Row 10 carries the notification on/off switch
        if (position == 10) {
            holder.notificationSwitch.setVisibility(View.VISIBLE);

            // equalsIgnoreCase means "y" also starts the switch checked; any other value starts it
            // unchecked.
            if (AppData.notificationFlag.equalsIgnoreCase("Y"))
                holder.notificationSwitch.setChecked(true);
            else
                holder.notificationSwitch.setChecked(false);

            holder.notificationSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A SwitchCompat toggles before its click listener runs, so isChecked already
                    // holds the new state. The context must be a MainActivity or the cast throws.
                    if (holder.notificationSwitch.isChecked())
                        ((MainActivity) context).checkAndSaveNotification("Y");
                    else
                        ((MainActivity) context).checkAndSaveNotification("N");
                }
            });
        }

        // Rows that do not match keep the layout's own background, because every row is freshly
        // inflated.
        if (MainActivity.pageId == position)
            holder.rl_item.setBackgroundColor(context.getResources()
                    .getColor(R.color.colorAccent));

        return rowView;
    }

}
