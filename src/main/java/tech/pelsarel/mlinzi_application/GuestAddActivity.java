/*
 * Registers a guest visit with the backend for the signed-in resident. onCreate loads the user's
 * details from the "udetails" preferences, binds the views, reads the intent extras, wires the
 * listeners and then prefills the form. Extras whose input_type is EDIT lock the guest's identity
 * fields and fill them from the extras. Pressing add copies the form into fields, checks the
 * required ones and sends a Volley POST that carries the values in its query string. The JSON
 * response then decides whether to show a message, open GuestViewActivity or clear the form.
 */
package tech.pelsarel.mlinzi_application;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestAddActivity extends AppCompatActivity {
    SharedPreferences mPrefs;
    String type, username, userphone;

    private ProgressDialog pDialog;
    private static final String KEY_STATUS = "status";
    /**
     * Serves as the empty test in validateInputs, as the blank value in ClearTexts, and as the
     * purpose_of_visit value in the JSON object.
     */
    private static final String KEY_EMPTY = "";
    private static final String KEY_MESSAGE = "message";
    private String register_url="https://app-backend.example/mlinzi_app/guests/register_guest.php?";
    private EditText edhouseno, edguest,  edphone, edcarno, edidno;
    RelativeLayout rladd, rledit;

    private static final String KEY_GUEST_NAME = "guest_name";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_RES_NUMBER = "res_no";
    private static final String KEY_PURPOSE_OF_VISIT = "purpose_of_visit";
    private static final String KEY_REGISTERED_BY = "registered_by";
    private static final String KEY_HOUSE_NO = "house_no";
    private static final String KEY_VISITING_DATE = "visiting_date";
    private static final String KEY_NATIONAL_ID = "national_id";
    private static final String KEY_CAR_NUMBER = "car_no";
    private static final String KEY_GUARD_NUMBER = "guard_no";

    /**
     * Snapshot of the form, taken when add is pressed. house_no and guard_no start out with the
     * values from the preferences.
     */
    private String guest_name, phone_number, house_no, visiting_date, national_id, registered_by, car_no, guard_no;
    Spinner edpurpose;
    TextView edvisitingdate;
    Bundle bundle;
    /**
     * Today's date, read each time the date picker opens and used as the picker's starting date.
     */
    int day, month, year;
    DatePickerDialog picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guest);

        // GetUserDetails must run before FillEditTexts, which shows the stored house number, and
        // SetComponents must run before any view is touched.
        GetUserDetails();
        SetComponents();
        // Read by FillEditTexts and again by the response handler to tell edit mode from new
        // registrations.
        bundle = getIntent().getExtras();
        SetClickEvents();
        FillEditTexts();
    }

    /**
     * The house number comes from the preferences and cannot be edited. In EDIT mode, the guest
     * name, phone, car and ID fields are filled from the extras and disabled, which leaves the
     * visiting date open to change.
     */
    private void FillEditTexts() {
        edhouseno.setText(house_no);
        edhouseno.setEnabled(false);
        if(bundle.containsKey("input_type")){
            if(bundle.getString("input_type").equals("EDIT")){
                edguest.setEnabled(false);
                edphone.setEnabled(false);
                edcarno.setEnabled(false);
                edidno.setEnabled(false);

                edguest.setText(bundle.getString("guest_name"));
                edphone.setText(bundle.getString("phone_number"));
                registered_by = username + ":" + userphone;
                edcarno.setText(bundle.getString("car_no"));
                edidno.setText(bundle.getString("national_id"));
            }

        }
    }

    /**
     * Keys that are missing read as empty strings, so a missing house_no later fails
     * validateInputs.
     */
    private void GetUserDetails() {
        SharedPreferences mPrefs = getSharedPreferences("udetails", MODE_PRIVATE);
        type = mPrefs.getString("type", "");
        username = mPrefs.getString("username", "");
        userphone = mPrefs.getString("phone", "");
        house_no = mPrefs.getString("house_no", "");
        guard_no = mPrefs.getString("guard_no", "");
    }

    private void SetClickEvents() {

        rladd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                house_no = edhouseno.getText().toString();
                guest_name = edguest.getText().toString();
                phone_number = edphone.getText().toString();
                // registered_by joins the user's name and phone with ":".
                registered_by = username + ":" + userphone;
                car_no = edcarno.getText().toString();
                national_id = edidno.getText().toString();
                visiting_date = edvisitingdate.getText().toString();

                if (validateInputs()) {
                    registerGuest();
                }
            }
        });

        edvisitingdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Date Picker Dialog
                final Calendar cldr = Calendar.getInstance();
                // Calendar months are zero-based, which matches what DatePickerDialog expects.
                day = cldr.get(Calendar.DAY_OF_MONTH);
                month = cldr.get(Calendar.MONTH);
                year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(GuestAddActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                //when a date is selected, set d/mm/yyyy
                                if (monthOfYear + 1 < 10) {
                                    edvisitingdate.setText(dayOfMonth
                                            + "/0" + (monthOfYear + 1) + "/" + year);
                                } else {
                                    edvisitingdate.setText(dayOfMonth
                                            + "/" + (monthOfYear + 1) + "/" + year);
                                }
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        edcarno.addTextChangedListener(new TextWatcher() {
            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Adds a dash after the 3rd and the 7th character while typing; before - count is
                // negative only when the text grew, so deleting never adds one. Typing the 3rd
                // character gives length 3, and 3 + 1 = 4 appends "-". That setText fires this
                // listener again with length 4, and 4 + 1 = 5 matches neither value, so it stops.
                if (((edcarno.getText().length() + 1) == 4 || (edcarno.getText().length() + 1) == 8) && (before - count) < 0) {
                    edcarno.setText(edcarno.getText() + "-");
                    // setText moves the cursor to the start, so it is put back at the end.
                    edcarno.setSelection(edcarno.getText().length());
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

    private void ShowRegisterScreen() {
        rladd.setVisibility(View.VISIBLE);
        rledit.setVisibility(View.GONE);
        edhouseno.setText(house_no);
        edhouseno.setFocusable(false);

    }

    private void SetComponents() {
        edguest = (EditText) findViewById(R.id.edguest_name);
        edphone = (EditText) findViewById(R.id.edphone_number);
        edpurpose = (Spinner) findViewById(R.id.edpurpose_of_visit);
        edhouseno = (EditText) findViewById(R.id.edhouse_no);
        edvisitingdate = (TextView) findViewById(R.id.edvisitng_date);
        edidno = (EditText) findViewById(R.id.edid_no);
        edvisitingdate.setInputType(InputType.TYPE_NULL);

        edcarno = (EditText) findViewById(R.id.edcar_no);
        rladd = (RelativeLayout) findViewById(R.id.rl_user_add);
    }

    /**
     * The dialog can be cancelled before the response arrives, and both response listeners dismiss
     * it.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(GuestAddActivity.this);
        pDialog.setMessage("Adding Guest.. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

    }

    /**
     * Shows the loader, then queues the request through MySingleton. The result arrives later in
     * one of the two listeners, which Volley runs on the main thread, so they can update views.
     */
    private void registerGuest() {
        displayLoader();
        JSONObject request = new JSONObject();
        try {
            //Populate the request parameters
            request.put(KEY_GUEST_NAME, guest_name);
            request.put(KEY_PHONE_NUMBER, phone_number);
            request.put(KEY_RES_NUMBER, userphone);
            request.put(KEY_PURPOSE_OF_VISIT, KEY_EMPTY);
            request.put(KEY_REGISTERED_BY, registered_by);
            request.put(KEY_HOUSE_NO, house_no);
            request.put(KEY_NATIONAL_ID, national_id);
            request.put(KEY_VISITING_DATE, visiting_date);
            request.put(KEY_GUARD_NUMBER, guard_no);
            request.put(KEY_CAR_NUMBER, car_no);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Query values are encoded so user input cannot alter the request
        String url = register_url + "registered_by=" + Uri.encode(username) + "&" + "guest_name=" + Uri.encode(guest_name) + "&" + "phone_number=" + Uri.encode(phone_number);
        url = url + "&" + "house_no=" + Uri.encode(house_no) + "&" + "visiting_date=" + Uri.encode(visiting_date) + "&" + "national_id=" + Uri.encode(national_id);
        url = url + "&" + "guard_no=" + Uri.encode(guard_no) + "&" + "res_no=" + Uri.encode(userphone) + "&" + "car_no=" + Uri.encode(car_no);

        // The body argument is null, so the request carries its values only in the URL.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();

                        //Check for the response status
                        try {
                            // Status 0 is handled as success; any other status only shows the
                            // server's message.
                            if (response.getInt(KEY_STATUS) == 0) {
                                msg(response.getString(KEY_MESSAGE));

                                // After a success, extras with input_type EDIT restore the form
                                // from the extras and open GuestViewActivity for this guest with
                                // empty house_no and car_no extras. Any other input_type clears
                                // the form, and with no input_type the form is left as it was.
                                if(bundle.containsKey("input_type")){
                                    if(bundle.getString("input_type").equals("EDIT")){
                                        edhouseno.setText(house_no);
                                        edguest.setText(bundle.getString("guest_name"));
                                        edphone.setText(bundle.getString("phone_number"));
                                        registered_by = username + ":" + userphone;
                                        edcarno.setText(bundle.getString("car_no"));
                                        edidno.setText(bundle.getString("national_id"));

                                        Intent i = new Intent(GuestAddActivity.this, GuestViewActivity.class);
                                        // This local Bundle shadows the activity's bundle field
                                        // inside this block.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("name", guest_name);
                                        bundle.putString("house_no", "");
                                        bundle.putString("car_no", "");
                                        i.putExtras(bundle);
                                        startActivity(i);
                                    }else
                                        ClearTexts();
                                }

                            }
                            else if (response.getInt(KEY_STATUS) == 1) {
                                msg(response.getString(KEY_MESSAGE));
                            } else {
                                msg(response.getString(KEY_MESSAGE));
                            }

                        } catch (JSONException e) {
                            // A response that lacks status or message lands here, and the
                            // exception's text is shown.
                            e.printStackTrace();
                            msg(e.getMessage());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle Error
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        // Adding JsonObject request to request queue
        MySingleton.getInstance(GuestAddActivity.this).addToRequestQueue(jsObjRequest);

    }

    /**
     * Resets the guest fields but keeps the house number; setAdapter(null) removes the spinner's
     * items.
     */
    private void ClearTexts() {
        edguest.setText(KEY_EMPTY);
        edphone.setText(KEY_EMPTY);
        edpurpose.setAdapter(null);
        edvisitingdate.setText(KEY_EMPTY);
        edidno.setText(KEY_EMPTY);
        edcarno.setText(KEY_EMPTY);

    }
    /**
     * Checks the fields in a fixed order and stops at the first empty one, which gets an error and
     * focus. Car number and national ID are not required, and a value made only of spaces passes
     * as filled.
     */
    private boolean validateInputs() {
        if(KEY_EMPTY.equals(guest_name))
        {
            edguest.setError( "Guest name cannot be empty" );
            edguest.requestFocus() ;
        }
        else if(KEY_EMPTY.equals(house_no))
        {
            edhouseno.setError( "House number cannot be empty" );
            edhouseno.requestFocus() ;
        }
        else if(KEY_EMPTY.equals(visiting_date))
        {
            edvisitingdate.setError( "Visiting date cannot be empty" );
            edvisitingdate.requestFocus() ;
        }
        else if(KEY_EMPTY.equals(phone_number))
        {
            edphone.setError( "Phone number cannot be empty" );
            edphone.requestFocus() ;
        }
        else
        {
            return true;
        }
        return false;
    }
    /**
     * Short toast shown on this activity.
     */
    public void msg(String msg){
        Toast.makeText(GuestAddActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

}
