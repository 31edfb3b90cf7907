/*
 * Lets a user record a visiting guest and send the record to the guest-book server. onCreate reads
 * the stored user details, binds the views and attaches the listeners. A tap on the add layout
 * copies the form into fields, stamps the current time and validates, and only then calls
 * registerGuest. registerGuest shows a loader and sends the data twice in one Volley POST, once as
 * a URL query string and once as a JSON body. The callbacks dismiss the loader and toast the
 * outcome; on success the form is cleared and the guest view opens, filtered by the new guest's
 * name.
 */
package tech.pelsarel.mlinzi_application;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

/**
 *
 * Registers a Guest to the guest book
 */

public class GuestAddActivityGuard extends AppCompatActivity {



    private EditText edguest,edphone,edhouseno,edidno,edresno,edcarno; //Input controls
    TextView edvisitingdate;  //Visiting date
    Spinner edpurpose;   //Purpose of visit
    private ProgressDialog pDialog; //Loader
    private String res_no,guest_name,phone_number,registered_by,house_no,visiting_date,national_id,guard_no,car_no,purpose_of_visit; //input variables
    /**
     * Response field read as an integer: 0 takes the success path, 1 shows the server's message,
     * and any other value shows a generic toast.
     */
    private static final String KEY_STATUS = "status";
    private static final String KEY_MESSAGE = "message";
    RelativeLayout rladd,rledit;


    private static final String KEY_EMPTY = "";
    String type; //Logged in user's type
    /**
     * registerGuest resets this to the bare base at the start of each call before appending
     * parameters, so parameters from an earlier submission do not pile up.
     */
    private String register_url = "https://www.guestbook.example/app/guests/register_guest.php?"; //Adding Guest url

    //Request parameter keys
    private static final String KEY_RES_NUMBER = "res_no";
    private static final String KEY_GUEST_NAME = "guest_name";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_VISITING_DATE = "visiting_date";
    private static final String KEY_REGISTERED_BY = "registered_by";
    private static final String KEY_HOUSE_NO = "house_no";
    private static final String KEY_NATIONAL_ID = "national_id";
    private static final String KEY_GUARD_NUMBER = "guard_no";
    private static final String KEY_CAR_NUMBER= "car_no";
    private static final String KEY_PURPOSE_OF_VISIT= "purpose_of_visit";


