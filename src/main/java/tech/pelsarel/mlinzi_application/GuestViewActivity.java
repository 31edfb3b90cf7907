/*
 * Shows the guests registered by the signed-in user in a searchable list. onCreate reads the
 * user's details from the "udetails" preferences, appends the encoded username to the request URL
 * and starts a Volley request. The response is turned into GuestRecord objects and handed to
 * GuestCustomAdapter, and then a car number, house number or name from the launching intent's
 * extras is applied as a search. Typing in the search box filters by whichever radio button is
 * checked, and tapping a row wires up its edit and delete labels.
 */
package tech.pelsarel.mlinzi_application;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.pelsarel.mlinzi_application.helper.CheckNetworkStatus;

public class GuestViewActivity extends AppCompatActivity {
    private ProgressDialog pDialog;
    ListView lv,lvguest;
    ArrayList<GuestRecord> guests;
    EditText edsearch;
    ProgressDialog dialog;
    private JsonArrayRequest request;
    private GuestCustomAdapter adapter;
    final Context context = this;
    RadioButton rdname,rdcar,rdhouseno;
    Bundle bundle;
    private RelativeLayout addGuestBtn,viewGuestsBtn;
    /**
     * Base query URL; onCreate appends the username once, so the full URL exists only after
     * onCreate has run.
     */
    String url="https://www.guardapp.example/app/guests/view_guest.php?registered_by=";
    String username,houseno,type,phone_number,gphone,uphone;
    RelativeLayout rl_edit_del;
    TextView tvedit,tvdelete;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_view);
        //init
        lv= (ListView) findViewById(R.id.lvguests);
        edsearch= (EditText) findViewById(R.id.edsearch);
        rdname= (RadioButton) findViewById(R.id.rdname);
        rdcar= (RadioButton) findViewById(R.id.rdcarno);
        rdhouseno= (RadioButton) findViewById(R.id.rdhouseno);

        bundle=getIntent().getExtras();
        // Missing preferences fall back to empty strings, so a missing username sends an empty
        // registered_by value.
        SharedPreferences mPrefs = getSharedPreferences("udetails", MODE_PRIVATE);
        type=mPrefs.getString("type","");
        username=mPrefs.getString("username","");
        phone_number=mPrefs.getString("phone","");
        guests=new ArrayList<>();
        // Uri.encode keeps spaces or ampersands in the username from breaking the query string.
        url=url+Uri.encode(username);
        // Listeners are attached while the request is still running, so they must cope with the
        // adapter still being null.
        getData();
        SetClickEvents();
    }
    private void SetClickEvents() {
        // Filter the list as the search text changes
        edsearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable arg0) {
                String text = edsearch.getText().toString()
                        .toLowerCase(Locale.getDefault());
               // The adapter is only created in setupData after a successful response, so anything
               // typed before then is ignored.
               if (adapter == null){
                   //the guests have not loaded
               }else if (rdname.isChecked()){
                   adapter.filterName(text);
               }else if (rdcar.isChecked()){
                   adapter.filterCar(text);
               }else if (rdhouseno.isChecked()){
                   adapter.filterHouse(text);
               }else {
                // With no radio button checked, this toast appears on every text change.
                msg("Please select an item to search");
               }

            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Insert dashes into car numbers while typing
                if(rdcar.isChecked()) {
                    // Runs after the change, so the length is the new one: typing a third
                    // character, as in "KCA", gives 3+1 == 4 and the text becomes "KCA-"; at
                    // length 7, "KCA-123" becomes "KCA-123-".
                    if (edsearch.getText().length()+1==4 || edsearch.getText().length()+1==8){
                        // before - count is negative only when characters were added, so deleting
                        // back to length 3 or 7 does not put the dash back.
                        if (before - count < 0) {
                            // setText fires this watcher again, but the new length of 4 or 8 fails
                            // the check above, so it does not loop.
                            edsearch.setText(edsearch.getText() + "-");
                            // setText moves the cursor to the start, so it is put back at the end
                            // to let typing continue after the dash.
                            edsearch.setSelection(edsearch.getText().length());
                          }
                    }
                }
            }
        });
        // Capture  clicks
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Without a network the row's labels get no new listeners, so edit and delete do
                // nothing for that tap.
                if (CheckNetworkStatus.isNetworkAvailable(getApplicationContext())) {
                    final Bundle bundle=new Bundle();
                    // The values come from each label's tag rather than its shown text.
                    final String guest_name=((TextView)view.findViewById(R.id.lblguestname)).getTag().toString();
                    final String phone_number=((TextView)view.findViewById(R.id.lblphonenumber)).getTag().toString();
                    final String car_no=((TextView)view.findViewById(R.id.lblcarno)).getTag().toString();
                    final String national_id=((TextView)view.findViewById(R.id.lblnationalid)).getTag().toString();
                    TextView tvedit=(TextView)view.findViewById(R.id.tvedit);
                    TextView tvdelete=(TextView)view.findViewById(R.id.tvdelete);
                    final Intent intent=new Intent(context, GuestAddActivity.class);

                   // Edit and delete only respond after their row has been tapped once, because
                   // the listeners are attached here.
                   tvedit.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // The bundle created for this tap carries the row's values to
                           // GuestAddActivity.
                           bundle.putString("input_type","EDIT");
                           bundle.putString("guest_name",guest_name);
                           bundle.putString("phone_number",phone_number);
                           bundle.putString("car_no",car_no);
                           bundle.putString("national_id",national_id);

                           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           intent.putExtras(bundle);
                           context.startActivity(intent);
                           // This list activity is closed once the edit screen has been started.
                           finish();
                       }
                   });
                    tvdelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            msg("Please contact the admin. \nContact info found in the main menu");
                        }
                    });
                }else msg("No Network");
            }
        });

    }

    private void getData() {
        dialog= ProgressDialog.show(this,"Loading Guests","Loading...");
        request =new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each element has its own try block, so a malformed element is skipped with a
                // toast while the rest still load.
                for (int i=0; i<response.length(); i++) {
                    try {
                        //getting the json object of the particular index inside the array
                        JSONObject jsonObject = response.getJSONObject(i);
                        // The arguments are passed by position, so their order must match the
                        // GuestRecord constructor.
                        GuestRecord guest =new GuestRecord(
                                jsonObject.getString("id"),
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
                        e.printStackTrace();
                        msg(e.getMessage());
                    }
                }
                setupData(guests);
                dialog.dismiss();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure no adapter is created, so the search box stays inactive.
                dialog.dismiss();
                msg(error.getMessage());
            }
        });

        // The request runs on the shared queue from MySingleton, and its callbacks drive the rest
        // of the loading.
        MySingleton.getInstance(this).addToRequestQueue(request);
    }


    private void setupData(ArrayList<GuestRecord> guests) {
        // The adapter wraps the same list that getData filled.
        adapter = new  GuestCustomAdapter(getApplicationContext(), guests);
        lv.setAdapter(adapter);
        dialog.dismiss();
        // Applied only after the adapter exists, so the setText calls in FilterOptions trigger
        // afterTextChanged and actually filter the list.
        FilterOptions();
    }

    private void FilterOptions() {
        // The radio button is checked before the text is set, so the filter that runs uses the
        // matching field.
        if (bundle.containsKey("car_no")) {
            String car_no=bundle.getString("car_no");
            if (!car_no.equals("")){
                rdcar.setChecked(true);
                edsearch.setText(car_no);
            }
        }
        // These checks run in order and each overwrites the search text, so if several keys hold
        // values the name, checked last, wins.
        if (bundle.containsKey("house_no")) {
            String house_no=bundle.getString("house_no");
            if (!house_no.equals("")){
                rdhouseno.setChecked(true);
                edsearch.setText(house_no);
            }
        }
        if (bundle.containsKey("name")) {
            String name=bundle.getString("name");
            if (!name.equals("")){
                rdname.setChecked(true);
                edsearch.setText(name);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back always opens GuestsMainActivity and closes this screen.
        Intent intent=new Intent(context, GuestsMainActivity.class);
        context.startActivity(intent);
        finish();
        super.onBackPressed();
    }
    public void msg(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
