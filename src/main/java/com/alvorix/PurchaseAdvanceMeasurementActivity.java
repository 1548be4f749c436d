/*
 * Lets a member buy the advance measurement option. onCreate loads the stored user and fetches the
 * settings so the price can be shown. Tapping cash pay sets payment_mode to "CASH" and asks for
 * confirmation in a PrettyDialog, and OK then sends the purchase request with the member id and
 * mode. A success status opens SuccessScreenActivity with type "advance_option" and closes this
 * screen, while any other status shows the server's message. payment_mode is the state shared
 * between the click and the request, so it must be set before purchaseMeasurement runs.
 */
package com.alvorix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.alvorix.Retrofit.LoginData;
import com.alvorix.Retrofit.SettingList;
import com.alvorix.Retrofit.Success;
import com.alvorix.Utils.UtilityMethods;
import com.alvorix.database.Database;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseAdvanceMeasurementActivity extends AppCompatActivity {
    private PurchaseAdvanceMeasurementActivity activity;
    /**
     * Non-cancelable spinner shown before each request and dismissed in every callback branch.
     */
    private AlertDialog progressDialog;

    private TextView tvAdvanceMeasurementPrice;
    private Button btnCashPay, btnOnlinePay;
    /**
     * Empty until the cash button sets "CASH". It is sent to the server exactly as held.
     */
    String payment_mode = "";

    /**
     * Member stored locally at login. Its member id identifies the buyer in the purchase request.
     */
    LoginData objUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_advance_measurement);

        activity = PurchaseAdvanceMeasurementActivity.this;
        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setCancelable(false);

        Database db = new Database(activity);
        db.open();
        objUser = db.retrieveUserRes();
        db.close();

        tvAdvanceMeasurementPrice = findViewById(R.id.tvAdvanceMeasurementPrice);
        btnOnlinePay = findViewById(R.id.btnOnlinePay);
        btnCashPay = findViewById(R.id.btnCashPay);

        btnCashPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_mode = "CASH";
                purchaseMeasurement();
            }
        });

        // The price is fetched once at creation. Without a connection the price text keeps its
        // layout value.
        if (UtilityMethods.isInternetAvailable(activity)) {
            getSettings();
        } else {
            UtilityMethods.showToastTastyDefault("No network connection", activity);
        }
    }

    /**
     * Returns true on every path, whether or not the request was sent. The price is set later, in
     * the callback.
     */
    public boolean getSettings() {
        if (UtilityMethods.isInternetAvailable(activity)) {
            progressDialog.show();
            Log.e("Internet   ", "Available.....");
            Call<Object> call = RBRestClient.getClient().getsettings("YOUR_API_TOKEN");
            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());

            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    progressDialog.dismiss();
                    Log.e("TAG", "response 33: " + new Gson().toJson(response.body()));
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        // The generic body is re-serialized and parsed into SettingList to get
                        // typed getters.
                        SettingList settingList = new Gson().fromJson(new Gson().toJson(response.body()), SettingList.class);
                        if (settingList.getStatus().equals("S")) {
                            // The amount is shown with a "Rs. " prefix, so an amount of 500 reads
                            // "Rs. 500". A status other than "S" leaves the text unchanged without
                            // a message.
                            tvAdvanceMeasurementPrice.setText("Rs. "+settingList.getAdvance_measurement_amount());
                        }
                    } else {
                        // A non-200 code is only logged, and the user sees no message.
                        progressDialog.dismiss();
                        Log.e("APICALL ELSE", "    " + String.valueOf(statusCode));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    progressDialog.dismiss();
                    // A transport failure is only logged after the spinner closes.
                    Log.e("TAG", "onFailure: " + t.toString());
                }
            });
        }
        return true;
    }

    /**
     * Reached only from the OK button of the confirmation dialog. It sends the member id,
     * payment_mode and the token.
     */
    public boolean purchaseAdvanceMeasurement() {
        if (UtilityMethods.isInternetAvailable(activity)) {
            progressDialog.show();
            Log.e("Internet   ", "Available.....");
            Call<Object> call = RBRestClient.getClient().purchaseAdvanceMeasurement(objUser.getMemberid(), payment_mode, "YOUR_API_TOKEN");
            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());

            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    progressDialog.dismiss();
                    Log.e("TAG", "response 33: " + new Gson().toJson(response.body()));
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        // Same round trip as in getSettings, here into Success.
                        Success success = new Gson().fromJson(new Gson().toJson(response.body()), Success.class);
                        if (success.getStatus().equals("S")) {
                            // On success this opens the success screen with type "advance_option"
                            // and finishes this activity, so Back does not return to the purchase
                            // screen.
                            Intent intent = new Intent(activity, SuccessScreenActivity.class);
                            intent.putExtra("type", "advance_option");
                            startActivity(intent);
                            finish();
                        } else {
                            // Any status other than "S" shows the server's message and keeps the
                            // user here to try again.
                            UtilityMethods.showToastTastyDefault(success.getMessage(), activity);
                        }
                    } else {
                        progressDialog.dismiss();
                        Log.e("APICALL ELSE", "    " + String.valueOf(statusCode));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    progressDialog.dismiss();
                    Log.e("TAG", "onFailure: " + t.toString());
                }
            });
        }
        return true;
    }

    /**
     * Asks for confirmation before buying. OK closes the dialog and then starts the request, which
     * shows its own spinner, while Cancel only closes the dialog and sends nothing.
     */
    public void purchaseMeasurement() {
        final PrettyDialog pDialog = new PrettyDialog(activity);
        pDialog.setTitle(getString(R.string.app_name))
                .setMessage("Are you sure you want to purchase advance measurement?")
                .setIcon(libs.mjn.prettydialog.R.drawable.pdlg_icon_info)
                .setIconTint(R.color.colorGray)
                .addButton(
                        "OK",
                        R.color.colorWhite,
                        R.color.colorGreen,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                                purchaseAdvanceMeasurement();
                            }
                        }
                )
                .addButton(
                        "Cancel",
                        R.color.colorWhite,
                        R.color.colorGray,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        }
                )
                .show();
    }
}
