/*
 * Runs the same assertions on both silver screens, one after the other, each opened with a density
 * extra, and waits for the silver rate and the member flags to load. Submit turns air and liquid
 * weights and a chosen range into an accuracy. Accuracy then gives fine silver, market value at
 * the loaded rate and a loan amount. Add More moves a result into a list that can be printed or
 * deleted. Flags in the live backend member map are set before opening, and they decide whether
 * the gem and loan fields or the purchase link are shown. Helpers are shared from GoldResultTest.
 */
package com.alvorix;

import static com.alvorix.GoldResultTest.shown;
import static com.alvorix.GoldResultTest.listed;
import static com.alvorix.GoldResultTest.tests;
import static com.alvorix.GoldResultTest.text;
import static com.alvorix.GoldResultTest.toastAfter;
import static com.alvorix.GoldResultTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Backend;

/** SilverResultActivity (option list) and SilverAutoResultActivity (calibration) share layout and rules. */
@RunWith(RobolectricTestRunner.class)
public class SilverResultTest {
    private static final List<Class<? extends Activity>> SCREENS = List.of(SilverResultActivity.class, SilverAutoResultActivity.class);
    /**
     * This is the live backend record. Tests change it before opening a screen so the screen loads
     * those flags.
     */
    private Map<String, String> member;

    @Before
    public void signUp() throws Exception {
        member = Backend.members.get(AppTestSupport.signUpMember("Asha Verma").getMemberid());
    }

