/*
 * Shows the members of the logged-in resident's house in a searchable list. onCreate reads the
 * guard and house numbers from the "udetails" shared preferences and starts a background fetch
 * behind a progress dialog. The results come back through the ResidentListener callbacks, which
 * dismiss the dialog and install the adapter. Until then adapter stays null and search input is
 * ignored. The search box filters by name, car or house number, depending on the checked radio
 * button, and in car mode it inserts dashes while the user types.
 */
package tech.pelsarel.mlinzi_application;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import tech.pelsarel.mlinzi_application.utility.ResidentListener;

public class HouseMembersActivity extends AppCompatActivity implements ResidentListener {

    TextView tvdelete, tvedit;
    ListView lvresident;
    ResidentCustomAdapter adapter;

    RadioButton rdname, rdcar, rdhouseno;
    EditText edsearch;
    ProgressDialog dialog;
    String type, username, guard_no, house_no;

    final Context context = this;

    private RelativeLayout viewGuestsBtn;
    private RelativeLayout addGuestBtn;

    String house_members_url = "https://members.example/app/members/house_members/view_house_members.php?";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_view);
        edsearch = (EditText) findViewById(R.id.edsearch);
        rdname = (RadioButton) findViewById(R.id.rdname);
        rdcar = (RadioButton) findViewById(R.id.rdcar);
        rdhouseno = (RadioButton) findViewById(R.id.rdhouseno);
        lvresident = (ListView) findViewById(R.id.lvresidents);

        //--Make default RadioButton Checked
        rdcar.setChecked(true);

        //--Get user details from sharedPreferences
        SharedPreferences mPrefs = getSharedPreferences("udetails", MODE_PRIVATE);
        // Missing keys read as empty strings, so in that case the member query carries empty guard
        // and house values.
        type = mPrefs.getString("type", "");
        username = mPrefs.getString("username", "");
        guard_no = mPrefs.getString("guard_no", "");
        house_no = mPrefs.getString("house_no", "");


        ShowResidents(guard_no, house_no);
        SetClickEvents();

    }

    private void SetClickEvents() {
        //--Search
        edsearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
                // Text is lowercased with the device locale before filtering, so the adapter's
                // filter methods always receive lowercase input.
                String text = edsearch.getText().toString().toLowerCase(Locale.getDefault());
                // adapter is assigned only in onFetchComplete, so typing before a successful
                // fetch, or after a failed one, does nothing.
                if (adapter == null) {
                    //the members have not loaded
                } else if (rdname.isChecked()) {
                    adapter.filterName(text);
                } else if (rdcar.isChecked()) {
                    adapter.filterCar(text);
                } else if (rdhouseno.isChecked()) {
                    adapter.filterHouse(text);
                } else {
                    // Reached only when none of the three buttons is checked; the car button is
                    // checked at start.
                    msg("Please select an item to search");
                }

            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                //--Auto Format Car registration number
                if (rdcar.isChecked()) {
                    // Fires when the text holds 3 or 7 characters, so typing "ABC" gives "ABC-"
                    // and typing on to "ABC-123" gives "ABC-123-".
                    if (edsearch.getText().length() + 1 == 4 || edsearch.getText().length() + 1 == 8) {
                        // before - count < 0 means characters were added, so deleting back to 3 or
                        // 7 characters does not insert a dash again.
                        if (before - count < 0) {
                            // setText re-enters this watcher, but the text then holds 4 or 8
                            // characters, so no second dash is added; afterTextChanged also runs
                            // again with the dashed text.
                            edsearch.setText(edsearch.getText() + "-");
                            // Keeps the cursor after the inserted dash so typing continues at the
                            // end.
                            edsearch.setSelection(edsearch.getText().length());
                        }
                    }
                }
            }
        });
    }


    private void ShowResidents(String guard_no, String house_no) {

        // Whichever callback below runs dismisses this dialog.
        dialog = ProgressDialog.show(HouseMembersActivity.this, "Loading House Members", "Loading...");

        //--Make a query to get house members based on the logged in resident's house number and guard number
        String URL = house_members_url + "guard_no=" + guard_no + "&house_no=" + house_no;
        // The activity passes itself as the ResidentListener, so results arrive in onFetchComplete
        // or onFetchFailure.
        ResidentAsyncTask task = new ResidentAsyncTask(HouseMembersActivity.this);
        task.execute(URL);
    }

    @Override
    public void onFetchComplete(List<ResidentRecord> data) {
        if (dialog != null)
            dialog.dismiss();
        // A new adapter replaces any earlier one, and search filtering works only from this point
        // on.
        adapter = new ResidentCustomAdapter(this, data);
        lvresident.setAdapter(adapter);
    }

    @Override
    public void onFetchFailure(String msgs) {
        if (dialog != null)
            dialog.dismiss();
        // The failure text is appended directly after the "onFetchFailure" prefix, with no
        // separator.
        Toast.makeText(this, "onFetchFailure" + msgs, Toast.LENGTH_LONG).show();

    }

    public void msg(String s) {
        Toast.makeText(HouseMembersActivity.this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {

        // Back opens MainResidentActivity and finishes this screen, so it is not left on the back
        // stack.
        Intent intent = new Intent(HouseMembersActivity.this, MainResidentActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
}
