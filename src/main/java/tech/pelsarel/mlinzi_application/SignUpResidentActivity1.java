/*
 * Runs the resident sign-up screen and sends the details as a JSON body to the register endpoint,
 * with the username in the query string. onCreate looks up the views and attaches the guard dialog
 * and the register button. Clicks copy the form into shared String fields, which validateInputs
 * and registerUser read. A reply with integer status 0 re-checks the guard number and then opens
 * SignInSignUpActivity. Status 1 marks the house number field instead.
 */
package tech.pelsarel.mlinzi_application;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import tech.pelsarel.mlinzi_application.utility.DbHandler;

public class SignUpResidentActivity1 extends AppCompatActivity {

    /**
     * Compared against trimmed input, so whitespace-only text counts as empty.
     */
    private static final String KEY_EMPTY = "";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_FULL_NAME = "full_name";
    private static final String KEY_PHONE_NUMBER = "phone";
    private static final String KEY_HOUSE_NUMBER = "house_no";
    private static final String KEY_CAR_NUMBER = "car_no";
    private static final String KEY_TYPE = "type";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_GUARD_NUMBER= "guard_no";
    private static final String KEY_GUARD_NAME = "guard_name";

    private EditText etUsername, etPassword, etConfirmPassword, etFullName, etPhoneNumber, etHouseNumber,etEmail, etGuardDetails, etCarNumber,etGuardNo,etGuardName;
    private String username, password, confirmPassword, fullName, phoneNo, houseNo, carNo, guardNo, guardName,email;
    /**
     * Set to "0" both in onCreate and on each register click.
     */
    String type;
    SharedPreferences mPrefs;

    /**
     * Built in displayLoader and dismissed in both network callbacks. It is not cancelable, so it
     * blocks the screen while the request runs.
     */
    private ProgressDialog pDialog;

    private static final String KEY_STATUS = "status";
    private static final String KEY_MESSAGE = "message";

    /**
     * Ends with "?" because registerUser appends "username=..." straight after it.
     */
    private String register_url = "https://www.members-portal.example/mlinzi_app/members/register.php?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_resident);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        etFullName = (EditText) findViewById(R.id.etFullName);
        type = "0";

        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        etHouseNumber = (EditText) findViewById(R.id.etHouseNumber);
        etGuardDetails = (EditText) findViewById(R.id.etGuardDetails);
        etCarNumber = (EditText) findViewById(R.id.etCarNumber);
        etEmail = (EditText) findViewById(R.id.etEmail);

