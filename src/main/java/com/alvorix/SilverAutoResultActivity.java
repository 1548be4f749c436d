/*
 * Turns two weighings of a silver item, one in air and one in liquid, into an accuracy figure, and
 * from that into fine silver, market value and an optional loan amount. It also keeps a list of
 * tested items for printing. A submit runs calculate, which stores the accuracy and the submitted
 * air weight in fields. calculatePrice reads those fields, and it runs again whenever the rate or
 * loan percentage text changes, including when the settings call fills in the rate. Add More
 * copies the current values into the list held by MyApplication, which the RecyclerView adapter
 * shares; Print sends the current values to PrintActivity. A product photo goes from the camera or
 * gallery through a cropper into bytedoc, and two network calls at start set the rate and decide
 * which controls are visible.
 */
package com.alvorix;

import android.Manifest;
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

public class SilverAutoResultActivity extends AppCompatActivity {
    private SilverAutoResultActivity activity;
    private TextView txtoptionvalue;
    private EditText txtproduct, txtairweight, txtliqweight, txtGemWeight;
    private RadioButton radioMaximum, radioMedium, radioMinimum;
    private CheckBox chkGem;
    private TextView txtResult, txtExactResult, txtFineSilver, txtSilverPrice, tvAdvanceMeasurement;
    private EditText txtSilverRate;
    private EditText txtLoanPercentage;
    private TextView txtLoanPrice;
    private ImageView imgProduct;

    private NestedScrollView nestedScrollView;
    private RecyclerView rvProduct;
    private Button btnSubmit, btnReset, btnAddMore, btnExact, btnPrint;
    private ProductTestAdapter productTestAdapter;
    /**
     * Density value passed in by the caller as an intent extra. calculate and the Exact button
     * parse it with Integer.parseInt, so it must hold a whole number.
     */
    String silverOptionValue = "";
    private MyApplication application;
    /**
     * airweight and liqweight keep the raw text from the last submit, not the gem-adjusted
     * numbers; these strings go into saved items and the print bundle. test_type is rewritten by
     * both Submit and Exact.
     */
    String test_type = "", airweight = "", liqweight = "";
    /**
     * Results shared by calculate, calculatePrice, Add More and Print. air_weight_final is the
     * gem-adjusted air weight from the last submit and test_result is the last submitted accuracy;
     * calculatePrice recomputes the other three.
     */
    double air_weight_final = 0, test_result = 0, fine_silver = 0, silver_price = 0, loan_price = 0;
    /**
     * Declared as AlertDialog but holds a ProgressDialog; gethome shows it and its callbacks
     * dismiss it.
     */
    private AlertDialog progressDialog;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
     */
    private static final int REQUEST_CAMERA = 101;
    private static final int SELECT_FILE = 102;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * ImageType is set to IMAGE_PRODUCT before the picker opens, and the crop callback keeps the
     * image only when the two match.
     */
    int IMAGE_PRODUCT = 1;
    LoginData objUser;
    int ImageType;
    /**
     * Path of the file the camera is asked to write. It is kept in a field because
     * onActivityResult needs it after the camera returns.
     */
    String pictureImagePath = "";
    /**
     * JPEG bytes of the cropped product photo, or null when no photo has been chosen since the
     * last reset. Each saved item and the print bundle are given this array.
     */
    public byte[] bytedoc;

