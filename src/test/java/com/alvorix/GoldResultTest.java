/*
 * Drives the gold density result screens through Robolectric, running each scenario once for both
 * classes in SCREENS, so the two must behave alike. Each test sets the static Constants.GOLD_TYPE
 * and, where needed, flags in the signed-up member's Backend map before calling open, because the
 * screens read both while they start. open builds a screen with a density extra and idles until
 * the rate, the ball shapes and the member-dependent views have loaded. The tests then type into
 * fields, click buttons and read labels through the small text, type, shown and toastAfter
 * helpers, which other test classes also reuse.
 */
package com.alvorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvorix.Utils.Constants;
import com.alvorix.core.MyApplication;
import com.alvorix.model.ProductTestData;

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

/** ResultActivity (option list) and GoldAutoResultActivity (calibration) share layout and rules. */
@RunWith(RobolectricTestRunner.class)
public class GoldResultTest {
    /**
     * Every test loops over both screens, so a behaviour that differs between them fails inside
     * the loop for the class that breaks it.
     */
    private static final List<Class<? extends Activity>> SCREENS = List.of(ResultActivity.class, GoldAutoResultActivity.class);
    /**
     * Checkbox ids in the order ball, nag, gem, meena; the advanced test relies on index 0 being
     * the ball box and pairs indexes 1 to 3 with the nag, gem and meena weight fields.
     */
    private static final int[] INLAYS = {R.id.chkBall, R.id.chkNag, R.id.chkGem, R.id.chkMeena};
    /**
     * Live field map of the member signed up for the current test; the tests edit it before
     * opening a screen so the screen reads the new flags.
     */
    private Map<String, String> member;

    @Before
    public void signUp() throws Exception {
        // signUpMember returns login data whose member id keys the Backend member map fetched
        // here.
        member = Backend.members.get(AppTestSupport.signUpMember("Ravi Soni").getMemberid());
    }

    static String text(Activity a, int id) {
        // Works for any TextView, EditText included; a wrong id gives a NullPointerException or
        // ClassCastException rather than an empty string.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static boolean shown(Activity a, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as hidden; the view's own flag is
        // checked, not whether a parent is hidden.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String toastAfter(Activity a, int id) {
        // Clicks the view and returns the toast text that AppTestSupport reports for that click.
        return AppTestSupport.toastAfterClick(a.findViewById(id));
    }

    /** Opens the screen for the density and waits for rate, balls and member flags. */
    static Activity open(Class<? extends Activity> screen, String density) {
        // The density travels as a string extra named goldOptionValue, and both screens show it in
        // txtoptionvalue.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("goldOptionValue", density);
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        Spinner balls = a.findViewById(R.id.spnBall);
        // GOLD_TYPE is read when open runs, so callers must set it before opening.
        boolean plain = Constants.GOLD_TYPE.equals("plain");
        // Waits until the rate reads 60000, the ball spinner holds two shapes, and either the
        // advance-measurement prompt is hidden or the gold type is not plain and the ball checkbox
        // is hidden; without this wait the assertions could run against a half-loaded screen.
        AppTestSupport.idleUntil(() -> text(a, R.id.txtGoldRate).equals("60000") && balls.getCount() == 2
                && (!shown(a, R.id.tvAdvanceMeasurement) || !plain && !shown(a, R.id.chkBall)));
        return a;
    }

    private static String submit(Activity a, int rangeId, String liquid) {
        ((RadioButton) a.findViewById(rangeId)).setChecked(true);
        type(a, R.id.txtliqweight, liquid);
        a.findViewById(R.id.btnSubmit).performClick();
        // Returns the result label even when submit refused the input, so callers see an empty or
        // earlier result rather than an exception.
        return text(a, R.id.txtResult);
    }

    private static String prices(Activity a) {
        // Joins the karat, fine gold and market value labels, each with its own prefix, into one
        // string to compare.
        return text(a, R.id.txtKarat) + ", " + text(a, R.id.txtFineGold) + ", " + text(a, R.id.txtGoldPrice);
    }

    static List<ProductTestData> tests(Activity a) {
        // The list lives on MyApplication, so every screen of the test's application sees it, the
        // print page included.
        return ((MyApplication) a.getApplication()).getTestDataArray();
    }

    /** The first listed test as "metal product type air liquid accuracy karat fine rate value loan% loan". */
    static String listed(Activity a) {
        // Reads index 0 only; on an empty list get throws IndexOutOfBoundsException.
        ProductTestData t = tests(a).get(0);
        // The numeric fields become strings through "" + so doubles print in Java's default form,
        // such as 80.0.
        return String.join(" ", t.getTest_for(), t.getProduct_name(), t.getTest_type(), t.getAir_weight(), t.getLiq_weight(),
                "" + t.getTest_result(), "" + t.getKarat(), "" + t.getFine_value(), t.getRate(), "" + t.getPrice(),
                t.getLoan_percentage(), "" + t.getLoan_price());
    }

