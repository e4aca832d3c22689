/*
 * Fills an NsMenuAdapter with two headers and four items, then checks what isEnabled,
 * getItemViewType and getView give for them. Headers must be disabled and hide their icon, and an
 * item with a nonzero icon id must show it. Position 4 must come back as a separator, and that
 * separator view, passed back as the convert view, must be replaced by a titled row.
 */
package de.melvono.wlan_o_matic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NsMenuAdapterTest {

    @Test
    public void headersAreDisabledIconsHideAndPositionFourIsTheSeparator() {
        NsMenuAdapter adapter = new NsMenuAdapter(RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        adapter.addHeader(android.R.string.ok);
        adapter.addItem(android.R.string.cancel, R.layout.ns_menu_row);
        // An icon id of 0 stands for no icon; the getView check at position 2 expects this row's
        // icon view to be GONE.
        adapter.addItem(android.R.string.yes, 0);
        adapter.addHeader(android.R.string.no);
        adapter.addItem(android.R.string.copy, 0);
        adapter.addItem(android.R.string.paste, 0);

        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(1));
        // Headers report view type 0 and items type 1, so a ListView only hands a recycled view to
        // a row of the same kind.
        assertEquals(0, adapter.getItemViewType(3));
        assertEquals(1, adapter.getItemViewType(2));

        View header = adapter.getView(0, null, parent);
        assertEquals("OK", ((TextView) header.findViewById(R.id.menurow_title)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.menurow_icon).getVisibility());
        View withIcon = adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, withIcon.findViewById(R.id.menurow_icon).getVisibility());
        assertEquals(View.GONE, adapter.getView(2, null, parent).findViewById(R.id.menurow_icon).getVisibility());

        // Position 4 holds the copy item, yet the adapter is expected to give it a separator
        // layout that has no title view.
        View separator = adapter.getView(4, null, parent);
        assertNull(separator.findViewById(R.id.menurow_title));
        // the separator, recycled for the row below it, gives way to a row with its title
        View recycled = adapter.getView(5, separator, parent);
        assertEquals("Paste", ((TextView) recycled.findViewById(R.id.menurow_title)).getText().toString());
    }
}
