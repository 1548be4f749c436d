package com.alvorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvorix.Retrofit.LoginData;
import com.alvorix.database.Database;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    private SignUpActivity activity;
    private Spinner spnPlans;
    private TextView txtAmount;

    @Before
    public void openWithPlans() {
        AppTestSupport.useBackend();
        activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        spnPlans = activity.findViewById(R.id.spnPlans);
        txtAmount = activity.findViewById(R.id.txtAmount);
        // Positions 0 to 2 can only be selected after the plans have arrived.
        AppTestSupport.idleUntil(() -> spnPlans.getCount() == 3);
    }

    private void select(int position) {
        spnPlans.setSelection(position);
        // Idling the main looper lets the spinner's selection listener update the total before the
        // test reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String toastAfterCash(String name, String mobile) {
        ((EditText) activity.findViewById(R.id.txtname)).setText(name);
        ((EditText) activity.findViewById(R.id.txtmobile)).setText(mobile);
        return AppTestSupport.toastAfterClick(activity.findViewById(R.id.btnCashPay));
    }

    @Test
    public void cashSignUpCreatesMemberReplacesLocalUserAndOpensHome() throws Exception {
        // An earlier member is stored first, so the test can show that the signup replaces it.
        AppTestSupport.signUpMember("Earlier member");
        select(1);
        ((CheckBox) activity.findViewById(R.id.chkAdvanceMeasurement)).performClick();
        // From the totals test, plan 1 costs 500 and the box adds 1000: 500 + 1000 = 1500.0, shown
        // with one decimal.
        assertEquals("1500.0", txtAmount.getText().toString());

        // A null toast means every check passed and the request was sent.
        assertNull(toastAfterCash("Ravi Kumar", "9123456780"));
        // This dialog only shows once the signup has been answered, so the local database read
        // below sees the new user.
        AppTestSupport.awaitPrettyDialog();

        Database db = new Database(activity);
        db.open();
        LoginData stored = db.retrieveUserRes();
        db.close();
        assertEquals("Ravi Kumar", stored.getFullname());
        Map<String, String> member = Backend.members.get(stored.getMemberid());
        assertEquals("9123456780", member.get("mobile"));
        assertEquals("Y", member.get("advance_measurement"));
        assertEquals("N", member.get("plan_paid"));

        AppTestSupport.clickButton(AppTestSupport.awaitPrettyDialog(), "OK");
        // Only after OK is the next activity HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void totalFollowsPlanAndAdvanceBox() {
        CheckBox advance = activity.findViewById(R.id.chkAdvanceMeasurement);
        advance.performClick();
        // Position 0 costs 0, so the box alone gives 1000.0; position 2 then gives 5000 + 1000 =
        // 6000.0, and unticking leaves 5000.0.
        assertEquals("1000.0", txtAmount.getText().toString());
        select(2);
        assertEquals("6000.0", txtAmount.getText().toString());
        advance.performClick();
        assertEquals("5000.0", txtAmount.getText().toString());
        select(0);
        assertEquals("0.0", txtAmount.getText().toString());
    }

    @Test
    public void checksRunInOrderBeforeAnyRequest() {
        // The member count is kept so the test can show that no failed check creates a member.
        int members = Backend.members.size();
        assertEquals("Please Enter Name", toastAfterCash(" ", "9123456780"));
        assertEquals("Please Enter Mobile Number", toastAfterCash("Ravi", ""));
        assertEquals("Please Enter 10 Digit Mobile Number", toastAfterCash("Ravi", "91234"));
        // Position 0 is not a real plan, so valid name and mobile still stop here.
        assertEquals("Please Select Plans", toastAfterCash("Ravi", "9123456780"));
        select(1);
        ((CheckBox) activity.findViewById(R.id.chkBank)).performClick();
        assertEquals("Please Enter Branch", toastAfterCash("Ravi", "9123456780"));
        ((EditText) activity.findViewById(R.id.txtbranch)).setText("Main");
        assertEquals("Please Enter State", toastAfterCash("Ravi", "9123456780"));
        ((EditText) activity.findViewById(R.id.txtstate)).setText("State");
        assertEquals("Please Enter Branch Code", toastAfterCash("Ravi", "9123456780"));
        // Any work still queued on the main looper runs before the count is compared.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(members, Backend.members.size());
    }
}
