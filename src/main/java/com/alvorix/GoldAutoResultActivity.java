/*
 * Measures how pure a weighed gold item is from its air weight and liquid weight, prices it, and
 * gathers tested items for printing. onCreate wires the form and fetches the ball catalogue, the
 * gold rate and the member's feature flags over the network. Submit runs calculate, which takes
 * inlay deductions off both weights, turns their ratio into an accuracy percentage, and then calls
 * calculatePrice for karat, fine gold, market value and loan amount. Add-more copies the figures
 * into a test list held by the application object and clears the form, and print opens
 * PrintActivity once that list has an entry. A product picture goes from the camera or gallery,
 * through the cropper, into bytedoc.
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

/**
 * Screen for one density option, passed in as the "goldOptionValue" extra. Each calculation,
 * listener, network callback and image step runs on the main thread and works on the fields below.
 */
public class GoldAutoResultActivity extends AppCompatActivity {

    /**
     * Points to this activity, so that anonymous listeners and network callbacks can pass it
     * wherever a Context or Activity is needed.
     */
    private GoldAutoResultActivity activity;
    private TextView txtoptionvalue, txtResult, txtExactResult, txtKarat, txtFineGold, txtGoldPrice, txtLoanPrice, tvAdvanceMeasurement;
    private ImageView imgProduct, imgBallPlus;
    private EditText txtproduct, txtairweight, txtliqweight;
    private CheckBox chkBall, chkNag, chkGem, chkMeena;
    private EditText txtNagWeight, txtGemWeight, txtMeenaWeight, txtBallCount, txtGoldRate, txtLoanPercentage;
    private Spinner spnBall;
    private LinearLayout ballLL;
    private RecyclerView ball_list, rvProduct;
    private RadioButton radioStandard, radioCustom, radioMedium;
    private Button btnReset, btnSubmit, btnPrint, btnExact, btnAddMore;
    BallListAdapter ballListAdapter;
    private ProductTestAdapter productTestAdapter;
    private NestedScrollView nestedScrollView;
    /**
     * The density option from the intent, as text. Submit parses it as an integer, and the exact
     * button uses it minus 2.
     */
    String goldOptionValue = "";
    /**
     * Label of the accuracy mode chosen at the last calculation ("Standard", "Custom" or
     * "Medium"). It is copied into saved items and print extras.
     */
    String test_type = "";
    /**
     * The weights as typed, before any deductions, recorded by the last submit for saving and
     * printing.
     */
    String airweight = "", liqweight = "";
    /**
     * test_result is set only by a submit and feeds every price figure. air_weight_final is the
     * net weight after deductions, also set only by a submit.
     */
    double air_weight_final = 0, test_result = 0, gold_karat = 0, fine_gold = 0, gold_price = 0, loan_price = 0;
    //to check login user data
    LoginData objUser;
    /**
     * Position picked in the ball spinner. It stays -1 until the spinner reports a selection, and
     * the plus button refuses to add a ball while it is -1.
     */
    int ballIndex = -1;
    /**
     * Ball catalogue from the server. Spinner positions index straight into this list, because the
     * spinner labels are built from it in the same order.
     */
    ArrayList<BallData> ballDataArrayList = new ArrayList<>();
    /**
     * Balls the user added, each with its own count, shown by ballListAdapter. Each row is
     * deducted separately, so adding the same ball twice deducts it twice.
     */
    ArrayList<BallData> ballSelectedDataArrayList = new ArrayList<>();
    /**
     * Declared as AlertDialog but holds a ProgressDialog, which is a subclass. getBallList and
     * gethome both show it while they load.
     */
    private AlertDialog progressDialog;
    private MyApplication application;
    /**
     * Tag for the product picture. The crop callback only stores an image when ImageType equals
     * this value.
     */
    int IMAGE_PRODUCT = 1;
    /**
     * Full path of the file the camera is asked to write. onActivityResult reads it to find the
     * photo, so it must survive until the camera returns.
     */
    String pictureImagePath = "";
    /**
     * Request codes. The two activity codes differ so that onActivityResult can tell a camera
     * result from a gallery result.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int REQUEST_CAMERA = 101;
    private static final int SELECT_FILE = 102;
    /**
     * JPEG bytes of the cropped product picture, or null when none is chosen. They are copied into
     * saved items and print extras.
     */
    public byte[] bytedoc;
    int ImageType;

