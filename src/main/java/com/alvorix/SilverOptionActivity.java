/*
 * Entry screen for the silver flows: one button opens SilverCalibrationActivity to compute density
 * from weights, and the other opens SilverActivity to pick from a fixed list. onCreate also opens
 * the "mypref" preferences, builds a non-cancelable progress dialog, and loads the stored user
 * into objUser.
 */
package com.alvorix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.alvorix.Retrofit.LoginData;
import com.alvorix.database.Database;

public class SilverOptionActivity extends AppCompatActivity {
    private SilverOptionActivity activity;
      private Button  btnSilverAuto, btnSilverCustomize;
    private AlertDialog progressDialog;
    LoginData objUser;
    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silver_option);
        activity = this;

        prefs = getSharedPreferences("mypref", MODE_PRIVATE);

        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setCancelable(false);

        // Opened, read and closed in sequence before the buttons are wired, so objUser holds
        // whatever user row sign-up last stored.
        Database database = new Database(activity);
        database.open();
        objUser = database.retrieveUserRes();
        database.close();

        btnSilverAuto = findViewById(R.id.btnSilverAuto);
        btnSilverCustomize = findViewById(R.id.btnSilverCustomize);

        btnSilverAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,SilverCalibrationActivity.class);
                startActivity(intent);
            }
        });

        btnSilverCustomize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,SilverActivity.class);
                startActivity(intent);
            }
        });
    }
}
