/*
 * Robolectric tests that drive the screens leading up to a result screen: the main menu, the gold
 * and silver option menus, the two calibration screens and the two density option lists. Each test
 * builds an activity, clicks its buttons and checks the toast text, the shown result, or the next
 * started intent and its extras. Helpers take the next started intent while checking its class,
 * enter weights and calculate a density, and pick a list row through AppTestSupport.row.
 */
package com.alvorix;

import static com.alvorix.GoldResultTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvorix.Utils.Constants;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Main menu, option menus, calibration and option lists: the screens before a result screen. */
@RunWith(RobolectricTestRunner.class)
public class GoldFlowTest {

    /**
     * Takes the next intent off the activity's shadow queue and fails unless it targets the
     * expected class. Each call consumes one intent, so the calls must follow the order of the
     * clicks.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Fills in both weights, checks the metal's radio button, clicks Calculate and returns the
     * result text, so each call replaces the density shown before.
     */
    private static String density(Activity activity, String air, String liquid, int metalId) {
        ((EditText) activity.findViewById(R.id.txtairweight)).setText(air);
        ((EditText) activity.findViewById(R.id.txtliqweight)).setText(liquid);
        ((RadioButton) activity.findViewById(metalId)).setChecked(true);
        activity.findViewById(R.id.btnCalculate).performClick();
        return ((TextView) activity.findViewById(R.id.txtResult)).getText().toString();
    }

