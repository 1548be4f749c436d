/*
 * Runs a silver test screen: the user enters a product name, air and liquid weights and,
 * optionally, a gem weight. calculate turns these, the whole-number value passed in the launching
 * intent and the chosen range button into an accuracy figure, and calculatePrice turns that figure
 * into fine weight, market value and loan amount. The results live in activity fields that the
 * submit, exact, add-more and print handlers all share. Add-more copies them into an entry of an
 * application-wide list shown by the RecyclerView, and print sends the current values to
 * PrintActivity. Two requests at start fill in the silver rate and decide whether the gem and loan
 * controls show. A product photo comes from the camera or gallery, passes through a fixed-ratio
 * crop and is kept as JPEG bytes.
 */
package com.alvorix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.google.gson.Gson;
import com.alvorix.Retrofit.BannerModel;
import com.alvorix.Retrofit.LoginData;
import com.alvorix.Retrofit.SettingList;
import com.alvorix.Utils.UtilityMethods;
import com.alvorix.adapter.ProductTestAdapter;
import com.alvorix.core.MyApplication;
import com.alvorix.database.Database;
import com.alvorix.model.ProductTestData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SilverResultActivity extends AppCompatActivity {
    /**
     * Same object as this, set in onCreate. The crop callback, the dialogs and the network calls
     * use it as their Context, so it must be set before any of them run.
     */
    private SilverResultActivity activity;
    private EditText txtproduct, txtairweight, txtliqweight, txtGemWeight;
    private ImageView imgProduct;
    private RadioButton radioMaximum, radioMedium, radioMinimum;
    private CheckBox chkGem;
    private Button btnReset, btnSubmit, btnAddMore, btnPrint;
    private EditText txtSilverRate, txtLoanPercentage;
    private Button btnExact;

    private TextView txtResult, txtExactResult, txtFineSilver, txtSilverPrice, txtLoanPrice;
    private RecyclerView rvProduct;
    private ProductTestAdapter productTestAdapter;
    private MyApplication application;
    private TextView txtoptionvalue;
    private TextView tvAdvanceMeasurement;
    private NestedScrollView nestedScrollView;
    /**
     * User row read from the local database in onCreate; gethome sends its member id.
     */
    LoginData objUser;
    private AlertDialog progressDialog;
    /**
     * Whole number taken from the launching intent. calculate subtracts a four-digit integer from
     * it, and the exact button uses it minus 2, so it must parse as an int or those paths throw.
     */
    String silverOptionValue = "";
    /**
     * Results of the last test, read by print, add-more and calculatePrice. airweight and
     * liqweight keep the text as typed, while air_weight_final holds the air weight after any gem
     * weight is taken off, which is the number calculatePrice multiplies.
     */
    String test_type = "";
    String airweight = "";
    String liqweight = "";
    double air_weight_final = 0.0;
    double test_result = 0.0;
    double fine_silver = 0.0;
    double silver_price = 0.0;
    double loan_price = 0.0;


    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int REQUEST_CAMERA = 101;
    private static final int SELECT_FILE = 102;
    /**
     * ImageType records which picture the chooser was opened for; the crop callback keeps the
     * bytes only when it equals IMAGE_PRODUCT, which the product image click sets.
     */
    int ImageType;
    int IMAGE_PRODUCT = 1;
    /**
     * Where the camera is told to save its photo; onActivityResult reads the file back from this
     * path, so it must survive between the two calls.
     */
    String pictureImagePath = "";
    /**
     * JPEG bytes of the cropped product photo, or null when none has been chosen or after
     * resetData; add-more and print pass the array on as it is.
     */
    public byte[] bytedoc;

    /**
     * Registered as a field initializer so it exists before the activity starts, which
     * registerForActivityResult requires. On a successful crop the full bitmap is compressed at
     * JPEG quality 50 into bytedoc, while only a 450 by 450 scaled copy is shown in imgProduct. An
     * unsuccessful crop changes nothing, and a load error only shows a toast.
     */
    ActivityResultLauncher<CropImageContractOptions> cropImage = registerForActivityResult(
            new CropImageContract(),
            result -> {
                if (result.isSuccessful()) {
                    // Use the returned uri.
                    Uri uriContent = result.getUriContent();
                    try {
                        Bitmap bm = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uriContent);
                        System.out.println("User Image" + bm);
                        Bitmap resized = Bitmap.createScaledBitmap(bm, 450, 450, true);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                        if (ImageType == IMAGE_PRODUCT) {
                            bytedoc = baos.toByteArray();
                            imgProduct.setImageBitmap(resized);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Could not load the image", Toast.LENGTH_LONG).show();
                    }
                }
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silver_result);
        activity = SilverResultActivity.this;

        // The test list belongs to the application object, not to this screen. Clearing it here
        // starts each visit empty, and the adapter below is built on the list from the same
        // getter.
        application = (MyApplication) getApplicationContext();
        application.getTestDataArray().clear();
        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setCancelable(false);

        // Opens the database only long enough to read the stored user.
        Database db = new Database(activity);
        db.open();
        objUser = db.retrieveUserRes();
        db.close();

        // A missing extras bundle throws here and leaves the value empty, which the check below
        // handles.
        try {
            Bundle bundle = getIntent().getExtras();
            silverOptionValue = bundle.getString("silverOptionValue");
        } catch (Exception ex) {
            silverOptionValue = "";
        }

        // finish only schedules the close, so the rest of onCreate still runs with the empty
        // value.
        if (silverOptionValue.equals("")) {
            finish();
        }

        txtoptionvalue = findViewById(R.id.txtoptionvalue);
        txtoptionvalue.setText("Selected density value: " + silverOptionValue);

        nestedScrollView = findViewById(R.id.nestedScrollView);
        rvProduct = findViewById(R.id.rvProduct);
        imgProduct = findViewById(R.id.imgProduct);
        txtproduct = findViewById(R.id.txtproduct);
        txtairweight = findViewById(R.id.txtairweight);
        txtliqweight = findViewById(R.id.txtliqweight);
        radioMaximum = findViewById(R.id.radioMaximum);
        radioMedium = findViewById(R.id.radioMedium);
        radioMinimum = findViewById(R.id.radioMinimum);
        chkGem = findViewById(R.id.chkGem);
        txtGemWeight = findViewById(R.id.txtGemWeight);
        btnReset = findViewById(R.id.btnReset);
        btnReset.setOnClickListener(v -> resetData());
        btnSubmit = findViewById(R.id.btnSubmit);
        btnAddMore = findViewById(R.id.btnAddMore);
        txtResult = findViewById(R.id.txtResult);
        txtExactResult = findViewById(R.id.txtExactResult);
        btnPrint = findViewById(R.id.btnPrint);
        btnExact = findViewById(R.id.btnExact);
        txtSilverRate = findViewById(R.id.txtSilverRate);
        txtFineSilver = findViewById(R.id.txtFineSilver);
        txtSilverPrice = findViewById(R.id.txtSilverPrice);
        tvAdvanceMeasurement = findViewById(R.id.tvAdvanceMeasurement);
        txtLoanPrice = findViewById(R.id.txtLoanPrice);
        txtLoanPercentage = findViewById(R.id.txtLoanPercentage);

        rvProduct.setLayoutManager(new LinearLayoutManager(activity));
        rvProduct.setItemAnimator(new DefaultItemAnimator());
        productTestAdapter = new ProductTestAdapter(activity, application.getTestDataArray());
        rvProduct.setAdapter(productTestAdapter);

        imgProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageType = IMAGE_PRODUCT;
                selectImage();
            }
        });

        // Unchecking clears the gem weight as well as hiding it, so checking the box again starts
        // from an empty field that calculate will insist on.
        chkGem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkGem.isChecked()) {
                    txtGemWeight.setVisibility(View.VISIBLE);
                } else {
                    txtGemWeight.setText("");
                    txtGemWeight.setVisibility(View.GONE);
                }
            }
        });

        // Print needs at least one added test, but the bundle carries the values of the last
        // calculation rather than the list. The rate and loan percentage are read live from their
        // inputs.
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (application.getTestDataArray().size() == 0) {
                    Toast.makeText(getApplicationContext(), "Please do test before print ", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(activity, PrintActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("test_for", "SILVER");
                    bundle.putString("test_type", test_type);
                    bundle.putString("air_weight", airweight);
                    bundle.putString("liq_weight", liqweight);
                    bundle.putDouble("test_result", test_result);
                    bundle.putDouble("fine_value", fine_silver);
                    bundle.putString("rate", txtSilverRate.getText().toString().trim());
                    bundle.putDouble("price", silver_price);
                    bundle.putString("product_name", txtproduct.getText().toString().trim());
                    bundle.putByteArray("product_image", bytedoc);
                    bundle.putString("loan_percentage", txtLoanPercentage.getText().toString().trim());
                    bundle.putDouble("loan_price", loan_price);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Only a NumberFormatException thrown inside calculate becomes a toast; any other
        // exception passes through this handler.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    calculate("submit", silverOptionValue);
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Please enter valid weight", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnExact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact repeats the calculation with the intent's value lowered by 2, so 9200
                // becomes 9198. It shows its result in txtExactResult and leaves test_result as
                // the last submit set it.
                int exact = Integer.parseInt(silverOptionValue) - 2;
                try {
                    calculate("exact", String.valueOf(exact));
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Please enter valid weight", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add-more is allowed once txtResult shows an accuracy, which a successful submit
                // writes and a wrong-input submit or resetData clears.
                if (txtResult.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please do test before print ", Toast.LENGTH_LONG).show();
                } else {
                    // Builds a new entry from the last test's fields; the rate and loan percentage
                    // are taken from their inputs at this moment.
                    ProductTestData productTestData = new ProductTestData();
                    productTestData.setTest_for("SILVER");
                    productTestData.setTest_type(test_type);
                    productTestData.setAir_weight(airweight);
                    productTestData.setLiq_weight(liqweight);
                    productTestData.setTest_result(test_result);
                    productTestData.setFine_value(fine_silver);
                    productTestData.setRate(txtSilverRate.getText().toString().trim());
                    productTestData.setPrice(silver_price);
                    productTestData.setProduct_name(txtproduct.getText().toString().trim());
                    productTestData.setProduct_image(bytedoc);
                    productTestData.setLoan_percentage(txtLoanPercentage.getText().toString().trim());
                    productTestData.setLoan_price(loan_price);
                    application.getTestDataArray().add(productTestData);

                    if (productTestAdapter != null) {
                        productTestAdapter.notifyDataSetChanged();
                    }
                    // resetData must run after the entry is filled, because it clears the inputs
                    // and sets bytedoc to null; the entry keeps its own reference to the photo
                    // bytes.
                    nestedScrollView.scrollTo(0, 0);
                    btnPrint.setVisibility(View.VISIBLE);
                    resetData();
                }
            }
        });

        // Each edit of the rate, including the text getSettings writes, recomputes prices from the
        // stored result.
        txtSilverRate.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                calculatePrice();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // The loan percentage follows the same path, so the loan amount updates as the user types.
        txtLoanPercentage.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                calculatePrice();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        tvAdvanceMeasurement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, PurchaseAdvanceMeasurementActivity.class);
                startActivity(i);
            }
        });

        // When offline neither request is made, so the rate stays empty and the gem and loan
        // controls keep the visibility the layout gives them.
        if (UtilityMethods.isInternetAvailable(activity)) {
            gethome();
            getSettings();
        } else {
            UtilityMethods.showToastTastyDefault("No network connection", activity);
        }

    }

    /**
     * from is "submit" or "exact". Only "submit" stores airweight, liqweight, air_weight_final
     * and test_result; "exact" only shows its own accuracy.
     */
    public void calculate(String from, String silverOptionValue) {
        // The checks run in order and stop at the first empty field; the gem weight is required
        // only while its box is checked.
        if (txtproduct.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Please enter product name", Toast.LENGTH_LONG).show();
        } else if (txtairweight.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Please enter air weight", Toast.LENGTH_LONG).show();
        } else if (txtliqweight.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Please enter liquid weight", Toast.LENGTH_LONG).show();
        } else if (chkGem.isChecked() && txtGemWeight.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Please enter gem weight", Toast.LENGTH_LONG).show();
        } else {
            UtilityMethods.hideKeyboardFrom(activity, btnSubmit);
            // A weight that is not a number, such as a lone point, throws NumberFormatException
            // to the button, before anything is stored.
            double air_weight = Double.parseDouble(txtairweight.getText().toString().trim());
            double liq_weight = Double.parseDouble(txtliqweight.getText().toString().trim());
            // The gem's full weight comes off the air weight but only 75 percent of it comes off
            // the liquid weight. For example, air 12, liquid 10 and gem 2 give 10 and 8.5.
            if (chkGem.isChecked()) {
                double gem_weight = Double.parseDouble(txtGemWeight.getText().toString().trim());
                double gem_weight_75 = 75 * gem_weight / 100;
                System.out.println("test123 gem_weight_75=" + gem_weight_75);
                air_weight = air_weight - gem_weight;
                liq_weight = liq_weight - gem_weight_75;
            }
            System.out.println("test123 air_weight=" + air_weight);
            System.out.println("test123 liq_weight=" + liq_weight);

            // air_weight must not be zero, since the formatting and parsing below expect a finite
            // ratio; a gem as heavy as the piece is refused like an empty field.
            if (air_weight == 0) {
                Toast.makeText(getApplicationContext(), "Please enter valid air weight", Toast.LENGTH_LONG).show();
                return;
            }
            if (from.equals("submit")) {
                airweight = txtairweight.getText().toString().trim();
                liqweight = txtliqweight.getText().toString().trim();
                air_weight_final = air_weight;
            }
            double result1 = liq_weight / air_weight;
            System.out.println("test123 result1=" + result1);

            // The pattern keeps exactly four decimals, so the digits after the point form a
            // four-digit integer. For example, 0.905 formats as ".9050" and gives 9050. US symbols
            // keep the point on every device locale.
            DecimalFormat formatter = new DecimalFormat("##.0000", DecimalFormatSymbols.getInstance(Locale.US));
            String number1 = formatter.format(result1);
            System.out.println("test123 number1=" + number1);

            // indexOf finds the point and the second substring drops it, leaving the four
            // fractional digits. The whole part is discarded, so a ratio of 1.2 gives 2000.
            number1 = number1.substring(number1.indexOf("."));
            number1 = number1.substring(1);

            System.out.println("test123 number1=" + number1);

            // With the 9050 from the example above and an intent value of 9200, result2 is 150. It
            // turns negative when the digits exceed the value.
            int result2 = Integer.parseInt(silverOptionValue) - Integer.parseInt(number1);
            System.out.println("test123 result2=" + result2);

            // Each range button sets a divisor and the test_type label. With none checked the
            // divisor stays 0, which is reported as wrong input below instead of being divided by,
            // and test_type keeps its earlier value.
            String rangeValue = "0";
            if (radioMaximum.isChecked()) {
                test_type = "Maximum";
                rangeValue = "2.40";
            } else if (radioMedium.isChecked()) {
                test_type = "Medium";
                rangeValue = "1.65";
            } else if (radioMinimum.isChecked()) {
                test_type = "Minimum";
                rangeValue = "1.35";
            }
            System.out.println("test123 rangeValue=" + rangeValue);

            // For submit this clears the shown accuracy and sets test_result to 0, so add-more
            // refuses and the prices fall to 0. airweight, liqweight and air_weight_final were
            // already stored above.
            if (Double.parseDouble(rangeValue) == 0.0) {
                Toast.makeText(getApplicationContext(), "Wrong input", Toast.LENGTH_LONG).show();
                if (from.equals("submit")) {
                    txtResult.setText("");
                    test_result = 0;
                } else if (from.equals("exact")) {
                    txtExactResult.setText("");
                }
            } else {
                // Rounding to two places happens through the formatter before the subtraction.
                // Continuing with 150 and Maximum: 150 / 2.40 = 62.5, formatted "62.50", so the
                // accuracy is 100 - 62.50 = 37.5. A quotient below 1 formats without a leading
                // zero, such as ".50", which parseDouble still reads.
                double result3 = result2 / Double.parseDouble(rangeValue);
                DecimalFormat formatter1 = new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US));
                String number2 = formatter1.format(result3);
                System.out.println("test123 number2=" + number2);

                double result4 = 100 - Double.parseDouble(number2);
                System.out.println("test123 result4=" + result4);

                if (from.equals("submit")) {
                    txtResult.setText("Accuracy : " + result4);
                    test_result = result4;
                } else if (from.equals("exact")) {
                    txtExactResult.setText("Exact Accuracy : " + result4);
                }
            }
            // Runs after both submit and exact. Exact changes neither air_weight_final nor
            // test_result, so prices stay those of the last submit.
            calculatePrice();
        }
    }

    /**
     * Recomputes fine weight, market value and loan amount from test_result and air_weight_final.
     * An empty rate or loan field, or one not yet a number such as a lone point, counts as 0.
     */
    public void calculatePrice() {
        String silver_rate1 = txtSilverRate.getText().toString().trim();
        if (silver_rate1.equals("")) {
            silver_rate1 = "0";
        }
        double silver_rate = UtilityMethods.parseOrZero(silver_rate1);
        System.out.println("test123 silver_rate=" + silver_rate);

        double silver_accuracy = test_result;
        System.out.println("test123 silver_accuracy=" + silver_accuracy);

        // Fine weight is the accuracy percentage of the adjusted air weight, and the market value
        // is the rate times the fine weight divided by 1000. With accuracy 37.5, air weight 10 and
        // rate 80000, fine is 3.75 and the value is 300. Before any submit both stored numbers are
        // 0, so every output shows 0.
        fine_silver = silver_accuracy * air_weight_final / 100;
        System.out.println("test123 fine_silver=" + fine_silver);

        silver_price = silver_rate * fine_silver / 1000;
        System.out.println("test123 silver_price=" + silver_price);

        txtFineSilver.setText("Fine Silver : " + fine_silver);
        txtSilverPrice.setText("Market Value : " + silver_price);

        String loan_percentage1 = txtLoanPercentage.getText().toString().trim();
        if (loan_percentage1.equals("")) {
            loan_percentage1 = "0";
        }
        double loan_percentage = UtilityMethods.parseOrZero(loan_percentage1);
        System.out.println("test123 loan_percentage=" + loan_percentage);

        // The loan is a percentage of the market value: 60 percent of 300 is 180. It is computed
        // even while the loan controls are hidden.
        loan_price = silver_price * loan_percentage / 100;
        System.out.println("test123 loan_percentage=" + loan_price);

        txtLoanPrice.setText("Loan Amount : " + loan_price);
    }

    /**
     * Requests the settings and, on a 200 reply with status "S", writes the silver rate into
     * txtSilverRate, whose watcher then recomputes prices. The call is asynchronous, so the
     * returned true means at most that a request was queued; it is also returned when offline.
     */
    public boolean getSettings() {

        if (UtilityMethods.isInternetAvailable(activity)) {
            Log.e("Internet   ", "Available.....");

            Call call = RBRestClient.getClient().getsettings("YOUR_API_KEY");

            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());

            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("TAG", "response 33: " + new Gson().toJson(response.body()));

                    final int statusCode = response.code();
                    switch (statusCode) {
                        case 200:
                            Gson gson = new Gson();
                            // The body arrives as a generic object, so it is turned back into JSON
                            // and parsed again as SettingList; gethome does the same with
                            // BannerModel.
                            String json = gson.toJson(response.body());
                            SettingList settingList = new Gson().fromJson(json, SettingList.class);
                            if (settingList.getStatus().equals("S")) {
                                txtSilverRate.setText(settingList.getSilver_rate());
                            }
                            break;
                        default:
                            Log.e("APICALL ELSE", "    " + String.valueOf(statusCode));
                            break;
                    }


                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Log.e("TAG", "onFailure: " + t.toString());
                }
            });
        }
        return true;
    }

    /**
     * Fetches the account flags for the stored member id and sets which controls show. The
     * progress dialog, which cannot be cancelled, is shown before the request and dismissed on
     * every reply and on failure, so the screen waits until the server answers.
     */
    public boolean gethome() {

        if (UtilityMethods.isInternetAvailable(activity)) {
            progressDialog.show();
            Log.e("Internet   ", "Available.....");

            Call call = RBRestClient.getClient().gethome(objUser.getMemberid(), "YOUR_API_KEY");

            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());

            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressDialog.dismiss();
                    Log.e("TAG", "response 33: " + new Gson().toJson(response.body()));

                    final int statusCode = response.code();
                    switch (statusCode) {
                        case 200:
                            Gson gson = new Gson();
                            String json = gson.toJson(response.body());
                            BannerModel bannerModel = new Gson().fromJson(json, BannerModel.class);
                            if (bannerModel.getStatus().equals("S")) {
                                // The gem checkbox appears only when advance measurement is both
                                // enabled and paid; otherwise the link to the purchase screen is
                                // shown in its place.
                                if (bannerModel.getAdvance_measurement().equals("Y") && bannerModel.getAdvance_measurement_paid().equals("Y")) {
                                    chkGem.setVisibility(View.VISIBLE);
                                    tvAdvanceMeasurement.setVisibility(View.GONE);
                                } else {
                                    chkGem.setVisibility(View.GONE);
                                    tvAdvanceMeasurement.setVisibility(View.VISIBLE);
                                }

                                // The loan amount and loan percentage appear only for bank
                                // accounts.
                                if (bannerModel.getIs_bank().equals("Y")) {
                                    txtLoanPrice.setVisibility(View.VISIBLE);
                                    txtLoanPercentage.setVisibility(View.VISIBLE);
                                } else {
                                    txtLoanPrice.setVisibility(View.GONE);
                                    txtLoanPercentage.setVisibility(View.GONE);
                                }
                            }
                            break;
                        default:
                            progressDialog.dismiss();
                            Log.e("APICALL ELSE", "    " + String.valueOf(statusCode));
                            break;
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    progressDialog.dismiss();
                    Log.e("TAG", "onFailure: " + t.toString());
                }
            });
        }

        return true;
    }

    /**
     * Without the permissions, this method only requests them and returns, so the user taps the
     * image again once they are granted. With them, it offers camera, gallery or cancel.
     */
    public void selectImage() {
        if (!checkPermission()) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {

            final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Add Photo!");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (items[item].equals("Take Photo")) {

                        //Open Camera
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String imageFileName = timeStamp + ".jpg";
                        File storageDir =
                                Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES);


                        pictureImagePath = storageDir.getAbsolutePath() + "/" + imageFileName;
                        File file = new File(pictureImagePath);

                        Uri outputFileUri = FileProvider.getUriForFile(
                                activity,
                                activity.getPackageName() + ".provider", file);

                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

                        startActivityForResult(cameraIntent, REQUEST_CAMERA);

                    } else if (items[item].equals("Choose from Library")) {

                        //Open Gallery
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, SELECT_FILE);

                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();

        }
    }

    /**
     * Handles only successful results. A camera photo is cropped from the file it was saved to,
     * and a gallery pick from the returned uri; both go to cropImage with guidelines shown and a
     * fixed aspect ratio, and the crop callback stores the bytes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CAMERA) {

                File imgFile = new File(pictureImagePath);
                // If the camera saved nothing at the path, no crop starts and the shown image
                // stays as it was.
                if (imgFile.exists()) {
                    Uri path = FileProvider.getUriForFile(
                            activity,
                            activity.getPackageName() + ".provider", imgFile);
                    System.out.println("path" + path);
                    System.out.println("pictureImagePath" + pictureImagePath);
                    CropImageOptions cropImageOptions = new CropImageOptions();
                    cropImageOptions.guidelines = CropImageView.Guidelines.ON;
                    cropImageOptions.fixAspectRatio = true;
                    CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(path, cropImageOptions);
                    cropImage.launch(cropImageContractOptions);
                } else {
                    System.out.println("File doesn't exists.");
                }

            } else if (requestCode == SELECT_FILE) {

                // crop the picked image
                Uri path = data.getData();
                CropImageOptions cropImageOptions = new CropImageOptions();
                cropImageOptions.guidelines = CropImageView.Guidelines.ON;
                cropImageOptions.fixAspectRatio = true;
                CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(path, cropImageOptions);
                cropImage.launch(cropImageContractOptions);


            }


        }

    }

    /**
     * From API 33 (TIRAMISU) only the camera permission counts; below that, the storage write
     * permission must be granted as well.
     */
    private boolean checkPermission() {
        int cameralResult = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
        int externalStorageResult = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return cameralResult == PackageManager.PERMISSION_GRANTED;
        } else {
            return cameralResult == PackageManager.PERMISSION_GRANTED &&
                    externalStorageResult == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Clears the inputs, the photo and the shown results for the next product. The rate, the loan
     * percentage, the range buttons and the stored numbers such as test_result and
     * air_weight_final stay as they are, so a later rate edit shows the previous test's prices
     * again until the next submit.
     */
    private void resetData() {
        imgProduct.setImageResource(R.drawable.square);
        txtproduct.setText("");
        txtairweight.setText("");
        txtliqweight.setText("");
        chkGem.setChecked(false);
        txtGemWeight.setText("");
        txtGemWeight.setVisibility(View.GONE);
        txtResult.setText("");
        txtExactResult.setText("");
        txtFineSilver.setText("Fine Silver : 0");
        txtSilverPrice.setText("Market Value : 0");
        txtLoanPrice.setText("Loan Amount : 0");
        bytedoc = null;
    }

    /**
     * Removes the entry at pos from the shared list and refreshes the list view; pos must be a
     * valid index or remove throws. The print button stays visible only while entries remain.
     */
    public void deleteTestProduct(int pos) {
        application.getTestDataArray().remove(pos);
        if (productTestAdapter != null) {
            productTestAdapter.notifyDataSetChanged();
        }
        btnPrint.setVisibility(View.GONE);
        if (application.getTestDataArray().size() > 0) {
            btnPrint.setVisibility(View.VISIBLE);
        }
    }

}
