/*
 * Runs a gold test screen. The user enters a product, its weight in air and in liquid, and
 * optional inlay weights, and the screen turns them into an accuracy percentage, karat, fine gold,
 * market value and loan amount. calculate derives the accuracy and stores it in fields that
 * calculatePrice reads, and calculatePrice runs again whenever the rate or loan percentage text
 * changes. Finished tests are appended to a list held by the application object, shown in a list
 * view and handed with the current figures to a print screen. On start, network calls fill the
 * ball choices, the gold rate and which optional sections are shown, while a camera or gallery
 * image is cropped and kept as JPEG bytes.
 */
package com.alvorix;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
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
import com.alvorix.Retrofit.BallData;
import com.alvorix.Retrofit.BallList;
import com.alvorix.Retrofit.BannerModel;
import com.alvorix.Retrofit.LoginData;
import com.alvorix.Retrofit.SettingList;
import com.alvorix.Utils.Constants;
import com.alvorix.Utils.UtilityMethods;
import com.alvorix.adapter.BallListAdapter;
import com.alvorix.adapter.ProductTestAdapter;
import com.alvorix.core.MyApplication;
import com.alvorix.database.Database;
import com.alvorix.model.ProductTestData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResultActivity extends AppCompatActivity {

    /**
     * Holds this instance so lambdas and anonymous callbacks can pass it wherever a Context or
     * Activity is needed.
     */
    private ResultActivity activity;
    private TextView txtoptionvalue, txtResult, txtExactResult;
    /**
     * Density value passed in by the launching intent; calculate parses it with Integer.parseInt,
     * so it must be a whole number in text form.
     */
    String goldOptionValue = "";

    /**
     * Label of the chosen range mode, set by calculate to "Standard", "Custom" or "Medium" and
     * copied into each saved test and the print bundle.
     */
    String test_type = "";
    /**
     * Raw text of the air and liquid weight fields as they stood at the last submit, before any
     * inlay deduction.
     */
    String airweight = "", liqweight = "";
    /**
     * Results shared between calculate, calculatePrice, the add-more button and the print button.
     * air_weight_final is the air weight after inlay deductions at the last submit, and
     * test_result is that submit's accuracy.
     */
    double air_weight_final = 0.0, test_result = 0.0, gold_karat = 0.0, fine_gold = 0.0, gold_price = 0.0, loan_price = 0.0;

    private MyApplication application;

    private ProductTestAdapter productTestAdapter;
    private ImageView imgBallPlus;

    private RecyclerView rvProduct, ball_list;
    private Spinner spnBall;
    private Button btnPrint, btnReset, btnSubmit, btnExact, btnAddMore;

    private ImageView imgProduct;
    private EditText txtproduct, txtairweight, txtliqweight, txtBallCount, txtNagWeight, txtGemWeight, txtMeenaWeight;
    private LinearLayout ballLL;
    private EditText txtGoldRate, txtLoanPercentage;
    private CheckBox chkBall, chkNag, chkGem, chkMeena;
    /**
     * Position picked in the ball spinner, which indexes ballDataArrayList because the spinner
     * rows are built from it in the same order; -1 until a row is first selected.
     */
    int ballIndex = -1;
    private RadioButton radioStandard, radioCustom, radioMedium;

    private AlertDialog progressDialog;
    private TextView txtKarat, txtFineGold, txtGoldPrice, tvAdvanceMeasurement, txtLoanPrice;
    /**
     * Ball types fetched from the server; the spinner shows these.
     */
    ArrayList<BallData> ballDataArrayList = new ArrayList<>();
    /**
     * Balls the user has added with a count; calculate deducts each entry, and the list adapter
     * shares this same list object.
     */
    ArrayList<BallData> ballSelectedDataArrayList = new ArrayList<>();
    BallListAdapter objBallListAdapter;

    LoginData objUser;
    /**
     * Tag stored in ImageType when the product image box starts a pick, so the crop result knows
     * which image it belongs to.
     */
    int IMAGE_PRODUCT = 1;
    /**
     * Request codes that tell the camera result apart from the gallery result in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 101;
    private static final int SELECT_FILE = 102;
    int ImageType;
    /**
     * File path the camera is asked to write to; onActivityResult reads it back to find the photo.
     */
    String pictureImagePath = "";
    /**
     * Compressed JPEG bytes of the cropped product image, or null when no image is set; copied
     * into each saved test and the print bundle.
     */
    public byte[] bytedoc = null;
    private NestedScrollView nestedScrollView;
    /**
     * Request code for the camera and storage permission request made by selectImage.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        activity = this;
        application = (MyApplication) getApplicationContext();
        // The test list lives on the application object, so it survives this screen; clearing it
        // here makes every visit start with no saved tests.
        application.getTestDataArray().clear();//reset
        // Not cancelable, so a tap outside or the back key cannot hide it while a network call is
        // running; the callbacks dismiss it.
        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setCancelable(false);

        // Reads the stored user record once; gethome needs its member id.
        Database database = new Database(activity);
        database.open();
        objUser = database.retrieveUserRes();
        database.close();
        try {
            // A missing extras bundle throws here and is treated like an empty value.
            goldOptionValue = getIntent().getExtras().getString("goldOptionValue");
        } catch (Exception e) {
            goldOptionValue = "";
        }
        // finish() only schedules the close, so the rest of onCreate still runs and binds the
        // views.
        if (goldOptionValue.equals("")) {
            finish();
        }

        txtoptionvalue = findViewById(R.id.txtoptionvalue);
        txtoptionvalue.setText("Selected density value: " + goldOptionValue);

        nestedScrollView = findViewById(R.id.nestedScrollView);
        rvProduct = findViewById(R.id.rvProduct);
        imgProduct = findViewById(R.id.imgProduct);
        txtproduct = findViewById(R.id.txtproduct);
        txtairweight = findViewById(R.id.txtairweight);
        txtliqweight = findViewById(R.id.txtliqweight);
        radioStandard = findViewById(R.id.radioStandard);
        radioCustom = findViewById(R.id.radioCustom);
        radioMedium = findViewById(R.id.radioMedium);

        chkBall = findViewById(R.id.chkBall);
        chkNag = findViewById(R.id.chkNag);
        chkGem = findViewById(R.id.chkGem);
        chkMeena = findViewById(R.id.chkMeena);

        txtNagWeight = findViewById(R.id.txtNagWeight);
        txtGemWeight = findViewById(R.id.txtGemWeight);
        txtMeenaWeight = findViewById(R.id.txtMeenaWeight);

        spnBall = findViewById(R.id.spnBall);
        txtBallCount = findViewById(R.id.txtBallCount);
        imgBallPlus = findViewById(R.id.imgBallPlus);
        ballLL = findViewById(R.id.ballLL);
        ball_list = findViewById(R.id.ball_list);

        btnReset = findViewById(R.id.btnReset);
        btnReset.setOnClickListener(v -> resetData());
        btnSubmit = findViewById(R.id.btnSubmit);
        btnAddMore = findViewById(R.id.btnAddMore);
        txtResult = findViewById(R.id.txtResult);
        txtExactResult = findViewById(R.id.txtExactResult);
        btnPrint = findViewById(R.id.btnPrint);
        btnExact = findViewById(R.id.btnExact);

        txtGoldRate = findViewById(R.id.txtGoldRate);
        txtKarat = findViewById(R.id.txtKarat);
        txtFineGold = findViewById(R.id.txtFineGold);
        txtGoldPrice = findViewById(R.id.txtGoldPrice);
        tvAdvanceMeasurement = findViewById(R.id.tvAdvanceMeasurement);

        txtLoanPrice = findViewById(R.id.txtLoanPrice);
        txtLoanPercentage = findViewById(R.id.txtLoanPercentage);

        rvProduct.setLayoutManager(new LinearLayoutManager(activity));
        rvProduct.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the application's list object itself, so adding to or removing from
        // that list shows up after a notifyDataSetChanged call.
        productTestAdapter = new ProductTestAdapter(activity, application.getTestDataArray());
        rvProduct.setAdapter(productTestAdapter);

        imgProduct.setOnClickListener(v -> {
            // Marks the product image as the target before the pick dialog opens; the crop
            // callback checks this value.
            ImageType = IMAGE_PRODUCT;
            selectImage();
        });

        tvAdvanceMeasurement.setOnClickListener(v -> {
            // Open the advance measurement purchase screen
            Intent it = new Intent(activity, PurchaseAdvanceMeasurementActivity.class);
            startActivity(it);
        });

        spnBall.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Records only the position; the ball data is copied when the plus icon is tapped.
                ballIndex = position;
                System.out.println("test123 ballIndex=" + ballIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ball_list.setLayoutManager(new LinearLayoutManager(activity));
        ball_list.setItemAnimator(new DefaultItemAnimator());
        // Bound to ballSelectedDataArrayList, so the list view shows what has been added with the
        // plus icon, not the fetched catalogue.
        objBallListAdapter = new BallListAdapter(activity, ballSelectedDataArrayList);
        ball_list.setAdapter(objBallListAdapter);


        chkBall.setOnClickListener(view -> {
            if (chkBall.isChecked()) {
                ballLL.setVisibility(View.VISIBLE);
            } else {
                // Unchecking clears the spinner and count and hides the section, but balls already
                // added stay in ballSelectedDataArrayList until resetData runs.
                spnBall.setSelection(0);
                txtBallCount.setText("");
                ballLL.setVisibility(View.GONE);
            }
        });

        imgBallPlus.setOnClickListener(view -> {
            // Both a ball choice and a count are needed before an entry is made; an empty count
            // after trimming is refused.
            if (ballIndex == -1) {
                Toast.makeText(getApplicationContext(), "Please select ball", Toast.LENGTH_LONG).show();
            } else if (txtBallCount.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Please enter ball no.", Toast.LENGTH_LONG).show();
            } else {
                UtilityMethods.hideKeyboardFrom(activity, imgBallPlus);
                BallData objBallData = new BallData();
                // Copies each field into a new BallData, so each added entry is its own object
                // with its own count even when the same ball type is added twice.
                objBallData.setId(ballDataArrayList.get(ballIndex).getId());
                objBallData.setName(ballDataArrayList.get(ballIndex).getName());
                objBallData.setAlign(ballDataArrayList.get(ballIndex).getAlign());
                objBallData.setWeight(ballDataArrayList.get(ballIndex).getWeight());
                objBallData.setWeight_unit(ballDataArrayList.get(ballIndex).getWeight_unit());
                objBallData.setWeight_percentage(ballDataArrayList.get(ballIndex).getWeight_percentage());
                // The count is kept as text; calculate later parses it with Integer.parseInt, so a
                // non-integer count only fails at submit.
                objBallData.setBall_count(txtBallCount.getText().toString().trim());
                ballSelectedDataArrayList.add(objBallData);
                objBallListAdapter.notifyDataSetChanged();

                spnBall.setSelection(0);
                txtBallCount.setText("");
            }

        });

        // Each inlay box shows its weight field when checked and empties and hides it when
        // unchecked; calculate reads a field only when its box is checked.
        chkNag.setOnClickListener(view -> {
            if (chkNag.isChecked()) {
                txtNagWeight.setVisibility(View.VISIBLE);
            } else {
                txtNagWeight.setText("");
                txtNagWeight.setVisibility(View.GONE);
            }
        });

        chkGem.setOnClickListener(view -> {
            if (chkGem.isChecked()) {
                txtGemWeight.setVisibility(View.VISIBLE);
            } else {
                txtGemWeight.setText("");
                txtGemWeight.setVisibility(View.GONE);
            }
        });

        chkMeena.setOnClickListener(view -> {
            if (chkMeena.isChecked()) {
                txtMeenaWeight.setVisibility(View.VISIBLE);
            } else {
                txtMeenaWeight.setText("");
                txtMeenaWeight.setVisibility(View.GONE);
            }
        });

        btnPrint.setOnClickListener(v -> {

            // Printing needs at least one test saved with the add-more button; the figures of the
            // current, unsaved test are sent as well.
            if (application.getTestDataArray().size() == 0) {
                Toast.makeText(getApplicationContext(), "Please do test before print ", Toast.LENGTH_LONG).show();
            } else {
                Intent it = new Intent(activity, PrintActivity.class);
                Bundle bundle = new Bundle();
                // The bundle keys and value types are what the print screen reads; weights, rate,
                // names and loan percentage go as text, computed results as doubles.
                bundle.putString("test_for", "GOLD");
                bundle.putString("test_type", test_type);
                bundle.putString("air_weight", airweight);
                bundle.putString("liq_weight", liqweight);
                bundle.putDouble("test_result", test_result);
                bundle.putDouble("karat", gold_karat);
                bundle.putDouble("fine_value", fine_gold);
                bundle.putString("rate", txtGoldRate.getText().toString().trim());
                bundle.putDouble("price", gold_price);
                bundle.putString("product_name", txtproduct.getText().toString().trim());
                bundle.putByteArray("product_image", bytedoc);
                bundle.putString("loan_percentage", txtLoanPercentage.getText().toString().trim());
                bundle.putDouble("loan_price", loan_price);
                it.putExtras(bundle);
                startActivity(it);
            }

        });

        btnSubmit.setOnClickListener(v -> {
            try {
                // Uses the density from the intent unchanged; a weight field that does not parse
                // ends up in the catch below.
                calculate("submit", goldOptionValue);
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "Please enter valid weight", Toast.LENGTH_LONG).show();
            }
        });

        btnExact.setOnClickListener(v -> {
            int backDigit = 2;
            // The exact check runs the same calculation with the density lowered by 2, e.g.
            // "10000" becomes "9998", and shows its result in a separate field without changing
            // the stored test.
            int result = Integer.parseInt(goldOptionValue) - backDigit;
            try {
                calculate("exact", String.valueOf(result));
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "Please enter valid weight", Toast.LENGTH_LONG).show();
            }
        });

        btnAddMore.setOnClickListener(v -> {
            // An empty accuracy field means no successful submit has happened since the last
            // reset, so there is nothing to save.
            if (txtResult.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Please do test before print ", Toast.LENGTH_LONG).show();
            } else {
                // Snapshots the last submit's results together with the current rate, name, image
                // and loan percentage into one saved test.
                ProductTestData objProductTestData = new ProductTestData();
                objProductTestData.setTest_for("GOLD");
                objProductTestData.setTest_type(test_type);
                objProductTestData.setAir_weight(airweight);
                objProductTestData.setLiq_weight(liqweight);
                objProductTestData.setTest_result(test_result);
                objProductTestData.setKarat(gold_karat);
                objProductTestData.setFine_value(fine_gold);
                objProductTestData.setRate(txtGoldRate.getText().toString().trim());
                objProductTestData.setPrice(gold_price);
                objProductTestData.setProduct_name(txtproduct.getText().toString().trim());
                objProductTestData.setProduct_image(bytedoc);
                objProductTestData.setLoan_percentage(txtLoanPercentage.getText().toString().trim());
                objProductTestData.setLoan_price(loan_price);

                // Adds to the application's list, which the product adapter shows and the print
                // button checks.
                application.getTestDataArray().add(objProductTestData);
                if (productTestAdapter != null) {
                    productTestAdapter.notifyDataSetChanged();
                }
                nestedScrollView.scrollTo(0, 0);
                btnPrint.setVisibility(View.VISIBLE);
                // Clears the inputs for the next item; the rate and loan percentage fields and the
                // radio choice are left as they are.
                resetData();
            }
        });

        // Every edit of the rate recomputes the price; a partial entry such as an empty field
        // counts as 0.
        txtGoldRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculatePrice();
            }
        });

        // Same as the rate field: any change to the loan percentage recomputes the loan amount.
        txtLoanPercentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculatePrice();
            }
        });

        //gold type
        if (Constants.GOLD_TYPE.equals("plain")) {
            // For the "plain" gold type the inlay options are hidden from the start; gethome may
            // set their visibility again when its response arrives.
            chkBall.setVisibility(View.GONE);
            chkNag.setVisibility(View.GONE);
            chkGem.setVisibility(View.GONE);
            chkMeena.setVisibility(View.GONE);
        }

        // The three requests are started one after another and not awaited, so their responses can
        // arrive in any order after onCreate returns.
        if (UtilityMethods.isInternetAvailable(activity)) {
            getBallList();
            getSettings();
            gethome();
        } else {
            UtilityMethods.showToastTastyDefault("No network connection", activity);
        }

    }

    /**
     * Checks the inputs in a fixed order and stops at the first missing one with a toast.
     * Otherwise it deducts inlay weights, turns the liquid to air weight ratio into an accuracy
     * for the given density and range mode, and shows it in the submit or exact field according to
     * type. The density is a parameter, which hides the field of the same name, so the exact
     * button can pass a lowered value.
     */
    public void calculate(String type, String goldOptionValue) {
        if (txtproduct.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Please enter product name", Toast.LENGTH_LONG).show();
        } else if (txtairweight.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Please enter air weight", Toast.LENGTH_LONG).show();
        } else if (txtliqweight.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Please enter liquid weight", Toast.LENGTH_LONG).show();
        } else if (chkBall.isChecked() && ballSelectedDataArrayList.size() == 0) {
            Toast.makeText(getApplicationContext(), "Please add ball by clicking plus button", Toast.LENGTH_LONG).show();
        } else if (chkNag.isChecked() && txtNagWeight.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Please enter nag weight", Toast.LENGTH_LONG).show();
        } else if (chkGem.isChecked() && txtGemWeight.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Please enter gem weight", Toast.LENGTH_LONG).show();
        } else if (chkMeena.isChecked() && txtMeenaWeight.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Please enter meena weight", Toast.LENGTH_LONG).show();
        } else {
            UtilityMethods.hideKeyboardFrom(activity, btnSubmit);
            // A weight that is not a number, such as a lone point, throws NumberFormatException
            // to the button, before anything is stored.
            double air_weight = Double.parseDouble(txtairweight.getText().toString().trim());
            double liq_weight = Double.parseDouble(txtliqweight.getText().toString().trim());

            if (chkBall.isChecked()) {
                // Each added ball takes its full weight from the air weight and only its
                // percentage of that from the liquid weight, e.g. weight 0.5 with count 4 gives
                // 2.0 off air, and with percentage 60 gives 1.2 off liquid.
                for (int i = 0; i < ballSelectedDataArrayList.size(); i++) {
                    String ball_weight = ballSelectedDataArrayList.get(i).getWeight();
                    String ball_count = ballSelectedDataArrayList.get(i).getBall_count();
                    String ball_weight_pecentage = ballSelectedDataArrayList.get(i).getWeight_percentage();

                    double total_ball_weight = Double.parseDouble(ball_weight) * Integer.parseInt(ball_count);
                    double ball_weight_per = (Double.parseDouble(ball_weight_pecentage) * total_ball_weight) / 100;
                    System.out.println("test123 ball_weight_per=" + ball_weight_per);

                    air_weight = air_weight - total_ball_weight;
                    liq_weight = liq_weight - ball_weight_per;
                }
            }

            if (chkNag.isChecked()) {
                double nag_weight = Double.parseDouble(txtNagWeight.getText().toString().trim());
                // A nag takes its full weight from the air weight and 82 percent of it from the
                // liquid weight, e.g. 1.0 gives 1.0 off air and 0.82 off liquid.
                double nag_weight_82 = (82 * nag_weight) / 100;
                System.out.println("test123 nag_weight_82=" + nag_weight_82);

                air_weight = air_weight - nag_weight;
                liq_weight = liq_weight - nag_weight_82;
            }

            if (chkGem.isChecked()) {
                double gem_weight = Double.parseDouble(txtGemWeight.getText().toString().trim());
                // A gem takes its full weight from the air weight and 75 percent from the liquid
                // weight, e.g. 2.0 gives 2.0 and 1.5.
                double gem_weight_75 = (75 * gem_weight) / 100;
                System.out.println("test123 gem_weight_75=" + gem_weight_75);

                air_weight = air_weight - gem_weight;
                liq_weight = liq_weight - gem_weight_75;
            }

            if (chkMeena.isChecked()) {
                double meena_weight = Double.parseDouble(txtMeenaWeight.getText().toString().trim());
                // Meena takes its full weight from the air weight and 88 percent from the liquid
                // weight, e.g. 0.5 gives 0.5 and 0.44.
                double meena_weight_88 = (88 * meena_weight) / 100;
                System.out.println("test123 meena_weight_88=" + meena_weight_88);

                air_weight = air_weight - meena_weight;
                liq_weight = liq_weight - meena_weight_88;
            }

            System.out.println("test123 air_weight=" + air_weight);
            System.out.println("test123 liq_weight=" + liq_weight);
            // Refused like an empty field: nothing is left to weigh once the inlays take the whole
            // air weight.
            if (air_weight == 0) {
                Toast.makeText(getApplicationContext(), "Please enter valid air weight", Toast.LENGTH_LONG).show();
                return;
            }
            // Kept in fields because calculatePrice also runs from the rate and loan watchers,
            // long after this method has returned. Only a submit stores them, so the figures and
            // a saved test keep the weights that gave the submitted accuracy.
            if (type.equals("submit")) {
                airweight = txtairweight.getText().toString().trim();
                liqweight = txtliqweight.getText().toString().trim();
                air_weight_final = air_weight;
            }

            // The ratio uses the weights after deductions, e.g. air 10.0 and liquid 9.86 give
            // 0.986.
            double result1 = liq_weight / air_weight;
            System.out.println("test123 result1=" + result1);

            // DecimalFormat "##.0000" keeps exactly four fraction digits and drops a leading zero,
            // so a ratio below 1 comes out as ".9860"; a ratio of 1 or more keeps its integer
            // part, e.g. 1.0234 gives "1.0234". US symbols keep the point on every device locale.
            String number1 = new DecimalFormat("##.0000", DecimalFormatSymbols.getInstance(Locale.US)).format(result1); // 0.9860286 => .9860
            System.out.println("test123 number1=" + number1);

            // Only the digits after the point are kept, so a ratio of 1.0234 also gives "0234",
            // which parses to 234.
            String backNum1 = number1.substring(number1.indexOf(".")).substring(1); // .9860 => 9860
            System.out.println("test123 number1=" + backNum1);
            // For the exact run the density here is the lowered one, so the same ratio gives a
            // difference 2 smaller, e.g. 9998 - 9860 = 138.
            int result2 = Integer.parseInt(goldOptionValue) - Integer.parseInt(backNum1); // 10000 - 9860 => 140
            System.out.println("test123 result2=" + result2);
            String rangeValue = "0";

            // The range divisor comes from the chosen radio button. Standard looks it up in the
            // local database by the four fraction digits, while Custom and Medium use fixed
            // values. With no radio checked it stays "0" and test_type keeps its previous value.
            if (radioStandard.isChecked()) {
                Database database = new Database(activity);
                database.open();
                rangeValue = database.retrieveRangeValue(backNum1);
                database.close();
                test_type = "Standard";
            } else if (radioCustom.isChecked()) {
                rangeValue = "3.50";
                test_type = "Custom";
            } else if (radioMedium.isChecked()) {
                rangeValue = "3.92";
                test_type = "Medium";
            }

            System.out.println("test123 rangeValue=" + rangeValue);
            // A range of 0 would divide by zero below, so it is refused; a submit also clears the
            // stored accuracy, which leaves the price figures at 0 when calculatePrice runs below.
            if (Double.parseDouble(rangeValue) == 0.0) {
                Toast.makeText(getApplicationContext(), "Wrong input", Toast.LENGTH_LONG).show();
                if (type.equals("submit")) {
                    txtResult.setText("");
                    test_result = 0.0;
                } else if (type.equals("exact")) {
                    txtExactResult.setText("");
                }
            } else {
                // Difference over range, rounded to two places, e.g. 140 / 3.50 = 40.00, or 140 /
                // 3.92 = 35.714... which formats as "35.71".
                double result3 = result2 / Double.parseDouble(rangeValue);
                String number2 = new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US)).format(result3);
                System.out.println("test123 number2=" + number2);

                // Accuracy is 100 minus that figure, e.g. 100 - 40.00 = 60.0 or 100 - 35.71 =
                // 64.29. A difference larger than 100 times the range gives a negative result.
                double result4 = 100 - Double.parseDouble(number2);
                System.out.println("test123 result4=" + result4);

                // Only a submit stores the accuracy for pricing and saving; an exact run only
                // shows its own text.
                if (type.equals("submit")) {
                    txtResult.setText("Accuracy : " + result4 + "%");
                    test_result = result4;
                } else if (type.equals("exact")) {
                    txtExactResult.setText("Exact Accuracy : " + result4 + "%");
                }
            }

            // Called after either run, but an exact run has not changed test_result or
            // air_weight_final, so the figures still come from the last submit.
            calculatePrice();

        }
    }

    /**
     * Recomputes karat, fine gold, market value and loan amount from test_result and
     * air_weight_final. Empty rate or loan fields, or ones not yet a number, count as 0, and
     * before any test every result is 0.
     */
    public void calculatePrice() {
        // US symbols keep a point as the separator, so Double.parseDouble can read the formatted
        // karat back on any device locale.
        DecimalFormat df = new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US));
        double gold_rate = UtilityMethods.parseOrZero(txtGoldRate.getText().toString().trim());
        System.out.println("test123 gold_rate=" + gold_rate);

        double gold_accuracy = test_result;
        System.out.println("test123 gold_accuracy=" + gold_accuracy);

        // Karat is the accuracy divided by 4.167 and rounded to two places, e.g. 91.6 / 4.167 =
        // 21.98...; the value is formatted then parsed back so the stored double carries the
        // rounding.
        gold_karat = Double.parseDouble(df.format(gold_accuracy / 4.167));
        System.out.println("test123 gold_karat=" + gold_karat);

        // Fine gold is the accuracy share of the deducted air weight, e.g. 91.6 percent of 10.0
        // gives 9.16.
        fine_gold = (gold_accuracy * air_weight_final) / 100;
        System.out.println("test123 fine_gold=" + fine_gold);

        // The rate is divided by 1000, so fine gold 9.16 at a rate of 60000 gives 549.6.
        gold_price = (fine_gold * gold_rate) / 1000;
        System.out.println("test123 gold_price=" + gold_price);

        txtKarat.setText("Karat : " + gold_karat);
        txtFineGold.setText("Fine Gold : " + fine_gold);
        txtGoldPrice.setText("Market Value : " + gold_price);

        double loan_percentage = UtilityMethods.parseOrZero(txtLoanPercentage.getText().toString().trim());
        System.out.println("test123 loan_percentage=" + loan_percentage);

        // The loan amount is that percentage of the market value, e.g. 75 percent of 549.6 gives
        // 412.2.
        loan_price = (gold_price * loan_percentage) / 100;
        System.out.println("test123 loan_percentage=" + loan_price);

        txtLoanPrice.setText("Loan Amount : " + loan_price);

    }

    /**
     * Fetches the ball types and fills the spinner with them. The call is asynchronous: it returns
     * true right after enqueuing, or without doing anything when offline.
     */
    public boolean getBallList() {
        if (UtilityMethods.isInternetAvailable(activity)) {
            // The progress dialog is dismissed on every path of the callback: success, other
            // status codes and failure.
            progressDialog.show();
            Log.e("Internet   ", "Available.....");
            Call<Object> call = RBRestClient.getClient().getball("YOUR_API_KEY");
            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressDialog.dismiss();
                    Log.e("TAG", "response 33: " + new Gson().toJson(response.body()));
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        Gson gson = new Gson();
                        // The body is received as a generic object, turned back into JSON and
                        // parsed into BallList, so its field names decide the mapping.
                        String jsonObject = new Gson().toJson(response.body());
                        BallList objBallList = gson.fromJson(jsonObject, BallList.class);
                        // Only a status of "S" fills the spinner; any other status leaves the old
                        // list and spinner as they were.
                        if (objBallList.getStatus().equals("S")) {
                            // Replaces the list object, not its contents; the plus icon reads this
                            // field, so it uses the new list from here on.
                            ballDataArrayList = (ArrayList<BallData>) objBallList.getBallData();

                            ArrayList<String> listSpinner = new ArrayList<String>();
                            for (int i = 0; i < ballDataArrayList.size(); i++) {
                                // Each spinner row reads "name | align", in the same order as
                                // ballDataArrayList, so the spinner position is also the list
                                // index.
                                listSpinner.add(ballDataArrayList.get(i).getName() + " | " + ballDataArrayList.get(i).getAlign());
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, listSpinner);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnBall.setAdapter(adapter);
                        }
                    } else {
                        progressDialog.dismiss();
                        Log.e("APICALL ELSE", "    " + String.valueOf(statusCode));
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
     * Fetches settings and puts the server's gold rate into the rate field; it shows no progress
     * dialog. Like the other calls it returns true at once.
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
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        Gson gson = new Gson();
                        String jsonObject = new Gson().toJson(response.body());
                        SettingList objSettingList = gson.fromJson(jsonObject, SettingList.class);
                        if (objSettingList.getStatus().equals("S")) {
                            // Setting the text fires the rate watcher, so the price figures are
                            // recomputed with the new rate.
                            txtGoldRate.setText(objSettingList.getGold_rate());
                        }
                    } else {
                        Log.e("APICALL ELSE", "    " + String.valueOf(statusCode));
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
     * Fetches the member's account flags and sets which optional parts of the screen are visible.
     * It needs objUser from onCreate for the member id.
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
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        Gson gson = new Gson();
                        String jsonObject = new Gson().toJson(response.body());
                        BannerModel objBannerModel = gson.fromJson(jsonObject, BannerModel.class);
                        if (objBannerModel.getStatus().equals("S")) {
                            // Any gold type other than "adv" hides the inlay options and the
                            // purchase link. For "adv", the inlays are shown only when advance
                            // measurement is "Y" and paid is "Y"; otherwise they are hidden and
                            // the purchase link is shown.
                            if (!Constants.GOLD_TYPE.equals("adv")) {
                                chkBall.setVisibility(View.GONE);
                                chkNag.setVisibility(View.GONE);
                                chkGem.setVisibility(View.GONE);
                                chkMeena.setVisibility(View.GONE);
                                tvAdvanceMeasurement.setVisibility(View.GONE);

                            } else {
                                if (objBannerModel.getAdvance_measurement().equals("Y")) {
                                    if (objBannerModel.getAdvance_measurement_paid().equals("Y")) {
                                        chkBall.setVisibility(View.VISIBLE);
                                        chkNag.setVisibility(View.VISIBLE);
                                        chkGem.setVisibility(View.VISIBLE);
                                        chkMeena.setVisibility(View.VISIBLE);
                                        chkMeena.setVisibility(View.VISIBLE);
                                        tvAdvanceMeasurement.setVisibility(View.GONE);
                                    } else {
                                        chkBall.setVisibility(View.GONE);
                                        chkNag.setVisibility(View.GONE);
                                        chkGem.setVisibility(View.GONE);
                                        chkMeena.setVisibility(View.GONE);
                                        tvAdvanceMeasurement.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    chkBall.setVisibility(View.GONE);
                                    chkNag.setVisibility(View.GONE);
                                    chkGem.setVisibility(View.GONE);
                                    chkMeena.setVisibility(View.GONE);
                                    tvAdvanceMeasurement.setVisibility(View.VISIBLE);
                                }
                            }

                            // The loan field and loan amount are shown only when the account's
                            // bank flag is "Y"; the loan amount is still computed either way.
                            if (objBannerModel.getIs_bank().equals("Y")) {
                                //yes is_bank
                                txtLoanPrice.setVisibility(View.VISIBLE);
                                txtLoanPercentage.setVisibility(View.VISIBLE);
                            } else {
                                //other
                                txtLoanPrice.setVisibility(View.GONE);
                                txtLoanPercentage.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        progressDialog.dismiss();
                        Log.e("APICALL ELSE", "    " + String.valueOf(statusCode));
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
     * Removes an added ball by its position in ballSelectedDataArrayList and refreshes its list.
     * The position must be within the list, or remove throws.
     */
    public void removeSelectedBall(int position) {
        ballSelectedDataArrayList.remove(position);
        objBallListAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a Take Photo / Choose from Library / Cancel dialog when the permissions are held;
     * otherwise it only asks for them and opens no dialog.
     */
    public void selectImage() {
        if (checkPermission()) {
            final CharSequence[] items = { "Take Photo", "Choose from Library", "Cancel" };
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Add Photo!");
            builder.setItems(items, (dialog, item) -> {
                if (items[item].equals("Take Photo")) {
                    // A timestamp name such as 20240101_120000.jpg gives each photo its own file
                    // in the public Pictures folder.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String imageFileName = timeStamp + ".jpg";
                    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    pictureImagePath = storageDir.getAbsolutePath() + "/" + imageFileName;
                    File file = new File(pictureImagePath);
                    // The authority is the package name plus ".provider", so a FileProvider with
                    // that authority and a path that covers this folder must be declared, or
                    // getUriForFile throws.
                    Uri outputFileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    // The camera writes to the given URI and returns no image data, so
                    // onActivityResult finds the photo through pictureImagePath.
                    startActivityForResult(cameraIntent, REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    // The gallery result carries the picked image URI in the returned intent's
                    // data.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_FILE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {

            // Asks for the camera, and the storage write permission alongside it; checkPermission
            // decides which of them must be granted.
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // Finds the photo through the stored path, so pictureImagePath must still hold the
                // value set when the camera was launched.
                File file = new File(pictureImagePath);
                if (file.exists()) {
                    Uri path = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                    System.out.println("path" + path);
                    System.out.println("pictureImagePath" + pictureImagePath);
                    CropImageOptions cropImageOptions = new CropImageOptions();
                    cropImageOptions.guidelines = CropImageView.Guidelines.ON;
                    cropImageOptions.fixAspectRatio = true;
                    CropImageContractOptions cropImageContract = new CropImageContractOptions(path, cropImageOptions);
                    cropImage.launch(cropImageContract);
                } else {
                    System.out.println("File doesn't exists.");
                }
            } else if (requestCode == SELECT_FILE) {
                // Unlike the camera branch, this one uses the URI returned in the intent.
                Uri selectedImageUri = data.getData();

                CropImageOptions cropImageOptions = new CropImageOptions();
                cropImageOptions.guidelines = CropImageView.Guidelines.ON;
                cropImageOptions.fixAspectRatio = true;
                CropImageContractOptions cropImageContract = new CropImageContractOptions(selectedImageUri, cropImageOptions);
                cropImage.launch(cropImageContract);

            }
        }
    }

    /**
     * Registered as a field initializer, so it exists before the activity starts, which
     * registerForActivityResult requires. A failed or cancelled crop does nothing.
     */
    ActivityResultLauncher<CropImageContractOptions> cropImage = registerForActivityResult(new CropImageContract(), result -> {
        if (result.isSuccessful()) {
            Uri resultUri = result.getUriContent();
            try {
                final Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), resultUri);
                System.out.println("User Image" + bitmap);
                // The 450 by 450 copy is only for the preview; the saved bytes come from the full
                // cropped bitmap at JPEG quality 50.
                Bitmap resize = Bitmap.createScaledBitmap(bitmap, 450, 450, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                // Bytes and preview are kept only when the pick was started from the product image
                // box.
                if (ImageType == IMAGE_PRODUCT) {
                    bytedoc = baos.toByteArray();
                    imgProduct.setImageBitmap(resize);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Could not load the image", Toast.LENGTH_LONG).show();
            }
        }
    });

    /**
     * On Android 13 (API 33) and above only the camera permission is required; below that, the
     * storage write permission must be granted as well.
     */
    private boolean checkPermission() {
        int result1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int result2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return result1 == PackageManager.PERMISSION_GRANTED;
        } else {
            return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Returns the input part of the screen to a blank state and zeroes the displayed figures. It
     * does not touch the rate, loan percentage, radio choice, saved tests or the stored result
     * fields such as test_result.
     */
    private void resetData() {
        imgProduct.setImageResource(R.drawable.square);
        txtproduct.setText("");
        txtairweight.setText("");
        txtliqweight.setText("");
        chkBall.setChecked(false);
        chkNag.setChecked(false);
        chkGem.setChecked(false);
        chkMeena.setChecked(false);
        spnBall.setSelection(0);
        txtBallCount.setText("");
        ballSelectedDataArrayList.clear();
        objBallListAdapter.notifyDataSetChanged();
        ballLL.setVisibility(View.GONE);
        txtNagWeight.setText("");
        txtNagWeight.setVisibility(View.GONE);
        txtGemWeight.setText("");
        txtGemWeight.setVisibility(View.GONE);
        txtMeenaWeight.setText("");
        txtMeenaWeight.setVisibility(View.GONE);
        txtResult.setText("");
        txtExactResult.setText("");
        txtKarat.setText("Karat : " + 0);
        txtFineGold.setText("Fine Gold : " + 0);
        txtGoldPrice.setText("Market Value : " + 0);
        txtLoanPrice.setText("Loan Amount : " + 0);
        // Dropping the image bytes keeps the next saved test from carrying the previous product's
        // picture.
        bytedoc = null;
    }

    /**
     * Removes a saved test by position from the application's list; the position must be within
     * the list. The print button stays visible only while at least one test remains.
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
