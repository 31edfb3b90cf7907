/*
 * Offers two choices: the resident option opens SignUpResidentActivity, while cancel and the back
 * key both lead to SignInSignUpActivity. Each path starts the next screen and then finishes this
 * one, so this screen does not stay on the back stack.
 */
package tech.pelsarel.mlinzi_application;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Dialog-styled screen where the user picks the type of account to sign up.
 */
public class Custom_Dialog_SignUpUserType extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_signup_user_type);
        TextView tvresident = (TextView) findViewById(R.id.tvresident);
        TextView tvcancel = (TextView) findViewById(R.id.tvcancel);
        tvresident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Custom_Dialog_SignUpUserType.this, SignUpResidentActivity.class));
                finish();
            }
        });
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel reuses the back-key handling so both routes end on the same screen.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: it opens the sign-in/sign-up screen explicitly, and
        // since super is not called, only finish closes this one.
        startActivity(new Intent(Custom_Dialog_SignUpUserType.this, SignInSignUpActivity.class));
        finish();
    }
}