    @Test
    public void goldTestIsPricedListedPrintedAndDeleted() {
        // Plain gold type with the member's default flags, which keeps the loan fields shown.
        Constants.GOLD_TYPE = "plain";
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen, "9595");
            // The density label wording is the one difference between the two screens that this
            // test allows.
            assertEquals(screen == ResultActivity.class ? "Selected density value: 9595" : "Density: 9595", text(a, R.id.txtoptionvalue));
            assertTrue(shown(a, R.id.txtLoanPercentage) && shown(a, R.id.txtLoanPrice));
            // Add More before any finished test refuses with a toast instead of adding an empty
            // entry.
            assertEquals("Please do test before print ", toastAfter(a, R.id.btnAddMore));

            type(a, R.id.txtproduct, "Ring");
            type(a, R.id.txtairweight, "10");
            type(a, R.id.txtLoanPercentage, "75");
            // 9.5 / 10 gives 9500, which the Standard table rates 4.75: (9595 - 9500) / 4.75 = 20
            assertEquals("Accuracy : 80.0%", submit(a, R.id.radioStandard, "9.5"));
            // Karat is 24 x 0.80 = 19.2, fine gold is 10 x 0.80 = 8.0, and market value is 8.0 x
            // 60000 / 1000 = 480.0.
            assertEquals("Karat : 19.2, Fine Gold : 8.0, Market Value : 480.0", prices(a));
            // 75% of 480.0 is 360.0.
            assertEquals("Loan Amount : 360.0", text(a, R.id.txtLoanPrice));
            // Exact takes 2 off the option: (9593 - 9500) / 4.75 = 19.58
            a.findViewById(R.id.btnExact).performClick();
            // Exact accuracy is 100 - 19.58 = 80.42, shown on its own label while the submitted
            // accuracy stays as it was.
            assertEquals("Exact Accuracy : 80.42%", text(a, R.id.txtExactResult));
            assertEquals("Accuracy : 80.0%", text(a, R.id.txtResult));

            // Adding stores the finished test on the shared list and clears the inputs for the
            // next item.
            a.findViewById(R.id.btnAddMore).performClick();
            // The rate is the loaded 60000 and the loan percentage is stored as typed, as a
            // string.
            assertEquals("GOLD Ring Standard 10 9.5 80.0 19.2 8.0 60000 480.0 75 360.0", listed(a));
            assertEquals("", text(a, R.id.txtproduct) + text(a, R.id.txtairweight) + text(a, R.id.txtResult) + text(a, R.id.txtExactResult));
            // Print appears once the list holds a test and hides again when the list empties.
            assertTrue(shown(a, R.id.btnPrint));
            // Row 0 of the product list mirrors the added test, with its range and accuracy joined
            // in one label.
            View row = AppTestSupport.row(a.findViewById(R.id.rvProduct), 0);
            assertEquals("Ring", ((TextView) row.findViewById(R.id.tvProduct)).getText().toString());
            assertEquals("Standard : 80.0%", ((TextView) row.findViewById(R.id.tvTestType)).getText().toString());

