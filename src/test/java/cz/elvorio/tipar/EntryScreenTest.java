/*
 * Robolectric check that the launcher screen, started with a MAIN/LAUNCHER intent and no stored
 * login, shows the tipster button, and that tapping it opens MainActivity.
 */
package cz.elvorio.tipar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cz.elvorio.tipar.activity.MainActivity;
import cz.elvorio.tipar.activity.RegInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryScreenTest {

    @Test
    public void launcherShowsTipsterButtonWhenLoggedOut() {
        RegInfoActivity activity = Robolectric.buildActivity(RegInfoActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        Button button = activity.findViewById(R.id.buttonTipster);
        assertEquals(View.VISIBLE, button.getVisibility());
        // isShown also requires every parent to be visible, which the visibility check alone does
        // not prove.
        assertTrue(button.isShown());
        button.performClick();
        // Robolectric records started activities instead of running them, so the recorded intent
        // names the target.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
