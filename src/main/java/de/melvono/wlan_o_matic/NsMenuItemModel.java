/*
 * Holds one menu row: title and icon resource ids, a header flag and a counter; the shorter
 * constructors chain down, defaulting the counter to 0 and the header flag to false.
 */
package de.melvono.wlan_o_matic;

public class NsMenuItemModel {

    public int title;
    public int iconRes;
    public boolean isHeader;
    public int counter;

    public NsMenuItemModel(int title, int iconRes, boolean header, int count) {

        this.title = title;
        this.iconRes = iconRes;
        this.isHeader = header;
        this.counter = count;

    }

    public NsMenuItemModel(int title, int iconRes, boolean header) {

        this(title, iconRes, header, 0);
    }

    public NsMenuItemModel(int title, int iconRes) {

        this(title, iconRes, false);
    }

}
