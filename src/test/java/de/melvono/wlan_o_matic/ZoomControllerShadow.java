/*
 * A Robolectric shadow whose constructor hook passes the owner view to the framework's own
 * constructor, run on the instance Robolectric injects into the annotated field.
 */
package de.melvono.wlan_o_matic;

import android.view.View;
import android.widget.ZoomButtonsController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowZoomButtonsController;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadow.api.Shadow;

/**
 * Runs ZoomButtonsController's real constructor, which Robolectric's shadow skips, so osmdroid's
 * zoom changes find their zoom controls.
 */
@Implements(ZoomButtonsController.class)
public class ZoomControllerShadow extends ShadowZoomButtonsController {

    /**
     * Robolectric fills this with the instance under construction before the constructor hook
     * runs.
     */
    @RealObject
    private ZoomButtonsController realObject;

    @Implementation
    protected void __constructor__(View ownerView) {
        // ClassParameter gives the View type, so reflection picks the one-argument constructor
        // matching this hook.
        Shadow.invokeConstructor(ZoomButtonsController.class, realObject,
                ClassParameter.from(View.class, ownerView));
    }
}
