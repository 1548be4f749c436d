/*
 * Collects a member's name, mobile number, plan and optional bank details, shows the price, and
 * submits a sign-up request. onCreate wires the views behind a one-row placeholder spinner and,
 * when online, calls getSettings, which loads the plans and the advance-measurement amount and
 * rebuilds the spinner as a header row plus one row per plan. Picking a row or toggling the
 * advance box reruns calculateAmount. The cash button sets payment_mode and runs validate, which
 * calls registerdata once every check passes. On success the returned user is written to Database,
 * and the dialog's OK button opens HomeActivity as a new task.
 */
package com.alvorix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.alvorix.Retrofit.Login;
import com.alvorix.Retrofit.LoginData;
import com.alvorix.Retrofit.PlanData;
import com.alvorix.Retrofit.SettingList;
import com.alvorix.Utils.UtilityMethods;
import com.alvorix.adapter.MySpinnerArrayAdapter;
import com.alvorix.database.Database;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends AppCompatActivity {
    private SignUpActivity activity;
    private AlertDialog progressDialog;
    EditText txtname,txtmobile,txtbranch,txtstate,txtbranchcode;
    LinearLayout bankLL;
    CheckBox chkBank,chkAdvanceMeasurement;
    TextView txtAmount;
    Button btnOnlinePay,btnCashPay;
    Spinner spnPlans;

    MySpinnerArrayAdapter mySpinnerArrayAdapter;
    /**
     * Filled from the settings response; plansIndex indexes into it, so it must stay in the same
     * order as the spinner rows built from it.
     */
    ArrayList<PlanData> plansDataArrayList = new ArrayList<>();
    String regId = "";

    /**
     * payment_mode is set by the cash button just before validate. advancemeasurmentAmt stays
     * empty until settings load, and calculateAmount then leaves it out.
     */
    String payment_mode="",advancemeasurmentAmt="";

    String gold_rate="",silver_rate="";

    /**
     * Spinner position minus one, because row 0 is the header. For example, position 2 gives index
     * 1, the second plan, and -1 means no plan is chosen.
     */
    int plansIndex = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        activity = this;


        // Non-cancelable, so the form can't be used while registerdata waits; every callback
        // branch of that request dismisses it.
        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setCancelable(false);



        txtname = findViewById(R.id.txtname);
        txtmobile = findViewById(R.id.txtmobile);
        txtbranch = findViewById(R.id.txtbranch);
        txtstate = findViewById(R.id.txtstate);
        txtbranchcode = findViewById(R.id.txtbranchcode);
        chkBank = findViewById(R.id.chkBank);
        chkAdvanceMeasurement = findViewById(R.id.chkAdvanceMeasurement);
        bankLL = findViewById(R.id.bankLL);
        txtAmount = findViewById(R.id.txtAmount);
        btnOnlinePay = findViewById(R.id.btnOnlinePay);
        btnCashPay = findViewById(R.id.btnCashPay);
        spnPlans = findViewById(R.id.spnPlans);

        // A header-only list keeps the spinner usable before settings arrive; its single row maps
        // to plansIndex -1.
        List<String> categories = new ArrayList<String>();
        categories.add("Select plan name");

        mySpinnerArrayAdapter = new MySpinnerArrayAdapter(activity, R.layout.spinnercustomlayout, categories);
        mySpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPlans.setAdapter(mySpinnerArrayAdapter);


        spnPlans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 yields -1, which validate rejects and calculateAmount prices at zero.
                plansIndex = i-1;
                System.out.println("test123 = plansIndex ="+plansIndex);
                calculateAmount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        chkAdvanceMeasurement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculateAmount();
            }
        });

        // Only toggles visibility; validate and registerdata read the bank fields only while the
        // box is checked.
        chkBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(chkBank.isChecked()){
                    bankLL.setVisibility(View.VISIBLE);
                }else{
                    bankLL.setVisibility(View.GONE);
                }
            }
        });

        btnCashPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payment_mode = "CASH";
                validate();
            }
        });

        // Settings are requested only here. If offline, the spinner keeps just its header,
        // plansIndex stays -1, and validate always stops at "Please Select Plans".
        if (UtilityMethods.isInternetAvailable(activity)) {
            getSettings();
        } else{
            UtilityMethods.showToastTastyFailure("No network connection",activity);
        }

    }


    /**
     * Returns true whatever happens, because the request runs asynchronously; offline it does
     * nothing. Only a 200 response whose status is "S" replaces the plan list, the advance amount
     * and the spinner adapter; other codes and failures are only logged.
     */
    public boolean getSettings() {

        if (UtilityMethods.isInternetAvailable(activity)) {
            Log.e("Internet   ", "Available.....");

            RBRestClient.RBApiInterface apiService = RBRestClient.getClient();

            String api_token = "YOUR_API_TOKEN";
            Call call = apiService.getsettings(api_token);

            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());

            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("TAG", "response 33: " + new Gson().toJson(response.body()));

                    int statusCode = response.code();
                    if (statusCode == 200) {

                        // The untyped body is serialized back to JSON and parsed as SettingList to
                        // get typed fields.
                        SettingList objResponse = new Gson().fromJson(new Gson().toJson(response.body()), SettingList.class);

                        if (objResponse.getStatus().equals("S")) {

                            plansDataArrayList = (ArrayList<PlanData>) objResponse.getPlan_data();
                            advancemeasurmentAmt = objResponse.getAdvance_measurement_amount();

                            // Rows are the header plus plan names in list order, which keeps
                            // spinner position i+1 matched to plansDataArrayList index i.
                            List<String> categories = new ArrayList<String>();
                            categories.add("Select Plans");
                            for (int i = 0; i < plansDataArrayList.size(); i++) {
                                categories.add(plansDataArrayList.get(i).getName());
                            }
                            mySpinnerArrayAdapter = new MySpinnerArrayAdapter(activity, R.layout.spinnercustomlayout, categories);
                            mySpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnPlans.setAdapter(mySpinnerArrayAdapter);
                        }

                    } else {
                        Log.e("APICALL ELSE", "    " + statusCode);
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
     * Shows the progress dialog, builds the request from the form and enqueues signup_with_plan.
     * The returned true says nothing about the outcome, which is handled in the callback.
     */
    public boolean registerdata() {
        Log.e("Button", "    Clicked...");

        if (UtilityMethods.isInternetAvailable(activity)) {
            progressDialog.show();

            Log.e("Internet   ", "Available.....");

            RBRestClient.RBApiInterface apiService = RBRestClient.getClient();

            String bankinguse = "N",branch = "", state = "", branchcode = "",advance_measurement="N";
            String planid = "";

            // With no plan chosen, planid goes out as an empty string.
            if(plansIndex!=-1){
                planid = plansDataArrayList.get(plansIndex).getId().toString();
            }


            // Bank values are sent only when the box is checked; otherwise they go as empty
            // strings with bankinguse "N".
            if(chkBank.isChecked()){
                bankinguse="Y";
                branch = txtbranch.getText().toString().trim();
                state = txtstate.getText().toString().trim();
                branchcode = txtbranchcode.getText().toString().trim();

            }

            // Sent as "Y" or "N", matching the bank flag's convention.
            if(chkAdvanceMeasurement.isChecked()){
                advance_measurement = "Y";
            }

            String devicetype = "A";

            String api_token = "YOUR_API_TOKEN";
            // Arguments are positional and must follow the order signup_with_plan declares.
            Call call = apiService.signup_with_plan(txtname.getText().toString().trim(),
                    txtmobile.getText().toString().trim(), planid,advance_measurement,payment_mode,bankinguse,branch,
                    state, branchcode,devicetype,regId,api_token);

            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());

            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // Dismissed before any branch runs, so every response path clears the dialog.
                    progressDialog.dismiss();

                    Log.e("TAG", "response 33: " + new Gson().toJson(response.body()));

                    int statusCode = response.code();
                    if (statusCode == 200) {

                        Login objResponse = new Gson().fromJson(new Gson().toJson(response.body()), Login.class);

                        // Only "S" counts as success; any other status shows the server's message
                        // as a failure toast.
                        if (objResponse.getStatus().equals("S")) {

                            // Copies four fields from the first entry of logindata into a new
                            // LoginData for storage.
                            LoginData objUser = new LoginData();

                            objUser.setMemberid(objResponse.getLogindata().get(0).getMemberid());
                            objUser.setFullname(objResponse.getLogindata().get(0).getFullname());
                            objUser.setMobile(objResponse.getLogindata().get(0).getMobile());
                            objUser.setUnique_key(objResponse.getLogindata().get(0).getUnique_key());

                            // Opened, user table cleared with deleteRecord, the new user inserted,
                            // then closed, in that order.
                            Database database = new Database(activity);
                            database.open();
                            database.deleteRecord("user",null);
                            database.insertUserDetail(objUser);
                            database.close();



                            PrettyDialog pDialog = new PrettyDialog(activity);
                            pDialog.setTitle(activity.getString(R.string.app_name))
                                    .setMessage(objResponse.getMessage())
                                    .setIcon(libs.mjn.prettydialog.R.drawable.pdlg_icon_success)
                                    .setIconTint(R.color.colorPrimary)
                                    .addButton(
                                            "OK",
                                            R.color.colorWhite,
                                            R.color.colorPrimary,
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    pDialog.dismiss();

                                                    // CLEAR_TASK with NEW_TASK makes HomeActivity the
                                                    // root of a fresh task so Back can't return to
                                                    // sign-up; finish() also ends this screen.
                                                    Intent objIntent = new Intent(activity,
                                                            HomeActivity.class);
                                                    objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    objIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(objIntent);
                                                    finish();
                                                }
                                            })
                                    .show();
                        }else{
                            UtilityMethods.showToastTastyFailure(objResponse.getMessage(),activity);
                        }

                    } else {

                        progressDialog.dismiss();

                        Log.e("APICALL ELSE", "    " + statusCode);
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
     * Checks run in order and the first failure shows its toast and stops. The mobile check counts
     * trimmed characters: "12345" fails at length 5. Bank fields are required only while chkBank
     * is checked.
     */
    public void validate(){
        if (txtname.getText().toString().trim().equals("")) {
            Toast.makeText(activity, "Please Enter Name", Toast.LENGTH_SHORT).show();
        } else if (txtmobile.getText().toString().trim().equals("")) {
            Toast.makeText(activity, "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();
        }
        else if (txtmobile.getText().toString().trim().length() != 10) {
            Toast.makeText(activity, "Please Enter 10 Digit Mobile Number", Toast.LENGTH_SHORT).show();
        }

        else if (plansIndex == -1) {
            Toast.makeText(activity, "Please Select Plans", Toast.LENGTH_SHORT).show();
        }

        else if (chkBank.isChecked() && txtbranch.getText().toString().trim().equals("")) {
            Toast.makeText(activity, "Please Enter Branch", Toast.LENGTH_SHORT).show();
        }
        else if (chkBank.isChecked() && txtstate.getText().toString().trim().equals("")) {
            Toast.makeText(activity, "Please Enter State", Toast.LENGTH_SHORT).show();
        }
        else if (chkBank.isChecked() && txtbranchcode.getText().toString().trim().equals("")) {
            Toast.makeText(activity, "Please Enter Branch Code", Toast.LENGTH_SHORT).show();
        } else {

            // Connectivity is checked here and again inside registerdata.
            if (UtilityMethods.isInternetAvailable(activity)) {
                registerdata();
            } else{
                UtilityMethods.showToastTastyFailure("No network connection",activity);
            }
        }
    }

    /**
     * Adds the chosen plan's amount and, if the box is checked and the amount has loaded, the
     * advance amount. For example, a plan of "500" plus an advance of "100" shows "600.0", since
     * String.valueOf prints the Double with its decimal.
     */
    public void calculateAmount(){
        Double amt = 0.0;
        if(plansIndex!=-1){
            amt = amt+ Double.parseDouble(plansDataArrayList.get(plansIndex).getAmount().toString());
        }
        // the advance amount is only known once the settings have loaded
        if(chkAdvanceMeasurement.isChecked() && advancemeasurmentAmt != null && !advancemeasurmentAmt.isEmpty()){
            amt = amt + Double.parseDouble(advancemeasurmentAmt);
        }
        txtAmount.setText(String.valueOf(amt));
    }
}
