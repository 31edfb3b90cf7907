/*
 * Drives a resident's home screen: it binds views, shows the stored user name and phone, wires a
 * side menu, distress prompts, a guard-details dialog and logout, and fills a two-column icon
 * grid. onCreate must call SetComponents first, because that method creates mPrefs, db, arrayList
 * and the view references the later setup methods read. Calling any of them earlier would throw
 * NullPointerException. User details come from the "udetails" shared preferences, while guard
 * details and the login session go through DbHandler. Picking a distress type ends in
 * sendSMSMessage, which only shows a toast.
 */
package tech.pelsarel.mlinzi_application;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tech.pelsarel.mlinzi_application.adapter.IconsAdapterCommercial;
import tech.pelsarel.mlinzi_application.model.MenuItem;
import tech.pelsarel.mlinzi_application.utility.DbHandler;

public class MainCommercialActivity extends AppCompatActivity {

    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private static final int PERMISSION_SEND_SMS = 123;

    ImageView imdistress, im1, im2, immenu;
    TextView tvdistress, tvview_g, tvedit_g, tvadd_g, tvdel_g, tvtype, tvuname, tvphone, tvlogout;
    ViewFlipper vflipper;
    RelativeLayout rlmenu;

    String type, username, house_no, phone;
    SharedPreferences mPrefs;
    DbHandler db;

    private Handler handler = new Handler();
    private Runnable runnable;

    RecyclerView recyclerView;

    /**
     * AddIcons pairs icons and iconsName by index, so both arrays must keep the same length and
     * order; an icon without a name would throw ArrayIndexOutOfBoundsException.
     */
    int[] icons = new int[]{
            R.drawable.guests,
            R.drawable.employee,
            R.drawable.distress,
            R.drawable.emergency
    };

    String[] iconsName = {"Guests", "Residents", "Distress", "Emergency"};
    ArrayList<MenuItem> arrayList;
    private final int REQUEST_READ_PHONE_STATE = 1;

