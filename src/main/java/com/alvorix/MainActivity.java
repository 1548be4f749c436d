/*
 * Shows the main menu. The gold and profile buttons open their screens directly, while the silver
 * button goes through a key check. A silver key that passed verification is kept under
 * "UserSilverKey" in the "mypref" preferences. With no key stored, showSilverKeyAlert asks for
 * one, and checkSilverKey verifies it over the REST client with the member id read from the local
 * database in onCreate. Back presses use a three-second double-press window before finishing.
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
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.alvorix.Retrofit.Login;
import com.alvorix.Retrofit.LoginData;
import com.alvorix.Utils.UtilityMethods;
import com.alvorix.database.Database;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    private Button btnGold, btnSilver, btnProfile;
    /**
     * Holds this instance for use as the Context inside anonymous listeners and callbacks.
     */
    private MainActivity activity;
    /**
     * True during the three seconds after a first Back press at the root, when a second press
     * finishes the activity.
     */
    private Boolean appexit = false;
    SharedPreferences prefs;
    private AlertDialog progressDialog;
    /**
     * Member record read in onCreate. checkSilverKey sends its member id, so it must be loaded
     * first.
     */
    LoginData objUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activity = this;
        prefs = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setCancelable(false);

        Database db = new Database(activity);
        db.open();
        objUser = db.retrieveUserRes();
        db.close();

        btnGold = findViewById(R.id.btnGold);
        btnSilver = findViewById(R.id.btnSilver);
        btnProfile = findViewById(R.id.btnProfile);

        // The gold button opens its screen with no key check on this screen.
        btnGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GoldOptionActivity.class);
                startActivity(intent);
            }
        });

        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProfileActivity.class);
                startActivity(intent);
            }
        });

        // With a saved silver key and a connection, the key is verified again before the screen
        // opens. Offline, a saved key opens SilverOptionActivity without verification.
        btnSilver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String silverKey = prefs.getString("UserSilverKey", "");
                if (silverKey.equals("")) {
                    showSilverKeyAlert();
                } else {
                    if (UtilityMethods.isInternetAvailable(activity)) {
                        checkSilverKey(silverKey);
                    } else {
                        Intent intent = new Intent(activity, SilverOptionActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Shows a cancelable, untitled popup at full width and centered. A non-blank trimmed key
     * closes it and goes to checkSilverKey; when offline, the popup stays open.
     */
    public void showSilverKeyAlert() {
        final Dialog finalDialog = new Dialog(activity);
        finalDialog.setCancelable(true);
        finalDialog.setCanceledOnTouchOutside(true);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finalDialog.setContentView(R.layout.popup_silver_key);
        finalDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        finalDialog.show();

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Window window = finalDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        final EditText txtSilverKey = finalDialog.findViewById(R.id.txtSilverKey);

        Button btnSubmit = finalDialog.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is treated as empty and rejected with a toast.
                if (txtSilverKey.getText().toString().trim().equals("")) {
                    Toast.makeText(activity, "Please Enter Silver Key", Toast.LENGTH_SHORT).show();
                } else {
                    if (UtilityMethods.isInternetAvailable(activity)) {
                        finalDialog.dismiss();
                        checkSilverKey(txtSilverKey.getText().toString().trim());
                    } else {
                        UtilityMethods.showToastTastyFailure("No network connection", activity);
                    }
                }
            }
        });
    }

    /**
     * Verifies the silver key for the member. On status "S" it stores the key under
     * "UserSilverKey" and opens SilverOptionActivity. Otherwise it blanks the stored key, so the
     * next tap prompts again, and shows the server's message. It returns true whether or not a
     * request was sent.
     */
    public boolean checkSilverKey(final String silverKey) {
        Log.e("Button", "    Clicked...");
        if (UtilityMethods.isInternetAvailable(activity)) {
            progressDialog.show();
            Log.e("Internet   ", "Available.....");
            final Call<Object> call = RBRestClient.getClient().checksilverkey(objUser.getMemberid(), silverKey, "YOUR_AUTH_KEY");
            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    progressDialog.dismiss();
                    Log.e("TAG", "response 33: " + new Gson().toJson(response.body()));
                    int statusCode = response.code();
                    switch (statusCode) {
                        case 200:
                            // The generic body is serialized back to JSON and parsed again as
                            // Login to read its status and message.
                            Login login = new Gson().fromJson(new Gson().toJson(response.body()), Login.class);
                            if (login.getStatus().equals("S")) {
                                    SharedPreferences.Editor editor = getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
                                    editor.putString("UserSilverKey", silverKey);
                                    editor.commit();
                                    Intent intent = new Intent(activity, SilverOptionActivity.class);
                                    startActivity(intent);
                            } else {
                                    SharedPreferences.Editor editor = getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
                                    editor.putString("UserSilverKey", "");
                                    editor.commit();
                                UtilityMethods.showToastTastyFailure(login.getMessage(), activity);
                            }
                            break;
                        // For non-200 codes, only the status is logged, and the stored key is left
                        // unchanged.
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
     * With fragments on the back stack, Back pops one entry. At the root, the first press shows a
     * toast and sets appexit; a second press within 3000 ms finishes the activity.
     */
    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        System.out.println("count>>" + count);
        if (count == 0) {
            if (appexit) {
                finish();
            } else {
                Toast.makeText(activity, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
                appexit = true;
                // The delayed runnable clears appexit after three seconds, so a later single press
                // only shows the toast again.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appexit = false;
                    }
                }, 3000);
            }
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }
}