    /**
     * Registered in a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires. onActivityResult launches it with the camera or gallery URI.
     */
    ActivityResultLauncher<CropImageContractOptions> cropImage = registerForActivityResult(new CropImageContract(), result -> {
        if (result.isSuccessful()) {
            // Use the returned uri.
            Uri uriContent = result.getUriContent();
            Bitmap yourSelectedImage = null;
            try {
                yourSelectedImage = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uriContent);
                System.out.println("User Image" + yourSelectedImage);
                // The 450 by 450 copy is used only for display; the stored bytes come from the
                // full-size bitmap at JPEG quality 50.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(yourSelectedImage, 450, 450, true);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                yourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                // bytedoc is set only for the product image. If decoding fails, the user is told
                // and bytedoc keeps its previous value.
                if (ImageType == IMAGE_PRODUCT) {
                    bytedoc = byteArrayOutputStream.toByteArray();
                    imgProduct.setImageBitmap(scaledBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Could not load the image", Toast.LENGTH_LONG).show();
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silver_auto_result);

        activity = this;
        application = (MyApplication) getApplicationContext();
        // The tested-items list lives in the application object and is emptied each time this
        // screen is created, so items from an earlier visit are neither shown nor printed.
        application.getTestDataArray().clear();

        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setCancelable(false);

        // The stored user is read here because gethome needs its member id.
        Database db = new Database(activity);
        db.open();
        objUser = db.retrieveUserRes();
        db.close();

        // A missing extras bundle throws; the exception is caught and the value is left empty.
        try {
            silverOptionValue = getIntent().getExtras().getString("silverOptionValue");
        } catch (Exception e) {
            silverOptionValue = "";
        }

        if (silverOptionValue.equals("")) {
            // finish() only asks the activity to close; the rest of onCreate still runs.
            finish();
        }

        txtoptionvalue = findViewById(R.id.txtoptionvalue);
        txtoptionvalue.setText("Density: " + silverOptionValue);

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
        // The adapter gets the same list object that Add More and deleteTestProduct change, so
        // notifyDataSetChanged is enough to redraw it.
        productTestAdapter = new ProductTestAdapter(activity, application.getTestDataArray());
        rvProduct.setAdapter(productTestAdapter);


        imgProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageType = IMAGE_PRODUCT;
                selectImage();
            }
        });

        chkGem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecking also clears the gem weight, so a hidden value cannot reach calculate.
                if (chkGem.isChecked()) {
                    txtGemWeight.setVisibility(View.VISIBLE);
                } else {
                    txtGemWeight.setText("");
                    txtGemWeight.setVisibility(View.GONE);
                }
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved list only has to be non-empty here; the bundle below is built from the
                // values currently held in the fields.
                if (application.getTestDataArray().size() == 0) {

                    Toast.makeText(getApplicationContext(), "Please do test before print ", Toast.LENGTH_LONG).show();

                } else {
                    Intent intentPrint = new Intent(activity, PrintActivity.class);
                    Bundle bundle = new Bundle();
                    // test_for is fixed to SILVER on this screen, as it is in saved items.
                    bundle.putString("test_for", "SILVER");
                    bundle.putString("test_type", test_type);
                    bundle.putString("air_weight", airweight);
                    bundle.putString("liq_weight", liqweight);
                    bundle.putDouble("test_result", test_result);
                    bundle.putDouble("fine_value", fine_silver);
                    bundle.putString("rate", txtSilverRate.getText().toString().trim());
                    bundle.putDouble("price", silver_price);
                    bundle.putString("product_name", txtproduct.getText().toString().trim());
                    // bytedoc may be null here when no photo was chosen for the current item.
                    bundle.putByteArray("product_image", bytedoc);
                    bundle.putString("loan_percentage", txtLoanPercentage.getText().toString().trim());
                    bundle.putDouble("loan_price", loan_price);
                    intentPrint.putExtras(bundle);
                    startActivity(intentPrint);
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // calculate lets a NumberFormatException from the weight fields through, and it
                // becomes this message.
                try {
                    calculate("submit", silverOptionValue);
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Please enter valid weight", Toast.LENGTH_LONG).show();
                }

            }
        });



        btnExact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exact repeats the calculation with the density lowered by 2, so a density of
                // 1000 is run as 998. The result updates only the exact label and leaves the
                // stored accuracy alone.
                int optionValue=Integer.parseInt(silverOptionValue);
                optionValue=optionValue-2;
                try {
                    calculate("exact", String.valueOf(optionValue));
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Please enter valid weight", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a successful submit fills txtResult, and resetData clears it, so this stops
                // an item that was never submitted from being saved.
                if (txtResult.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please do test before print ", Toast.LENGTH_LONG).show();
                } else {
                    ProductTestData objData = new ProductTestData();
                    objData.setTest_for("SILVER");
                    objData.setTest_type(test_type);
                    objData.setAir_weight(airweight);
                    objData.setLiq_weight(liqweight);
                    objData.setTest_result(test_result);
                    objData.setFine_value(fine_silver);

                    objData.setRate(txtSilverRate.getText().toString().trim());
                    objData.setPrice(silver_price);
                    objData.setProduct_name(txtproduct.getText().toString().trim());
                    objData.setProduct_image(bytedoc);
                    objData.setLoan_percentage(txtLoanPercentage.getText().toString().trim());
                    objData.setLoan_price(loan_price);

                    // A saved item combines the stored fields from the last submit with the rate,
                    // name and loan percentage text as it is now.
                    application.getTestDataArray().add(objData);
                    if (productTestAdapter != null) {
                        productTestAdapter.notifyDataSetChanged();
                    }

                    nestedScrollView.scrollTo(0, 0);
                    btnPrint.setVisibility(View.VISIBLE);
                    // resetData then sets bytedoc to null; the saved item keeps the array it was
                    // given.
                    resetData();
                }

            }
        });

        txtSilverRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit of the rate reprices the last result, including the text that
                // getSettings sets.
                calculatePrice();
            }
        });

        txtLoanPercentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The loan percentage field triggers the same repricing.
                calculatePrice();
            }
        });

        tvAdvanceMeasurement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened from the link that gethome shows when advance measurement is not enabled
                // and paid.
                Intent intentMeasurement = new Intent(activity, PurchaseAdvanceMeasurementActivity.class);
                startActivity(intentMeasurement);
            }
        });

        // Both calls run only when a connection is found, and each one checks again itself.
        if (UtilityMethods.isInternetAvailable(activity)) {
            gethome();
            getSettings();
        } else {
            UtilityMethods.showToastTastyDefault("No network connection", activity);
        }
    }

    /**
     * calltype is "submit" or "exact" and decides which label is written and whether the stored
     * weights and accuracy are updated. An empty required field stops the method with a message
     * before anything is parsed.
     */
    public void calculate(String calltype, String silverOptionValue) {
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

            if (chkGem.isChecked()) {
                // With a gem, its full weight comes off the air weight and 75 percent of it comes
                // off the liquid weight. For air 10, liquid 1 and gem 0.4, the values used are 9.6
                // and 1 - 0.3 = 0.7.
                double gem_weight = Double.parseDouble(txtGemWeight.getText().toString().trim());
                double gem_weight_75 = gem_weight * 75 / 100;
                System.out.println("test123 gem_weight_75=" + gem_weight_75);
                air_weight = air_weight - gem_weight;
                liq_weight = liq_weight - gem_weight_75;
            }


            System.out.println("test123 air_weight=" + air_weight);
            System.out.println("test123 liq_weight=" + liq_weight);
            // A zero air weight, or a gem as heavy as the piece, is refused like an empty field.
            if (air_weight == 0) {
                Toast.makeText(getApplicationContext(), "Please enter valid air weight", Toast.LENGTH_LONG).show();
                return;
            }
            // Saved before the accuracy step, and only by a submit, so calculatePrice and a saved
            // item keep the weights of the submitted accuracy.
            if (calltype.equals("submit")) {
                airweight = txtairweight.getText().toString().trim();
                liqweight = txtliqweight.getText().toString().trim();
                air_weight_final = air_weight;
            }
            // Ratio of liquid weight to air weight, written with four decimals. For air 10 and
            // liquid 0.98 the ratio is 0.098, which the pattern writes as ".0980" because it asks
            // for no integer digit.
            double result1 = liq_weight / air_weight;
            System.out.println("test123 result1=" + result1);
            String pattern1 = "##.0000";
            DecimalFormat decimalFormat1 = new DecimalFormat(pattern1, DecimalFormatSymbols.getInstance(Locale.US));
            String number1 = decimalFormat1.format(result1);
            System.out.println("test123 number1=" + number1);
            // Keep only the four digits after the decimal point, which the US symbols above give
            // on every device locale
            number1 = number1.substring(number1.indexOf(".")).substring(1);
            System.out.println("test123 number1=" + number1);
            // For a density of 1000 and the digits "0980", result2 is 1000 - 980 = 20.
            int result2 = Integer.parseInt(silverOptionValue) - Integer.parseInt(number1);
            System.out.println("test123 result2=" + result2);
            // The chosen range sets the divisor for that gap. With no radio button checked it
            // stays "0", and the branch below reports wrong input.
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
            if (Double.parseDouble(rangeValue) == 0) {
                Toast.makeText(getApplicationContext(), "Wrong input", Toast.LENGTH_LONG).show();
                // With no range chosen, a submit also clears the stored accuracy, so
                // calculatePrice below shows zero values.
                if (calltype.equals("submit")) {
                    txtResult.setText("");
                    test_result = 0;
                } else if (calltype.equals("exact")) {
                    txtExactResult.setText("");
                }

            } else {

                // The gap is divided by the range, rounded to two decimals and taken from 100.
                // With a gap of 20 and Maximum, 20 / 2.40 = 8.333 is written "8.33", giving about
                // 91.67. With Minimum, 20 / 1.35 = 14.81 gives about 85.19.
                double result3 = result2 / Double.parseDouble(rangeValue);
                String pattern2 = "##.00";
                DecimalFormat decimalFormat2 = new DecimalFormat(pattern2, DecimalFormatSymbols.getInstance(Locale.US));
                String number2 = decimalFormat2.format(result3);
                System.out.println("test123 number2=" + number2);

                double result4 = 100 - Double.parseDouble(number2);
                System.out.println("test123 result4=" + result4);
                if (calltype.equals("submit")) {
                    // Only a submit stores the accuracy that calculatePrice uses; an exact run
                    // shows its own figure while the prices stay on the submitted one.
                    test_result = result4;
                    txtResult.setText("Accuracy : " + result4);

                } else if (calltype.equals("exact")) {
                    txtExactResult.setText("Exact Accuracy : " + result4);
                }


            }

            // Runs for both call types. After an exact run it recomputes from the submitted
            // values, which have not changed.
            calculatePrice();


        }

    }

    /**
     * Derives fine silver, market value and loan amount from the last submitted accuracy. Empty
     * rate or loan percentage fields, or ones not yet a number, count as 0.
     */
    public void calculatePrice() {
        String silver_rate = txtSilverRate.getText().toString().trim();
        if (silver_rate.equals("")) {
            silver_rate = "0";
        }
        double silver_rate_final = UtilityMethods.parseOrZero(silver_rate);
        System.out.println("test123 silver_rate=" + silver_rate_final);

        String silver_accuracy = String.valueOf(test_result);
        System.out.println("test123 silver_accuracy=" + silver_accuracy);

        // Worked example: air weight 10 and accuracy 91.67 give fine silver 9.167. A rate of 75000
        // gives 9.167 * 75000 / 1000 = 687.525, so the rate is per 1000 weight units. Before any
        // submit, both air_weight_final and test_result are 0, so every value is 0.
        fine_silver = air_weight_final * test_result / 100;
        System.out.println("test123 fine_silver=" + fine_silver);
        silver_price = fine_silver * silver_rate_final / 1000;
        System.out.println("test123 silver_price=" + silver_price);

        // The values are shown as the raw double, with no rounding.
        txtFineSilver.setText("Fine Silver : " + fine_silver);
        txtSilverPrice.setText("Market Value : " + silver_price);

        String loan_percentage = txtLoanPercentage.getText().toString().trim();
        if (loan_percentage.equals("")) {
            loan_percentage = "0";
        }
        double loan_percentage_final = UtilityMethods.parseOrZero(loan_percentage);
        System.out.println("test123 loan_percentage=" + loan_percentage_final);
        // The loan uses the market value just computed; with a value of 687.525 and 60 percent it
        // is 412.515.
        loan_price = silver_price * loan_percentage_final / 100;
        System.out.println("test123 loan_percentage=" + loan_price);
        txtLoanPrice.setText("Loan Amount : " + loan_price);

    }

    /**
     * Fetches settings, and on HTTP 200 with status "S" puts the returned silver rate into the
     * rate field. It returns true at once, whatever happens; the result arrives later in the
     * callback.
     */
    public boolean getSettings() {
        if (UtilityMethods.isInternetAvailable(activity)) {
            Log.e("Internet   ", "Available.....");

            Call<Object> call = RBRestClient.getClient().getsettings("YOUR_API_KEY");
            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("TAG", "response 33: " + new Gson().toJson(response.body()));
                    int code = response.code();
                    if (code == 200) {
                        Gson gson = new Gson();
                        // The untyped body is turned back into JSON and read again as a
                        // SettingList.
                        SettingList objSetting = gson.fromJson(gson.toJson(response.body()), SettingList.class);
                        if (objSetting.getStatus().equals("S")) {
                            // Setting this text fires the rate TextWatcher, so prices are
                            // recomputed straight away.
                            txtSilverRate.setText(objSetting.getSilver_rate());
                        }
                    } else {
                        Log.e("APICALL ELSE", "    " + String.valueOf(code));
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // A failure is only logged, and the rate field keeps whatever it held.
                    Log.e("TAG", "onFailure: " + t.toString());
                }
            });
        }

        return true;
    }

    /**
     * Fetches the member's home data using the stored member id and uses its flags to decide which
     * controls are visible. The progress dialog stays up until a response or a failure arrives.
     * Always returns true.
     */
    public boolean gethome() {
        if (UtilityMethods.isInternetAvailable(activity)) {
            progressDialog.show();
            Log.e("Internet   ", "Available.....");

            Call<Object> call = RBRestClient.getClient().gethome(objUser.getMemberid(), "YOUR_API_KEY");
            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressDialog.dismiss();
                    Log.e("TAG", "response 33: " + new Gson().toJson(response.body()));
                    int code = response.code();
                    if (code == 200) {
                        Gson gson = new Gson();
                        BannerModel objBannerModel = gson.fromJson(gson.toJson(response.body()), BannerModel.class);
                        if (objBannerModel.getStatus().equals("S")) {

                            // The gem checkbox is offered only when advance measurement is both
                            // enabled and paid; in every other case the link to the purchase
                            // screen is shown instead.
                            if (objBannerModel.getAdvance_measurement().equals("Y") && objBannerModel.getAdvance_measurement_paid().equals("Y")) {
                                chkGem.setVisibility(View.VISIBLE);
                                tvAdvanceMeasurement.setVisibility(View.GONE);
                            } else {
                                chkGem.setVisibility(View.GONE);
                                tvAdvanceMeasurement.setVisibility(View.VISIBLE);
                            }

                            // The loan fields appear only when is_bank is "Y". calculatePrice
                            // still reads the loan field while it is hidden, and an empty field
                            // counts as 0.
                            if (objBannerModel.getIs_bank().equals("Y")) {
                                txtLoanPrice.setVisibility(View.VISIBLE);
                                txtLoanPercentage.setVisibility(View.VISIBLE);
                            } else {
                                txtLoanPrice.setVisibility(View.GONE);
                                txtLoanPercentage.setVisibility(View.GONE);
                            }

                        }
                    } else {
                        progressDialog.dismiss();
                        Log.e("APICALL ELSE", "    " + String.valueOf(code));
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
     * If checkPermission fails, this only requests the permissions and returns. The choice dialog
     * appears on a later call, once they are granted.
     */
    public void selectImage() {

        if (!checkPermission()) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {

            final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Add Photo!");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (items[item].equals("Take Photo")) {
                        // The file gets a timestamped name in the public Pictures folder. Its path
                        // is saved so onActivityResult can check the file and pass it to the
                        // cropper.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String imageFileName = timeStamp + ".jpg";
                        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        pictureImagePath = storageDir.getAbsolutePath() + "/" + imageFileName;
                        File imgFile = new File(pictureImagePath);
                        // The authority is the package name plus ".provider"; onActivityResult
                        // builds the same URI again from the saved path.
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imgFile);
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                    } else if (items[item].equals("Choose from Library")) {
                        // Gallery pick from external image storage; the chosen URI comes back
                        // through data.getData().
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        );
                        startActivityForResult(
                                intent,
                                SELECT_FILE);
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the current photo stays.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CAMERA) {


                File imgFile = new File(pictureImagePath);
                // The camera writes into the file given through EXTRA_OUTPUT, so the saved path is
                // used to find the picture.
                if (imgFile.exists()) {
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imgFile);
                    System.out.println("path" + uri);
                    System.out.println("pictureImagePath" + pictureImagePath);
                    // The crop options turn guidelines on and fix the aspect ratio; the cropped
                    // result goes to the cropImage launcher.
                    CropImageOptions cropImageOptions = new CropImageOptions();
                    cropImageOptions.guidelines = CropImageView.Guidelines.ON;
                    cropImageOptions.fixAspectRatio = true;
                    CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(uri, cropImageOptions);
                    cropImage.launch(cropImageContractOptions);
                } else {
                    System.out.println("File doesn't exists.");
                }
            } else if (requestCode == SELECT_FILE) {

                Uri selectedImage = data.getData();
                CropImageOptions cropImageOptions = new CropImageOptions();
                cropImageOptions.guidelines = CropImageView.Guidelines.ON;
                cropImageOptions.fixAspectRatio = true;
                CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(selectedImage, cropImageOptions);
                cropImage.launch(cropImageContractOptions);

            }
        }

    }


    private boolean checkPermission() {
        int res_camera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int res_storage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // From Android 13 (API 33) only the camera permission is required; below that, the storage
        // write permission must also be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return res_camera == PackageManager.PERMISSION_GRANTED;
        } else {
            return res_camera == PackageManager.PERMISSION_GRANTED && res_storage == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Clears the inputs for the next item. The rate, loan percentage and the last computed values
     * are left as they are.
     */
    private void resetData() {

        // Puts the placeholder drawable back in place of the photo.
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

        // Clearing bytedoc keeps the next item from inheriting this photo.
        bytedoc = null;

    }

    /**
     * Removes the item at position from the shared list and redraws it; a position outside the
     * list makes remove throw IndexOutOfBoundsException. Print stays visible only while items
     * remain.
     */
    public void deleteTestProduct(int position) {
        application.getTestDataArray().remove(position);
        if (productTestAdapter != null) {
            productTestAdapter.notifyDataSetChanged();
        }
        btnPrint.setVisibility(View.GONE);
        if (application.getTestDataArray().size() > 0) {
            btnPrint.setVisibility(View.VISIBLE);
        }
    }

}
