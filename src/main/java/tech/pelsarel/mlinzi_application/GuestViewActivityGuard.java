/*
 * Lists the guests registered for one day at this guard's gate, lets the guard filter the list,
 * signs guests in or out, and texts the resident when a guest signs in. onCreate loads today's
 * list with getData, whose response setupData wraps in a GuestCustomAdapter before FilterOptions
 * reapplies any search passed in the intent extras. Tapping a row opens a dialog whose sign choice
 * goes to SignGuest, which posts to the server and, on success, reloads the list and calls
 * sendSMSMessage. The guests list, the sign dialog and the progress dialog are fields shared by
 * these callbacks.
 */
package tech.pelsarel.mlinzi_application;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.pelsarel.mlinzi_application.helper.CheckNetworkStatus;

public class GuestViewActivityGuard extends AppCompatActivity {

    /**
     * Null until the first load finishes; the search watcher does nothing while it is null.
     */
    private GuestCustomAdapter adapter;
    private RelativeLayout addGuestBtn;
    private RelativeLayout viewGuestsBtn;
    final Context context = this;

    ListView lv;
    private JsonArrayRequest request;
    /**
     * Receives every row parsed by getData, which only appends, so each reload path first swaps in
     * a new empty list or rows from the previous load would stay in the view.
     */
    ArrayList<GuestRecord> guests;
    Bundle bundle;
    Button btdate;

    private static final int PERMISSION_SEND_SMS = 123;
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private final int REQUEST_READ_PHONE_STATE = 1;


    /**
     * Filled from the same "phone" preference as phone_number, so the guard is identified by the
     * stored phone.
     */
    String guard_no;
    /**
     * Base query; onCreate appends the guard number and today's date to this field, while later
     * reloads build their own copy from the same text and the date shown in tvdate.
     */
    String url = "https://www.gatehouse.example/guard_app/guests/view_guest_guard.php?guard_no=";
    EditText edsearch;
    String type;
    String username;
    String phone_number;
    RadioButton rdname;
    RadioButton rdcar;
    RadioButton rdhouseno;

    int day;
    int year;
    int month;
    TextView tvdate;
    TextView tvdelete;
    TextView tvedit;
    DatePickerDialog picker;
    DatePickerDialog.OnDateSetListener date;

    // Progress Dialog object
    ProgressDialog dialog;
    /**
     * Most recent sign dialog; the permission callback still reads its labels after it is
     * dismissed, to know whom to text.
     */
    Dialog dialog_signguest;

    /**
     * Set only by onRequestPermissionsResult; SendSMSGranted then decides whether the deferred
     * arrival SMS is sent.
     */
    boolean ContactsGranted = false;
    boolean SendSMSGranted = false;

    //Keys for Sign Guest
    private String KEY_SIGN_TYPE = "sign_type";
    private String KEY_TIME = "current_time";
    private String KEY_GUARD_NUMBER = "guard_no";
    private String KEY_REGISTERED_BY = "registered_by";
    private String KEY_GUEST_NAME = "guest_name";
    private String KEY_PHONE_NUMBER = "phone_number";
    private String KEY_VISITING_DATE = "visiting_date";
    private String KEY_TIME_IN = "time_in";
    private String KEY_TIME_OUT = "time_out";
    /**
     * status and message are read from the sign response; the other keys name fields in the JSON
     * body that SignGuest posts.
     */
    private String KEY_STATUS = "status";
    private String KEY_MESSAGE = "message";