        // Must run after the findViewById calls, because both listeners use the looked-up views.
        setGuard();
        registerResident();

    }

    private void registerResident() {
        RelativeLayout register = (RelativeLayout) findViewById(R.id.btnRegister);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lowercased before trimming, so "  Bob " becomes "bob".
                username = etUsername.getText().toString().toLowerCase().trim(); // get username and lowercase
                password = etPassword.getText().toString().trim();
                confirmPassword = etConfirmPassword.getText().toString().trim();
                fullName = etFullName.getText().toString().trim();
                phoneNo = etPhoneNumber.getText().toString().trim();
                houseNo = etHouseNumber.getText().toString().trim();
                carNo = etCarNumber.getText().toString().trim();
                type = "0";
                email = etEmail.getText().toString().trim();

                // Without a confirmed guard, both become "None Avail". These values are later put
                // into the JSON body.
                if(guardNo == null || guardName == null ){
                    guardNo = "None Avail";
                    guardName = "None Avail";
                }

                // The request is sent only when validateInputs returns true. Otherwise the first
                // bad field shows an error.
                if (validateInputs()) {
                    registerUser();
                }
            }
        });
    }

    private void setGuard() {
        //open dialog to add the guard details
        etGuardDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog and listeners are created on every tap of the guard field.
                final Dialog dialog = new Dialog(SignUpResidentActivity1.this);
                dialog.setContentView(R.layout.custom_guard_add);
                final TextView tvtitle, tvok, tvcancel;

                tvtitle = dialog.findViewById(R.id.tvtitle);
                tvok = dialog.findViewById(R.id.tvok);
                tvcancel = dialog.findViewById(R.id.tvcancel);
                tvtitle.setText("Add Guard Details");

                tvcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                    }
                });
                tvok.setText("Ok");
                tvok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText edname = dialog.findViewById(R.id.edname);
                        EditText edpNo = dialog.findViewById(R.id.edpNo);
                        /*get input values and save them on local db*/
                        String pNo = edpNo.getText().toString();
                        String name = edname.getText().toString();
                        /*check if the phone no is valid*/
                        if( pNo.length() >= 2){
                            if(pNo.substring(0, 2).equals("07") && !pNo.equals("") && pNo.length() == 10 ) {
                                // The name is not trimmed, so spaces alone pass.
                                if(name.equals("")){
                                    msg("Please enter the guard name");
                                }else{
                                    //Save the guard details on local DB and also add the details on edit text.
                                    DbHandler dbHandler = new DbHandler(SignUpResidentActivity1.this);
                                    //Delete any saved guard before saving the new one
                                    dbHandler.DeleteGuardDetails();
                                    //save details in the local DB
                                    dbHandler.insertGuardDetails(name, pNo);
                                    etGuardDetails.setText(name+", "+pNo);
                                    // Stored in the shared fields so registerUser sends this guard
                                    // instead of the placeholder.
                                    guardNo = pNo;
                                    guardName = name;
                                    Toast.makeText(getApplicationContext(),"Guard details added", Toast.LENGTH_SHORT).show();
                                    dialog.cancel();
                                    // Shows the saved number as a toast after the dialog closes.
                                    msg(pNo);
                                }
                            }else {
                                msg("Please Input a valid phone number");
                            }
                        }else {
                            msg("Please Input a valid phone number");
                        }
                    }
                });

                dialog.show();

            }
        });

    }

    private void displayLoader() {
        pDialog = new ProgressDialog(SignUpResidentActivity1.this);
        pDialog.setMessage("Signing Up.. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Shows the loader and fills a JSON body with ten fields. It then queues a POST whose status
     * decides between leaving the screen, marking the house field, or a toast.
     */
    private void registerUser() {
        displayLoader();
        JSONObject request = new JSONObject();
        try {
            //Populate the request parameters
            request.put(KEY_USERNAME, username);
            request.put(KEY_PASSWORD, password);
            request.put(KEY_FULL_NAME, fullName);
            request.put(KEY_PHONE_NUMBER, phoneNo);
            request.put(KEY_HOUSE_NUMBER, houseNo);
            request.put(KEY_CAR_NUMBER, carNo);
            request.put(KEY_TYPE, type);
            request.put(KEY_EMAIL, email);
            request.put(KEY_GUARD_NUMBER, guardNo);
            request.put(KEY_GUARD_NAME, guardName);

        } catch (JSONException e) {
            // A put failure is only logged. The request is still built with whatever was added so
            // far.
            e.printStackTrace();
        }
        // Only the username is placed in the query string, and it is URL-encoded. Every field,
        // username included, also travels in the JSON body.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, register_url+"username="+encode(username), request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before parsing, so the loader closes even if the reply cannot be
                // parsed.
                pDialog.dismiss();
                try {

                    //Check if request is successfully processed by the server
                    if (response.getInt(KEY_STATUS) == 0) {

                        msg(response.getString(KEY_MESSAGE));

                        // Re-checks the stored guard. The placeholder "None Avail" is 10
                        // characters long, but its prefix "No" is not "07". It therefore falls to
                        // the toast branch and nothing is saved.
                        String pNo = guardNo;
                        String name = guardName;
                        /*check if the phone no is valid*/
                        if( pNo.length() >= 2){
                            if(pNo.substring(0, 2).equals("07") && !pNo.equals("") && pNo.length() == 10 ) {
                                //Save the guard details on local DB
                                DbHandler dbHandler = new DbHandler(SignUpResidentActivity1.this);
                                //Delete any saved guard before saving the new one
                                dbHandler.DeleteGuardDetails();
                                //save details in the local DB
                                dbHandler.insertGuardDetails(name, pNo);
                            }else{
                                msg("Please enter a valid phone number e.g 0712345678");
                            }
                        } else {
                            msg("Please Input a valid phone number");
                        }

                        // Runs whatever the guard check found, so a successful registration always
                        // leaves this screen. Calling finish removes the form from the back stack.
                        Intent i = new Intent(getApplicationContext(), SignInSignUpActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    }
                    else if (response.getInt(KEY_STATUS) == 1) {
                        // Status 1 puts the error on the house number field rather than showing a
                        // toast.
                        etHouseNumber.setError("House Already Occupied");
                        etHouseNumber.requestFocus();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), response.getString(KEY_MESSAGE), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // The loader is dismissed first. The error's message is shown as is and may be
                // null.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
        // Added to the shared MySingleton queue. The callbacks run after this method returns.
        MySingleton.getInstance(SignUpResidentActivity1.this).addToRequestQueue(jsObjRequest);
    }

    // URL-encodes a query parameter value
    private static String encode(String value) {
        try {
            // String.valueOf turns a null into "null". Spaces become "+", so "Jane Doe" becomes
            // "Jane+Doe".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 must exist on every Java platform, so this branch just returns the raw value.
            return String.valueOf(value);
        }
    }

    /**
     * Checks full name, username, password, confirmation, then match, stopping at the first
     * failure. Email, phone, house and car number are not checked here.
     */
    private boolean validateInputs() {
        boolean is_valid = false;

        if (KEY_EMPTY.equals(fullName)) {
            etFullName.setError("Full Name cannot be empty");
            etFullName.requestFocus();
        } else if (KEY_EMPTY.equals(username)) {
            etUsername.setError("Username cannot be empty");
            etUsername.requestFocus();
        } else if (KEY_EMPTY.equals(password)) {
            etPassword.setError("Password cannot be empty");
            etPassword.requestFocus();
        } else if (KEY_EMPTY.equals(confirmPassword)) {
            etConfirmPassword.setError("Confirm Password cannot be empty");
            etConfirmPassword.requestFocus();
        } else if (!password.equals(confirmPassword)) {
            etConfirmPassword.setError("Password and Confirm Password does not match");
            etConfirmPassword.requestFocus();
        } else {
            //All ok
            is_valid = true;
        }

        return is_valid;
    }

    public void msg(String msg) {
        // Uses the short toast duration for every message from this screen.
        Toast.makeText(SignUpResidentActivity1.this, msg, Toast.LENGTH_SHORT).show();
    }

}