    /** Clicks the row's radio button and gives the button as bound afterwards. */
    private static RadioButton choose(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.option_list);
        AppTestSupport.row(list, position).findViewById(R.id.radioOption).performClick();
        // The row is fetched again after the click because the adapter rebinds every row, and the
        // returned button must reflect the state bound after that rebind.
        return AppTestSupport.row(list, position).findViewById(R.id.radioOption);
    }

    @Test
    public void mainMenuOpensGoldOptionsAndProfile() {
        // The main menu is expected to open GoldOptionActivity from the gold button and
        // ProfileActivity from the profile button, checked in the order of the clicks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnGold).performClick();
        next(main, GoldOptionActivity.class);
        main.findViewById(R.id.btnProfile).performClick();
        next(main, ProfileActivity.class);
    }

    @Test
    public void goldOptionsOpenCalibrationOrListAndKeepTheGoldType() {
        // GOLD_TYPE is static and outlives any single test, so it is cleared first to prove that
        // the popup button sets it.
        Constants.GOLD_TYPE = "";
        GoldOptionActivity activity = Robolectric.buildActivity(GoldOptionActivity.class).setup().get();

        activity.findViewById(R.id.btnGoldAuto).performClick();
        Dialog popup = AppTestSupport.latestDialog();
        // Gold auto opens a type popup first; no activity starts until a type is chosen there.
        assertNull(shadowOf(activity).getNextStartedActivity());
        popup.findViewById(R.id.btnPlain).performClick();
        assertFalse(popup.isShowing());
        // Plain closes the popup, stores "plain" and then opens the calibration screen.
        assertEquals("plain", Constants.GOLD_TYPE);
        next(activity, GoldCalibrationActivity.class);

        activity.findViewById(R.id.btnGoldCustomize).performClick();
        AppTestSupport.latestDialog().findViewById(R.id.btnAdvance).performClick();
        // On the customize path the advance button stores "adv" and opens the option list instead
        // of calibration.
        assertEquals("adv", Constants.GOLD_TYPE);
        next(activity, GoldActivity.class);
    }

    @Test
    public void silverOptionsOpenCalibrationOrList() {
        SilverOptionActivity activity = Robolectric.buildActivity(SilverOptionActivity.class).setup().get();
        // Silver has no type popup: auto goes straight to calibration and customize goes straight
        // to the option list.
        activity.findViewById(R.id.btnSilverAuto).performClick();
        next(activity, SilverCalibrationActivity.class);
        activity.findViewById(R.id.btnSilverCustomize).performClick();
        next(activity, SilverActivity.class);
    }

    @Test
    public void goldCalibrationTruncatesDensityPerMetalAndPassesItOn() {
        GoldCalibrationActivity activity = Robolectric.buildActivity(GoldCalibrationActivity.class).setup().get();
        // Missing air weight is reported before missing liquid weight, and Next without a
        // calculated density only toasts.
        assertEquals("Please enter air weight", toastAfter(activity, R.id.btnCalculate));
        ((EditText) activity.findViewById(R.id.txtairweight)).setText("10");
        assertEquals("Please enter liquid weight", toastAfter(activity, R.id.btnCalculate));
        assertEquals("Please calculate density", toastAfter(activity, R.id.btnNext));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 0.96159 is cut, not rounded, to four places
        assertEquals("Density : 9615", density(activity, "10", "9.6159", R.id.radioGold));
        // With the same weights, the density depends on the chosen metal: 10 and 9.3 give 9653
        // with silver and 9793 with copper.
        assertEquals("Density : 9653", density(activity, "10", "9.3", R.id.radioSilver));
        assertEquals("Density : 9793", density(activity, "10", "9.3", R.id.radioCopper));
        // Only the last calculated density is passed on, which is copper's 9793 and not the
        // earlier values.
        activity.findViewById(R.id.btnNext).performClick();
        // The density travels as the string extra "goldOptionValue", the same key the gold option
        // list uses.
        assertEquals("9793", next(activity, GoldAutoResultActivity.class).getStringExtra("goldOptionValue"));
    }

    @Test
    public void silverCalibrationTruncatesDensityPerMetalAndPassesItOn() {
        SilverCalibrationActivity activity = Robolectric.buildActivity(SilverCalibrationActivity.class).setup().get();
        assertEquals("Please enter air weight", toastAfter(activity, R.id.btnCalculate));
        ((EditText) activity.findViewById(R.id.txtairweight)).setText("10");
        assertEquals("Please enter liquid weight", toastAfter(activity, R.id.btnCalculate));
        assertEquals("Please calculate density", toastAfter(activity, R.id.btnNext));

        // The silver screen also cuts rather than rounds; 10 and 9.21237 show 9212.
        assertEquals("Density : 9212", density(activity, "10", "9.21237", R.id.radioSilver));
        assertEquals("Density : 9553", density(activity, "10", "9.4", R.id.radioCopper));
        activity.findViewById(R.id.btnNext).performClick();
        // Silver calibration passes its density as "silverOptionValue" to
        // SilverAutoResultActivity.
        assertEquals("9553", next(activity, SilverAutoResultActivity.class).getStringExtra("silverOptionValue"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void calibrationsWorkWithCommaDecimalsAndRefuseZeroOrALonePoint() {
        // Runs under a German locale, whose decimal separator is a comma, while the weights are
        // still typed with a point; both calibrations must give the same 9212 as in the default
        // locale.
        for (Class<? extends Activity> screen : List.of(GoldCalibrationActivity.class, SilverCalibrationActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            int metal = screen == GoldCalibrationActivity.class ? R.id.radioGold : R.id.radioSilver;
            assertEquals("Density : 9212", density(activity, "10", "9.21237", metal));

            ((EditText) activity.findViewById(R.id.txtairweight)).setText("0");
            // An air weight of zero and a lone point are refused with different toasts.
            assertEquals("Please enter valid air weight", toastAfter(activity, R.id.btnCalculate));
            ((EditText) activity.findViewById(R.id.txtairweight)).setText(".");
            assertEquals("Please enter valid weight", toastAfter(activity, R.id.btnCalculate));
            // A refused input leaves the previous density on screen.
            assertEquals("Density : 9212", ((TextView) activity.findViewById(R.id.txtResult)).getText().toString());
        }
    }

    @Test
    public void goldListSubmitsTheChosenOption() {
        GoldActivity activity = Robolectric.buildActivity(GoldActivity.class).setup().get();
        // Submit with nothing chosen toasts and starts no activity.
        assertEquals("Please select option", toastAfter(activity, R.id.btnSubmit));
        assertNull(shadowOf(activity).getNextStartedActivity());

        RecyclerView list = activity.findViewById(R.id.option_list);
        // The gold list has 29 options, from 9615 in row 0 to 9559 in row 28.
        assertEquals(29, list.getAdapter().getItemCount());
        assertEquals("9615", choose(activity, 0).getText().toString());
        RadioButton last = choose(activity, 28);
        assertEquals("9559", last.getText().toString());
        // Choosing the last row unchecks the first, so only one row is selected at a time.
        assertTrue(last.isChecked() && !((RadioButton) AppTestSupport.row(list, 0).findViewById(R.id.radioOption)).isChecked());
        activity.findViewById(R.id.btnSubmit).performClick();
        // The extra carries the text of the chosen option.
        assertEquals("9559", next(activity, ResultActivity.class).getStringExtra("goldOptionValue"));
    }

    @Test
    public void silverListSubmitsTheChosenOption() {
        SilverActivity activity = Robolectric.buildActivity(SilverActivity.class).setup().get();
        assertEquals("Please select option", toastAfter(activity, R.id.btnSubmit));

        RecyclerView list = activity.findViewById(R.id.option_list);
        // The silver list has 21 options; row 20 is 9200 and row 10 is 9220.
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("9200", choose(activity, 20).getText().toString());
        assertEquals("9220", choose(activity, 10).getText().toString());
        // Row 20 was picked and then row 10, so the submitted 9220 shows that the last click wins.
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("9220", next(activity, SilverResultActivity.class).getStringExtra("silverOptionValue"));
    }
}
