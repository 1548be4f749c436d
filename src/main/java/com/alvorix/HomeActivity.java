/*
 * Drives the home screen. On creation it loads the stored member record, then fetches banner
 * images and plan data over the REST client and uses the plan paid and expired flags to show the
 * main options, show a renewal form, or leave for the success screen. Tapping the gold or silver
 * tile reuses a key saved in the "mypref" preferences, or asks for one through showKeyAlert;
 * checkKey then verifies the key remotely before opening the matching option screen. Renewal goes
 * through validate and then renewPlan, which read plansIndex from the spinner listener and
 * planDataArrayList as filled by getBannerImages.
 */
package com.alvorix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.alvorix.Retrofit.BannerImageData;
import com.alvorix.Retrofit.BannerModel;
import com.alvorix.Retrofit.Login;
import com.alvorix.Retrofit.LoginData;
import com.alvorix.Retrofit.PlanData;
import com.alvorix.Utils.UtilityMethods;
import com.alvorix.adapter.GroceryBannerImageAdapter;
import com.alvorix.adapter.MySpinnerArrayAdapter;
import com.alvorix.database.Database;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {

    /**
     * Holds this instance so anonymous listeners and network callbacks can pass it where a Context
     * or Activity is needed.
     */
    private HomeActivity activity;
    /**
     * Payment mode sent by renewPlan. The cash button sets it to "CASH"; until then it is empty.
     */
    String payment_mode = "";
    /**
     * Index into planDataArrayList of the chosen plan, or -1 while the hint row is selected.
     * validate refuses to renew while it is -1.
     */
    int plansIndex = -1;
    /**
     * Member record read once in onCreate. Every request here sends its member id, so it must be
     * loaded before any network call is made.
     */
    LoginData objUser;
    SharedPreferences prefs;
    /**
     * One non-cancelable dialog shared by all requests: it is shown before each call is enqueued
     * and dismissed in each callback.
     */
    private AlertDialog progressDialog;
    /**
     * LL_main and LL_Home are revealed according to the plan state from the home response;
     * LL_gold, LL_silver and LL_profile are the tappable tiles.
     */
    private LinearLayout LL_main, LL_gold, LL_silver, LL_profile, LL_Home;
    Spinner spnPlans;
    MySpinnerArrayAdapter mySpinnerArrayAdapter;
    Button btnOnlinePay, btnCashPay;
    TextView tvPlanExpired;
    ViewPager viewPager;
    CircleIndicator indicator;
    /**
     * Both lists are replaced by the home response. Plan entries keep the same order as the
     * spinner rows after the hint row, which lets plansIndex index directly into
     * planDataArrayList.
     */
    ArrayList<BannerImageData> bannerDataArrayList = new ArrayList<>();
    ArrayList<PlanData> planDataArrayList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        activity = this;
        // This is the same "mypref" file that checkKey writes the verified gold and silver keys
        // into.
        prefs = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setCancelable(false);

        // The database is opened only long enough to read the member record and is then closed.
        Database db = new Database(activity);
        db.open();
        objUser = db.retrieveUserRes();
        db.close();

        LL_main = findViewById(R.id.LL_main);
        LL_gold = findViewById(R.id.LL_gold);
        LL_silver = findViewById(R.id.LL_silver);
        LL_profile = findViewById(R.id.LL_profile);
        LL_Home = findViewById(R.id.LL_Home);
        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);
        spnPlans = findViewById(R.id.spnPlans);
        btnOnlinePay = findViewById(R.id.btnOnlinePay);
        btnCashPay = findViewById(R.id.btnCashPay);
        tvPlanExpired = findViewById(R.id.tvPlanExpired);

        // Until getBannerImages replaces the adapter, the spinner holds only this hint row, so any
        // selection yields plansIndex -1.
        ArrayList<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("Select plan name");
        mySpinnerArrayAdapter = new MySpinnerArrayAdapter(activity, R.layout.spinnercustomlayout, spinnerArray);
        mySpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPlans.setAdapter(mySpinnerArrayAdapter);

        // Keeps plansIndex in step with the spinner. For example, picking the third row (position
        // 2) selects planDataArrayList entry 1.
        spnPlans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the hint entry, so it maps to -1
                plansIndex = position - 1;
                System.out.println("test123 = plansIndex =" + plansIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Sizes the banner pager to the screen width at a 1280:650 ratio. For example, a screen
        // 1080 pixels wide gives 1080 * 650 / 1280 = 548 pixels of height, because integer
        // division drops the fraction.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int proportinalheight = (width * 650) / 1280;
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = proportinalheight;
        viewPager.setLayoutParams(params);

        // An empty stored key means none has been verified yet, so the user is asked for one.
        // Otherwise the saved key is sent for verification again before GoldOptionActivity can
        // open.
        LL_gold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String goldKey = prefs.getString("GoldUniqueKey", "");

                if (goldKey.equals("")) {
                    showKeyAlert("G");
                } else {
                    if (UtilityMethods.isInternetAvailable(activity)) {
                        checkKey("G", goldKey);
                    } else {
                        UtilityMethods.showToastTastyDefault("No network connection", activity);
                    }
                }
            }
        });

        // Same flow as the gold tile, but with category "S" and the silver key. The early return
        // skips the network check when no key is stored.
        LL_silver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String silverKey = prefs.getString("SilverUniqueKey", "");

                if (silverKey.equals("")) {
                    showKeyAlert("S");
                    return;
                }
                if (UtilityMethods.isInternetAvailable(activity)) {
                    checkKey("S", silverKey);
                } else {
                    UtilityMethods.showToastTastyDefault("No network connection", activity);
                }
            }
        });

        LL_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ProfileActivity.class);
                startActivity(intent);
            }
        });

        // Fixes the payment mode before validate runs, so renewPlan sends "CASH".
        btnCashPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payment_mode = "CASH";
                validate();
            }
        });

        // Offline, the banners are not loaded, and the screen keeps its placeholder spinner and
        // its layout's initial visibility.
        if (UtilityMethods.isInternetAvailable(activity)) {
            getBannerImages();
        } else {
            UtilityMethods.showToastTastyDefault("No network connection", activity);
        }
    }

    /**
     * Requests the home data for the member. On a 200 reply with status "S", it fills the pager
     * and plan spinner and applies the plan state. It returns true whether or not a request was
     * sent, so the result cannot signal success.
     */
    public boolean getBannerImages() {
        if (UtilityMethods.isInternetAvailable(activity)) {
            progressDialog.show();
            Log.e("Internet   ", "Available.....");
            final Call<Object> call = RBRestClient.getClient().gethome(objUser.getMemberid(), "YOUR_AUTH_KEY");
            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressDialog.dismiss();
                    Log.e("TAG", "response 33: " + new Gson().toJson(response.body()));
                    int statusCode = response.code();
                    switch (statusCode) {
                        case 200:
                            // The body arrives as a generic Object, so it is serialized back to
                            // JSON and parsed again as BannerModel.
                            BannerModel objBanner = new Gson().fromJson(new Gson().toJson(response.body()), BannerModel.class);
                            if (objBanner.getStatus().equals("S")) {
                                bannerDataArrayList = (ArrayList<BannerImageData>) objBanner.getBannerImageData();
                                planDataArrayList = (ArrayList<PlanData>) objBanner.getPlanData();
                                GroceryBannerImageAdapter adapter = new GroceryBannerImageAdapter(activity, bannerDataArrayList);

                                viewPager.setAdapter(adapter);
                                indicator.setViewPager(viewPager);
                                // Registering the indicator's observer keeps its dots in step if
                                // the adapter's data changes later.
                                adapter.registerDataSetObserver(indicator.getDataSetObserver());

                                // Rebuilds the spinner as a hint row followed by each plan name in
                                // list order. As a result, spinner position minus one is the
                                // plan's index.
                                ArrayList<String> planTypesArray = new ArrayList<String>();
                                planTypesArray.add("Select Plans");
                                for(int j=0;j<planDataArrayList.size();j++)
                                {
                                    planTypesArray.add(planDataArrayList.get(j).getName());
                                }

                                mySpinnerArrayAdapter = new MySpinnerArrayAdapter(activity,
                                        R.layout.spinnercustomlayout, planTypesArray);
                                mySpinnerArrayAdapter
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spnPlans.setAdapter(mySpinnerArrayAdapter);

                                // Plan state decides the screen. Paid and not expired shows the
                                // main content. Paid but expired shows the expiry notice and
                                // renewal controls. Any other combination, including unpaid, sends
                                // the user to SuccessScreenActivity.
                                if(objBanner.getPlan_paid().equals("Y") && objBanner.getPlan_expired().equals("N")){
                                    LL_main.setVisibility(View.VISIBLE);
                                    LL_Home.setVisibility(View.VISIBLE);
                                }else if(objBanner.getPlan_paid().equals("Y") && objBanner.getPlan_expired().equals("Y")){
                                    LL_Home.setVisibility(View.VISIBLE);
                                    UtilityMethods.showToastTastyDefault("Plan expired", activity);
                                    tvPlanExpired.setVisibility(View.VISIBLE);
                                    spnPlans.setVisibility(View.VISIBLE);
                                    btnOnlinePay.setVisibility(View.VISIBLE);
                                    btnCashPay.setVisibility(View.VISIBLE);
                                }else{ // plan not paid
                                    // These flags start the success screen in a new task and clear
                                    // the current one. Together with finish(), they stop Back from
                                    // returning to this screen.
                                    Intent intent = new Intent(activity, SuccessScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                            // This runs for every 200 reply, even when status is not "S". In that
                            // case the list keeps its earlier contents, which start out empty, and
                            // the pager and indicator are hidden.
                            if (bannerDataArrayList.size() == 0) {
                                viewPager.setVisibility(View.GONE);
                                indicator.setVisibility(View.GONE);
                            } else {
                                viewPager.setVisibility(View.VISIBLE);
                                indicator.setVisibility(View.VISIBLE);
                            }
                            break;
                        // For non-200 codes, only the status is logged; the user gets no message.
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
     * Sends the selected plan id and payment_mode for renewal. planId stays empty when plansIndex
     * is -1, but validate calls this only after a plan is picked. On status "S" it clears the task
     * and opens SuccessScreenActivity; otherwise the server's message is shown.
     */
    public boolean renewPlan() {
        String planId = "";
        if(plansIndex != -1){
            planId = planDataArrayList.get(plansIndex).getId();
        }
        if (UtilityMethods.isInternetAvailable(activity)) {
            progressDialog.show();
            Log.e("Internet   ", "Available.....");
            final Call<Object> call = RBRestClient.getClient().renewPlan(objUser.getMemberid(), planId, payment_mode, "YOUR_AUTH_KEY");
            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressDialog.dismiss();
                    Log.e("TAG", "response 33: " + new Gson().toJson(response.body()));
                    int statusCode = response.code();
                    switch (statusCode) {
                        case 200:
                            // The renewal reply is parsed as BannerModel only to read its status
                            // and message.
                            BannerModel objBanner = new Gson().fromJson(new Gson().toJson(response.body()), BannerModel.class);
                            if (objBanner.getStatus().equals("S")) {

                                Intent intent = new Intent(activity, SuccessScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }else{
                                UtilityMethods.showToastTastyFailure(objBanner.getMessage(), activity);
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
     * Verifies a gold ("G") or silver ("S") key for the member. On status "S" it saves the key and
     * opens the matching option screen. On any other status it blanks that saved key, so the next
     * tap prompts again, and shows the server's message. Any other category is sent, but nothing
     * is saved or cleared.
     */
    public boolean checkKey(final String category, final String Uniquekey) {
        Log.e("Button", "    Clicked...");
        if (UtilityMethods.isInternetAvailable(activity)) {
            progressDialog.show();
            Log.e("Internet   ", "Available.....");
            final Call<Object> call = RBRestClient.getClient().verifyMemberKey(objUser.getMemberid(),category, Uniquekey, "YOUR_AUTH_KEY");
            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressDialog.dismiss();
                    Log.e("TAG", "response 33: " + new Gson().toJson(response.body()));
                    int statusCode = response.code();
                    switch (statusCode) {
                        case 200:
                            Login login = new Gson().fromJson(new Gson().toJson(response.body()), Login.class);
                            if (login.getStatus().equals("S")) {
                                if (category.equals("G")) {
                                    // commit writes synchronously, so the key is stored before the
                                    // option screen starts.
                                    SharedPreferences.Editor editor = getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
                                    editor.putString("GoldUniqueKey", Uniquekey);
                                    editor.commit();
                                    Intent intent = new Intent(activity, GoldOptionActivity.class);
                                    startActivity(intent);
                                } else if (category.equals("S")) {
                                    SharedPreferences.Editor editor = getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
                                    editor.putString("SilverUniqueKey", Uniquekey);
                                    editor.commit();
                                    Intent intent = new Intent(activity, SilverOptionActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                if (category.equals("G")) {
                                    SharedPreferences.Editor editor = getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
                                    editor.putString("GoldUniqueKey", "");
                                    editor.commit();
                                } else if (category.equals("S")) {
                                    SharedPreferences.Editor editor = getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
                                    editor.putString("SilverUniqueKey", "");
                                    editor.commit();
                                }
                                UtilityMethods.showToastTastyFailure(login.getMessage(), activity);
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
     * Shows an untitled popup that can be dismissed by tapping outside it, stretched to full width
     * and centered. A non-blank entry closes the popup and passes the trimmed key with the same
     * category to checkKey.
     */
    public void showKeyAlert(final String category) {
        final Dialog finalDialog = new Dialog(activity);
        finalDialog.setCancelable(true);
        finalDialog.setCanceledOnTouchOutside(true);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.key_popup);
        finalDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        finalDialog.show();

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Window window = finalDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        final EditText txtKey = finalDialog.findViewById(R.id.txtKey);

        Button btnSubmit = finalDialog.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, so only a real key reaches checkKey.
                if (txtKey.getText().toString().trim().equals("")) {
                    Toast.makeText(activity, "Please Enter Key", Toast.LENGTH_SHORT).show();
                } else {
                    // When offline, the popup stays open so the entered key can be resubmitted
                    // once the connection returns.
                    if (UtilityMethods.isInternetAvailable(activity)) {
                        finalDialog.dismiss();
                        checkKey(category, txtKey.getText().toString().trim());
                    } else {
                        UtilityMethods.showToastTastyFailure("No network connection", activity);
                    }
                }
            }
        });
    }

    /**
     * Gate for renewal: it requires a chosen plan and a connection before renewPlan runs. Only the
     * cash button calls it here.
     */
    public void validate() {
        if (plansIndex == -1) {
            Toast.makeText(activity, "Please Select Plans", Toast.LENGTH_SHORT).show();
        } else {
            if (UtilityMethods.isInternetAvailable(activity)) {
                renewPlan();
            } else {
                UtilityMethods.showToastTastyFailure("No network connection", activity);
            }
        }
    }
}