    DatePickerDialog picker;
    int year, month, day; //Date variables
    SharedPreferences mPrefs;  //Shared preferences storage
    String username;
    String userphone;
    Date currentDate;
    SimpleDateFormat formatter;
    String dte; //Time variable

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_guest_guard);

        // SetClickEvents attaches listeners to views that SetComponents looks up, so it must run
        // after it. The user details are read first so that later clicks can use them.
        GetUserDetails();
        SetComponents();
        SetClickEvents();
    }


    //Open stored data
    private void GetUserDetails() {
        // Keys missing from the "udetails" store come back as empty strings, not null. The
        // house_no read here is replaced by the form's value on each submit.
        SharedPreferences mPrefs = getSharedPreferences("udetails", Context.MODE_PRIVATE);
        type =  mPrefs .getString("type", "");
        username = mPrefs .getString("username", "");
        userphone = mPrefs .getString("phone", "");
        house_no = mPrefs .getString("house_no", "");

    }



    //Add guest button click action
    private void SetClickEvents() {

        rladd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Open input contents
                res_no =          edresno.getText().toString();
                guest_name =      edguest.getText().toString();
                phone_number =    edphone.getText().toString();
                // Joins the stored name and phone, e.g. "guard1" and "0700" give "guard1:0700".
                // Only the JSON body carries this; the URL's registered_by carries the name alone.
                registered_by =   username+":"+userphone;
                house_no = edhouseno.getText().toString();



               //Get the date
                formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                currentDate = new Date();
                visiting_date = formatter.format(currentDate);
               //-----------------



                national_id =     edidno.getText().toString();
                car_no = edcarno.getText().toString();

                // Nothing is sent unless guest name, house number and phone are all non-empty.
                if (validateInputs()) {
                    registerGuest();
                }
            }
        });

        //Inserts dashes into the car number plate as it is typed
        edcarno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Fires when the text is 3 or 7 characters long and has grown (before is less than
                // count), e.g. typing the third letter of "KAB" gives "KAB-". Deleting leaves the
                // text alone, so a dash can be backspaced.
                if((edcarno.getText().length() +1) ==4  || (edcarno.getText().length() +1) ==8 ){
                    if (before - count < 0) {
                        // setText calls onTextChanged again, but the new length of 4 or 8 no
                        // longer matches, so only one dash is added. Moving the selection to the
                        // end lets typing continue after the dash.
                        edcarno.setText(edcarno.getText() + "-");
                        edcarno.setSelection(edcarno.getText().length());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

    }

    //Maps components to their Id's
    private void SetComponents() {

        edresno =  (EditText)findViewById(R.id.edres_no);
        edguest = (EditText)findViewById(R.id.edguest_name);
        edphone = (EditText)findViewById(R.id.edphone_number);
        edpurpose = (Spinner)findViewById(R.id.edpurpose_of_visit);
        edhouseno = (EditText)findViewById(R.id.edhouse_no);
        edvisitingdate = (TextView)findViewById(R.id.edvisitng_date);
        edidno = (EditText)findViewById(R.id.edid_no);
        edcarno = (EditText)findViewById(R.id.edcar_no);
        rladd = (RelativeLayout)findViewById(R.id.rl_user_add);
    }

    //Loader text display
    private void displayLoader(String m) {
        // Each call creates a new dialog and stores it in pDialog, which the response and error
        // callbacks dismiss.
        pDialog = new ProgressDialog(GuestAddActivityGuard.this);
        pDialog.setMessage(m);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
    }

    //URL-encodes a query parameter value
    private static String encodeParam(String value) {
        // A null value comes back as null, which the string concatenation in registerGuest appends
        // as the text "null".
        if (value == null) {
            return null;
        }
        try {
            // Spaces become '+' and reserved characters become %XX escapes. Every Java platform
            // must support UTF-8, so the fallback that returns the raw value does not run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void registerGuest() {
        displayLoader("Adding Guest.. Please wait...");

        JSONObject request = new JSONObject();
        try {
            //Populate the request parameters
            request.put(KEY_RES_NUMBER, res_no);
            // The JSON body's guest name carries a suffix, e.g. "Visitor" from user "guard1"
            // becomes "Visitor (Registered by: guard1)". The URL's guest_name carries the plain
            // name.
            request.put(KEY_GUEST_NAME, guest_name + " (Registered by: " + username + ")");
            request.put(KEY_PHONE_NUMBER, phone_number);
            request.put(KEY_REGISTERED_BY, registered_by);
            request.put(KEY_HOUSE_NO, house_no);
            request.put(KEY_NATIONAL_ID, national_id);
            request.put(KEY_VISITING_DATE, visiting_date);
            request.put(KEY_GUARD_NUMBER,guard_no);
            request.put(KEY_CAR_NUMBER,car_no);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        register_url = "https://www.guestbook.example/app/guests/register_guest.php?";
        //Build URl fragments to append to server url
        register_url = register_url + "registered_by=" + encodeParam(username);
        register_url = register_url + "&car_no=" + encodeParam(car_no);
        register_url = register_url + "&guest_name=" + encodeParam(guest_name);
        register_url = register_url + "&phone_number=" + encodeParam(phone_number);
        register_url = register_url + "&house_no=" + encodeParam(house_no);
        // The date skips encodeParam: only its spaces become %20, so its slashes and colons go
        // into the query as they are.
        register_url = register_url + "&visiting_date=" + visiting_date.replace(" ","%20");
        register_url = register_url + "&national_id=" + encodeParam(national_id);
        // The query's guard_no takes the stored phone number, while the JSON body sends the
        // guard_no field.
        register_url = register_url + "&guard_no=" + encodeParam(userphone);
        register_url = register_url + "&res_no=" + encodeParam(res_no);

        //Initialize and perform the request parsing
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, register_url, request, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                       pDialog.dismiss(); //Remove loading message
                        //Read server response
                        try {
                            // getInt throws JSONException if status is missing or not a number,
                            // which ends in the catch below and toasts the exception text.
                            if (response.getInt(KEY_STATUS) == 0) {

                                msg(response.getString(KEY_MESSAGE));

                                // ClearTexts empties the views, but the guest_name field still
                                // holds the submitted name, which becomes the search value; house
                                // and car are passed as empty strings.
                                ClearTexts();
                                //Open the guest view
                                Intent i = new Intent(GuestAddActivityGuard.this, GuestViewActivityGuard.class);
                                //Pass the search parameters to the guest view using a Bundle
                                Bundle bundle = new Bundle();
                                bundle.putString("name", guest_name);
                                bundle.putString("house_no", "");
                                bundle.putString("car_no", "");

                                i.putExtras(bundle);
                                startActivity(i);

                            } else if (response.getInt(KEY_STATUS) == 1) {


                                msg(response.getString(KEY_MESSAGE));

                            } else {

                                msg("no response status");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg(e.getMessage());
                        }

                        // Runs after every status branch, so the server's message is toasted
                        // again. If the message field is missing, the exception text is toasted
                        // instead.
                        try {
                            msg(response.getString("message"));

                        }catch (Exception ex){
                            msg(ex.getMessage());
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle error
                        pDialog.dismiss();

                        msg(error.getMessage());

                    }
                });

        // Add  request to the RequestQueue.
        MySingleton.getInstance(GuestAddActivityGuard.this).addToRequestQueue(jsObjRequest);


    }
    /**
     * Called after a successful add. Removing the spinner's adapter leaves it with no items,
     * rather than selecting its first one.
     */
    private void ClearTexts() {
        edcarno.setText(KEY_EMPTY);
        edresno.setText(KEY_EMPTY);
        edguest.setText(KEY_EMPTY);
        edphone.setText(KEY_EMPTY);
        edpurpose.setAdapter(null);
        edhouseno.setText(KEY_EMPTY);
        edvisitingdate.setText(KEY_EMPTY);
        edidno.setText(KEY_EMPTY);
    }


    /**
     * Checks guest name, house number and phone in that order, and stops at the first empty one,
     * putting the error and focus there. Only an exactly empty string fails: a value of spaces
     * passes because nothing is trimmed.
     */
    private boolean validateInputs() {
        if (KEY_EMPTY.equals(guest_name)) {
            edguest.setError("Guest name cannot be empty");
            edguest.requestFocus();
            return false;
        }
        if (KEY_EMPTY.equals(house_no)) {
            edhouseno.setError("House number cannot be empty");
            edhouseno.requestFocus();
            return false;
        }
        if (KEY_EMPTY.equals(phone_number)) {
            edphone.setError("Phone number cannot be empty");
            edphone.requestFocus();
            return false;
        }
        return true;
    }


    //On back pressed------------------
    @Override
    public void onBackPressed() {

        // Back opens the guard menu and closes this screen, so anything typed into the form is
        // dropped.
        Intent intent = new Intent(GuestAddActivityGuard.this,GuestMenuGuardActivity.class);
        startActivity(intent);
        finish();

        super.onBackPressed();

    }

    //Customised toast messages------------------
    public void msg (String s){
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
}
