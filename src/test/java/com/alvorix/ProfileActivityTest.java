package com.alvorix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.alvorix.Retrofit.LoginData;
import com.alvorix.database.Database;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private LoginData user;
    private ProfileActivity activity;

    @Before
    public void openLoadedProfile() throws Exception {
        // The returned LoginData carries the memberid that later lookups in Backend.members use.
        user = AppTestSupport.signUpMember("Priya Jain");
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The name field only shows the signup name once the profile answer has been applied, so
        // later typing is not mixed with an unloaded form.
        AppTestSupport.idleUntil(() -> text(R.id.txtName).equals("Priya Jain"));
    }

    /**
     * The cast throws ClassCastException if the id is not an EditText, so pass only text-field
     * ids.
     */
    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private String toastAfterSubmit() {
        // Gives the toast text shown after the click, which the order test compares.
        return AppTestSupport.toastAfterClick(activity.findViewById(R.id.btnSubmit));
    }

    @Test
    public void updateSendsFieldsAndImagesAndRenamesLocalUser() throws Exception {
        // The mobile number was never typed here, so it proves the form was filled from the
        // server.
        assertEquals("9876543210", text(R.id.txtMobile));
        type(R.id.txtName, "Priya Jain Soni");
        type(R.id.txtFirmName, "Soni Jewellers");
        type(R.id.txtEmail, "priya@example.com");
        type(R.id.txtAddress, "12 Market Road");
        type(R.id.txtCity, "Jaipur");
        type(R.id.txtJurisdiction, "Jaipur Court");
        // a finished photo crop leaves its JPEG bytes here
        activity.bytedoc = new byte[] {1, 2, 3};
        // The third test shows that this field is the logo slot, so this sets a photo and a logo
        // together.
        activity.bytedoc2 = new byte[] {4, 5};
        activity.findViewById(R.id.btnSubmit).performClick();
        // The dialog appears only after the update is answered, so the backend and local reads
        // below see the finished request.
        AppTestSupport.awaitPrettyDialog();

        // The backend runs in this JVM, so the test reads the live member map directly instead of
        // making a request.
        Map<String, String> member = Backend.members.get(user.getMemberid());
        assertEquals("Soni Jewellers", member.get("firm_name"));
        assertEquals("Jaipur Court", member.get("jurisdiction"));
        String photo = member.get("profileimage");
        // The photo URL ends in image/<memberid>/photo, which shows bytedoc was uploaded under the
        // photo field.
        assertTrue(photo, photo.endsWith("image/" + user.getMemberid() + "/photo"));
        try (java.io.InputStream in = new java.net.URL(photo).openStream()) {
            // Reading the URL back returns exactly the three bytes set above, so the upload kept
            // the bytes unchanged.
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }

        Database db = new Database(activity);
        db.open();
        // The local database must hold the new full name, not just the backend.
        assertEquals("Priya Jain Soni", db.retrieveUserRes().getFullname());
        db.close();

        ProfileActivity reopened = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // A new instance can only show Jaipur if the city was stored on the server and loaded
        // again.
        AppTestSupport.idleUntil(() -> ((EditText) reopened.findViewById(R.id.txtCity)).getText().toString().equals("Jaipur"));
    }

    @Test
    public void checksRunInOrder() {
        type(R.id.txtName, "");
        assertEquals("Please Enter Your Name", toastAfterSubmit());
        type(R.id.txtName, "Priya");
        assertEquals("Please Enter Firm Name", toastAfterSubmit());
        type(R.id.txtFirmName, "Firm");
        assertEquals("Please Enter Your Email", toastAfterSubmit());
        // A value with no @ passes the empty check but fails the format check.
        type(R.id.txtEmail, "priya at example");
        assertEquals("Please Enter Valid Email", toastAfterSubmit());
        type(R.id.txtEmail, "priya@example.com");
        assertEquals("Please Enter Address", toastAfterSubmit());
        type(R.id.txtAddress, "Road");
        assertEquals("Please Enter Your City", toastAfterSubmit());
        type(R.id.txtCity, "City");
        assertEquals("Please Enter Jurisdiction Name", toastAfterSubmit());
    }

    @Test
    public void pickedLogoIsCroppedIntoTheLogoSlot() throws Exception {
        // Both permissions are granted first so the logo click goes to picking rather than
        // stopping at a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.imgLogo).performClick();
        PrintAndPhotoTest.pickAndCrop(activity);
        // A logo pick must leave the photo slot untouched, so it stays null.
        assertNull(activity.bytedoc);
        // FF D8 is the JPEG start-of-image marker, so the logo slot holds JPEG output from the
        // crop.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(activity.bytedoc2, 2));
        ImageView logo = activity.findViewById(R.id.imgLogo);
        // The crop result shown in the logo view is 450 pixels wide.
        assertEquals(450, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
    }
}
