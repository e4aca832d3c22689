/*
 * Checks CircularProgressBar under Robolectric. One test builds it from an attribute set and reads
 * its private paints, texts and stroke width back through the reflective field helper. The other
 * sets a null subtitle, then measures and draws the bar onto a 228 by 228 bitmap, so any use of
 * that null text fails the test.
 */
package de.melvono.wlan_o_matic;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircularProgressBarTest {

    /**
     * The field is looked up on CircularProgressBar itself, so only fields that class declares are
     * found. A renamed field throws NoSuchFieldException and fails the test.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = CircularProgressBar.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void readsItsAttributesByIndex() throws Exception {
        CircularProgressBar bar = new CircularProgressBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.cpb_backgroundColor, "#FF112233")
                        .addAttribute(R.attr.cpb_progressColor, "#FF445566")
                        .addAttribute(R.attr.cpb_titleColor, "#FF778899")
                        .addAttribute(R.attr.cpb_title, "42%")
                        .addAttribute(R.attr.cpb_subtitle, "WLAN")
                        .addAttribute(R.attr.cpb_strokeWidth, "5")
                        .build());
        assertEquals(Color.parseColor("#FF112233"), ((Paint) field(bar, "mbackgroundPaint")).getColor());
        assertEquals(Color.parseColor("#FF445566"), ((Paint) field(bar, "mProgressColorPaint")).getColor());
        assertEquals(Color.parseColor("#FF778899"), ((Paint) field(bar, "mTitlePaint")).getColor());
        assertEquals("42%", field(bar, "mTitle"));
        assertEquals("WLAN", field(bar, "mSubTitle"));
        // The view is expected to hold the width scaled by screen density and rounded: at density
        // 1.0 this is 5, at density 2.0 it is 10.
        int px = Math.round(5 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
        assertEquals(px, ((Number) field(bar, "mStrokeWidth")).intValue());
    }

    @Test
    public void drawsATitleWithoutASubtitle() {
        CircularProgressBar bar = new CircularProgressBar(RuntimeEnvironment.getApplication());
        bar.setTitle("80%");
        bar.setSubTitle(null);
        // The raw 200 values read as MeasureSpec sizes whose mode bits are zero, which is
        // UNSPECIFIED.
        bar.measure(200, 200);
        // throws if the null subtitle is measured or drawn
        bar.draw(new Canvas(Bitmap.createBitmap(228, 228, Bitmap.Config.ARGB_8888)));
    }
}
