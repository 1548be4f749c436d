package com.alvorix;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown after a plan, renewal or advance measurement request. The "type" extra is
 * "advance_option" for an advance measurement purchase; without it the request was for a plan.
 */
public class SuccessScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_screen);

        TextView tvTextLabel = findViewById(R.id.tvTextLabel);
        if ("advance_option".equals(getIntent().getStringExtra("type"))) {
            tvTextLabel.setText("Your advance measurement request has been received. It will be active once the payment is confirmed.");
        } else {
            tvTextLabel.setText("Your plan request has been received. It will be active once the payment is confirmed.");
        }
    }
}
