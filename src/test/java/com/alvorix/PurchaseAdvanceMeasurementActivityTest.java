/*
 * Tests the advance-measurement purchase and the success screen it leads to. A cash purchase is
 * confirmed in a dialog and then opens SuccessScreenActivity. The backend records the purchase but
 * leaves it unpaid. The success screen's label depends on the intent it receives: after the
 * purchase it names the advance measurement, and with no intent extras it names the plan.
 */
package com.alvorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAdvanceMeasurementActivityTest {

    @Test
    public void cashPurchaseOpensSuccessScreenAndStaysUnpaid() throws Exception {
        Map<String, String> member = Backend.members.get(AppTestSupport.signUpMember("Anil").getMemberid());
        PurchaseAdvanceMeasurementActivity activity = Robolectric.buildActivity(PurchaseAdvanceMeasurementActivity.class).setup().get();
        TextView price = activity.findViewById(R.id.tvAdvanceMeasurementPrice);
        // The price label is only set once the settings answer arrives, so the test waits for it
        // before clicking.
        AppTestSupport.idleUntil(() -> price.getText().toString().equals("Rs. 1000"));

        activity.findViewById(R.id.btnCashPay).performClick();
        // The purchase request is sent only after the confirm dialog is answered with OK.
        AppTestSupport.clickButton(AppTestSupport.awaitPrettyDialog(), "OK");
        // The next activity starts after the server answer, so the test waits for it instead of
        // reading it at once.
        AppTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuccessScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Y", member.get("advance_measurement"));
        assertEquals("N", member.get("advance_measurement_paid"));

        // The success screen is built from the captured intent so that its extras decide the
        // label.
        SuccessScreenActivity success = Robolectric.buildActivity(SuccessScreenActivity.class, next).setup().get();
        String shown = ((TextView) success.findViewById(R.id.tvTextLabel)).getText().toString();
        assertTrue(shown, shown.contains("advance measurement"));
    }

    @Test
    public void successScreenWithoutTypeTellsOfThePlan() {
        // Built with no intent extras, the screen falls back to the plan message.
        SuccessScreenActivity success = Robolectric.buildActivity(SuccessScreenActivity.class).setup().get();
        String shown = ((TextView) success.findViewById(R.id.tvTextLabel)).getText().toString();
        assertTrue(shown, shown.contains("plan"));
    }
}