    final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_commercial);

        SetComponents();
        SetUserDetails();
        SetClickEvents();
        SetGoneClickEvents();
        AddIcons();
    }

    private void SetUserDetails() {
        //--Get user details from sharedPreferences
        type = mPrefs.getString("type", "");
        username = mPrefs.getString("username", "");
        phone = mPrefs.getString("phone", "");

        // The role label is fixed text and does not depend on the stored type.
        tvtype.setText("Resident");
        tvuname.setText("User Name: " + username);
        tvphone.setText("Phone No: " + phone);
    }

    private void SetClickEvents() {
        // immenu toggles the menu panel between shown and gone, while the two image listeners
        // below can only hide it.
        immenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rlmenu.getVisibility() == View.VISIBLE) {
                    rlmenu.setVisibility(View.GONE);
                } else {
                    rlmenu.setVisibility(View.VISIBLE);
                }
            }
        });

        im1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rlmenu.getVisibility() == View.VISIBLE) {
                    rlmenu.setVisibility(View.GONE);
                }
            }
        });

        im2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rlmenu.getVisibility() == View.VISIBLE) {
                    rlmenu.setVisibility(View.GONE);
                }
            }
        });
        // The distress icon and its text label below open the same dialog.
        imdistress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog reports the tapped position as which, so the order of this array
                // decides which subject is sent.
                final String[] listItems = new String[]{"Burglary", "Fire", "Medical", "Kidnapped", "Car Jacked"};

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Please select one Item below to send with your distress message.");
                // Item 0 appears pre-selected, but the listener fires only on a tap, so nothing is
                // sent until the user picks an item.
                int checkedItem = 0;
                builder.setSingleChoiceItems(listItems, checkedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String subject = listItems[which];
                        // Sending happens as soon as an item is tapped; there is no separate
                        // confirm step.
                        sendSMSMessage(subject);

                        dialog.dismiss();
                    }
                });
                // With a null listener the button only closes the dialog, and nothing is sent.
                builder.setNegativeButton(android.R.string.no, null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        // Same dialog as the distress icon, so any change to the list or title has to be made in
        // both places.
        tvdistress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final String[] listItems = new String[]{"Burglary", "Fire", "Medical", "Kidnapped", "Car Jacked"};

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Please select one Item below to send with your distress message.");
                int checkedItem = 0;
                builder.setSingleChoiceItems(listItems, checkedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String subject = listItems[which];
                        sendSMSMessage(subject);

                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(android.R.string.no, null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        tvlogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DbHandler dbHandler = new DbHandler(context);
                dbHandler.DeleteSessionDetails();
                dbHandler.InsertSessionDetails("0", "2");

                Intent i = new Intent(MainCommercialActivity.this, SignInSignUpActivity.class);
                startActivity(i);
                // finish removes this screen, so pressing Back from sign-in does not return to the
                // logged-in view.
                finish();
            }
        });
    }

    private void SetGoneClickEvents() {
        tvview_g.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, so the guard lookups below run every time it
                // opens.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.custom_guard_view);
                dialog.setTitle("View Guard Details");
                TextView tvname_view = (TextView) dialog.findViewById(R.id.tvname);
                TextView tvpNo_view = (TextView) dialog.findViewById(R.id.tvpNo);

                //--Get & set guard name (first entry only)
                ArrayList<HashMap<String, String>> guardName = db.GetGuardName();
                // Only the first row is used; if the list is empty, the name label keeps its
                // layout text.
                Iterator<HashMap<String, String>> nameIterator = guardName.iterator();
                if (nameIterator.hasNext()) {
                    HashMap<String, String> hash = nameIterator.next();
                    // The row is a HashMap, whose value order is unspecified, so with more than
                    // one column the value shown could be any of them.
                    Iterator<String> values = hash.values().iterator();
                    if (values.hasNext()) {
                        String current = values.next();
                        tvname_view.setText("Name: " + current);
                    }
                }

                //--Get & set guard number (first entry only)
                ArrayList<HashMap<String, String>> guardNumber = db.GetGuardNumber();
                // The phone number follows the same first-row, first-value rule as the name above.
                Iterator<HashMap<String, String>> numberIterator = guardNumber.iterator();
                if (numberIterator.hasNext()) {
                    HashMap<String, String> hash = numberIterator.next();
                    Iterator<String> values = hash.values().iterator();
                    if (values.hasNext()) {
                        String current = values.next();
                        tvpNo_view.setText("Phone Number: " + current);
                    }
                }

                // OK and Cancel both only close the dialog.
                TextView tvok = (TextView) dialog.findViewById(R.id.tvok);
                tvok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView tvcancel = (TextView) dialog.findViewById(R.id.tvcancel);
                tvcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Setting a listener replaces the one set in SetClickEvents, so this handler is the one
        // that runs; both perform the same logout.
        tvlogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DbHandler dbHandler = new DbHandler(context);
                dbHandler.DeleteSessionDetails();
                dbHandler.InsertSessionDetails("0", "2");

                Intent i = new Intent(MainCommercialActivity.this, SignInSignUpActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    private void SetComponents() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        im1 = (ImageView) findViewById(R.id.im1);
        im2 = (ImageView) findViewById(R.id.im2);
        im1 = (ImageView) findViewById(R.id.im1);
        immenu = (ImageView) findViewById(R.id.immenu);
        rlmenu = (RelativeLayout) findViewById(R.id.rlmenu);
        tvview_g = (TextView) findViewById(R.id.tvview);
        tvlogout = (TextView) findViewById(R.id.tvlogout);
        arrayList = new ArrayList<>();

        //--Send & Receive Distress Section
        imdistress = (ImageView) findViewById(R.id.imdistress);
        tvdistress = (TextView) findViewById(R.id.tvdistress);

        // db serves the guard-details dialog; mPrefs is read afterwards in SetUserDetails.
        db = new DbHandler(this);
        //--Get user details from sharedPreferences
        mPrefs = getSharedPreferences("udetails", MODE_PRIVATE);
        tvtype = (TextView) findViewById(R.id.tvtype);
        tvuname = (TextView) findViewById(R.id.tvuname);
        tvphone = (TextView) findViewById(R.id.tvphone);
    }

    protected void sendSMSMessage(String subject) {
        // Only shows a toast with the subject appended; no message is sent from here.
        msg("sendSMSMessage Method" + subject);
    }

    public void msg(String s) {
        // The toast uses the application context, so it is not tied to this activity's window.
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }


    public void AddIcons() {

        // Two columns, so the four icons form a 2x2 grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Entries are appended to arrayList without clearing it, so each extra call to AddIcons
        // would add every icon again.
        for (int i = 0; i < icons.length; i++) {
            MenuItem menuItem = new MenuItem();
            menuItem.setImage(icons[i]);
            menuItem.setName(iconsName[i]);
            arrayList.add(menuItem);
        }
        IconsAdapterCommercial adapter = new IconsAdapterCommercial(getApplicationContext(), arrayList);
        recyclerView.setAdapter(adapter);
    }
}
