/*
 * Collects a PIN and its confirmation. Only when both are non-empty and equal does it store the
 * session and move on. The session is the id and name passed in the starting intent, together with
 * the PIN. It then replaces the whole task with the home screen. Each tap on submit runs the
 * checks again on the current field text.
 */
package com.zenderio.loginbasic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenderio.loginbasic.R;
import com.zenderio.loginbasic.global.Const;
import com.zenderio.salesforce.activities.HomeActivity;

/**
 * After a good login: asks for a 4 digit PIN twice, saves the session and opens the home screen.
 */
public class PinSetUp extends AppCompatActivity {

    EditText etPin, etConfirmPin;
    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_setup);

        etPin = findViewById(R.id.etPin);
        etConfirmPin = findViewById(R.id.etConfirmPin);
        btnSubmit = findViewById(R.id.btnSubmit);

        // The fields are read at tap time, so edits made between taps are seen. An empty field is
        // the only thing refused besides a mismatch, so a PIN of any length, or of spaces, passes.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, one toast per tap.
                if (etPin.getText().toString().length() == 0)
                    Toast.makeText(PinSetUp.this, "Enter Valid PIN", Toast.LENGTH_SHORT).show();
                else if (etConfirmPin.getText().toString().length() == 0)
                    Toast.makeText(PinSetUp.this, "Enter Valid Confirmation PIN", Toast.LENGTH_SHORT).show();
                else if (etConfirmPin.getText().toString().equals(etPin.getText().toString()))
                    saveSession();
                else
                    Toast.makeText(PinSetUp.this, "Entered PINs Not Same", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveSession() {
        // The id and name come from the extras of the intent that started this screen, not from
        // any field.
        Const.setSession(this, getIntent().getStringExtra("id"), getIntent().getStringExtra("name"), etPin.getText().toString());
        // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back on home does not
        // return here or to login.
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
