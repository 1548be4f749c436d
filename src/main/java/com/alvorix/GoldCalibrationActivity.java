/*
 * Turns an air weight and a liquid weight into a four-digit density string and passes it to
 * GoldAutoResultActivity. Calculate validates both fields, divides the liquid weight by the air
 * weight, and adds a fixed offset chosen by the checked metal radio button. It then formats the
 * value, keeps only its fractional digits, and stores them in both txtResult and test_result. Next
 * only checks that txtResult is not blank and sends test_result under "goldOptionValue", so a
 * calculation must come before Next.
 */
package com.alvorix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alvorix.Utils.UtilityMethods;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class GoldCalibrationActivity extends AppCompatActivity {
    private EditText txtairweight, txtliqweight;
    private RadioButton radioGold, radioSilver, radioCopper;
    private Button btnReset, btnCalculate, btnNext;
    private TextView txtResult;
    private GoldCalibrationActivity activity;

    /**
     * Holds the digits from the last successful calculation; starts at "0" and is not cleared by
     * Reset.
     */
    String test_result = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_calibration);
        activity = GoldCalibrationActivity.this;

        txtairweight = findViewById(R.id.txtairweight);
        txtliqweight = findViewById(R.id.txtliqweight);
        radioGold = findViewById(R.id.radioGold);
        radioSilver = findViewById(R.id.radioSilver);
        radioCopper = findViewById(R.id.radioCopper);
        btnReset = findViewById(R.id.btnReset);
        btnCalculate = findViewById(R.id.btnCalculate);
        txtResult = findViewById(R.id.txtResult);
        btnNext = findViewById(R.id.btnNext);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (txtResult.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please calculate density", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(activity, GoldAutoResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("goldOptionValue", test_result);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the two inputs are cleared; txtResult and test_result keep the last
                // density, so Next still sends it.
                txtairweight.setText("");
                txtliqweight.setText("");
            }
        });

        btnCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtairweight.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter air weight", Toast.LENGTH_LONG).show();
                } else if (txtliqweight.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter liquid weight", Toast.LENGTH_LONG).show();
                } else {

                    // The keyboard is hidden as soon as both fields are non-blank, before parsing,
                    // so it closes even when parsing then fails.
                    UtilityMethods.hideKeyboardFrom(activity, view);
                    String gold_airweight_str = txtairweight.getText().toString().trim();
                    String gold_liqweight_str = txtliqweight.getText().toString().trim();
                    double gold_airweight, gold_liqweight;
                    try {
                        gold_airweight = Double.parseDouble(gold_airweight_str);
                        gold_liqweight = Double.parseDouble(gold_liqweight_str);
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), "Please enter valid weight", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Guards the division below; a zero air weight would give an infinite or NaN
                    // ratio.
                    if (gold_airweight == 0) {
                        Toast.makeText(getApplicationContext(), "Please enter valid air weight", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // If no radio button is checked the result stays 0, which formats as ".0000"
                    // and ends up as "0000".
                    double result = 0;

                    if (radioGold.isChecked()) {
                        // Example: an air weight of 4 and a liquid weight of 3 give 3 / 4 = 0.75,
                        // formatted as ".7500" and shown as "7500".
                        result = gold_liqweight / gold_airweight;
                    } else if (radioSilver.isChecked()) {
                        // Silver and copper use the same ratio plus a fixed offset (0.0353 or
                        // 0.0493) before formatting.
                        result = gold_liqweight / gold_airweight + 0.0353;
                    } else if (radioCopper.isChecked()) {
                        result = gold_liqweight / gold_airweight + 0.0493;
                    }

                    System.out.println("test123 result=" + result);

                    // Keeps four decimals and truncates downward, so 0.96159 gives ".9615", not
                    // ".9616". "##" prints no leading zero for values below 1. US symbols keep the
                    // point on every device locale.
                    NumberFormat formatter = new DecimalFormat("##.0000", DecimalFormatSymbols.getInstance(Locale.US));
                    formatter.setRoundingMode(RoundingMode.FLOOR);
                    String number = formatter.format(result);
                    System.out.println("test123 number=" + number);
                    // The cut starts at the decimal point and the next line drops the point
                    // itself, so only the four fractional digits remain. Any integer part is lost;
                    // for example, 1.25 formats as "1.2500" and becomes "2500".
                    String number1 = number.substring(number.indexOf("."));
                    number1 = number1.substring(1);
                    System.out.println("test123 number1=" + number1);
                    txtResult.setText("Density : " + number1);
                    test_result = number1;
                }

            }
        });

    }
}
