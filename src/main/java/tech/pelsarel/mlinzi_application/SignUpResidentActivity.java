/*
 * Runs the resident sign-up screen and sends the entered details to a server as query-string
 * parameters. onCreate looks up the views and then attaches four kinds of listener: the guard
 * dialog, the register button, the password show/hide icons and the car-number dash formatter. The
 * click handlers write the form values into shared String fields, which validateInputs and
 * registerUser then read. Those fields therefore always hold the values captured at the most
 * recent register click. A reply with status "1" leads to SignInSignUpActivity, and this activity
 * finishes.
 */
package tech.pelsarel.mlinzi_application;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import tech.pelsarel.mlinzi_application.utility.DbHandler;

public class SignUpResidentActivity extends AppCompatActivity {

    /**
     * Compared against trimmed input, so a field holding only spaces counts as empty.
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

    /**
     * Key for the formatted creation time that registerUser builds from the current clock.
     */
    private static final String KEY_CREATED_DATE = "created_date";

    private EditText etUsername, etPassword, etConfirmPassword, etFullName, etPhoneNumber, etHouseNumber,etEmail, etGuardDetails, etCarNumber,etGuardNo,etGuardName;
    /**
     * Filled on each register click, except guardNo and guardName. Those are set only by the guard
     * dialog's OK, or replaced with a placeholder when still null at register time.
     */
    private String username, password, confirmPassword, fullName, phoneNo, houseNo, carNo, guardNo, guardName,email;
    /**
     * Held at "0" by both onCreate and the register click, so every request sends type=0.
     */
    String type;
    ImageView imshowPswd, imhidePswd;
    SharedPreferences mPrefs;
    /**
     * currentDate, formatter and dte are assigned in registerUser just before the URL is built.
     */
    Date currentDate;
    SimpleDateFormat formatter;
    String dte;

    /**
     * Created anew by displayLoader and dismissed in both the success and error callbacks. It is
     * not cancelable, so the user waits until the request ends.
     */
    private ProgressDialog pDialog;

    /**
     * Keys read from the server's JSON reply in onResponse.
     */
    private String KEY_STATUS = "status";
    private String KEY_MESSAGE = "message";

    /**
     * Ends with "?", so registerUser appends "identity=1&..." directly with no separator.
     */
    private String register_url = "https://www.members-portal.example/mlinzi_app/members/register_member.php?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_resident);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        etFullName = (EditText) findViewById(R.id.etFullName);

        imshowPswd = (ImageView) findViewById(R.id.imshowpwd);
        imhidePswd = (ImageView) findViewById(R.id.imhidepwd);

        // Only the show icon is visible at first. Each icon's click hides itself and shows the
        // other, so just one is visible at any time.
        imhidePswd.setVisibility(View.GONE);

        type = "0";

        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        etHouseNumber = (EditText) findViewById(R.id.etHouseNumber);
        etGuardDetails = (EditText) findViewById(R.id.etGuardDetails);
        etCarNumber = (EditText) findViewById(R.id.etCarNumber);
        etEmail = (EditText) findViewById(R.id.etEmail);

