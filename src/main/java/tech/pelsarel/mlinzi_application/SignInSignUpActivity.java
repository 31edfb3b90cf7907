/*
 * Signs a user in and routes them to the resident, commercial or guard home screen. On every
 * resume CheckSession looks for a saved session in the local database and skips the form when one
 * is found. A login tap validates the fields, shows a non-cancelable progress dialog and sends a
 * Volley GET with the credentials; on success the type in the reply picks a second request,
 * loadResident or loadGuard, which fetches the user's details. Those handlers write the details to
 * the "udetails" preferences, replace the stored session, open the matching home screen and
 * dismiss the dialog, so the dialog stays up across both requests.
 */
package tech.pelsarel.mlinzi_application;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import tech.pelsarel.mlinzi_application.utility.DbHandler;

public class SignInSignUpActivity extends AppCompatActivity {
    ImageView imshowPswd,imhidePswd;
    SharedPreferences mPrefs;
    private EditText etUsername;
    private EditText etPassword;
    private String username;
    private String password;
    private ProgressDialog pDialog;
    String type,guard_no,guard_name,phone,house_no;
    /**
     * Compared against the trimmed inputs, so a blank or spaces-only field counts as empty.
     */
    private static final String KEY_EMPTY = "";
    private static final String KEY_STATUS = "status";
    private static final String KEY_TYPE = "type";
    private static final String KEY_FULL_NAME = "full_name";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_PHONE_NUMBER = "phone";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_HOUSE_NO = "house_no";
    /**
     * Key used both to read the server reply and to store the value in preferences.
     */
    private String KEY_GUARD_NO="guard_no";
    private String KEY_GUARD_NAME="guard_name";
    private String login_url="https://estate-portal.example/mlinzi_app/login.php?";
    private String residentdetails_url="https://estate-portal.example/mlinzi_app/members/user_details.php?";
    private String guarddetails_url="https://estate-portal.example/mlinzi_app/guards/user_details.php?";
    private static final String KEY_UPDATE_APP = "update_app";
    private static final String KEY_UPDATE_URL = "url";
    private static final String KEY_UPDATE_DESCRIPTION = "description";
    private String update_app;
    private String update_app_url;
    private String update_app_description;
    /**
     * Only loadResident reads this key from the reply and saves it.
     */
    private String KEY_IDENTITY="Identity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_signup);
        imshowPswd = (ImageView) findViewById(R.id.imshowpwd);
        imhidePswd = (ImageView) findViewById(R.id.imhidepwd);
        // Only one of the two eye icons shows at a time; the hide icon starts hidden.
        imhidePswd.setVisibility(View.GONE);
        etUsername = (EditText) findViewById(R.id.etLoginUsername);
        etPassword = (EditText) findViewById(R.id.etLoginPassword);
        RelativeLayout register = (RelativeLayout) findViewById(R.id.btnLoginRegister);
        RelativeLayout login = (RelativeLayout) findViewById(R.id.btnlogin);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the sign-up type choice and closes this screen so Back does not return
                // here.
                Intent i = new Intent(SignInSignUpActivity.this, Custom_Dialog_SignUpUserType.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The username is lowercased and trimmed before URL encoding, so "  Jane " is sent
                // as "jane"; the password keeps its case and is encoded only when the URL is
                // built.
                username = Uri.encode(etUsername.getText().toString().toLowerCase().trim());
                password = etPassword.getText().toString().trim();
                if (validateInputs()) {
                    login();
                }
            }
        });
        imshowPswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imshowPswd.setVisibility(View.GONE);
                imhidePswd.setVisibility(View.VISIBLE);
                // Plain text input shows the characters; setSelection keeps the cursor at the end
                // after the input type changes.
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                etPassword.setSelection(etPassword.getText().length());
            }
        });
        imhidePswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imshowPswd.setVisibility(View.VISIBLE);
                imhidePswd.setVisibility(View.GONE);
                // Adding the password variation masks the characters again.
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etPassword.setSelection(etPassword.getText().length());
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just creation, so returning to this screen with a saved
        // session still forwards the user.
        CheckSession();
    }
    private void CheckSession() {
        DbHandler dbHandler = new DbHandler(SignInSignUpActivity.this);
        try {
            // A session flag of "1" means someone is logged in; any other value keeps the form.
            // Any exception while reading the session is swallowed and also leaves the form open.
            String sessionstatus = dbHandler.GetSessionID().get(0).get("name");
            if (sessionstatus.equals("1")) {
                // Type "0" opens the resident screen, "1" the guard screen and "2" the commercial
                // screen, the same codes the load methods store.
                String type = dbHandler.GetTypeSessionID().get(0).get("type");
                //Checks resident
                if (type.equals("0")) {
                    Intent i = new Intent(getApplicationContext(), MainResidentActivity.class);
                    startActivity(i);
                }
                //checks guard
                if (type.equals("1")) {
                    Intent i = new Intent(getApplicationContext(), MainGuardActivity.class);
                    startActivity(i);
                }
                //checks commercial
                if (type.equals("2")) {
                    Intent i = new Intent(getApplicationContext(), MainCommercialActivity.class);
                    startActivity(i);
                }
                // finish runs whenever the flag is "1", whatever the type, so this screen leaves
                // the back stack.
                finish();
            }
        } catch (Exception e) {
        }
    }
    private void login() {
        displayLoader();
        JSONObject request = new JSONObject();
        // Credentials are sent in the query string of a GET with no body.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                login_url + "username=" + username + "&password=" + Uri.encode(password), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString(KEY_STATUS);
                    // A status containing "1" counts as success; the type match ignores case, so
                    // "Resident" or "commercial_user" both go to loadResident, and anything
                    // containing "guard" goes to loadGuard.
                    if (status.contains("1")) {
                        //checks resident or commercial: both are members
                        if (response.getString(KEY_TYPE).toUpperCase().contains("RESIDENT")
                                || response.getString(KEY_TYPE).toUpperCase().contains("COMMERCIAL")) {
                            // The progress dialog is left open here; the follow-up request
                            // dismisses it.
                            loadResident();
                        }
                        //checks guard
                        else if (response.getString(KEY_TYPE).toUpperCase().contains("GUARD")) {
                            loadGuard();
                        }
                    } else {
                        // On a failed login the server's message is shown and the dialog closed.
                        msg(response.getString(KEY_MESSAGE));
                        pDialog.dismiss();
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Two toasts follow: Volley's own error message, then general advice.
                pDialog.dismiss();
                msg(error.getMessage());
                msg("Cannot connect to our servers:\n" +
                        "\n" +
                        "1.Please check your internet connection\n" +
                        "2.Please ensure credentials are correct");
            }
        });
        // Access the RequestQueue through your singleton class.
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }


    private void loadGuard() {
        // Fetches guard details by the encoded username as a GET; the reply is read as one flat
        // JSON object.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,guarddetails_url + "username=" + username, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    username = response.getString(KEY_USERNAME);
                    phone = response.getString(KEY_PHONE_NUMBER);
                    type = "Guard";
                    username = response.getString(KEY_USERNAME);
                    phone = response.getString(KEY_PHONE_NUMBER);
                    type = response.getString(KEY_TYPE);
                    house_no = response.getString(KEY_HOUSE_NO);
                    guard_no = response.getString(KEY_GUARD_NO);
                    guard_name = response.getString(KEY_GUARD_NAME);
                    // Written to the same "udetails" file ResidentActivityGuard reads, where the
                    // stored phone becomes the guard_no of its resident query.
                    mPrefs = getSharedPreferences("udetails", MODE_PRIVATE);
                    SharedPreferences.Editor ed = mPrefs.edit();
                    ed.putString(KEY_PHONE_NUMBER, phone);
                    ed.putString(KEY_USERNAME, username);
                    ed.putString(KEY_HOUSE_NO, house_no);
                    ed.putString(KEY_GUARD_NO, guard_no);
                    ed.putString(KEY_GUARD_NAME, guard_name);
                    // commit writes synchronously, so the values are saved before the guard screen
                    // starts and reads them.
                    ed.commit();
                    //open guard activity
                    DbHandler dbHandler = new DbHandler(SignInSignUpActivity.this);
                    // The previous session is deleted before the new one is inserted; "1","1"
                    // matches the logged-in flag and guard type that CheckSession tests on resume.
                    dbHandler.DeleteSessionDetails();
                    dbHandler.InsertSessionDetails("1","1"); //saves session
                    Intent i = new Intent(getApplicationContext(), MainGuardActivity.class);
                    startActivity(i);
                    pDialog.dismiss();
                    finish();
                } catch (JSONException e) {
                    // A missing key throws JSONException, which shows its message and closes the
                    // dialog without leaving this screen.
                    e.printStackTrace();
                    msg(e.getMessage());
                    pDialog.dismiss();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                msg("Please check internet connection" +
                        "\n\n(Error: request - )" + error.getMessage());
                pDialog.dismiss();
            }
        });
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }
    private void loadResident() {
        JSONObject request = new JSONObject();
        // Member details are requested with POST, an empty JSON body and the username in the query
        // string.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,residentdetails_url + "username=" + username,request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The reply nests the user fields under "ar1" and the app update fields under
                    // "ar2"; a missing object or key throws and reaches the catch below.
                    username = response.getJSONObject("ar1").getString(KEY_USERNAME);
                    phone = response.getJSONObject("ar1").getString(KEY_PHONE_NUMBER);
                    type = "Resident";
                    username = response.getJSONObject("ar1").getString(KEY_USERNAME);
                    phone = response.getJSONObject("ar1").getString(KEY_PHONE_NUMBER);
                    type = response.getJSONObject("ar1").getString(KEY_TYPE);
                    house_no = response.getJSONObject("ar1").getString(KEY_HOUSE_NO);
                    guard_no = response.getJSONObject("ar1").getString(KEY_GUARD_NO);
                    guard_name = response.getJSONObject("ar1").getString(KEY_GUARD_NAME);
                    update_app = response.getJSONObject("ar2").getString(KEY_UPDATE_APP);
                    update_app_description = response.getJSONObject("ar2").getString(KEY_UPDATE_DESCRIPTION);
                    update_app_url = response.getJSONObject("ar2").getString(KEY_UPDATE_URL);

                    mPrefs = getSharedPreferences("udetails", MODE_PRIVATE);
                    SharedPreferences.Editor ed = mPrefs.edit();
                    // Identity is copied straight from the reply; the update fields are stored
                    // under "update_url" and "update_description" rather than their reply keys.
                    ed.putString(KEY_IDENTITY, response.getJSONObject("ar1").getString(KEY_IDENTITY));
                    ed.putString(KEY_PHONE_NUMBER, phone);
                    ed.putString(KEY_USERNAME, username);
                    ed.putString(KEY_HOUSE_NO, house_no);
                    ed.putString(KEY_GUARD_NO, guard_no);
                    ed.putString(KEY_GUARD_NAME, guard_name);
                    ed.putString(KEY_UPDATE_APP, update_app);
                    ed.putString("update_url", update_app_url);
                    ed.putString("update_description", update_app_description);
                    ed.commit();
                    //open resident activity
                    DbHandler dbHandler = new DbHandler(SignInSignUpActivity.this);
                    dbHandler.DeleteSessionDetails();
                    // Type "2" marks a commercial member: session type "2" and the commercial
                    // screen. Any other value, such as "1", is saved as resident type "0" and
                    // opens the resident screen.
                    boolean commercial = type.equals("2");
                    dbHandler.InsertSessionDetails("1", commercial ? "2" : "0"); //saves session
                    Intent i = new Intent(getApplicationContext(), commercial ? MainCommercialActivity.class : MainResidentActivity.class);
                    startActivity(i);
                    pDialog.dismiss();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg(e.getMessage());
                    pDialog.dismiss();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                msg("Please check internet connection" +
                        "\n\n(Error: request - )" + error.getMessage());
                pDialog.dismiss();
            }
        });
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }
    private void displayLoader() {
        pDialog = new ProgressDialog(SignInSignUpActivity.this);
        pDialog.setMessage("Logging In.. Please wait...");
        pDialog.setIndeterminate(false);
        // Non-cancelable, so every success, failure and error path must dismiss it or the screen
        // stays blocked.
        pDialog.setCancelable(false);
        pDialog.show();
    }
    private boolean validateInputs() {
        // username is already URL-encoded here, but encoding leaves an empty string empty, so the
        // check still works.
        if (KEY_EMPTY.equals(username)) {
            etUsername.setError("Username cannot be empty");
            etUsername.requestFocus();
            return false;
        }
        if (KEY_EMPTY.equals(password)) {
            etPassword.setError("Password cannot be empty");
            etPassword.requestFocus();
            return false;
        }
        return true;
    }
    public void msg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
