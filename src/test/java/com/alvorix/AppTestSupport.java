package com.alvorix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvorix.Retrofit.LoginData;
import com.alvorix.database.Database;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/**
 * Points the app at the backend stand-in (started once per JVM, as RBRestClient builds its client
 * once) and waits for its answers on the main looper.
 */
final class AppTestSupport {
    private AppTestSupport() {
    }

    static void useBackend() {
        if (System.getProperty("alvorix.baseUrl") == null) {
            // Retrofit delivers callbacks on the main looper only on a "Dalvik" VM.
            System.setProperty("java.vm.name", "Dalvik");
            System.setProperty("alvorix.baseUrl", Backend.start(0));
        }
    }

    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no answer from the backend stand-in");
    }

    /** Stores a member locally, as sign-up does. */
    static void storeMember(String memberid, String fullname) {
        LoginData user = new LoginData();
        user.setMemberid(memberid);
        user.setFullname(fullname);
        user.setMobile("9876543210");
        user.setUnique_key("KEY");
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.open();
        db.insertUserDetail(user);
        db.close();
    }
}