        // Must follow every findViewById above, since each of these dereferences the looked-up
        // views.
        setGuard();
        registerResident();
        SetClickEvents(); //show/hide password and car number formatting
    }

    private void SetClickEvents() {

        imshowPswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imshowPswd.setVisibility(View.GONE);
                imhidePswd.setVisibility(View.VISIBLE);

                //show password
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                // Changing the input type can move the caret, so it is put back after the last
                // character.
                etPassword.setSelection(etPassword.getText().length());
            }
        });

        imhidePswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imshowPswd.setVisibility(View.VISIBLE);
                imhidePswd.setVisibility(View.GONE);

                //hide Password
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Same caret fix as the show branch, applied after switching back to masked text.
                etPassword.setSelection(etPassword.getText().length());
            }
        });

        etCarNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // insert a dash after the 3rd and 7th characters while typing
                int length = etCarNumber.getText().length() + 1;
                if (length == 4 || length == 8) {
                    // before is smaller than count only when more characters were inserted than
                    // removed. Deleting back to three characters therefore adds no dash.
                    if (before - count < 0) { //text added.
                        String str = etCarNumber.getText() + "-";
                        etCarNumber.setText(str);
                        // Keeps the caret after the added dash so typing continues at the end.
                        etCarNumber.setSelection(etCarNumber.getText().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    private void registerResident() {
        RelativeLayout register = (RelativeLayout) findViewById(R.id.btnRegister);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lowercased before trimming, so "  Bob " is stored as "bob".
                username = etUsername.getText().toString().toLowerCase().trim(); // get username and lowercase
                password = etPassword.getText().toString().trim();
                confirmPassword = etConfirmPassword.getText().toString().trim();
                fullName = etFullName.getText().toString().trim();
                phoneNo = etPhoneNumber.getText().toString().trim();
                houseNo = etHouseNumber.getText().toString().trim();
                carNo = etCarNumber.getText().toString().trim();
                type = "0";
                email = etEmail.getText().toString().trim();

                // Without a confirmed guard, both values become "None Avail", and that text is
                // URL-encoded and sent. A guard saved later overwrites them before the next click.
                if(guardNo == null || guardName == null ){
                    guardNo = "None Avail";
                    guardName = "None Avail";
                }

                // Nothing is sent unless every checked field passes. A failure only marks the
                // first bad field.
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
                // A new dialog is built on every tap of the guard field, each with its own
                // listeners.
                final Dialog dialog = new Dialog(SignUpResidentActivity.this);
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
                                // The name is not trimmed, so a name of only spaces is accepted.
                                if(name.equals("")){
                                    msg("Please enter the guard name");
                                }else{
                                    //Save the guard details on local DB and also add the details on edit text.
                                    DbHandler dbHandler = new DbHandler(SignUpResidentActivity.this);
                                    //Delete any saved guard before saving the new one
                                    dbHandler.DeleteGuardDetails();
                                    //save details in the local DB
                                    dbHandler.insertGuardDetails(name, pNo);
                                    etGuardDetails.setText(name+", "+pNo);
                                    // Copied into the shared fields so the next register click
                                    // sends this guard instead of the placeholder.
                                    guardNo = pNo;
                                    guardName = name;
                                    Toast.makeText(getApplicationContext(),"Guard details added", Toast.LENGTH_SHORT).show();
                                    // Closes the dialog only after a valid save. Invalid input
                                    // never reaches this line.
                                    dialog.cancel();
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
        pDialog = new ProgressDialog(SignUpResidentActivity.this);
        pDialog.setMessage("Signing Up.. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Shows the success toast, then opens SignInSignUpActivity in a new task. Calling finish
     * removes this screen, so Back does not return to the form.
     */
    private void loadDashboard() {
        msg("Registration completed successfully\n\nPlease login with your USER NAME and PASSWORD.");
        Intent i = new Intent(getApplicationContext(), SignInSignUpActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Shows the loader, formats the time, and builds a URL with every field as a query parameter.
     * It queues a POST whose reply decides between navigation and a toast.
     */
    private void registerUser() {
        displayLoader();

        JSONObject request = new JSONObject();

        // Day/month/year with a 12-hour clock and an AM/PM marker. The marker's leading space and
        // the one after the year both become %20 below.
        formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
        currentDate = new Date();
        dte = formatter.format(currentDate);
        // dte is not passed through encode, so its slashes and colons go into the URL as they are
        // and only the spaces are escaped here.
        dte = dte.replace(" ","%20"); //spaces are not allowed in the URL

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
            request.put(KEY_CREATED_DATE, dte);

        } catch (JSONException e) {
            e.printStackTrace();
            // A put failure only shows a toast. Execution continues and the request is still sent.
            msg(e.getMessage());
        }

        // Every user value goes through encode. identity=1 and active=1 are fixed, and
        // created_date is appended raw.
        String url = register_url + "identity=1&username="+encode(username)+"&full_name="+encode(fullName);
        url += "&password="+encode(password)+"&phone="+encode(phoneNo)+"&house_no="+encode(houseNo)+"&car_no="+encode(carNo);
        url += "&guard_no="+encode(guardNo)+"&guard_name="+encode(guardName);
        url += "&type="+encode(type)+"&email="+encode(email)+"&active=1&created_date="+dte;

        // The body argument is null, so all the data travels in the query string of this POST.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before parsing, so the loader closes for any reply, including one that
                // fails to parse.
                pDialog.dismiss();
                try {
                    //Check if request is successfully processed by the server
                    msg(response.getString(KEY_STATUS));

                    // Compared as a string. org.json coerces a numeric status, so 1 and "1" both
                    // match.
                    if (response.getString(KEY_STATUS).equals("1")) {
                        msg(response.getString(KEY_MESSAGE));
                        loadDashboard();
                    }
                    else if (response.getString(KEY_STATUS).equals("0")) {
                        msg(response.getString(KEY_MESSAGE));
                    }
                    else{
                        msg("status not 0 or 1: "+ response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg("Network problems\n\nJson: "+ e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loader is also closed on a failed request, such as a timeout or an HTTP
                // error status.
                pDialog.dismiss();
                msg("Network problems\n\nRequest: "+ error.getMessage());

            }
        });

        // Queued on the shared MySingleton queue. Both callbacks run later, after this method has
        // returned.
        MySingleton.getInstance(SignUpResidentActivity.this).addToRequestQueue(jsObjRequest);
    }

    // URL-encodes a query parameter value
    private static String encode(String value) {
        try {
            // String.valueOf turns a null into the text "null". URLEncoder writes a space as "+",
            // so "Jane Doe" becomes "Jane+Doe".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback returns the
            // raw value.
            return String.valueOf(value);
        }
    }

    /**
     * Checks run in order: full name, username, email, password, confirmation, then match. They
     * stop at the first failure, which gets the error and focus. With both username and email
     * empty, only username is flagged. Phone, house and car number are not checked.
     */
    private boolean validateInputs() {
        boolean is_valid = false;

        if (KEY_EMPTY.equals(fullName)) {
            etFullName.setError("Full Name cannot be empty");
            etFullName.requestFocus();
        } else if (KEY_EMPTY.equals(username)) {
            etUsername.setError("Username cannot be empty");
            etUsername.requestFocus();
        } else if (KEY_EMPTY.equals(email)) {
            etEmail.setError("Email cannot be empty");
            etEmail.requestFocus();
        }
        else if (KEY_EMPTY.equals(password)) {
            etPassword.setError("Password cannot be empty");
            etPassword.requestFocus();
        }
        else if (KEY_EMPTY.equals(confirmPassword)) {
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

    /**
     * Every toast from this screen uses the long duration, including the status toast in
     * onResponse.
     */
    public void msg(String msg) {
        Toast.makeText(SignUpResidentActivity.this, msg, Toast.LENGTH_LONG).show();
    }

}