            a.findViewById(R.id.btnPrint).performClick();
            // getNextStartedActivity removes the intent it returns, so the null check after
            // deleting shows that no further screen was started.
            assertEquals(PrintActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

            // Deleting the only row empties the shared list, hides Print, and makes a Print click
            // refuse with the same toast as an early Add More.
            row.findViewById(R.id.imgDelete).performClick();
            assertTrue(tests(a).isEmpty());
            assertFalse(shown(a, R.id.btnPrint));
            assertEquals("Please do test before print ", toastAfter(a, R.id.btnPrint));
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    /**
     * Runs under a German locale, whose decimal separator is a comma; the fields still take points
     * and the labels still print points, so parsing and formatting here do not follow the locale.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void commaDecimalsPriceTheTestAndPartTypedNumbersAreNoCrash() {
        Constants.GOLD_TYPE = "plain";
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen, "9595");
            type(a, R.id.txtproduct, "Ring");
            type(a, R.id.txtairweight, "10");
            type(a, R.id.txtLoanPercentage, "75");
            // Same inputs and results as the first test, showing the locale leaves the calculation
            // unchanged.
            assertEquals("Accuracy : 80.0%", submit(a, R.id.radioStandard, "9.5"));
            assertEquals("Karat : 19.2, Fine Gold : 8.0, Market Value : 480.0", prices(a));

            // a rate or loan percentage begun with a point counts as 0 until a digit follows
            type(a, R.id.txtLoanPercentage, ".");
            // Editing the loan percentage recalculates the loan at once, without another submit.
            assertEquals("Loan Amount : 0.0", text(a, R.id.txtLoanPrice));
            type(a, R.id.txtGoldRate, ".");
            // A zero rate zeroes only the market value; karat and fine gold come from the weights
            // and stay.
            assertEquals("Karat : 19.2, Fine Gold : 8.0, Market Value : 0.0", prices(a));
            type(a, R.id.txtGoldRate, ".5");
            // 8.0 x 0.5 / 1000 = 0.004, so a rate typed as .5 is read as 0.5.
            assertEquals("Market Value : 0.004", text(a, R.id.txtGoldPrice));

            type(a, R.id.txtairweight, ".");
            // A lone point in air weight is no number, so submit refuses with a toast and keeps
            // the last result instead of crashing.
            assertEquals("Please enter valid weight", toastAfter(a, R.id.btnSubmit));
            assertEquals("Accuracy : 80.0%", text(a, R.id.txtResult));
        }
    }

    @Test
    public void rangeChoicesSetAccuracyAndUnratedDensityIsWrongInput() {
        Constants.GOLD_TYPE = "plain";
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen, "9595");
            type(a, R.id.txtproduct, "Chain");
            type(a, R.id.txtairweight, "10");
            // (9595 - 9500) / 3.50 = 27.14 and / 3.92 = 24.23
            assertEquals("Accuracy : 72.86%", submit(a, R.id.radioCustom, "9.5"));
            assertEquals("Accuracy : 75.77%", submit(a, R.id.radioMedium, "9.5"));
            // Exact uses the range checked last, Medium: (9593 - 9500) / 3.92 = 23.72, and 100 -
            // 23.72 = 76.28.
            a.findViewById(R.id.btnExact).performClick();
            assertEquals("Exact Accuracy : 76.28%", text(a, R.id.txtExactResult));

            // 9000 lies outside every Standard range
            ((RadioButton) a.findViewById(R.id.radioStandard)).setChecked(true);
            type(a, R.id.txtliqweight, "9");
            assertEquals("Wrong input", toastAfter(a, R.id.btnSubmit));
            // A refused submit clears the earlier 75.77% result and zeroes all three price labels
            // rather than leaving old values.
            assertEquals("", text(a, R.id.txtResult));
            assertEquals("Karat : 0.0, Fine Gold : 0.0, Market Value : 0.0", prices(a));
            // Exact runs the same range check and clears its own earlier 76.28% label.
            assertEquals("Wrong input", toastAfter(a, R.id.btnExact));
            assertEquals("", text(a, R.id.txtExactResult));
        }
    }

    @Test
    public void paidAdvancedTestChecksInputsInOrderAndDeductsInlays() {
        // The adv gold type with both advance flags set to Y shows the four inlay checkboxes and
        // hides the purchase prompt.
        Constants.GOLD_TYPE = "adv";
        member.put("advance_measurement", "Y");
        member.put("advance_measurement_paid", "Y");
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen, "9595");
            for (int id : INLAYS) {
                assertTrue(shown(a, id));
            }
            assertFalse(shown(a, R.id.tvAdvanceMeasurement));

            // Submit checks product name, air weight and liquid weight in that order and names the
            // first one missing.
            assertEquals("Please enter product name", toastAfter(a, R.id.btnSubmit));
            type(a, R.id.txtproduct, "Bangle");
            assertEquals("Please enter air weight", toastAfter(a, R.id.btnSubmit));
            type(a, R.id.txtairweight, "12");
            assertEquals("Please enter liquid weight", toastAfter(a, R.id.btnSubmit));
            type(a, R.id.txtliqweight, "10.898");

            a.findViewById(R.id.chkBall).performClick();
            // The ball section appears after the checkbox handler runs, so the main looper is
            // idled before checking it.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(a, R.id.ballLL));
            // With the ball box checked, submit also needs at least one added ball.
            assertEquals("Please add ball by clicking plus button", toastAfter(a, R.id.btnSubmit));
            // Plus refuses while the count field is empty.
            assertEquals("Please enter ball no.", toastAfter(a, R.id.imgBallPlus));
            type(a, R.id.txtBallCount, "2");
            a.findViewById(R.id.imgBallPlus).performClick();
            // A successful add clears the count field for the next entry.
            assertEquals("", text(a, R.id.txtBallCount));
            ((Spinner) a.findViewById(R.id.spnBall)).setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
            type(a, R.id.txtBallCount, "3");
            a.findViewById(R.id.imgBallPlus).performClick();
            RecyclerView balls = a.findViewById(R.id.ball_list);
            // Each plus adds a row, numbered by its position in the list.
            assertEquals(2, balls.getAdapter().getItemCount());
            View second = AppTestSupport.row(balls, 1);
            assertEquals("Ball 2 | Oval x 3", ((TextView) second.findViewById(R.id.tvTextLabel)).getText().toString());
            second.findViewById(R.id.txtRemove).performClick();
            assertEquals(1, balls.getAdapter().getItemCount());
            assertEquals("Ball 1 | Round x 2", ((TextView) AppTestSupport.row(balls, 0).findViewById(R.id.tvTextLabel)).getText().toString());

            String[] names = {"nag", "gem", "meena"};
            int[] fields = {R.id.txtNagWeight, R.id.txtGemWeight, R.id.txtMeenaWeight};
            // INLAYS[i + 1] skips the ball box; each stone box reveals its weight field, and
            // submit then demands that weight before the next box is tried.
            for (int i = 0; i < 3; i++) {
                a.findViewById(INLAYS[i + 1]).performClick();
                assertTrue(shown(a, fields[i]));
                assertEquals("Please enter " + names[i] + " weight", toastAfter(a, R.id.btnSubmit));
                type(a, fields[i], new String[] {"0.5", "0.4", "0.1"}[i]);
            }
            // air 12 - 1.0 (2 balls) - 0.5 - 0.4 - 0.1 = 10; liquid 10.898 - 0.6 - 0.41 - 0.3 - 0.088 = 9.5
            a.findViewById(R.id.btnSubmit).performClick();
            // The deducted weights equal the first test's 10 and 9.5, so the results repeat 80.0%,
            // 19.2, 8.0 and 480.0.
            assertEquals("Accuracy : 80.0%", text(a, R.id.txtResult));
            assertEquals("Karat : 19.2, Fine Gold : 8.0, Market Value : 480.0", prices(a));

            // Reset returns the form to its opened state, ball rows and inlay boxes included.
            a.findViewById(R.id.btnReset).performClick();
            assertEquals("", text(a, R.id.txtproduct) + text(a, R.id.txtairweight) + text(a, R.id.txtliqweight) + text(a, R.id.txtResult));
            assertEquals(0, balls.getAdapter().getItemCount());
            for (int id : INLAYS) {
                assertFalse(((CheckBox) a.findViewById(id)).isChecked());
            }
            assertFalse(shown(a, R.id.ballLL) || shown(a, fields[0]) || shown(a, fields[1]) || shown(a, fields[2]));
        }
    }

    @Test
    public void inlaysAndLoanFollowGoldTypeAndMemberFlags() {
        // Both screens in this test see advance_measurement Y and is_bank N.
        member.put("advance_measurement", "Y");
        member.put("is_bank", "N");
        for (Class<? extends Activity> screen : SCREENS) {
            // GOLD_TYPE is set inside the loop because the second half of each pass switches it to
            // plain.
            Constants.GOLD_TYPE = "adv";
            // advance_measurement_paid is unset on the first pass and N on the second, so the
            // member is unpaid here.
            Activity unpaid = open(screen, "9595");
            for (int id : INLAYS) {
                assertFalse(shown(unpaid, id));
            }
            // With these flags the loan fields are hidden, unlike for the default member in the
            // first test.
            assertFalse(shown(unpaid, R.id.txtLoanPercentage) || shown(unpaid, R.id.txtLoanPrice));
            assertTrue(shown(unpaid, R.id.tvAdvanceMeasurement));
            // The purchase prompt starts the purchase screen when tapped.
            unpaid.findViewById(R.id.tvAdvanceMeasurement).performClick();
            assertEquals(PurchaseAdvanceMeasurementActivity.class.getName(),
                    shadowOf(unpaid).getNextStartedActivity().getComponent().getClassName());

            Constants.GOLD_TYPE = "plain";
            member.put("advance_measurement_paid", "Y");
            // The member is now paid, yet the plain gold type still hides every inlay box and the
            // purchase prompt.
            Activity plain = open(screen, "9595");
            for (int id : INLAYS) {
                assertFalse(shown(plain, id));
            }
            assertFalse(shown(plain, R.id.tvAdvanceMeasurement));
            // Back to unpaid so the next screen class starts from the same state as this one.
            member.put("advance_measurement_paid", "N");
        }
    }
}
