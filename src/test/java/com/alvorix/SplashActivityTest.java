/*
 * Tests where SplashActivity sends the user. With no stored member it starts SignUpActivity, and
 * after a member is stored locally it starts HomeActivity.
 */
package com.alvorix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private String launch() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts its next screen during setup, so the intent can be read at once with
        // no wait.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutMemberOpensSignUp() {
        assertEquals(SignUpActivity.class.getName(), launch());
    }

    @Test
    public void withStoredMemberOpensHome() throws Exception {
        // Signing up stores the member locally, and that stored member is what switches the target
        // to Home.
        AppTestSupport.signUpMember("Asha");
        assertEquals(HomeActivity.class.getName(), launch());
    }
}
