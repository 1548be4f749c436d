/*
 * Asks the user to choose a gold type, then routes to one of two flows. Each main button opens the
 * same popup and passes a route code, "A" or "C". The popup's buttons store "plain" or "adv" in
 * the static Constants.GOLD_TYPE and call goNext, which starts GoldCalibrationActivity for "A" and
 * GoldActivity for "C". onCreate also loads the stored user record once from the local Database.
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
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.alvorix.Retrofit.LoginData;
import com.alvorix.Utils.Constants;
import com.alvorix.database.Database;

public class GoldOptionActivity extends AppCompatActivity {

    private Button btnGoldAuto, btnGoldCustomize;
    private GoldOptionActivity activity;
    private AlertDialog progressDialog;
    LoginData objUser;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_option);
        activity = GoldOptionActivity.this;

        prefs = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // Created with a custom style and made non-cancelable, so a back press cannot dismiss it
        // while it is showing.
        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setCancelable(false);

        Database db = new Database(activity);
        // The record is read between open and close, so the database stays open only for this
        // single read.
        db.open();
        objUser = db.retrieveUserRes();
        db.close();

        btnGoldAuto = findViewById(R.id.btnGoldAuto);
        btnGoldCustomize = findViewById(R.id.btnGoldCustomize);

        btnGoldAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGoldTypeAlert("A");
            }
        });

        btnGoldCustomize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGoldTypeAlert("C");
            }
        });
    }

    /**
     * from is captured by the popup's listeners and passed unchanged to goNext. Each call builds a
     * new Dialog; tapping outside it or pressing back dismisses it without setting GOLD_TYPE or
     * navigating.
     */
    public void showGoldTypeAlert(final String from) {
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_gold_type);
        // A transparent window background leaves only the popup layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Window window = dialog.getWindow();
        // The dialog's window spans the full screen width, with a height that fits its content,
        // and is centered.
        window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        final Button btnPlain = dialog.findViewById(R.id.btnPlain);
        final Button btnAdvance = dialog.findViewById(R.id.btnAdvance);

        btnPlain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // GOLD_TYPE is stored before goNext, so the value is already set when the next
                // screen starts.
                Constants.GOLD_TYPE = "plain";
                goNext(from);
            }
        });

        btnAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Constants.GOLD_TYPE = "adv";
                goNext(from);
            }
        });
    }

    public void goNext(String from) {
        // Any code other than "A" or "C" starts nothing.
        if (from.equals("A")) {
            startActivity(new Intent(activity, GoldCalibrationActivity.class));
        } else if (from.equals("C")) {
            startActivity(new Intent(activity, GoldActivity.class));
        }
    }


}