    /** Opens the screen for the density and waits for the rate and the member flags. */
    private static Activity open(Class<? extends Activity> screen, String density) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("silverOptionValue", density);
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        // The wait ends once the rate is 75000 and the purchase link and gem box are not both
        // visible, which this treats as the point where the member flags have been applied.
        AppTestSupport.idleUntil(() -> text(a, R.id.txtSilverRate).equals("75000")
                && (!shown(a, R.id.tvAdvanceMeasurement) || !shown(a, R.id.chkGem)));
        return a;
    }

    /**
     * Selecting the range radio before the click sets which divisor the accuracy uses.
     */
    private static String submit(Activity a, int rangeId) {
        ((RadioButton) a.findViewById(rangeId)).setChecked(true);
        a.findViewById(R.id.btnSubmit).performClick();
        return text(a, R.id.txtResult);
    }

    private static void fill(Activity a, String product, String air, String liquid) {
        type(a, R.id.txtproduct, product);
        type(a, R.id.txtairweight, air);
        type(a, R.id.txtliqweight, liquid);
    }

    @Test
    public void silverTestIsPricedListedPrintedAndDeleted() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen, "9220");
            // The two screens label the same density differently.
            assertEquals(screen == SilverResultActivity.class ? "Selected density value: 9220" : "Density: 9220", text(a, R.id.txtoptionvalue));
            // Add More with no test yet gives the same toast as printing.
            assertEquals("Please do test before print ", toastAfter(a, R.id.btnAddMore));

            fill(a, "Anklet", "10", "9.196");
            type(a, R.id.txtLoanPercentage, "60");
            // 9.196 / 10 gives 9196: (9220 - 9196) / 2.40 = 10
            assertEquals("Accuracy : 90.0", submit(a, R.id.radioMaximum));
            // Fine silver is 10 × 90% = 9.0; market value is 9.0 × 75000 / 1000 = 675.0; loan is
            // 675 × 60% = 405.0.
            assertEquals("Fine Silver : 9.0, Market Value : 675.0, Loan Amount : 405.0",
                    text(a, R.id.txtFineSilver) + ", " + text(a, R.id.txtSilverPrice) + ", " + text(a, R.id.txtLoanPrice));
            // (9218 - 9196) / 2.40 = 9.17
            a.findViewById(R.id.btnExact).performClick();
            assertEquals("Exact Accuracy : 90.83", text(a, R.id.txtExactResult));

            a.findViewById(R.id.btnAddMore).performClick();
            // Adding stores the current result as one list entry in the fields that listed()
            // renders.
            assertEquals("SILVER Anklet Maximum 10 9.196 90.0 0.0 9.0 75000 675.0 60 405.0", listed(a));
            // Adding clears the inputs and results, and resets fine silver to 0.
            assertEquals("", text(a, R.id.txtproduct) + text(a, R.id.txtairweight) + text(a, R.id.txtResult) + text(a, R.id.txtExactResult));
            assertEquals("Fine Silver : 0", text(a, R.id.txtFineSilver));
            assertTrue(shown(a, R.id.btnPrint));
            View row = AppTestSupport.row(a.findViewById(R.id.rvProduct), 0);
            assertEquals("Anklet", ((TextView) row.findViewById(R.id.tvProduct)).getText().toString());

            a.findViewById(R.id.btnPrint).performClick();
            assertEquals(PrintActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

            // Deleting the only row empties the list, hides Print, and a later print gives a toast
            // and starts nothing.
            row.findViewById(R.id.imgDelete).performClick();
            assertTrue(tests(a).isEmpty());
            assertFalse(shown(a, R.id.btnPrint));
            assertEquals("Please do test before print ", toastAfter(a, R.id.btnPrint));
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void rangeChoicesSetAccuracy() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen, "9220");
            fill(a, "Coin", "10", "9.196");
            // 24 / 1.65 = 14.55 and 24 / 1.35 = 17.78
            assertEquals("Accuracy : 85.45", submit(a, R.id.radioMedium));
            assertEquals("Accuracy : 82.22", submit(a, R.id.radioMinimum));
            a.findViewById(R.id.btnExact).performClick();
            // Exact keeps the last chosen range, Minimum: (9218 - 9196) / 1.35 = 16.30, so 100 -
            // 16.30 = 83.7.
            assertEquals("Exact Accuracy : 83.7", text(a, R.id.txtExactResult));
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void commaDecimalsPriceTheTestAndAGemAsHeavyAsThePieceIsWrongInput() {
        // A paid member sees the gem box and loan fields used below.
        member.put("advance_measurement", "Y");
        member.put("advance_measurement_paid", "Y");
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen, "9220");
            fill(a, "Anklet", "10", "9.196");
            type(a, R.id.txtLoanPercentage, "60");
            assertEquals("Accuracy : 90.0", submit(a, R.id.radioMaximum));
            assertEquals("Market Value : 675.0", text(a, R.id.txtSilverPrice));

            // a rate or loan percentage begun with a point counts as 0 until a digit follows
            type(a, R.id.txtLoanPercentage, ".");
            assertEquals("Loan Amount : 0.0", text(a, R.id.txtLoanPrice));
            type(a, R.id.txtSilverRate, ".");
            assertEquals("Market Value : 0.0", text(a, R.id.txtSilverPrice));

            a.findViewById(R.id.chkGem).performClick();
            type(a, R.id.txtGemWeight, "10");
            // A gem weight equal to the air weight leaves no air weight, so both Submit and Exact
            // refuse.
            assertEquals("Please enter valid air weight", toastAfter(a, R.id.btnSubmit));
            assertEquals("Please enter valid air weight", toastAfter(a, R.id.btnExact));
            type(a, R.id.txtGemWeight, ".");
            // A lone point as gem weight is refused with a different message than an over-heavy
            // gem.
            assertEquals("Please enter valid weight", toastAfter(a, R.id.btnSubmit));
            // Refused submits leave the earlier result on screen.
            assertEquals("Accuracy : 90.0", text(a, R.id.txtResult));
        }
    }

    @Test
    public void exactOnEditedWeightsLeavesTheSubmittedTestToBeAdded() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen, "9220");
            fill(a, "Anklet", "10", "9.196");
            assertEquals("Accuracy : 90.0", submit(a, R.id.radioMaximum));
            type(a, R.id.txtairweight, "10.002");
            // 9.196 / 10.002 gives 9194: (9218 - 9194) / 2.40 = 10
            a.findViewById(R.id.btnExact).performClick();
            assertEquals("Exact Accuracy : 90.0", text(a, R.id.txtExactResult));
            // Exact does not recompute fine silver, which stays at the submitted 9.0.
            assertEquals("Fine Silver : 9.0", text(a, R.id.txtFineSilver));

            a.findViewById(R.id.btnAddMore).performClick();
            // The added entry keeps the submitted air weight 10, not 10.002. The empty loan
            // percentage leaves a blank field and a 0.0 loan.
            assertEquals("SILVER Anklet Maximum 10 9.196 90.0 0.0 9.0 75000 675.0  0.0", listed(a));
        }
    }

    @Test
    public void paidMemberDeductsGemAfterCheckingInputsInOrder() {
        member.put("advance_measurement", "Y");
        member.put("advance_measurement_paid", "Y");
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen, "9220");
            assertTrue(shown(a, R.id.chkGem));
            assertFalse(shown(a, R.id.tvAdvanceMeasurement));

            // Checks run product, air weight, liquid weight, then gem weight, which is checked
            // only while the gem box is ticked.
            assertEquals("Please enter product name", toastAfter(a, R.id.btnSubmit));
            type(a, R.id.txtproduct, "Plate");
            assertEquals("Please enter air weight", toastAfter(a, R.id.btnSubmit));
            type(a, R.id.txtairweight, "12");
            assertEquals("Please enter liquid weight", toastAfter(a, R.id.btnSubmit));
            type(a, R.id.txtliqweight, "10.696");
            a.findViewById(R.id.chkGem).performClick();
            assertTrue(shown(a, R.id.txtGemWeight));
            assertEquals("Please enter gem weight", toastAfter(a, R.id.btnSubmit));
            type(a, R.id.txtGemWeight, "2");
            // air 12 - 2 = 10; liquid 10.696 - 1.5 = 9.196
            assertEquals("Accuracy : 90.0", submit(a, R.id.radioMaximum));
            // The gem-adjusted weights give the same 90.0 accuracy as the plain test, so fine
            // silver is again 10 × 90% = 9.0.
            assertEquals("Fine Silver : 9.0", text(a, R.id.txtFineSilver));

            a.findViewById(R.id.btnReset).performClick();
            // Reset clears every input and the result, unticks the gem box and hides the gem
            // weight field.
            assertEquals("", text(a, R.id.txtproduct) + text(a, R.id.txtairweight) + text(a, R.id.txtliqweight)
                    + text(a, R.id.txtGemWeight) + text(a, R.id.txtResult));
            assertFalse(((CheckBox) a.findViewById(R.id.chkGem)).isChecked() || shown(a, R.id.txtGemWeight));
        }
    }

    @Test
    public void unpaidNonBankMemberSeesPurchaseLinkWithoutGemOrLoan() {
        // Advance measurement is bought but unpaid and the member is not a bank, so the screens
        // hide the gem and loan fields and show the purchase link.
        member.put("advance_measurement", "Y");
        member.put("is_bank", "N");
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen, "9220");
            assertFalse(shown(a, R.id.chkGem) || shown(a, R.id.txtLoanPercentage) || shown(a, R.id.txtLoanPrice));
            assertTrue(shown(a, R.id.tvAdvanceMeasurement));
            a.findViewById(R.id.tvAdvanceMeasurement).performClick();
            assertEquals(PurchaseAdvanceMeasurementActivity.class.getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
