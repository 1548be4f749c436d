/*
 * Checks that unlock keys, whether typed into the gold popup or already stored in shared
 * preferences, are refused. After each refusal an Invalid key toast shows, the matching preference
 * holds an empty string, and no screen is started. The home menu is reached by marking the
 * member's plan paid; keys live in the mypref preferences file.
 */
package com.alvorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Key unlock is a licence check: the stand-in refuses every key. */
@RunWith(RobolectricTestRunner.class)
public class KeyCheckTest {
    private SharedPreferences prefs;

    @Before
    public void signUp() throws Exception {
        // The menu shows only for a paid plan, which only test code sets.
        Backend.members.get(AppTestSupport.signUpMember("Key Tester").getMemberid()).put("plan_paid", "Y");
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // Starts each test with no recorded toast, so assertRefused waits for one this test
        // produces.
        ShadowToast.reset();
    }

    private void assertRefused(Activity activity, String prefKey) {
        // The refusal arrives after idling, so the toast is awaited rather than read at once.
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid key", ShadowToast.getTextOfLatestToast());
        // An empty string rather than a missing entry shows the refused key was overwritten, not
        // removed.
        assertEquals("", prefs.getString(prefKey, null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private HomeActivity openHome() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.LL_main).isShown());
        return activity;
    }

    @Test
    public void enteredGoldKeyIsRefused() {
        HomeActivity activity = openHome();
        activity.findViewById(R.id.LL_gold).performClick();
        Dialog popup = AppTestSupport.latestDialog();
        popup.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Key", ShadowToast.getTextOfLatestToast());

        ((EditText) popup.findViewById(R.id.txtKey)).setText("GOLD-123");
        // Clears the Please Enter Key toast; otherwise assertRefused would find it and stop
        // waiting at once.
        ShadowToast.reset();
        popup.findViewById(R.id.btnSubmit).performClick();
        assertRefused(activity, "GoldUniqueKey");
    }

    @Test
    public void storedSilverKeyIsRefusedAndCleared() {
        // commit writes synchronously, so the key is stored before home opens.
        prefs.edit().putString("SilverUniqueKey", "SILVER-1").commit();
        HomeActivity activity = openHome();
        // A stored silver key is checked on tap with no popup.
        activity.findViewById(R.id.LL_silver).performClick();
        assertRefused(activity, "SilverUniqueKey");
    }

    @Test
    public void mainMenuSilverKeyIsRefusedAndCleared() {
        prefs.edit().putString("UserSilverKey", "SILVER-2").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnSilver).performClick();
        assertRefused(activity, "UserSilverKey");
    }
}