    /**
     * Builds the form and registers every listener, then starts the network loads. Button handlers
     * assume all views have already been found, so the findViewById calls come before any listener
     * can fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_auto_result);
        activity = this;
        application = (MyApplication) getApplicationContext();
        // The test list lives in the application object and is shared with the adapter below.
        // Emptying it here means each visit starts with no saved items.
        application.getTestDataArray().clear();

        // Cannot be dismissed by the user. It stays up until a network callback dismisses it.
        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setCancelable(false);


        // Reads the stored login user. gethome later needs its member id.
        Database objDatabase = new Database(activity);
        objDatabase.open();
        objUser = objDatabase.retrieveUserRes();
        objDatabase.close();

        // A missing extras bundle leaves goldOptionValue at its default "". An exception while
        // reading also resets it to "".
        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                goldOptionValue = b.getString("goldOptionValue");
            }
        } catch (Exception e) {
            goldOptionValue = "";
        }


        // With no density option nothing can be calculated, so the screen closes. finish only
        // schedules the close, so the rest of onCreate still runs.
        if (goldOptionValue.equals("")) {
            finish();
        }

        txtoptionvalue = findViewById(R.id.txtoptionvalue);
        txtoptionvalue.setText("Density: " + goldOptionValue);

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
        // The adapter is given the same list that add-more and deleteTestProduct change, so
        // notifyDataSetChanged is enough to refresh the rows.
        productTestAdapter = new ProductTestAdapter(activity, application.getTestDataArray());
        rvProduct.setAdapter(productTestAdapter);

        imgProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which picture is being picked before the chooser opens. The crop
                // callback checks it when the result comes back.
                ImageType = IMAGE_PRODUCT;
                selectImage();
            }
        });

        tvAdvanceMeasurement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, PurchaseAdvanceMeasurementActivity.class);
                startActivity(i);
            }
        });

        // Only remembers the position. The ball itself is read from ballDataArrayList when the
        // plus button is pressed.
        spnBall.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ballIndex = i;
                System.out.println("test123 ballIndex=" + ballIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        ball_list.setLayoutManager(mLayoutManager);
        ball_list.setItemAnimator(new DefaultItemAnimator());
        // The adapter shows ballSelectedDataArrayList directly. Any add, remove or clear on that
        // list must be followed by notifyDataSetChanged.
        ballListAdapter = new BallListAdapter(activity, ballSelectedDataArrayList);
        ball_list.setAdapter(ballListAdapter);

        // Unticking clears the ball entry fields and hides them. Balls already added stay in the
        // list until resetData, but calculate ignores them while the box is unticked.
        chkBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkBall.isChecked()) {
                    ballLL.setVisibility(View.VISIBLE);
                } else {
                    spnBall.setSelection(0);
                    txtBallCount.setText("");
                    ballLL.setVisibility(View.GONE);
                }
            }
        });

        // Adds one ball row after checking that a ball is selected and a count is entered.
        imgBallPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ballIndex == -1) {
                    Toast.makeText(getApplicationContext(), "Please select ball", Toast.LENGTH_LONG).show();
                } else if (txtBallCount.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter ball no.", Toast.LENGTH_LONG).show();
                } else {
                    UtilityMethods.hideKeyboardFrom(activity, imgBallPlus);
                    // Copies the catalogue entry into a new object, so the count can be set
                    // without touching the catalogue entry the spinner refers to.
                    BallData objBallData = new BallData();
                    objBallData.setId(ballDataArrayList.get(ballIndex).getId());
                    objBallData.setName(ballDataArrayList.get(ballIndex).getName());
                    objBallData.setAlign(ballDataArrayList.get(ballIndex).getAlign());
                    objBallData.setWeight(ballDataArrayList.get(ballIndex).getWeight());
                    objBallData.setWeight_unit(ballDataArrayList.get(ballIndex).getWeight_unit());
                    objBallData.setWeight_percentage(ballDataArrayList.get(ballIndex).getWeight_percentage());
                    objBallData.setBall_count(txtBallCount.getText().toString().trim());

                    ballSelectedDataArrayList.add(objBallData);
                    ballListAdapter.notifyDataSetChanged();
                    // Clears the picker so the next ball starts fresh.
                    spnBall.setSelection(0);
                    txtBallCount.setText("");
                }
            }
        });

        // The nag, gem and meena boxes follow the same pattern: ticking shows the weight field,
        // and unticking empties and hides it, so a hidden field never holds a stale weight.
        chkNag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkNag.isChecked()) {
                    txtNagWeight.setVisibility(View.VISIBLE);
                } else {
                    txtNagWeight.setText("");
                    txtNagWeight.setVisibility(View.GONE);
                }
            }
        });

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

        chkMeena.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkMeena.isChecked()) {
                    txtMeenaWeight.setVisibility(View.VISIBLE);
                } else {
                    txtMeenaWeight.setText("");
                    txtMeenaWeight.setVisibility(View.GONE);
                }
            }
        });

        // Print needs at least one saved item in the shared list.
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (application.getTestDataArray().size() == 0) {
                    Toast.makeText(getApplicationContext(), "Please do test before print ", Toast.LENGTH_LONG).show();
                } else {
                    // The extras come from the activity's current fields. After an add-more, those
                    // fields still hold the last submitted numbers, while resetData has cleared
                    // the product name and set bytedoc to null.
                    Intent mainintent = new Intent(activity, PrintActivity.class);
                    Bundle bundle = new Bundle();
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
                    mainintent.putExtras(bundle);
                    startActivity(mainintent);
                }
            }
        });

        // Runs the full calculation against the intent's option. A NumberFormatException from any
        // parsed field ends up in this toast.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    calculate("submit", goldOptionValue);
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Please enter valid weight", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Calculates against the option minus 2, for example 235 becomes 233. The result only goes
        // to txtExactResult; test_result and the stored weights are not changed.
        btnExact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sits outside the try, so only exceptions thrown inside calculate reach the toast
                // below.
                String optionValue = String.valueOf(Integer.parseInt(goldOptionValue) - 2);
                try {
                    calculate("exact", optionValue);
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Please enter valid weight", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Add-more needs a shown submit result, because a "Wrong input" or a reset clears
        // txtResult.
        btnAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtResult.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please do test before print ", Toast.LENGTH_LONG).show();
                } else {
                    // Takes a snapshot of the current test, with the weights and figures from the
                    // last submit and the name, rate, loan percentage and image from the form.
                    ProductTestData data = new ProductTestData();
                    data.setTest_for("GOLD");
                    data.setTest_type(test_type);
                    data.setAir_weight(airweight);
                    data.setLiq_weight(liqweight);
                    data.setTest_result(test_result);
                    data.setKarat(gold_karat);
                    data.setFine_value(fine_gold);
                    data.setRate(txtGoldRate.getText().toString().trim());
                    data.setPrice(gold_price);
                    data.setProduct_name(txtproduct.getText().toString().trim());
                    data.setProduct_image(bytedoc);
                    data.setLoan_percentage(txtLoanPercentage.getText().toString().trim());
                    data.setLoan_price(loan_price);
                    // The item goes into the application-wide list, which is what print checks and
                    // deleteTestProduct removes from.
                    application.getTestDataArray().add(data);

                    if (productTestAdapter != null) {
                        productTestAdapter.notifyDataSetChanged();
                    }

                    nestedScrollView.scrollTo(0, 0);
                    btnPrint.setVisibility(View.VISIBLE);
                    // The form is cleared for the next item. test_result and the other stored
                    // numbers keep their values until the next submit.
                    resetData();
                }
            }
        });

        // Every edit of the rate, including the one getSettings makes, recomputes the price
        // figures from the stored test_result.
        txtGoldRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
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
                calculatePrice();
            }
        });

        // The "plain" gold type hides every inlay option before any network reply. gethome also
        // sets their visibility once its reply arrives.
        if (Constants.GOLD_TYPE.equals("plain")) {
            chkBall.setVisibility(View.GONE);
            chkNag.setVisibility(View.GONE);
            chkGem.setVisibility(View.GONE);
            chkMeena.setVisibility(View.GONE);
        }

        // With no network, none of the three loads runs. The spinner stays empty, the rate is left
        // blank, and the checkboxes keep whatever visibility they had at this point.
        if (UtilityMethods.isInternetAvailable(activity)) {
            getBallList();
            getSettings();
            gethome();
        } else {
            UtilityMethods.showToastTastyDefault("No network connection", activity);
        }
    }

    /**
     * type is "submit" or "exact". goldOptionValue is the integer density option the ratio is
     * compared with. Every required field is checked before any parsing.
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

            // Passing btnSubmit hides the keyboard whichever button started the calculation.
            UtilityMethods.hideKeyboardFrom(activity, btnSubmit);

            // A weight that is not a number, such as a lone point, throws NumberFormatException
            // to the button, before anything is stored.
            double air_weight = Double.parseDouble(txtairweight.getText().toString().trim());

            double liq_weight = Double.parseDouble(txtliqweight.getText().toString().trim());

            // Each ball row removes weight × count from the air weight and that amount's
            // weight_percentage from the liquid weight. For example, weight 0.5, count 4 and
            // percentage 80 take 2.0 off air and 1.6 off liquid. A count that is not a whole
            // number throws NumberFormatException.
            if (chkBall.isChecked()) {
                for (int i = 0; i < ballSelectedDataArrayList.size(); i++) {
                    String ball_weight = ballSelectedDataArrayList.get(i).getWeight();
                    String ball_count = ballSelectedDataArrayList.get(i).getBall_count();
                    String ball_weight_percentage = ballSelectedDataArrayList.get(i).getWeight_percentage();

                    double weight = Double.parseDouble(ball_weight) * Integer.parseInt(ball_count);
                    double weight_per = (Double.parseDouble(ball_weight_percentage) * weight) / 100;
                    System.out.println("test123 ball_weight_per=" + weight_per);

                    air_weight = air_weight - weight;
                    liq_weight = liq_weight - weight_per;
                }
            }

            // Nag takes its full weight off air and 82 percent of it off liquid. For example, 2.0
            // takes 2.0 off air and 1.64 off liquid.
            if (chkNag.isChecked()) {
                double nag_weight = Double.parseDouble(txtNagWeight.getText().toString().trim());
                double nag_weight_82 = (82 * nag_weight) / 100;
                System.out.println("test123 nag_weight_82=" + nag_weight_82);
                air_weight = air_weight - nag_weight;
                liq_weight = liq_weight - nag_weight_82;
            }

            // Gem works the same way at 75 percent: 2.0 takes 2.0 off air and 1.5 off liquid.
            if (chkGem.isChecked()) {
                double gem_weight = Double.parseDouble(txtGemWeight.getText().toString().trim());
                double gem_weight_75 = (75 * gem_weight) / 100;
                System.out.println("test123 gem_weight_75=" + gem_weight_75);
                air_weight = air_weight - gem_weight;
                liq_weight = liq_weight - gem_weight_75;
            }

            // Meena works the same way at 88 percent: 2.0 takes 2.0 off air and 1.76 off liquid.
            if (chkMeena.isChecked()) {
                double meena_weight = Double.parseDouble(txtMeenaWeight.getText().toString().trim());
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

            // Kept after all deductions, because calculatePrice multiplies fine gold from this net
            // air weight and not from the typed value. Only a submit stores the weights, so the
            // figures and a saved item stay those of the submitted accuracy.
            if (type.equals("submit")) {
                airweight = txtairweight.getText().toString().trim();
                liqweight = txtliqweight.getText().toString().trim();
                air_weight_final = air_weight;
            }

            // Liquid over air, after deductions. For example, 10.2 over 10.0 gives 1.02.
            double result1 = liq_weight / air_weight;

            System.out.println("test123 result1=" + result1);

            // Always formats to four decimals with a '.' separator. A ratio below 1 has no leading
            // digit, so 0.98 becomes ".9800", and the split below still finds the point.
            DecimalFormat form1 = new DecimalFormat("##.0000", DecimalFormatSymbols.getInstance(Locale.US));
            String number1 = form1.format(result1);
            System.out.println("test123 number1=" + number1);

            // Only the four digits after the point are kept and the integer part is dropped, so a
            // ratio of 1.0200 yields "0200", which is 200. The split relies on the formatted text
            // containing '.', which the US symbols above give on every device locale.
            String backNum1 = number1.substring(number1.indexOf(".")).substring(1);
            System.out.println("test123 number1=" + backNum1);

            // Subtracts the four decimal digits from the option. For example, option 235 and
            // digits "0200" give 35. With the exact option 233 they give 33.
            int result2 = Integer.parseInt(goldOptionValue) - Integer.parseInt(backNum1);
            System.out.println("test123 result2=" + result2);

            // Stays "0" if no accuracy mode is ticked, which leads to the "Wrong input" branch
            // below.
            String rangeValue = "0";
            // Standard looks up a divisor in the local database, keyed by the four decimal digits.
            if (radioStandard.isChecked()) {
                Database objDatabase = new Database(activity);
                objDatabase.open();
                rangeValue = objDatabase.retrieveRangeValue(backNum1);
                objDatabase.close();
                test_type = "Standard";
            } else if (radioCustom.isChecked()) {
                rangeValue = "3.50";
                test_type = "Custom";
            } else if (radioMedium.isChecked()) {
                rangeValue = "3.92";
                test_type = "Medium";
            }

            System.out.println("test123 rangeValue=" + rangeValue);

            // A divisor of 0, whether from no mode or from a lookup that returns 0, is refused
            // before the division. A submit also clears test_result, so the prices drop to 0.
            if (Double.parseDouble(rangeValue) == 0) {
                Toast.makeText(getApplicationContext(), "Wrong input", Toast.LENGTH_LONG).show();
                if (type.equals("submit")) {
                    txtResult.setText("");
                    test_result = 0;
                } else if (type.equals("exact")) {
                    txtExactResult.setText("");
                }

            } else {
                // Example with Custom: 35 / 3.50 = 10.00, so accuracy is 100 - 10.00 = 90.0. The
                // exact path gives 33 / 3.50 = 9.428..., formatted to 9.43, so 90.57.
                double result3 = result2 / Double.parseDouble(rangeValue);

                DecimalFormat form2 = new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US));
                String number2 = form2.format(result3);
                System.out.println("test123 number2=" + number2);

                // Accuracy is 100 minus the divisor result, rounded to two decimals. A result2
                // larger than the divisor × 100 gives a negative accuracy, and a negative result2
                // gives one above 100.
                double result4 = 100 - Double.parseDouble(number2);
                System.out.println("test123 result4=" + result4);

                if (type.equals("submit")) {
                    txtResult.setText("Accuracy : " + result4 + "%");
                    test_result = result4;
                } else if (type.equals("exact")) {
                    txtExactResult.setText("Exact Accuracy : " + result4 + "%");
                }
            }

            // Runs on every path that reaches this point, including the exact and "Wrong input"
            // ones. Those leave test_result as the last submit set it, or 0 after a refused
            // submit.
            calculatePrice();
        }
    }

    /**
     * Runs after every test and on every edit of the rate or loan percentage, including the rate
     * filled in by getSettings. An empty field, or one not yet a number, counts as 0. Before any
     * submit, test_result is 0, so every figure shows 0.
     */
    public void calculatePrice() {
        DecimalFormat form1 = new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US));
        String gold_rate = txtGoldRate.getText().toString().trim();
        double gold_rate_final = UtilityMethods.parseOrZero(gold_rate);
        System.out.println("test123 gold_rate=" + gold_rate_final);

        // Worked example: test_result 90.0, air_weight_final 10, rate 60000 and loan 75 give karat
        // 90.0 / 4.167 = 21.598..., shown as 21.6; fine gold 10 × 90 / 100 = 9.0; market value 9.0
        // × 60000 / 1000 = 540.0; loan 540.0 × 75 / 100 = 405.0.
        double gold_accuracy = test_result;
        System.out.println("test123 gold_accuracy=" + gold_accuracy);

        // The karat is formatted to two decimals and parsed back, so the stored gold_karat equals
        // the shown value.
        String s_gold_karat = form1.format(gold_accuracy / 4.167);
        gold_karat = Double.parseDouble(s_gold_karat);
        System.out.println("test123 gold_karat=" + gold_karat);

        //air weight * accuracy
        fine_gold = (air_weight_final * gold_accuracy) / 100;
        System.out.println("test123 fine_gold=" + fine_gold);

        //fine gold *gold rate
        gold_price = (fine_gold * gold_rate_final) / 1000;
        System.out.println("test123 gold_price=" + gold_price);

        // Only the karat is rounded. Fine gold, market value and loan amount are shown as raw
        // doubles.
        txtKarat.setText("Karat : " + gold_karat);
        txtFineGold.setText("Fine Gold : " + fine_gold);
        txtGoldPrice.setText("Market Value : " + gold_price);

        String percentage = txtLoanPercentage.getText().toString().trim();
        double loan_percentage = UtilityMethods.parseOrZero(percentage);
        System.out.println("test123 loan_percentage=" + loan_percentage);

        // Stays 0 when the loan percentage field is empty, including when gethome has hidden it.
        loan_price = (gold_price * loan_percentage) / 100;
        System.out.println("test123 loan_percentage=" + loan_price);
        txtLoanPrice.setText("Loan Amount : " + loan_price);
    }

    /**
     * Loads the ball catalogue into the spinner in the background and always returns true; the
     * result arrives in the callback.
     */
    public boolean getBallList() {

        if (UtilityMethods.isInternetAvailable(activity)) {

            // Shares the one dialog with gethome. Whichever reply arrives first dismisses it, even
            // if the other call is still running.
            progressDialog.show();

            Log.e("Internet   ", "Available.....");

            Call<Object> call = RBRestClient.getClient().getball(
                    "YOUR_AUTH_KEY");

            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());

            // The call is typed Object. The body is serialized to JSON and parsed again into the
            // response class below; getSettings and gethome do the same.
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressDialog.dismiss();

                    Gson gson = new Gson();
                    Log.e("TAG", "response 33: " + gson.toJson(response.body()));
                    int MyStatusCode = response.code();

                    switch (MyStatusCode) {
                        case 200:

                            BallList objBallList = new Gson().fromJson(new Gson().toJson(response.body()), BallList.class);

                            // Only status "S" replaces the catalogue. Any other status leaves the
                            // spinner as it was.
                            if (objBallList.getStatus().equals("S")) {
                                // Replacing the list and then the spinner adapter together keeps
                                // spinner positions and list indexes in step.
                                ballDataArrayList = (ArrayList<BallData>) objBallList.getBallData();
                                ArrayList<String> list = new ArrayList<String>();
                                for (int i = 0; i < ballDataArrayList.size(); i++) {
                                    list.add(ballDataArrayList.get(i).getName() + " | " + ballDataArrayList.get(i).getAlign());
                                }
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, list);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spnBall.setAdapter(dataAdapter);
                            }

                            break;
                        // Non-200 codes are only logged. The dismiss here repeats the one at the
                        // top of onResponse.
                        default:
                            /* Error Handling */
                            progressDialog.dismiss();
                            Log.e("APICALL ELSE", "    " + String.valueOf(MyStatusCode));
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
     * Fetches the current gold rate without a dialog. Setting the text fires the rate watcher, so
     * the price figures update right away.
     */
    public boolean getSettings() {

        if (UtilityMethods.isInternetAvailable(activity)) {

            Log.e("Internet   ", "Available.....");

            Call<Object> call = RBRestClient.getClient().getsettings(
                    "YOUR_AUTH_KEY");

            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());

            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {

                    Gson gson = new Gson();
                    Log.e("TAG", "response 33: " + gson.toJson(response.body()));
                    int MyStatusCode = response.code();

                    switch (MyStatusCode) {
                        case 200:

                            SettingList objSettingList = new Gson().fromJson(new Gson().toJson(response.body()), SettingList.class);

                            if (objSettingList.getStatus().equals("S")) {
                                txtGoldRate.setText(objSettingList.getGold_rate());
                            }

                            break;
                        default:
                            /* Error Handling */
                            Log.e("APICALL ELSE", "    " + String.valueOf(MyStatusCode));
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
     * Fetches the member's flags, keyed by the stored user's member id, and uses them to decide
     * which inputs are shown.
     */
    public boolean gethome() {

        if (UtilityMethods.isInternetAvailable(activity)) {

            progressDialog.show();

            Log.e("Internet   ", "Available.....");

            Call<Object> call = RBRestClient.getClient().gethome(objUser.getMemberid(), "YOUR_AUTH_KEY");

            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());

            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressDialog.dismiss();

                    Gson gson = new Gson();
                    Log.e("TAG", "response 33: " + gson.toJson(response.body()));
                    int MyStatusCode = response.code();

                    switch (MyStatusCode) {
                        case 200:

                            BannerModel objBannerModel = new Gson().fromJson(new Gson().toJson(response.body()), BannerModel.class);

                            if (objBannerModel.getStatus().equals("S")) {
                                // The inlay checkboxes appear only for the "adv" gold type when
                                // advance measurement is both enabled and paid. Otherwise, under
                                // "adv", the link to buy it is shown instead.
                                if (Constants.GOLD_TYPE.equals("adv")) {
                                    if (objBannerModel.getAdvance_measurement().equals("Y") &&
                                            objBannerModel.getAdvance_measurement_paid().equals("Y")) {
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
                                    // Any gold type other than "adv" hides both the inlay
                                    // checkboxes and the purchase link.
                                    chkBall.setVisibility(View.GONE);
                                    chkNag.setVisibility(View.GONE);
                                    chkGem.setVisibility(View.GONE);
                                    chkMeena.setVisibility(View.GONE);
                                    tvAdvanceMeasurement.setVisibility(View.GONE);
                                }

                                // The loan fields are shown only when the member is flagged as a
                                // bank. When hidden, their empty text makes the loan amount 0.
                                if (objBannerModel.getIs_bank().equals("Y")) {
                                    txtLoanPrice.setVisibility(View.VISIBLE);
                                    txtLoanPercentage.setVisibility(View.VISIBLE);
                                } else {
                                    txtLoanPrice.setVisibility(View.GONE);
                                    txtLoanPercentage.setVisibility(View.GONE);
                                }
                            }
                            break;
                        default:
                            /* Error Handling */
                            progressDialog.dismiss();
                            Log.e("APICALL ELSE", "    " + String.valueOf(MyStatusCode));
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
     * position indexes ballSelectedDataArrayList, the list ballListAdapter shows.
     */
    public void removeSelectedBall(int position) {
        ballSelectedDataArrayList.remove(position);
        ballListAdapter.notifyDataSetChanged();
    }

    /**
     * Without the needed permissions this only requests them; the chooser dialog opens on a later
     * call, once checkPermission passes.
     */
    public void selectImage() {

        if (!checkPermission()) {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            final CharSequence[] items = {"Take Photo", "Choose from Library",
                    "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Add Photo!");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    if (items[item].equals("Take Photo")) {

                        // A timestamped name in the public Pictures folder gives each photo its
                        // own file.
                        String timeStamp =
                                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String imageFileName = timeStamp + ".jpg";
                        File storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        pictureImagePath = storageDirectory.getAbsolutePath() + "/" + imageFileName;
                        File file = new File(pictureImagePath);
                        // The camera writes to this content URI. The authority, package name plus
                        // ".provider", must match a FileProvider declared for the app.
                        Uri outputFileUri = FileProvider.getUriForFile(
                                activity,
                                activity.getPackageName() + ".provider", file);
                        Intent cameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                        startActivityForResult(cameraIntent, REQUEST_CAMERA);
                    } else if (items[item].equals("Choose from Library")) {
                        // The gallery returns the picked image's URI in the result data, which
                        // onActivityResult passes to the cropper.
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
     * Cancelled or failed results are ignored. Both sources end in the same cropper with
     * guidelines on and a fixed aspect ratio.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The camera returns no data for EXTRA_OUTPUT captures, so the photo is found
                // again through the saved path.
                final File file = new File(pictureImagePath);
                if (file.exists()) {
                    Uri path = FileProvider.getUriForFile(
                            activity,
                            activity.getPackageName() + ".provider", file);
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
                Uri imageUri = data.getData();
                CropImageOptions cropImageOptions = new CropImageOptions();
                cropImageOptions.guidelines = CropImageView.Guidelines.ON;
                cropImageOptions.fixAspectRatio = true;
                CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(imageUri, cropImageOptions);
                cropImage.launch(cropImageContractOptions);
            }
        }

    }

    /**
     * Registered as a field initializer, so registration happens while the activity is being
     * created, as the result API requires.
     */
    ActivityResultLauncher<CropImageContractOptions> cropImage = registerForActivityResult(new CropImageContract(),
            result -> {
                if (result.isSuccessful()) {
                    Uri uriContent = result.getUriContent();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uriContent);
                        System.out.println("User Image" + bitmap);
                        // The 450×450 copy is only for the preview. The stored bytes come from the
                        // full cropped bitmap at JPEG quality 50.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 450, 450, true);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                        // The crop result is stored only when the picture was started from the
                        // product image.
                        if (ImageType == IMAGE_PRODUCT) {
                            bytedoc = baos.toByteArray();
                            imgProduct.setImageBitmap(scaledBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Could not load the image", Toast.LENGTH_LONG).show();
                    }
                }
            });

    /**
     * From API 33 (TIRAMISU) on, only the camera permission is checked. Below it, storage write
     * access is also required.
     */
    private boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
        int result1 = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return result == PackageManager.PERMISSION_GRANTED;
        } else {
            return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Returns the form to its empty state after a test is saved, or when Reset is pressed. It
     * clears only the shown figures, not the stored numbers.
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
        ballListAdapter.notifyDataSetChanged();
        ballLL.setVisibility(View.GONE);
        txtNagWeight.setText("");
        txtNagWeight.setVisibility(View.GONE);
        txtGemWeight.setText("");
        txtGemWeight.setVisibility(View.GONE);
        txtMeenaWeight.setText("");
        txtMeenaWeight.setVisibility(View.GONE);
        txtResult.setText("");
        txtExactResult.setText("");
        txtKarat.setText("Karat : 0");
        txtFineGold.setText("Fine Gold : 0");
        txtGoldPrice.setText("Market Value : 0");
        txtLoanPrice.setText("Loan Amount : 0");
        // Clearing the bytes stops the next saved item from reusing this picture.
        bytedoc = null;
    }

    /**
     * index is a position in the shared test list shown by productTestAdapter.
     */
    public void deleteTestProduct(int index) {
        application.getTestDataArray().remove(index);
        if (productTestAdapter != null) {
            productTestAdapter.notifyDataSetChanged();
        }

        // Print stays visible only while at least one saved item remains.
        btnPrint.setVisibility(View.GONE);
        if (application.getTestDataArray().size() > 0) {
            btnPrint.setVisibility(View.VISIBLE);
        }
    }
}
