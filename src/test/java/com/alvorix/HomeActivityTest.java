/*
 * Checks how the home screen routes a signed-up member by plan state, which each test sets in the
 * member's Backend map before opening. An unpaid plan sends the member to the success screen and
 * finishes home; a paid plan shows the menu. A paid plan with a past expiry date shows the expired
 * notice and a cash renewal path, which records the chosen plan and payment mode on the member and
 * then leads to the success screen again.
 */
package com.alvorix;

import static com.alvorix.GoldResultTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.alvorix.Retrofit.LoginData;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Live map of the member created in signUp; edits must happen before open so home reads them.
     */
    private Map<String, String> member;

    @Before
    public void signUp() throws Exception {
        LoginData user = AppTestSupport.signUpMember("Meena Shah");
        member = Backend.members.get(user.getMemberid());
    }

    private HomeActivity open() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Spinner spnPlans = activity.findViewById(R.id.spnPlans);
        // Waits until the plan spinner holds its three entries, showing the plan list has loaded.
        AppTestSupport.idleUntil(() -> spnPlans.getCount() == 3);
        return activity;
    }

    @Test
    public void unpaidPlanOpensSuccessScreen() {
        HomeActivity activity = open();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuccessScreenActivity.class.getName(), next.getComponent().getClassName());
        // Home finishes itself after starting the success screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidPlanShowsMenu() {
        // Billing never marks a plan paid; only test code does.
        member.put("plan_paid", "Y");
        HomeActivity activity = open();
        assertTrue(shown(activity, R.id.LL_main));
        assertTrue(!shown(activity, R.id.tvPlanExpired));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void expiredPlanRenewsByCash() {
        member.put("plan_paid", "Y");
        // An expiry date long past makes the paid plan read as expired.
        member.put("plan_expires", "2000-01-01");
        HomeActivity activity = open();
        assertTrue(shown(activity, R.id.tvPlanExpired) && shown(activity, R.id.btnCashPay));
        assertTrue(!shown(activity, R.id.LL_main));

        activity.findViewById(R.id.btnCashPay).performClick();
        // Cash pay refuses until a plan is selected.
        assertEquals("Please Select Plans", ShadowToast.getTextOfLatestToast());

        ((Spinner) activity.findViewById(R.id.spnPlans)).setSelection(2);
        // The selection listener runs on the main looper, so it is idled before paying.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnCashPay).performClick();
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume what the
        // next assertion reads.
        AppTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SuccessScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Spinner position 2 is recorded as plan id 2, with CASH as the payment mode.
        assertEquals("2", member.get("plan_id"));
        assertEquals("CASH", member.get("payment_mode"));

        // The renewal stays unpaid: reopening goes to the success screen, not the menu.
        HomeActivity reopened = open();
        assertEquals(SuccessScreenActivity.class.getName(),
                shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
    }
}
