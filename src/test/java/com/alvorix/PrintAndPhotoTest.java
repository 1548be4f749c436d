/*
 * Covers the print page and the product photo flow. The print page is built from MyApplication's
 * test list as HTML loaded into a WebView, one table per test, and the tests read that HTML back.
 * The photo test walks a result screen through the camera permission request, the Add Photo
 * chooser, a gallery pick and a cropper result, then follows the photo bytes onto the list entry
 * and into the page as an inline base64 image. pickAndCrop and png answer the gallery and cropper
 * with small solid bitmaps written to the app cache.
 */
package com.alvorix;

import static com.alvorix.GoldResultTest.tests;
import static com.alvorix.GoldResultTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.alvorix.Utils.Constants;
import com.alvorix.core.MyApplication;
import com.alvorix.model.ProductTestData;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrintAndPhotoTest {

    /**
     * Builds a list entry with fixed air 10, liquid 9.5 and karat 19.2; only the fields that
     * differ between the gold and silver entries are parameters.
     */
    private static ProductTestData test(String metal, String name, String type, double accuracy, double fine, String rate,
            double price, String loanPercent, double loan) {
        ProductTestData test = new ProductTestData();
        test.setTest_for(metal);
        test.setProduct_name(name);
        test.setTest_type(type);
        test.setAir_weight("10");
        test.setLiq_weight("9.5");
        test.setTest_result(accuracy);
        test.setKarat(19.2);
        test.setFine_value(fine);
        test.setRate(rate);
        test.setPrice(price);
        test.setLoan_percentage(loanPercent);
        test.setLoan_price(loan);
        return test;
    }

    private static String page() {
        // PrintActivity builds its page from the shared list during setup, so the list must be
        // filled first.
        PrintActivity print = Robolectric.buildActivity(PrintActivity.class).setup().get();
        WebView webView = print.findViewById(R.id.webView);
        // The HTML passed to loadDataWithBaseURL, as recorded by the WebView shadow.
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // the page is handed to the print service once loaded
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        // Returns the HTML captured before the page-finished call.
        return html;
    }

    @Test
    public void printPageHoldsEveryTestOnTheList() {
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        List<ProductTestData> tests = application.getTestDataArray();
        // Cleared so entries left from elsewhere cannot add tables.
        tests.clear();
        // The name holds angle brackets to check that the page escapes them as &lt; and &gt;.
        tests.add(test("GOLD", "Ring <22K>", "Standard", 80.0, 8.0, "60000", 480.0, "75", 360.0));
        // Silver entry with an empty loan percentage and a zero loan.
        tests.add(test("SILVER", "Anklet", "Maximum", 90.0, 9.0, "75000", 675.0, "", 0));

        String html = page();
        String[] gold = {"Product</th><td>Ring &lt;22K&gt;", "Test</th><td>GOLD Standard", "Air weight</th><td>10",
                "Liquid weight</th><td>9.5", "Accuracy</th><td>80.0%", "Karat</th><td>19.2", "Fine Gold</th><td>8.0",
                "Rate</th><td>60000", "Market Value</th><td>480.0", "Loan (75%)</th><td>360.0"};
        String[] silver = {"Product</th><td>Anklet", "Test</th><td>SILVER Maximum", "Accuracy</th><td>90.0%",
                "Fine Silver</th><td>9.0", "Rate</th><td>75000", "Market Value</th><td>675.0"};
        // Splitting on <table gives the text before the first table plus one piece per table, so
        // two tests give three pieces.
        String[] tables = html.split("<table");
        // The whole HTML is the failure message, so a mismatch shows the page.
        assertEquals(html, 3, tables.length);
        for (String cell : gold) {
            assertTrue(cell, tables[1].contains(cell));
        }
        for (String cell : silver) {
            assertTrue(cell, tables[2].contains(cell));
        }
        // silver has no karat, and no loan row without a loan percentage
        assertTrue(!tables[2].contains("Karat") && !tables[2].contains("Loan") && !html.contains("<img"));
    }

    @Test
    public void pickedAndCroppedPhotoGoesWithTheTestOntoTheListAndPage() throws Exception {
        AppTestSupport.signUpMember("Photo Tester");
        Constants.GOLD_TYPE = "plain";
        // A plain result screen loaded with the 9595 density.
        ResultActivity activity = (ResultActivity) GoldResultTest.open(ResultActivity.class, "9595");
        ImageView image = activity.findViewById(R.id.imgProduct);

        // without the camera grant the tap only asks for it
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        image.performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());

        // Both camera and storage are granted before the chooser appears.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        image.performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add Photo!", shadowOf(chooser).getTitle().toString());
        assertEquals("[Take Photo, Choose from Library, Cancel]", Arrays.toString(shadowOf(chooser).getItems()));
        pickAndCrop(activity);

        // bytedoc is the screen's pending photo, held until Add More attaches it.
        byte[] photo = activity.bytedoc;
        assertNotNull(photo);
        // The stored photo starts with the JPEG start-of-image marker although the inputs were PNG
        // files.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(photo, 2));
        // The preview is 450 pixels wide, not the 60 or 80 of the source images, so the screen
        // scales the picture.
        assertEquals(450, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        type(activity, R.id.txtproduct, "Ring");
        type(activity, R.id.txtairweight, "10");
        type(activity, R.id.txtliqweight, "9.5");
        // Submit then Add More moves the pending photo onto the new list entry.
        activity.findViewById(R.id.btnSubmit).performClick();
        activity.findViewById(R.id.btnAddMore).performClick();
        // assertSame checks that the very same array was handed over, not a copy.
        assertSame(photo, tests(activity).get(0).getProduct_image());
        // The pending photo is cleared so the next item starts without one.
        assertNull(activity.bytedoc);

        // The page embeds the photo as a JPEG data URI with unwrapped base64 at width 120.
        assertTrue(page().contains(
                "<img width='120' src='data:image/jpeg;base64," + Base64.encodeToString(photo, Base64.NO_WRAP) + "'/>"));
    }

    /**
     * Chooses the library in the open chooser and answers the gallery with a picture. Then opens
     * the cropper with the intent the screen started for it, and answers it as the cropper does:
     * a picture in the app's cache, served by the cropper's file provider. Robolectric has no EGL,
     * so the cropper's own decoding stops on its worker thread (a logged UnsatisfiedLinkError) and
     * its crop is not run here.
     */
    static void pickAndCrop(Activity activity) throws Exception {
        // Item 1 of the chooser is Choose from Library.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        Uri picked = png("picked.png", 80, 60);
        // Answers the pick with the 80 by 60 PNG.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // The screen reacts to the pick by starting the cropper with the picked URI as its source.
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picked, crop.intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE).getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE));
        // Building the cropper from that intent shows it accepts it, since it stays open.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertTrue(!cropper.isFinishing());

        File file = new File(png("cropped.png", 60, 60).getPath());
        // A device attaches the process's providers at start; Robolectric does it on first use.
        String authority = "com.alvorix.cropper.fileprovider";
        // Acquiring and closing a client attaches the cropper's file provider so getUriForFile can
        // resolve the authority.
        activity.getContentResolver().acquireContentProviderClient(authority).close();
        // getUriForFile throws if the file lies outside the provider's configured paths, so
        // reaching the scheme check shows the cache file is covered.
        Uri cropped = FileProvider.getUriForFile(activity, authority, file);
        assertEquals("content", cropped.getScheme());
        // The result names the picked URI first and the cropped content URI second; the remaining
        // arguments are null, empty or small fixed values.
        CropImage.ActivityResult result = new CropImage.ActivityResult(picked, cropped, null, new float[0], null, 0, null, 1);
        // Delivered as the cropper's OK result, with the ActivityResult under
        // CROP_IMAGE_EXTRA_RESULT.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result));
    }

    private static Uri png(String name, int width, int height) throws Exception {
        // A solid yellow ARGB bitmap of the requested size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file URI into the app cache, used both as the pick answer and as the file behind the
        // cropper's content URI.
        return Uri.fromFile(file);
    }
}
