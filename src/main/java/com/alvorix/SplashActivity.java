/*
 * Picks the first screen from the local database. It opens the database, asks whether a user row
 * exists, closes the database, then starts HomeActivity when the answer is "Y" and SignUpActivity
 * for any other answer.
 */
package com.alvorix;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alvorix.database.Database;

/**
 * Launcher. A stored member goes to HomeActivity, anyone else to SignUpActivity.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Database db = new Database(this);
        db.open();
        String userExists = db.checkUserExists();
        db.close();

        if (userExists.equals("Y")) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, SignUpActivity.class));
        }
        // finish takes the splash off the back stack, so Back from the next screen does not return
        // here.
        finish();
    }
}
