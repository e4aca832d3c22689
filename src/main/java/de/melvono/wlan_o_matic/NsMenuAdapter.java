/*
 * Feeds a list of menu rows built from NsMenuItemModel entries, where header rows and normal rows
 * use different layouts and only normal rows are clickable. Callers fill it with addHeader and
 * addItem, then the list asks getItemViewType, isEnabled and getView for each position. getView
 * inflates or reuses a row, keeps its title and icon views in a ViewHolder stored as the view tag,
 * and binds the item's title and icon into them.
 */
package de.melvono.wlan_o_matic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class NsMenuAdapter extends ArrayAdapter<NsMenuItemModel> {

    public NsMenuAdapter(Context context) {

        // Resource id 0 is passed because getView inflates every row itself and never uses the
        // ArrayAdapter default layout.
        super(context, 0);

    }

    public void addHeader(int title) {

        final NsMenuItemModel item = new NsMenuItemModel(title, -1, true);

        add(item);

    }

    public void addItem(int title, int icon) {

        final NsMenuItemModel item = new NsMenuItemModel(title, icon);

        add(item);

    }

    public void addItem(NsMenuItemModel item) {

        add(item);

    }

    @Override
    public int getItemViewType(int position) {

        final NsMenuItemModel menuItem = getItem(position);

        // Headers are type 0 and items type 1, matching the count of 2 in getViewTypeCount, so the
        // list recycles views per type.
        return menuItem.isHeader ? 0 : 1;

    }

    @Override
    public boolean isEnabled(int position) {

        final NsMenuItemModel menuItem = getItem(position);

        return !menuItem.isHeader;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final NsMenuItemModel item = getItem(position);
        ViewHolder holder = null;



        View v = convertView;
        // The | is evaluated before &&, so a recycled view is replaced by a fresh header layout
        // whenever the item is a header or sits at position 0.
        if (v != null && item.isHeader | position == 0) {
            // inflate the header
                v = LayoutInflater.from(getContext())
                        .inflate(R.layout.ns_menu_row_header, null);


                final TextView titleView = (TextView) v.findViewById(R.id.menurow_title);
                final ImageView iconView = (ImageView) v.findViewById(R.id.menurow_icon);



                holder = new ViewHolder(titleView, iconView);
                v.setTag(holder);



        }

        // inflate the line between the headermenu and the main menu
        if(position == 4) {
            v = LayoutInflater.from(getContext())
                    .inflate(R.layout.ns_menu_row_line, null);

        }
        else {
        // The separator from position 4 has no ViewHolder; when it comes back recycled, a row is
        // inflated in its place.
        if (v == null || !(v.getTag() instanceof ViewHolder)) {

            final int layout = item.isHeader ? R.layout.ns_menu_row_header : R.layout.ns_menu_row;

            v = LayoutInflater.from(getContext())
                    .inflate(layout, null);

            final TextView titleView = (TextView) v.findViewById(R.id.menurow_title);
            final ImageView iconView = (ImageView) v.findViewById(R.id.menurow_icon);



            holder = new ViewHolder(titleView, iconView);
            v.setTag(holder);

        }
        }

        // Reading the tag again picks up the ViewHolder of a reused row, so its views are not
        // looked up a second time.
        if (v != null) {

            final Object tag = v.getTag();

            if (tag instanceof ViewHolder) {

                holder = (ViewHolder) tag;

            }

        }

        if (item != null && holder != null) {

            if (holder.textHolder != null) {

                holder.textHolder.setText(item.title);

            }

            if (holder.imageHolder != null) {

                // A header added through addHeader has icon -1, fails this test and gets its icon
                // view set to GONE, so it takes no space.
                if (item.iconRes > 0) {

                    holder.imageHolder.setVisibility(View.VISIBLE);

                    holder.imageHolder.setImageResource(item.iconRes);

                } else {

                    // set the visibility to Gone, N/A
                    holder.imageHolder.setVisibility(View.GONE);
                }
            }
        }

        return v;

    }

    @Override
    public int getViewTypeCount() {

        return 2;

    }

    public static class ViewHolder {

        public final TextView textHolder;
        public final ImageView imageHolder;

        public ViewHolder(TextView text, ImageView image) {

            this.textHolder = text;
            this.imageHolder = image;

        }
    }
}