    /**
     * Keeps the last date picked so the picker reopens on it; starts at the current date and time.
     */
    final Calendar myCalendar = Calendar.getInstance();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_view_guard);

        lv =(ListView)findViewById(R.id.lvguests);
        edsearch=(EditText)findViewById(R.id.edsearch);
        rdname=(RadioButton)findViewById(R.id.rdname);
        rdcar=(RadioButton)findViewById(R.id.rdcarno);
        rdhouseno=(RadioButton)findViewById(R.id.rdhouseno);
        tvdate=(TextView) findViewById(R.id.tvdate);
        btdate=(Button)findViewById(R.id.btdate);


        SharedPreferences mPrefs = getSharedPreferences("udetails", MODE_PRIVATE);
        type = mPrefs.getString("type", "");
        username = mPrefs.getString("username", "");
        phone_number = mPrefs.getString("phone", "");
        guard_no=mPrefs.getString("phone", "");
        guests = new ArrayList<>();


        // Holds the optional car_no, house_no and name prefill values read by FilterOptions and
        // onBackPressed.
        bundle = getIntent().getExtras();


        // Same dd/MM/yyyy form the date picker writes into tvdate, so the first load and later
        // reloads send the date to the server alike.
        SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
        String dte= sdf.format(new Date());
        url=url+guard_no+"&dte="+dte;
        tvdate.setText(dte);

        // getData is asynchronous, so the listeners set next are in place before the list arrives;
        // the adapter stays null until then.
        getData(url);
        SetClickEvents();


    }


    /**
     * Prefills the search box from the intent extras after each load and ticks the matching search
     * mode; empty strings are skipped. When several keys are non-empty the text set last wins, so
     * name overrides house number, which overrides car number. Setting the text fires the search
     * watcher, which filters the newly built adapter.
     */
    private void FilterOptions() {

        if(bundle.containsKey("car_no")){
            String car_no = bundle.getString("car_no");
            if(!car_no.equals("")){
                rdcar.setChecked(true);
                edsearch.setText(car_no);
            }

        }


        if(bundle.containsKey("house_no")){
            String house_no = bundle.getString("house_no");
            if(!house_no.equals("")){
                rdhouseno.setChecked(true);
                edsearch.setText(house_no);
            }

        }


        if(bundle.containsKey("name")){
            String name = bundle.getString("name");
            if(!name.equals("")){
                rdname.setChecked(true);
                edsearch.setText(name);
            }
        }



    }



    /**
     * Builds the same date query as the reload button, from the date in tvdate, and passes it to
     * getData.
     */
    private void updateLabel() {

        String url="https://www.gatehouse.example/guard_app/guests/view_guest_guard.php?guard_no=";
        url=url+guard_no+"&dte="+tvdate.getText().toString();
        getData(url);

    }



    private  void SetClickEvents(){



        btdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fresh list so the chosen date's rows are not appended to the ones already shown.
                guests = new ArrayList<>();
                String url="https://www.gatehouse.example/guard_app/guests/view_guest_guard.php?guard_no=";
                url=url+guard_no+"&dte="+tvdate.getText().toString();
                getData(url);
            }
        });



        // Picker callback: monthOfYear is zero-based like Calendar.MONTH, so it is stored
        // unchanged and MM prints it one higher. It only updates tvdate; the list reloads when
        // btdate is pressed.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                tvdate.setText(sdf.format(myCalendar.getTime()));
            }

        };

        tvdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker on myCalendar's date, which is today until a date has been
                // picked.
                new DatePickerDialog(GuestViewActivityGuard.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });




        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // With no network the tap is ignored and no dialog is built.
                if(CheckNetworkStatus.isNetworkAvailable(getApplicationContext())){

                    dialog_signguest = new Dialog(GuestViewActivityGuard.this);
                    dialog_signguest.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_signguest.setContentView(R.layout.custom_sign_guest);

                    // Row details come from tags set on the row's labels, except res_no and db_id,
                    // which are read from the label text.
                    final String registered_by = ((TextView) view.findViewById(R.id.lblregisteredby)).getTag().toString();
                    final String guest_name = ((TextView) view.findViewById(R.id.lblguestname)).getTag().toString();
                    // This final local shadows the phone_number field, so the guest's row value is
                    // what SignGuest receives.
                    final String phone_number = ((TextView) view.findViewById(R.id.lblphonenumber)).getTag().toString();
                    final String visiting_date = ((TextView) view.findViewById(R.id.lblvisingdate)).getTag().toString();
                    final String res_no = ((TextView) view.findViewById(R.id.lblresidentphone)).getText().toString();
                    final String house_no = ((TextView) view.findViewById(R.id.lblhousenumber)).getTag().toString();
                    final String car_no = ((TextView) view.findViewById(R.id.lblcarno)).getTag().toString();
                    final String national_id = ((TextView) view.findViewById(R.id.lblnationalid)).getTag().toString();
                    final String db_id = ((TextView) view.findViewById(R.id.lbldb_id)).getText().toString();
                    final String time_out = ((TextView) view.findViewById(R.id.lbltimeout)).getTag().toString();

                    TextView lblguestname = (TextView) dialog_signguest.findViewById(R.id.lblguest_name);
                    TextView lblhouseno = (TextView) dialog_signguest.findViewById(R.id.lblhouse_no);
                    TextView lblresno = (TextView) dialog_signguest.findViewById(R.id.lblres_no);
                    RadioButton rdsignin=(RadioButton)dialog_signguest.findViewById(R.id.rdsignin);
                    RadioButton rdsignout=(RadioButton)dialog_signguest.findViewById(R.id.rdsignout);
                    TextView lblcancel=(TextView)dialog_signguest.findViewById(R.id.tvcancel);


                    // A time_out tag longer than two characters disables Sign Out; otherwise the
                    // option is enabled.
                    if(time_out.length()>2){
                        rdsignout.setEnabled(false);
                    }
                    else{
                        rdsignout.setEnabled(true);
                    }

                    TextView  lblresphone=(TextView)dialog_signguest.findViewById(R.id.tvresphone);


                    lblguestname.setText(guest_name);
                    lblhouseno.setText(house_no);
                    lblresno.setText(res_no);
                    // The number goes into two labels; lblres_no is the one the permission
                    // callback later reads as the SMS recipient.
                    lblresphone.setText(res_no);


                    rdsignin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // SignGuest inserts the time and visiting date into the URL without
                            // encoding, so spaces are turned into %20 here; this pattern has two
                            // spaces, so each time carries two %20 sequences. The same escaped
                            // text also goes into the JSON body.
                            SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                            String currentDateandTime= sdf.format(new Date()).replace(" ", "%20");
                            SignGuest("IN",db_id,res_no,guard_no,registered_by,guest_name,phone_number,visiting_date.replace(" ", "%20"),currentDateandTime,house_no,car_no,national_id);
                        }
                    });



                    rdsignout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                            String currentDateandTime= sdf.format(new Date()).replace(" ","%20");
                            SignGuest("OUT",db_id,res_no,guard_no,registered_by,guest_name,phone_number,visiting_date.replace(" ", "%20"),currentDateandTime,house_no,car_no,national_id);
                        }
                    });

                    lblcancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only closes the dialog; nothing is sent.
                            dialog_signguest.dismiss();
                        }
                    });

                    dialog_signguest.show();

                }
            }
        });

        edsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {

                // Lowercased with the device locale before being handed to the adapter filter.
                String text = edsearch.getText().toString().toLowerCase(Locale.getDefault());


                // Exactly one filter runs, chosen by the first checked mode in the order name,
                // car, house.
                if(adapter==null){
                    //the guests have not loaded yet
                }
                else if(rdname.isChecked()){
                    adapter.filterName(text);
                }
                else if(rdcar.isChecked()){
                    adapter.filterCar(text);
                }
                else if(rdhouseno.isChecked()){
                    adapter.filterHouse(text);
                }
                else {
                    // With no mode ticked every edit shows this toast and the list stays
                    // unfiltered.
                    msg("Please select an item to search");
                }





            }



            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(rdcar.isChecked()){
                    // Car mode inserts hyphens as the user types: when the text has grown (before
                    // - count is negative) to length 3 or 7, a hyphen is appended, e.g. typing the
                    // third character of ABC gives ABC-. Deleting makes before exceed count, so
                    // backspacing past a hyphen does not re-add it.
                    if ((edsearch.getText().length() + 1 == 4 || edsearch.getText().length() + 1 == 8)) {
                        if (before - count < 0) {
                            // setText re-enters this watcher with length 4 or 8, which matches
                            // neither test, so it does not loop; moving the cursor to the end lets
                            // typing continue after the hyphen.
                            edsearch.setText(edsearch.getText() + "-");
                            edsearch.setSelection(edsearch.getText().length());
                        }
                    }
                }

            }


        });



    }


    /**
     * Records a sign-in or sign-out on the server, sending every value both as query parameters
     * and as a JSON body in a POST. Status 0 counts as success: the dialog closes, the list
     * reloads for tvdate's date and, for IN only, the resident is texted. Any other status shows
     * the server message and closes the dialog, as does a reply missing status or message.
     */
    private void SignGuest(final String signtype , final String db_id, final String res_no, final String guard_no, final String registered_by, final String guest_name, String phone_number, String visiting_date, final String current_time, String house_no, String car_no, String national_id){

        String sign_guest_url="https://www.gatehouse.example/guard_app/guests/sign_guest.php?";


        // sign_type, id, guard_no, visiting_date and current_time are appended without Uri.encode;
        // the two dates arrive already space-escaped from the row click handler.
        sign_guest_url=sign_guest_url+"sign_type="+signtype;
        sign_guest_url=sign_guest_url+"&id="+db_id;
        sign_guest_url=sign_guest_url+"&guard_no="+guard_no;
        sign_guest_url=sign_guest_url+"&registered_by="+Uri.encode(registered_by);
        sign_guest_url=sign_guest_url+"&phone_number="+Uri.encode(phone_number);
        sign_guest_url=sign_guest_url+"&visiting_date="+visiting_date;
        sign_guest_url=sign_guest_url+"&current_time="+current_time;
        sign_guest_url=sign_guest_url+"&res_no="+Uri.encode(res_no);
        sign_guest_url=sign_guest_url+"&guest_name="+Uri.encode(guest_name);
        sign_guest_url=sign_guest_url+"&house_no="+Uri.encode(house_no);
        sign_guest_url=sign_guest_url+"&car_no="+Uri.encode(car_no);
        sign_guest_url=sign_guest_url+"&national_id="+Uri.encode(national_id);

        // Body mirrors the query string; if a put throws, the error is toasted and the request is
        // still sent with the fields set so far.
        JSONObject request=new JSONObject();




        try {
            //Populate the request parameters
            request.put("id",db_id);
            request.put(KEY_SIGN_TYPE, signtype);
            request.put(KEY_GUARD_NUMBER, guard_no);
            request.put(KEY_REGISTERED_BY, registered_by);
            request.put(KEY_PHONE_NUMBER, phone_number);
            request.put(KEY_VISITING_DATE, visiting_date);
            request.put(KEY_TIME, current_time);
            request.put("res_no", res_no);
            request.put("guest_name", guest_name);
            request.put("house_no",house_no);
            request.put("car_no",car_no);
            request.put( "national_id", national_id);

        } catch (JSONException e) {
            e.printStackTrace();
            msg(e.getMessage());
        }



        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, sign_guest_url,request,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt(KEY_STATUS)==0) {
                                msg(response.getString(KEY_MESSAGE));
                                dialog_signguest.dismiss();

                                // Replaced before getData appends the reloaded rows; the date
                                // comes from tvdate, so the list stays on the day being viewed.
                                guests = new ArrayList<>();
                                String url="https://www.gatehouse.example/guard_app/guests/view_guest_guard.php?guard_no=";
                                url=url+guard_no+"&dte="+tvdate.getText().toString();
                                getData(url);

                                if(signtype.equals("IN")){
                                    // Only sign-ins text the resident; %20 is turned back into
                                    // spaces so the time reads normally.
                                    sendSMSMessage(res_no, "Your guest: "+guest_name+"(Registered By: "+username+", has arrived. Signed in at : "+current_time.replace("%20", " ")+"\nBy MlinziApp");
                                }


                            }

                            else if(response.getInt(KEY_STATUS)==1){
                                // Status 1 and any other status are handled alike: message shown,
                                // dialog closed, list not reloaded.
                                msg(response.getString(KEY_MESSAGE));


                                dialog_signguest.dismiss();


                            }
                            else {
                                msg(response.getString(KEY_MESSAGE));
                                dialog_signguest.dismiss();


                            }



                        } catch (JSONException e) {
                            // A reply lacking status or message lands here.
                            e.printStackTrace();
                            msg("json " + e.getMessage());

                            dialog_signguest.dismiss();


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the dialog stays open so the guard can tap the choice
                        // again.
                        msg("Please check internet connection:: " + error.getMessage());
                    }
                });

        // Access the RequestQueue through singleton class.
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);


    }






    /**
     * Sends msg to res_no only if SEND_SMS is already granted. Otherwise it requests the
     * permission and returns; the SMS is then sent from onRequestPermissionsResult, built from the
     * dialog's labels instead of msg. Any exception from sending is shown as a toast.
     */
    protected void sendSMSMessage(String res_no, String msg) {
        try{

            //Having sms permission or not
            if (checkSelfPermission(Manifest.permission.SEND_SMS)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(
                        new String[]{Manifest.permission.SEND_SMS},
                        PERMISSION_SEND_SMS);

            }
            else{
                if (checkSelfPermission(Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Contacts access is requested but not waited for; the SMS below goes out
                    // regardless.
                    requestPermissions(
                            new String[]{Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);


                }
                SmsManager smgr = SmsManager.getDefault();
                smgr.sendTextMessage(res_no, null, msg, null, null);

            }

        }
        catch(Exception e){
            msg("SMS Failed to Send, Please try again"+"\n\n"+"error: "+e.getMessage());
        }


    }


    /**
     * Fetches a JSON array for the given query and appends one GuestRecord per element to guests
     * before handing the whole list to setupData. A progress dialog is shown while the request
     * runs and dismissed on success or error.
     */
    private void getData(String url) {
        dialog = ProgressDialog.show(this, "Loading Guests", "Loading...");
        // Cancelable, so the guard can dismiss it; the request keeps running and still updates the
        // list.
        dialog.setCancelable(true);

        request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                //Creating Guest objects

                for (int i = 0; i < response.length(); i++) {
                    try {


                        JSONObject jsonObject = response.getJSONObject(i);


                        // Every key must be present; a missing one makes getString throw, and that
                        // element is skipped.
                        GuestRecord guest = new GuestRecord(jsonObject.getString("id"),
                                jsonObject.getString("guest_name"),
                                jsonObject.getString("phone_number"),
                                jsonObject.getString("res_no"),
                                jsonObject.getString("car_no"),
                                jsonObject.getString("registered_by"),
                                jsonObject.getString("house_no"),
                                jsonObject.getString("visiting_date"),
                                jsonObject.getString("national_id"),
                                jsonObject.getString("phone_number"),
                                jsonObject.getString("time_in"),
                                jsonObject.getString("time_out"));

                        guests.add(guest);
                    } catch (JSONException e) {
                        // A bad element is reported and skipped; the loop continues with the next
                        // one.
                        e.printStackTrace();
                        msg(e.getMessage());

                        dialog.dismiss();

                    }
                    dialog.dismiss();
                }
                dialog.dismiss();
                // Runs even when elements were skipped or the array is empty, which yields an
                // empty list.
                setupData(guests);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                msg("Please check internet connection: " + error.getMessage());
                dialog.dismiss();
            }
        });

        MySingleton.getInstance(this).addToRequestQueue(request);
    }




    /**
     * Replaces the list's adapter with one over the given rows, then reapplies the intent's search
     * through FilterOptions, so a prefilled filter survives every reload.
     */
    private void setupData(ArrayList<GuestRecord> guests) {

        lv.setAdapter(null);
        adapter = new GuestCustomAdapter(getApplicationContext(), guests);



        adapter.notifyDataSetChanged();
        lv.setAdapter(adapter);
        dialog.dismiss();

        FilterOptions();

    }



    /**
     * Handles the SEND_SMS and READ_CONTACTS requests from sendSMSMessage. The contacts branch
     * returns, while the SMS branch falls through into default, which sends the arrival text built
     * from dialog_signguest's labels once SendSMSGranted is true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ContactsGranted=true;

                } else {

                    msg("You have disabled Access to Contacts permission");

                }
                // Returning keeps the contacts result from reaching the SMS-sending default
                // branch.
                return;
            }
            case PERMISSION_SEND_SMS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SendSMSGranted=true;

                } else {

                    msg("You have disabled a Send Message permission");

                }
                //goes on to default, which sends the arrival message once the permission is granted
            }



            // Also reached for any request code not listed above. Recipient and guest name are
            // read from the sign dialog, which still holds the row just signed in even though it
            // was dismissed.
            default: {
                TextView lblresno = (TextView) dialog_signguest.findViewById(R.id.lblres_no);
                TextView lblguestname = (TextView) dialog_signguest.findViewById(R.id.lblguest_name);
                TextView lblhouseno = (TextView) dialog_signguest.findViewById(R.id.lblhouse_no);

                if (SendSMSGranted) {
                    SmsManager smgr = SmsManager.getDefault();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa", Locale.getDefault());
                    //Retrieves Current Date and Time from Android Device
                    String currentDateandTime = sdf.format(new Date());
                    // Unlike the text sent from SignGuest, this one omits who registered the guest
                    // and uses the time of the grant rather than the sign-in time sent to the
                    // server.
                    String msg = "Your guest: " + lblguestname.getText().toString() + " has arrived. Signed in at : " + currentDateandTime + "\nBy MlinziApp";
                    smgr.sendTextMessage(lblresno.getText().toString(), null, msg, null, null);

                }

            }


        }
    }



    /**
     * Returns to GuestMenuGuardActivity only when all three prefill extras are empty strings; with
     * a prefilled search it just closes.
     */
    @Override
    public void onBackPressed()  {

        String name = bundle.getString("name");
        String car_no = bundle.getString("car_no");
        String house_no = bundle.getString("house_no");

        if(car_no.equals("") && name.equals("") && house_no.equals("")){
            Intent intent = new Intent(context, GuestMenuGuardActivity.class);
            context.startActivity(intent);
            finish();

        }
        else{
            finish();
        }
        super.onBackPressed();
    }




   /**
    * Shows text as a long toast; used for all status and error messages here.
    */
   public void msg(String msg){
        Toast.makeText(this, msg,
                Toast.LENGTH_LONG).show();
    }



}
