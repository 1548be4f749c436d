package com.alvorix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alvorix.Retrofit.Login;
import com.alvorix.Retrofit.LoginData;
import com.alvorix.database.Database;
import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

import libs.mjn.prettydialog.PrettyDialog;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    /** Signs a member up at the stand-in and stores it locally, as SignUpActivity does. */
    static LoginData signUpMember(String fullname) throws Exception {
        useBackend();
        Object body = RBRestClient.getClient().signup_with_plan(fullname, "9876543210", "1", "N", "CASH",
                "Y", "Main", "State", "B01", "A", "", "YOUR_API_TOKEN").execute().body();
        LoginData user = new Gson().fromJson(new Gson().toJson(body), Login.class).getLogindata().get(0);
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.open();
        db.insertUserDetail(user);
        db.close();
        return user;
    }

    /** Clicks the view and gives the toast it showed (null for none). */
    static String toastAfterClick(View view) {
        ShadowToast.reset();
        view.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The laid-out row of a list, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickButton(Dialog dialog, String text) {
        clickButton(dialog.getWindow().getDecorView(), text);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the app's message dialog (the progress dialog shows meanwhile). */
    static Dialog awaitPrettyDialog() {
        idleUntil(() -> latestDialog() instanceof PrettyDialog && latestDialog().isShowing());
        return latestDialog();
    }

    private static boolean clickButton(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickButton(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
