/*
 * Drives the resident home screen. It loads the signed-in user's details from the "udetails"
 * shared preferences, shows a grid of feature icons, and wires menu entries to dialogs that add
 * house members, set or clear the house number, and set or clear guard details. Each dialog action
 * builds a query URL and a JSON body, then queues a Volley request through MySingleton; the
 * callbacks dismiss the shared pDialog loader, toast the server's message and on some successes
 * rewrite the preferences. Distress alerts go out as SMS to the numbers from
 * DbHandler.GetContacts, and the chosen alert waits in distressAlert while SEND_SMS is requested.
 * onCreate must bind views and preferences before any other setup step reads them.
 */
package tech.pelsarel.mlinzi_application;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tech.pelsarel.mlinzi_application.adapter.IconsAdapter;
import tech.pelsarel.mlinzi_application.helper.HttpParse;
import tech.pelsarel.mlinzi_application.model.MenuItem;
import tech.pelsarel.mlinzi_application.utility.DbHandler;

/**
 * User details live here as plain fields copied from preferences, so they stay as copied until
 * SetUserDetails runs again, even after a handler rewrites the stored values.
 */
public class MainResidentActivity extends AppCompatActivity {


    /**
     * Bound in SetComponents; several of these are also disabled, dimmed or rewired later
     * depending on the stored Identity value.
     */
    TextView tvphone,tvtype,tvuname,tvhouse,tvguard,tvbackmembers,tvbackguard,tvbackhouse,tvmember,tvlogout,tvdistress,tvupdateapp;
    private ProgressDialog pDialog;
    ImageView imdistress;
    DbHandler db;
    LinearLayout lnmenuitems,lnupdateapp;
    RadioGroup rdmembers,rdhouse,rdguard;
    /**
     * Bound to the "udetails" preferences in SetComponents. Reads of user, guard and update-banner
     * values go through it, so it must be set before SetUserDetails or SetUpdateAppDetails run.
     */
    SharedPreferences mPrefs;
    RadioButton rdviewhousemembers,rdremovehousemembers,rdaddhousemembers,rdupdateguard,rdremoveguard,rdaddhouse,rdremovehouse;
    ScrollView scmember;
    RelativeLayout rlmenu;
    ImageView imshowPswd,imhidePswd,immenu,im1,im2;
    /**
     * Copies of preference values taken by SetUserDetails; identity decides which menu entries are
     * enabled, and house_no, guard_no and guard_name feed the server requests.
     */
    String type,username,phone,house_no,guard_no,guard_name,identity,finalResult;
    String HttpURL = "http://www.legacy-host.example/api/MemberLogin/UpdateGuardDetails.php";
    /**
     * Each base URL already ends in "?", so callers append the first parameter with no separator
     * and each later one with "&", e.g. update_guard_url + "username=u1" + "&house_no=12".
     */
    private String register_url = "https://www.portal.example/api/members/register_member.php?";
    private String update_guard_url = "https://www.portal.example/api/members/guard_details/update_guard.php?";
    private String update_house_url = "https://www.portal.example/api/members/house_details/update_house.php?";
    private final int REQUEST_READ_PHONE_STATE = 1;
    HashMap<String,String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();
    ProgressDialog progressDialog;
    /**
     * Values for a new house member, copied from the sign-up dialog just before CreateHouseMember
     * reads them; they are not cleared afterwards and are overwritten on the next submit.
     */
    private String memberUsername, phoneNo, password, confirmPassword,fullName,houseNo,carNo,email,guardName,guardNo;
    private String distressAlert; //the alert chosen while the SMS permission is asked for
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    /**
     * Request code matched in onRequestPermissionsResult to resume a distress SMS that was waiting
     * for the permission.
     */
    private static final int PERMISSION_SEND_SMS = 123;
    /**
     * Created empty in SetComponents and filled once by AddIcons; the icons adapter is handed this
     * same list.
     */
    ArrayList<MenuItem> arrayList;
    /**
     * Rebound to the views of the newest sign-up dialog each time one opens, so validateInputs and
     * ClearTexts act on that dialog only.
     */
    private EditText etFullName, etUsername, etPhoneNo,etCarNo,etEmail, etPassword, etConfirmPassword;
    private String update_app,update_app_description,update_app_url;
    private static final String KEY_EMPTY = "";
    /**
     * Keys for JSON request bodies; KEY_STATUS and KEY_MESSAGE name the fields read from each
     * server response.
     */
    private static final String KEY_FULL_NAME = "full_name";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_PHONE_NUMBER = "phone";
    private static final String KEY_HOUSE_NUMBER = "house_no";
    private static final String KEY_CAR_NUMBER = "car_no";
    private static final String KEY_GUARD_NUMBER = "guard_no";
    private static final String KEY_GUARD_NAME = "guard_name";
    private static final String KEY_TYPE = "type";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_CREATED_DATE = "created_date";
    private static final String KEY_STATUS = "status";
    private static final String KEY_MESSAGE = "message";
    /**
     * Filled by CreateHouseMember each time it runs, giving the creation timestamp sent to the
     * server.
     */
    SimpleDateFormat formatter;
    Date currentDate;
    String dte;
    ViewFlipper vflipper;
    RecyclerView recyclerView;
    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * Parallel arrays: index i pairs an icon with its label, so both must keep the same length and
     * order; AddIcons loops by icons.length and reads iconsName at the same index.
     */
    int icons[] = {R.drawable.guests, R.drawable.arrival, R.drawable.distress, R.drawable.aid};
    String iconsName[] = {"Guests", "Guard Beep", "Distress Setup", "First Aid"};
    /**
     * The activity itself, used inside anonymous listeners where "this" would be the listener, for
     * dialog builders and DbHandler.
     */
    final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_resident);


        // SetComponents must run first because it binds every view and mPrefs that the later steps
        // dereference. SetUserDetails must come before SetClickEvents, which reads identity to
        // enable or disable the guard and house menus.
        SetComponents();
        SetUserDetails();
        SetClickEvents();
        // Attaches the submenu listeners and sets the logout listener a second time; a view keeps
        // only its latest click listener, so this one is the one that runs.
        SetGoneClickEvents();
        AddIcons();
    }




    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume so update flags stored while this screen was hidden take effect;
        // onCreate has already bound mPrefs and lnupdateapp by then.
        SetUpdateAppDetails();
    }

    /**
     * Shows the update banner only for "1" and hides it only for "0"; any other stored value,
     * including the default when the key is missing, leaves the banner's visibility as it was.
     */
    private void SetUpdateAppDetails() {
        update_app = mPrefs.getString("update_app","");
        update_app_description = mPrefs.getString("update_description","");
        update_app_url = mPrefs.getString("update_url","");
        if (update_app.equals("0")){
            lnupdateapp.setVisibility(View.GONE);
        }
        if (update_app.equals("1")){
            lnupdateapp.setVisibility(View.VISIBLE);
        }
    }

    private void SetUserDetails(){
        // Missing keys read as the default rather than null, so later calls such as
        // identity.equals("2") cannot throw.
        type = mPrefs.getString("type","");
        username = mPrefs.getString("username","");
        phone = mPrefs.getString("phone","");
        house_no = mPrefs.getString("house_no","");
        guard_no = mPrefs.getString("guard_no","");
        guard_name = mPrefs.getString("guard_name","");
        identity = mPrefs.getString("Identity","");


        // The role label is fixed to Resident whatever the stored type holds.
        tvtype.setText("Resident");
        tvuname.setText("User Name: "+username);
        tvphone.setText("Phone No: "+phone);
    }

    private void SetClickEvents() {
        // Accounts whose Identity is "2", the value CreateHouseMember sends when registering
        // members, cannot open the guard or house menus, and those labels are dimmed.
        if (identity.equals("2")) {
            tvguard.setEnabled(false);
            tvhouse.setEnabled(false);
            // Colour strings are #AARRGGBB when eight digits long, so the 0x50 alpha draws the
            // disabled labels partly transparent, while the six-digit colour below is fully
            // opaque.
            tvguard.setTextColor(Color.parseColor("#50000000"));
            tvhouse.setTextColor(Color.parseColor("#50000000"));
        }else{
            tvguard.setEnabled(true);
            tvhouse.setEnabled(true);
            tvguard.setTextColor(Color.parseColor("#580000"));
            tvhouse.setTextColor(Color.parseColor("#580000"));
        }


        // Opens the stored update link with whatever app handles ACTION_VIEW; if no app can, the
        // ActivityNotFoundException is caught and the link is shown in a toast instead.
        tvupdateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = update_app_url;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(update_app_url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    msg("No app can open the update link: " + url);
                }
            }
        });

        // Toggles the slide-out menu open or closed; the im1 and im2 listeners below can only
        // close it.
        immenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rlmenu.getVisibility() == View.VISIBLE){
                rlmenu.setVisibility(View.GONE);
                }else{
                    rlmenu.setVisibility(View.VISIBLE);
                }
            }
        });

        im1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rlmenu.getVisibility() == View.VISIBLE){
                    rlmenu.setVisibility(View.GONE);
                }
            }
        });
        im2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rlmenu.getVisibility() == View.VISIBLE){
                    rlmenu.setVisibility(View.GONE);
                }
            }
        });

        // Both distress entry points offer the same five alerts, and the chosen label text itself
        // becomes the SMS body.
        tvdistress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String listItems[] = {"BURGLARY/THEFT ALERT", "FIRE ALERT","MEDICAL ALERT","KIDNAPPED ALERT","CAR JACKED ALERT"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Please select one Item below to send with your distress message.");
                // Index 0 is only drawn as preselected; nothing is sent until an item is tapped,
                // and tapping the preselected item sends it too.
                int checkedItem = 0;
                builder.setSingleChoiceItems(listItems, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // On API 23 and later without SEND_SMS, the alert is stored in
                        // distressAlert so onRequestPermissionsResult can send it once the user
                        // grants; below API 23 the permission is granted at install, so the check
                        // is skipped.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && checkSelfPermission(Manifest.permission.SEND_SMS)
                                    != PackageManager.PERMISSION_GRANTED) {

                            distressAlert = listItems[which];
                            requestPermissions(new String[]{Manifest.permission.SEND_SMS},
                                    PERMISSION_SEND_SMS);
                        } else {
                            sendSMSMessage(listItems[which]);

                        }
                        // The choice dialog closes right after any tap, whether the SMS went out
                        // or is waiting for the permission answer.
                        dialog.dismiss();
                    }
                });

                // The negative button, labelled with the system "No" string, only closes the
                // dialog and sends nothing.
                builder.setNegativeButton(android.R.string.no, null);
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });

        // Unlike tvdistress, this path leaves the permission check to sendSMSMessage, which stores
        // the alert and requests permission the same way.
        imdistress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String listItems[] = {"BURGLARY/THEFT ALERT", "FIRE ALERT","MEDICAL ALERT","KIDNAPPED ALERT","CAR JACKED ALERT"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Please select one Item below to send with your distress message.");
                int checkedItem = 0;
                builder.setSingleChoiceItems(listItems, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        sendSMSMessage(listItems[which]);

                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(android.R.string.no, null);
                AlertDialog dialog = builder.create();

                dialog.show();
            }
        });


        // Deletes the stored session and writes a "0","0" session row, then opens sign-in; finish
        // removes this screen from the back stack. A new DbHandler is opened here rather than the
        // db field.
        tvlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DbHandler db = new DbHandler(context);
                db.DeleteSessionDetails();
                db.InsertSessionDetails("0","0");

                Intent i = new Intent(MainResidentActivity.this,SignInSignUpActivity.class);
                startActivity(i);
                finish();
            }
        });
    }


    private void SetGoneClickEvents() {
        // ShowSubmenus only attaches listeners; the submenu groups stay hidden until one of the
        // menu labels is tapped.
        ShowSubmenus();
        // Same logout steps as in SetClickEvents; attached later, this listener replaces that one.
        tvlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DbHandler db = new DbHandler(context);
                db.DeleteSessionDetails();
                db.InsertSessionDetails("0","0");

                Intent i = new Intent(MainResidentActivity.this,SignInSignUpActivity.class);
                startActivity(i);
                finish();
            }
        });
    }


    /**
     * Each menu label hides the main list and reveals its own radio group, and each back label
     * hides that group and shows the list again, so a label and its back label swap between the
     * two views.
     */
    private void ShowSubmenus() {

        tvmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lnmenuitems.setVisibility(View.GONE);
                rdmembers.setVisibility(View.VISIBLE);
                // The submenu's option listeners are attached on each tap of the label, replacing
                // those from the previous tap, rather than once during onCreate.
                SubmenusClick_Members();
            }

        });
        tvhouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lnmenuitems.setVisibility(View.GONE);
                rdhouse.setVisibility(View.VISIBLE);
                SubmenusClick_House();
            }
        });
        tvguard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lnmenuitems.setVisibility(View.GONE);
                rdguard.setVisibility(View.VISIBLE);
                SubmenusClick_Guards();
            }
        });
        tvbackmembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lnmenuitems.setVisibility(View.VISIBLE);
                rdmembers.setVisibility(View.GONE);
            }
        });
        tvbackguard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lnmenuitems.setVisibility(View.VISIBLE);
                rdguard.setVisibility(View.GONE);
            }
        });
        tvbackhouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lnmenuitems.setVisibility(View.VISIBLE);
                rdhouse.setVisibility(View.GONE);
            }
        });

    }

    private void SubmenusClick_Members() {

        rdviewhousemembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowMembers();
            }
        });
        // Member accounts (Identity "2") cannot add further members; nothing in this screen
        // enables the button again, and the check runs only when the members submenu is opened.
        if(identity.equals("2")){
            rdaddhousemembers.setEnabled(false);
        }

        rdaddhousemembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on every tap, and its views replace the et* fields, so
                // later validation and clearing target this dialog.
                final Dialog dialog = new Dialog(MainResidentActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_signup_house_member);
                TextView tvtitle = (TextView) dialog.findViewById(R.id.tvtitle);
                etUsername = (EditText) dialog.findViewById(R.id.edusername);
                etFullName = (EditText) dialog.findViewById(R.id.edfullname);
                etPhoneNo = (EditText) dialog.findViewById(R.id.edphoneno);
                etCarNo = (EditText) dialog.findViewById(R.id.edcarno);
                etEmail = (EditText) dialog.findViewById(R.id.edemail);
                etPassword = (EditText) dialog.findViewById(R.id.edpassword);
                etConfirmPassword = (EditText) dialog.findViewById(R.id.edconfirmpassword);

                // inserts dashes into the car number as it is typed
                etCarNo.addTextChangedListener(new TextWatcher(){

                    @Override
                    public void onTextChanged(CharSequence c, int start, int before, int count) {

                        // before - count < 0 means characters were added, so dashes appear only
                        // while typing forward, never while deleting. Typing "ABC" reaches length
                        // 3 and becomes "ABC-"; then "123" reaches length 7 and becomes
                        // "ABC-123-". setText re-enters this watcher, but the new length is 4 or
                        // 8, so no second dash is added; setSelection keeps the cursor at the end.
                        if(etCarNo.getText().toString().length()==3 && before - count < 0)
                        {
                            etCarNo.setText(etCarNo.getText() + "-");
                            etCarNo.setSelection(etCarNo.getText().toString().length());
                        }
                        if(etCarNo.getText().toString().length()==7 && before - count < 0)
                        {
                            etCarNo.setText(etCarNo.getText() + "-");
                            etCarNo.setSelection(etCarNo.getText().toString().length());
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

                TextView tvcreate = (TextView) dialog.findViewById(R.id.tvcreate);
                tvcreate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Fields are copied only after validation passes; values are trimmed and
                        // the username is also lower-cased, so " Ann " is stored as "ann".
                        if (validateInputs()) {
                            memberUsername = etUsername.getText().toString().toLowerCase().trim();
                            password = etPassword.getText().toString().trim();
                            confirmPassword = etConfirmPassword.getText().toString().trim();
                            fullName = etFullName.getText().toString().trim();
                            phoneNo = etPhoneNo.getText().toString().trim();
                            // House and guard come from the resident's own stored details, so the
                            // new member is linked to the same house and guard as the resident.
                            houseNo = house_no;
                            carNo = etCarNo.getText().toString().trim();
                            // Overwrites the type field loaded by SetUserDetails;
                            // CreateHouseMember sends this "0" as the member's type.
                            type = "0";
                            email = etEmail.getText().toString().trim();
                            guardNo = guard_no;
                            guardName = guard_name;
                            CreateHouseMember();
                        }
                    }
                });

                TextView tvclose = (TextView) dialog.findViewById(R.id.tvclose);
                tvclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, setting an error message
     * and focus on that field; with both full name and email empty, only the full-name error
     * shows. The last check needs an exact match of the untrimmed password texts, so "abc" and
     * "abc " differ.
     */
    private boolean validateInputs() {
        if (KEY_EMPTY.equals(etFullName.getText().toString())) {
            etFullName.setError("Full Name cannot be empty");
            etFullName.requestFocus();
            return false;
        }
        if (KEY_EMPTY.equals(etUsername.getText().toString())) {
            etUsername.setError("Username cannot be empty");
            etUsername.requestFocus();
            return false;
        }
        if (KEY_EMPTY.equals(etPhoneNo.getText().toString())) {
            etPhoneNo.setError("PhoneNumber cannot be empty");
            etPhoneNo.requestFocus();
            return false;
        }
        if (KEY_EMPTY.equals(etEmail.getText().toString())) {
            etEmail.setError("Email cannot be empty");
            etEmail.requestFocus();
            return false;
        }
        if (KEY_EMPTY.equals(etPassword.getText().toString())) {
            etPassword.setError("Password cannot be empty");
            etPassword.requestFocus();
            return false;
        }
        if (KEY_EMPTY.equals(etPassword.getText().toString())) {
            etConfirmPassword.setError("Confirm Password cannot be empty");
            etConfirmPassword.requestFocus();
            return false;
        }
        if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            etConfirmPassword.setError("Password and Confirm Password does not match");
            etConfirmPassword.requestFocus();
            return false;
        }

        return true;
    }

    private void SubmenusClick_House() {
        // The house dialog shows the currently stored house number in its title and sends whatever
        // is typed as the new one.
        rdaddhouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(MainResidentActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_house_set);
                TextView tvtitle = (TextView) dialog.findViewById(R.id.tvtitle);
                tvtitle.setText("House Details (House No: "+house_no+")");
                TextView tvok = (TextView) dialog.findViewById(R.id.tvok);
                TextView tvcancel= (TextView) dialog.findViewById(R.id.tvcancel);
                final EditText edhouse = (EditText) dialog.findViewById(R.id.edhouseno);
                tvok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This notice is shown as soon as OK is tapped, before the server has
                        // answered.
                        msg("NB:\n\nLog Out and In to effect changes.\n\nHouse member accounts will be deleted");
                        // displayLoader replaces pDialog, which the callbacks below dismiss
                        // whatever the outcome.
                        displayLoader("Setting Up House Details");
                        // Only the typed house number is URL-encoded; it travels in the query
                        // string, while the JSON body repeats the stored house_no.
                        String url=update_house_url+"username="+username;
                        url=url+"&house_no="+Uri.encode(edhouse.getText().toString());
                        url=url+"&guard_no="+guard_no;

                        JSONObject request = new JSONObject();
                        try {
                            request.put(KEY_USERNAME, username);
                            request.put(KEY_HOUSE_NUMBER, house_no);
                            request.put(KEY_GUARD_NUMBER,guard_no);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                            msg("Jsn: "+e.getMessage());
                        }


                        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                                (Request.Method.POST, url, request, new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {

                                        pDialog.dismiss();
                                        try {
                                            // Every status branch just toasts the server message,
                                            // and the dialog stays open in each case; a response
                                            // without a status or message lands in the
                                            // JSONException handler.
                                            if (response.getInt(KEY_STATUS) == 0) {
                                                msg(response.getString(KEY_MESSAGE));
                                            } else if (response.getInt(KEY_STATUS) == 1) {
                                                msg(response.getString(KEY_MESSAGE));
                                            } else {
                                                msg(response.getString(KEY_MESSAGE));
                                            }
                                        } catch (JSONException e) {

                                            e.printStackTrace();
                                            msg("json " + e.getMessage());
                                            pDialog.dismiss();
                                        }


                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        pDialog.dismiss();
                                        msg("Please check your internet connection and try again " + error.getMessage());
                                    }
                                });
                        // Access the RequestQueue through your singleton class.
                        MySingleton.getInstance(MainResidentActivity.this).addToRequestQueue(jsObjRequest);



                    }
                });
                tvcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
            }
        });

        rdremovehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(MainResidentActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Reuses the guard-details layout and fills it with the stored guard values, which
                // are shown but not sent.
                dialog.setContentView(R.layout.custom_guard_add);
                TextView tvtitle = (TextView) dialog.findViewById(R.id.tvtitle);
                tvtitle.setText("Remove House Details?");
                TextView tvok = (TextView) dialog.findViewById(R.id.tvok);
                TextView tvcancel= (TextView) dialog.findViewById(R.id.tvcancel);
                final EditText edgname = (EditText) dialog.findViewById(R.id.edname);
                final EditText edgno = (EditText) dialog.findViewById(R.id.edpNo);
                edgname.setText(guard_name);
                edgno.setText(guard_no);

                tvok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        msg("NB:\n\nLog Out and In to effect changes.\n\nHouse member accounts will be deleted");

                        displayLoader("Removing Guard Details");
                        // Sends the literal "None" as the house number while keeping the current
                        // guard number.
                        String url=update_house_url+"username="+username;
                        url=url+"&house_no="+"None";
                        url=url+"&guard_no="+guard_no;

                        JSONObject request = new JSONObject();
                        try {
                            request.put(KEY_USERNAME, username);
                            request.put(KEY_HOUSE_NUMBER, house_no);
                            request.put(KEY_GUARD_NUMBER,guard_no);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg("Jsn: "+e.getMessage());
                        }


                        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                                (Request.Method.POST, url, request, new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {

                                        pDialog.dismiss();
                                        try {
                                            // Only status 0 closes the dialog; other statuses
                                            // leave it open with the server message shown.
                                            if (response.getInt(KEY_STATUS) == 0) {
                                                msg(response.getString(KEY_MESSAGE));
                                                dialog.dismiss();
                                            } else if (response.getInt(KEY_STATUS) == 1) {

                                                msg(response.getString(KEY_MESSAGE));

                                            } else {
                                                msg(response.getString(KEY_MESSAGE));

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            msg("json " + e.getMessage());

                                        }


                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        pDialog.dismiss();
                                        msg("err2: "+ error.getMessage());
                                    }
                                });
                        // Access the RequestQueue through your singleton class.
                        MySingleton.getInstance(MainResidentActivity.this).addToRequestQueue(jsObjRequest);

                    }
                });
                tvcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
            }
        });



    }

    private void SubmenusClick_Guards() {
        rdupdateguard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(MainResidentActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_guard_add);
                TextView tvtitle = (TextView) dialog.findViewById(R.id.tvtitle);
                // The title reads the guard straight from preferences, so it reflects a change
                // saved by a previous update even before SetUserDetails reruns.
                tvtitle.setText("Guard Details\nName:  "+mPrefs.getString("guard_name","")+"\nPhone: "+mPrefs.getString("guard_no",""));
                TextView tvok = (TextView) dialog.findViewById(R.id.tvok);
                TextView tvcancel= (TextView) dialog.findViewById(R.id.tvcancel);
                final EditText edgname = (EditText) dialog.findViewById(R.id.edname);
                final EditText edgno = (EditText) dialog.findViewById(R.id.edpNo);
                tvok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks the name first, then requires a number of exactly ten characters:
                        // "0712345678" passes, while a nine-character "071234567" fails with an
                        // error on the number field.
                        if(edgname.getText().toString().equals("")){
                            msg("Please enter the guard name");
                            edgname.requestFocus();
                            edgname.setError("Please enter guard name");
                        }else  if(edgno.getText().toString().equals("")||(edgno.getText().toString().length()!=10)){
                            msg("Please enter a valid phone number e.g 07123456789");
                            edgno.requestFocus();
                            edgno.setError("Invalid Phone Number");
                        }else{
                            // The new guard number and name are URL-encoded into the query string,
                            // while house_no is appended as stored.
                            displayLoader("Setting Up Guard");
                            String url=update_guard_url+"username="+username;
                            url=url+"&house_no="+house_no;
                            url=url+"&guard_no="+Uri.encode(edgno.getText().toString());
                            url=url+"&guard_name="+Uri.encode(edgname.getText().toString());

                            JSONObject request = new JSONObject();
                            try {
                                request.put(KEY_USERNAME, username);
                                request.put(KEY_HOUSE_NUMBER, house_no);
                                request.put(KEY_GUARD_NUMBER,guard_no);
                                request.put(KEY_GUARD_NAME,guard_name);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                msg("Jsn: "+e.getMessage());
                            }


                            // This request is a GET with no body, so the server learns the new
                            // guard details from the query string alone.
                            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                                    (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                                        @Override
                                        public void onResponse(JSONObject response) {

                                            pDialog.dismiss();
                                            try {
                                                // Status 0 keeps the dialog open for correction;
                                                // status 1 saves the entered values and closes it;
                                                // any other status also closes it after showing the
                                                // message.
                                                if (response.getInt(KEY_STATUS) == 0) {
                                                    msg(response.getString(KEY_MESSAGE));
                                                    pDialog.dismiss();
                                                } else if (response.getInt(KEY_STATUS) == 1) {
                                                    // Rebinds mPrefs to the same "udetails" file
                                                    // SetComponents opened; the guard_no and guard_name
                                                    // fields keep their old values until SetUserDetails
                                                    // runs again.
                                                    mPrefs = getSharedPreferences("udetails", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = mPrefs.edit();
                                                    editor.putString("guard_no",edgno.getText().toString());
                                                    editor.putString("guard_name",edgname.getText().toString());
                                                    // commit writes synchronously, so the next
                                                    // preference read, such as reopening this dialog,
                                                    // already sees the new guard.
                                                    editor.commit();
                                                    dialog.dismiss();
                                                    msg(response.getString(KEY_MESSAGE));

                                                } else {
                                                    msg(response.getString(KEY_MESSAGE));
                                                    dialog.dismiss();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                msg("json " + e.getMessage());

                                            }


                                        }
                                    }, new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            pDialog.dismiss();
                                            msg("Error: Please check your internet connection \n\n Error description: " + error.getMessage());
                                        }
                                    });
                            // Access the RequestQueue through your singleton class.
                            MySingleton.getInstance(MainResidentActivity.this).addToRequestQueue(jsObjRequest);
                        }

                    }
                });
                tvcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
            }
        });

        rdremoveguard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(MainResidentActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_guard_add);
                TextView tvtitle = (TextView) dialog.findViewById(R.id.tvtitle);
                tvtitle.setText("Remove Guard Details?");
                TextView tvok = (TextView) dialog.findViewById(R.id.tvok);
                TextView tvcancel= (TextView) dialog.findViewById(R.id.tvcancel);
                final EditText edgname = (EditText) dialog.findViewById(R.id.edname);
                final EditText edgno = (EditText) dialog.findViewById(R.id.edpNo);

                // The fields show the current guard but cannot be focused, so this dialog only
                // confirms the removal.
                edgname.setFocusable(false);
                edgno.setFocusable(false);
                edgname.setText(mPrefs.getString("guard_name",""));
                edgno.setText(mPrefs.getString("guard_no",""));


                tvok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        displayLoader("Removing Guard Details");
                        String url=update_guard_url+"username="+username;
                        url=url+"&house_no="+house_no;
                        // Removal is sent as the literal "None" for both guard number and guard
                        // name.
                        url=url+"&guard_no=None";
                        url=url+"&guard_name=None";

                        JSONObject request = new JSONObject();
                        try {
                            request.put(KEY_USERNAME, username);
                            request.put(KEY_HOUSE_NUMBER, house_no);
                            request.put(KEY_GUARD_NUMBER,guard_no);
                            request.put(KEY_GUARD_NAME,guard_name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg("Jsn: "+e.getMessage());
                        }


                        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                                (Request.Method.POST, url, request, new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {

                                        pDialog.dismiss();
                                        try {
                                            // On status 1 the stored guard is blanked and
                                            // SetUserDetails rereads preferences, so guard_no and
                                            // guard_name are empty for later requests; any other
                                            // status only shows the message and keeps the dialog
                                            // open.
                                            if (response.getInt(KEY_STATUS) == 1) {
                                                msg(response.getString(KEY_MESSAGE));
                                                dialog.dismiss();
                                                SharedPreferences.Editor editor = mPrefs.edit();
                                                editor.putString("guard_no","");
                                                editor.putString("guard_name","");
                                                editor.commit();
                                                SetUserDetails();
                                                dialog.dismiss();
                                            } else if (response.getInt(KEY_STATUS) == 1) {
                                                msg(response.getString(KEY_MESSAGE));

                                            } else {
                                                msg(response.getString(KEY_MESSAGE));

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            msg("json " + e.getMessage());

                                        }


                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        pDialog.dismiss();
                                        msg("Error: Please check your internet connection \n\n Error description: " + error.getMessage());
                                    }
                                });
                        // Access the RequestQueue through your singleton class.
                        MySingleton.getInstance(MainResidentActivity.this).addToRequestQueue(jsObjRequest);

                    }
                });
                tvcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Creates a new loader on each call and stores it in pDialog; being non-cancelable, back
     * cannot close it, so it stays until a response or error callback calls pDialog.dismiss().
     */
    private void displayLoader(String msg) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(msg);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

    }

    /**
     * Registers a member from the fields copied in the sign-up dialog. Every value goes into the
     * JSON body and, URL-encoded, into the query string, where identity=2 and active=1 are also
     * added.
     */
    private void CreateHouseMember() {
        displayLoader("Creating house member account..\n\nPlease wait...");



        JSONObject request = new JSONObject();
        // hh with aa gives 12-hour time, so 15:05:09 is written as 03:05:09 PM after the
        // day/month/year part.
        formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa"); // day/month/year with 12-hour time
        currentDate = new Date();
        dte = formatter.format(currentDate);
        try {
            request.put(KEY_USERNAME, memberUsername);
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
            msg("CreateHouseMember Error: \n"+e.getMessage());
        }

        String url=register_url+"identity=2&username="+Uri.encode(memberUsername) +"&full_name="+Uri.encode(fullName);
        url=url+"&password="+Uri.encode(password)+"&phone="+Uri.encode(phoneNo)+"&house_no="+Uri.encode(houseNo)+"&car_no="+Uri.encode(carNo);
        url=url+"&guard_no="+Uri.encode(guardNo)+"&guard_name="+Uri.encode(guardName);
        url=url+"&type="+type+"&email="+Uri.encode(email)+"&active=1&created_date="+Uri.encode(dte);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, request, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                                pDialog.dismiss();

                        try {
                            // Status is read with getString, which in Android's org.json also
                            // accepts a numeric value, so 1 and "1" both match. Status 1 clears
                            // the form for another entry but leaves the sign-up dialog open.
                            if (response.getString(KEY_STATUS).equals("1")) {
                                msg(response.getString(KEY_MESSAGE));

                                pDialog.dismiss();
                                 ClearTexts();
                            } else if (response.getString(KEY_STATUS).equals("0")) {
                                msg(response.getString(KEY_MESSAGE));
                                pDialog.dismiss();

                            } else {
                                // Any other status only toasts; the loader was already dismissed
                                // at the top of this callback.
                                msg("status not 0 or 1: "+response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg("Network problems\n\nJson: " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        msg("Network problems\n\nRequest: " + error.getMessage());
                    }
                });

        // Access the RequestQueue through your singleton class.
        MySingleton.getInstance(MainResidentActivity.this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Empties the fields of the most recently opened sign-up dialog. Clearing etCarNo runs its
     * watcher, but that counts as a deletion, so no dash is added.
     */
    private void ClearTexts() {
        etFullName.setText("");
        etUsername.setText("");
        etPhoneNo.setText("");
        etCarNo.setText("");
        etEmail.setText("");
        etPassword.setText("");
        etConfirmPassword.setText("");
    }

    /**
     * This activity is finished when the members list opens, so it is not kept beneath it.
     */
    private void ShowMembers() {
        Intent i = new Intent(MainResidentActivity.this,HouseMembersActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Binds the views used elsewhere, opens DbHandler and the "udetails" preferences, and creates
     * the empty icon list; the later onCreate steps and onResume read these fields.
     */
    private void SetComponents() {
        lnupdateapp = (LinearLayout) findViewById(R.id.lnupdate);
        tvupdateapp = (TextView) findViewById(R.id.tvupdate);
        lnmenuitems = (LinearLayout) findViewById(R.id.lnmenuitems);
        rdmembers = (RadioGroup) findViewById(R.id.rdmembers);
        rdguard = (RadioGroup) findViewById(R.id.rdguard);
        rdhouse = (RadioGroup) findViewById(R.id.rdhouseno);
        rdviewhousemembers = (RadioButton) findViewById(R.id.rdviewhousemembers);
        rdaddhousemembers = (RadioButton) findViewById(R.id.rdaddhousemembers);
        rdremovehousemembers = (RadioButton) findViewById(R.id.rdremovehousemembers);
        rdupdateguard = (RadioButton) findViewById(R.id.rdsetguard);
        rdremoveguard = (RadioButton) findViewById(R.id.rdremoveguard);
        rdaddhouse = (RadioButton) findViewById(R.id.rdsethouseno);
        rdremovehouse = (RadioButton) findViewById(R.id.rdremovehouseno);
        scmember  = (ScrollView) findViewById(R.id.scmember);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        im1 = (ImageView) findViewById(R.id.im1);
        im2 = (ImageView) findViewById(R.id.im2);
        immenu = (ImageView) findViewById(R.id.immenu);
        rlmenu = (RelativeLayout) findViewById(R.id.rlmenu);
        tvmember = (TextView) findViewById(R.id.tvmember);
        tvguard = (TextView) findViewById(R.id.tvguard);
        tvhouse= (TextView) findViewById(R.id.tvhouse);
        tvbackhouse= (TextView) findViewById(R.id.tvbackhouseno);
        tvbackmembers= (TextView) findViewById(R.id.tvbackmembers);
        tvbackguard= (TextView) findViewById(R.id.tvbackguard);
        tvlogout= (TextView) findViewById(R.id.tvlogout);
        arrayList = new ArrayList<>();
        imdistress= (ImageView) findViewById(R.id.imdistress);
        tvdistress=(TextView) findViewById(R.id.tvdistress);
        db = new DbHandler(this);
        mPrefs = getSharedPreferences("udetails", MODE_PRIVATE);


        tvtype = (TextView) findViewById(R.id.tvtype);
        tvuname = (TextView) findViewById(R.id.tvuname);
        tvphone = (TextView) findViewById(R.id.tvphone);



    }
    /**
     * Handles only the SEND_SMS request code. On a grant it sends the alert stored when permission
     * was requested; an empty grantResults array, which Android returns when the request is
     * interrupted, is treated like a refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_SEND_SMS:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    msg("Selected distress msg");
                    sendSMSMessage(distressAlert);
                } else {
                    Toast.makeText(this, "Until you grant the permission, we cannot display the names", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
    /**
     * Sends subject as the text to every value of every map from DbHandler.GetContacts, using each
     * value as a destination number. Without SEND_SMS on API 23 and later, it stores subject in
     * distressAlert, requests the permission and returns; the permission callback calls back here.
     * One try covers the whole loop, so the first exception stops the remaining sends and shows a
     * single toast.
     */
    protected void sendSMSMessage(String subject) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            distressAlert = subject;
            requestPermissions(new String[]{Manifest.permission.SEND_SMS}, PERMISSION_SEND_SMS);
            return;
        }
        try {
            DbHandler db = new DbHandler(this);
            ArrayList<HashMap<String, String>> userList = db.GetContacts(); // getting the stored contacts
            for (HashMap<String, String> hash : userList) {
                for (String current : hash.values()) {
                    SmsManager smgr = SmsManager.getDefault();
                    smgr.sendTextMessage(current, null, subject, null, null);

                }
            }
        } catch (Exception e) {
            msg("SMS Failed to Send, Please try again"+"\n\nerror: " + e.getMessage());
        }

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    public void AddIcons() {


        // Two columns, so the four entries form two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //prepare array list
        for (int i = 0; i < icons.length; i++) {
            MenuItem menuItem = new MenuItem();
            menuItem.setImage(icons[i]);
            menuItem.setName(iconsName[i]);
            arrayList.add(menuItem);
        }

        //set Adapter to show list of menus
        IconsAdapter adapter = new IconsAdapter(getApplicationContext(), arrayList);
        recyclerView.setAdapter(adapter);

    }
    /**
     * Long toast on the application context; used for every status, error and notice message in
     * this screen.
     */
    public void msg(String s){
        Toast.makeText(getApplicationContext(),s,Toast.LENGTH_LONG).show();
    }
}
