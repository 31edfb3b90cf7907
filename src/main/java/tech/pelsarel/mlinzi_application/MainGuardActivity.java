/*
 * Runs the guard's home screen: it shows the signed-in user's stored details, a two-column grid of
 * four menu icons, a slide-out menu, distress SMS alerts and a search dialog. onCreate must bind
 * the views and preferences first, because every later step reads those fields. The search dialog
 * handler stores the dialog and its input field in fields that GetResults and its network
 * callbacks use later. distressAlert carries the chosen alert across the SMS permission request,
 * so onRequestPermissionsResult can send it once permission is granted. textSize is shared by the
 * menu, the dialog and the icon adapter, so each text-size change is applied to all three.
 */
package tech.pelsarel.mlinzi_application;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tech.pelsarel.mlinzi_application.adapter.IconsAdapterGuard;
import tech.pelsarel.mlinzi_application.model.MenuItem;
import tech.pelsarel.mlinzi_application.utility.DbHandler;

/**
 * Activity for the guard role; the screen layout comes from activity_main_guard.
 */
public class MainGuardActivity extends AppCompatActivity {

    //Login sharedPrefs
    SharedPreferences mPrefs;

    /**
     * Read from preferences in SetUserDetails; the label shown always reads "Guard", whatever this
     * holds.
     */
    String type;

    String username;

    /**
     * Sent with every search as guard_no, after Uri encoding.
     */
    String phone;

    //Declarations
    RecyclerView recyclerView;

    /**
     * immenu opens and closes rlmenu; tapping im1 or im2 only closes rlmenu; imdistress opens the
     * alert picker.
     */
    ImageView immenu, im1, im2, imdistress;

    ViewFlipper vflipper;

    RelativeLayout rlmenu;

    TextView tvsupersearch, tvlogout, tvtype, tvuname, tvphone, tvdistress;

    RadioButton rdnormaltext, rdmediumtext;

    //Array List;
    ArrayList<MenuItem> arrayList;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_SEND_SMS = 123;

    String distressAlert; //the alert chosen while the SMS permission is asked for

    /**
     * Activity reference kept so anonymous listeners can build dialogs and DbHandler instances
     * without writing MainGuardActivity.this.
     */
    final Context context = this;

    DbHandler db;

    private Handler handler = new Handler();
    private Runnable runnable;


    /**
     * Parallel arrays read by AddIcons: index i of icons is paired with index i of iconsName, so
     * both must keep the same order and length.
     */
    int[] icons = {R.drawable.guests, R.drawable.residents, R.drawable.distress, R.drawable.aid};
    String[] iconsName = {"Guests", "Residents", "Distress", "First Aid"};

    /**
     * Replaced on each displayLoader call; the search callbacks dismiss whichever dialog was shown
     * last.
     */
    private ProgressDialog pDialog;

    //Super Search
    Dialog dialog_search;

    /**
     * Rebound every time the search dialog opens, so they always point at the views of the current
     * dialog.
     */
    TextView tvsearchresults, tvnewsearch;
    EditText edsupersearch;
    LinearLayout ln_results;

    //Permissions
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private final int REQUEST_READ_PHONE_STATE = 1;


    //URLS
    String search_url = "https://www.mlinziapp.com/mlinzi_app/search/super_search.php?";
    /**
     * Text size in sp applied by SetTextSizes and handed to the icon adapter; the radio buttons
     * switch it between 14 and 18.
     */
    int textSize = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: SetComponents binds mPrefs and the views that SetUserDetails,
        // SetClickEvents and AddIcons all dereference.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_guard);

        SetComponents();

        SetUserDetails();

        SetClickEvents();

        AddIcons();

    }

    /**
     * Missing preference keys give empty strings, so the labels then read "User Name: " and "Phone
     * No: " with nothing after them.
     */
    private void SetUserDetails() {
        //Set user details
        type = mPrefs.getString("type", "");

        username = mPrefs.getString("username", "");

        phone = mPrefs.getString("phone", "");

        //add details to views
        tvtype.setText("Guard");

        tvuname.setText("User Name: " + username);

        tvphone.setText("Phone No: " + phone);
    }

    private void SetClickEvents() {
        // Toggles the slide-out menu between VISIBLE and GONE on each tap.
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

        // Opens a single-choice list of alert texts; tapping an entry sends it at once, and the
        // chosen text becomes the SMS body.
        tvdistress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] listItems = {"BURGLARY/THEFT ALERT", "FIRE ALERT", "MEDICAL ALERT", "KIDNAPPED ALERT", "CAR JACKED ALERT", "INTRUDER ALERT", "ATTACKED ALERT", "ATTENTION ALERT"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Please select one Item below to send with your distress message.");
                // Item 0 only shows as preselected; nothing is sent until the user actually taps
                // an entry, which gives `which`.
                int checkedItem = 0;
                builder.setSingleChoiceItems(listItems, checkedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // user checked an item in the list - send it to all contacts

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // runtime permissions are required from Marshmallow on
                            if (checkSelfPermission(android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                                // Stored before asking, because the permission result arrives
                                // later in onRequestPermissionsResult, which has no access to
                                // listItems.
                                distressAlert = listItems[which];
                                requestPermissions(new String[]{android.Manifest.permission.SEND_SMS}, PERMISSION_SEND_SMS);
                            } else {
                                sendSMSMessage(listItems[which]);
                            }
                        } else {
                            sendSMSMessage(listItems[which]);
                        }

                        // Runs on every path, so the list closes even while the permission prompt
                        // is still pending.
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(android.R.string.no, null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Same picker as tvdistress, but it calls sendSMSMessage directly; that method does its
        // own permission check and stores the alert when it has to ask.
        imdistress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] listItems = {"BURGLARY/THEFT ALERT", "FIRE ALERT", "MEDICAL ALERT", "KIDNAPPED ALERT", "CAR JACKED ALERT", "INTRUDER ALERT", "ATTACKED ALERT", "ATTENTION ALERT"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Please select one Item below to send with your distress message.");
                int checkedItem = 0;
                builder.setSingleChoiceItems(listItems, checkedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // user checked an item in the list - send it to all contacts

                        sendSMSMessage(listItems[which]);

                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(android.R.string.no, null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Builds a new search dialog on each tap and rebinds dialog_search, tvsearchresults and
        // edsupersearch to its views, which GetResults later relies on.
        tvsupersearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_search = new Dialog(MainGuardActivity.this);
                dialog_search.requestWindowFeature(Window.FEATURE_NO_TITLE);
                //set layout of Dialog
                dialog_search.setContentView(R.layout.custom_super_search);

                //define components for super search dialog
                final RelativeLayout rlparent = (RelativeLayout) dialog_search.findViewById(R.id.rlparent);
                tvsearchresults = (TextView) dialog_search.findViewById(R.id.tvsearchresults);

                // The radio buttons only change the input hint here; the search type is read from
                // their checked state when Search is tapped.
                RadioButton rdcarno, rdname, rdhouse;
                rdcarno = (RadioButton) dialog_search.findViewById(R.id.rdcarno);
                rdname = (RadioButton) dialog_search.findViewById(R.id.rdname);
                rdhouse = (RadioButton) dialog_search.findViewById(R.id.rdhouse);
                edsupersearch = (EditText) dialog_search.findViewById(R.id.edsearchitem);

                TextView tvsearch, tvcancel;
                tvsearch = (TextView) dialog_search.findViewById(R.id.tvsearch);
                tvcancel = (TextView) dialog_search.findViewById(R.id.tvcancel);

                //OnClicks
                rdcarno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        edsupersearch.setHint("Car...");
                    }
                });

                rdname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        edsupersearch.setHint("Name...");
                    }
                });

                rdhouse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        edsupersearch.setHint("House...");
                    }
                });

                // Each radio button that is checked starts its own GetResults request with the
                // Uri-encoded input; if none is checked, no request is made.
                tvsearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvsearchresults.setText("Search Results: " + edsupersearch.getText());

                        final RadioButton rdcarno, rdname, rdhouse;

                        rdcarno = (RadioButton) dialog_search.findViewById(R.id.rdcarno);
                        rdname = (RadioButton) dialog_search.findViewById(R.id.rdname);
                        rdhouse = (RadioButton) dialog_search.findViewById(R.id.rdhouse);

                        if (rdcarno.isChecked()) {
                            String itemtype = "CAR";
                            String itemname = Uri.encode(edsupersearch.getText().toString());

                            GetResults(itemtype, itemname);
                        }

                        if (rdname.isChecked()) {
                            String itemtype = "NAME";
                            String itemname = Uri.encode(edsupersearch.getText().toString());

                            GetResults(itemtype, itemname);
                        }

                        if (rdhouse.isChecked()) {
                            String itemtype = "HOUSE";
                            String itemname = Uri.encode(edsupersearch.getText().toString());

                            GetResults(itemtype, itemname);
                        }
                    }
                });

                // While the car radio is checked, it inserts dashes as a plate is typed.
                edsupersearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        RadioButton rdcarno;

                        // Looked up again on every keystroke so the check uses the current
                        // dialog's button.
                        rdcarno = (RadioButton) dialog_search.findViewById(R.id.rdcarno);
                        if (rdcarno.isChecked()) {
                            //check char count

                            int count_final = edsupersearch.getText().length();

                            // count_final is the length after the edit, so this matches lengths 3
                            // and 7; for example "KAB" becomes "KAB-" and "KAB-123" becomes
                            // "KAB-123-".
                            if ((count_final + 1 == 4) || (count_final + 1 == 8)) {//add dash.
                                //check for back space
                                if ((before - count) < 0) {
                                    // setText fires onTextChanged again with length 4 or 8, which
                                    // fails the length test, so the insertion does not repeat.
                                    edsupersearch.setText(edsupersearch.getText() + "-");
                                    // setText moves the cursor to the start, so it is put back at
                                    // the end for typing to continue.
                                    edsupersearch.setSelection(edsupersearch.getText().length());
                                }
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // Closes the dialog only; results already fetched and the stored tag go with it.
                tvcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_search.dismiss();
                    }
                });

                //Set text sizes here
                SetTextSizes(context, rlparent);
                // Sizes are applied before show so the dialog first appears at the chosen
                // textSize.
                dialog_search.show();
            }
        });

        // Clears the stored session, writes a new session row with the values "0" and "1", and
        // opens the sign-in screen; finish removes this screen from the back stack.
        tvlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbHandler dbHandler = new DbHandler(context);
                dbHandler.DeleteSessionDetails();
                dbHandler.InsertSessionDetails("0", "1");
                Intent i = new Intent(MainGuardActivity.this, SignInSignUpActivity.class);
                startActivity(i);
                finish();
            }
        });

        tvlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbHandler dbHandler = new DbHandler(context);
                dbHandler.DeleteSessionDetails();
                dbHandler.InsertSessionDetails("0", "1");
                Intent i = new Intent(MainGuardActivity.this, SignInSignUpActivity.class);
                startActivity(i);
                finish();
            }
        });

        // Each size choice restyles the menu's text views and rebuilds the icon grid, because the
        // adapter receives textSize only when it is created.
        rdnormaltext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textSize = 14;
                SetTextSizes(MainGuardActivity.this, rlmenu);
                AddIcons();
            }
        });

        rdmediumtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textSize = 18;
                SetTextSizes(MainGuardActivity.this, rlmenu);
                AddIcons();
            }
        });
    }

    /**
     * Sends a GET request for result counts matching one search type and links the result rows to
     * the resident and guest screens; the caller must already have shown dialog_search and
     * Uri-encoded itemname.
     */
    private void GetResults(final String itemtype, final String itemname) {
        //declarations
        ln_results = (LinearLayout) dialog_search.findViewById(R.id.lnresults);
        final TextView tvres_results, tvguest_results;
        tvres_results = (TextView) dialog_search.findViewById(R.id.tvresultsres);
        tvguest_results = (TextView) dialog_search.findViewById(R.id.tvresultsguest);
        TextView tvnewsearch = (TextView) dialog_search.findViewById(R.id.tvnewsearch);

        //create super search url
        String url = search_url;
        // Phone numbers such as "+2547…" become "%2B2547…", so the plus sign survives in the query
        // string.
        String guardNo = Uri.encode(phone);

        // Exactly one branch matches the type passed by the caller; the other search fields are
        // sent empty. For CAR with "KAB-123" the query ends
        // "item_type=CAR&car_no=KAB-123&guard_no=…".
        if (itemtype.equals("CAR")) {
            url = url + "house_no=&name=&item_type=CAR&car_no=" + itemname + "&guard_no=" + guardNo;
        }

        if (itemtype.equals("HOUSE")) {
            url = url + "car_no=&name=&item_type=house&house_no=" + itemname + "&guard_no=" + guardNo;
        }

        if (itemtype.equals("NAME")) {
            url = url + "house_no=&car_no=&item_type=name&name=" + itemname + "&guard_no=" + guardNo;
        }

        // The loader cannot be cancelled, so only the success and error callbacks below close it.
        displayLoader("Searching....");
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ln_results.setVisibility(View.VISIBLE);
                    // Both keys are required; if either is missing, getString throws and the catch
                    // block hides the results panel.
                    String res_count = response.getString("RESIDENTS");
                    String guests_count = response.getString("GUESTS");

                    tvres_results.setText("Residents: " + res_count + " record(s)");

                    tvguest_results.setText("Guests    : " + guests_count + " record(s)");

                    // The term is kept in the tag before the field is cleared, because the result
                    // row clicks below read it back from there.
                    edsupersearch.setTag(edsupersearch.getText());
                    edsupersearch.setText("");
                    tvsearchresults.setEnabled(true);

                    ln_results.setVisibility(View.VISIBLE);

                    pDialog.dismiss();
                } catch (JSONException e) {
                    // The loader is dismissed on both failure paths too; otherwise the
                    // non-cancellable dialog would block the screen.
                    pDialog.dismiss();
                    e.printStackTrace();
                    ln_results.setVisibility(View.GONE);
                    msg("Search failed: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                msg("Please check internet connection: " + error.getMessage());
            }


        });

        // Access the RequestQueue through your singleton class.
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);

        //onClicks
        tvres_results.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open resident view
                Intent i = new Intent(MainGuardActivity.this, ResidentActivityGuard.class);
                Bundle bundle = new Bundle();

                // Puts the saved term under the key that matches the search type and leaves the
                // other two keys empty, so ResidentActivityGuard always receives all three.
                if (itemtype.equals("CAR")) {
                    bundle.putString("car_no", edsupersearch.getTag().toString());
                    bundle.putString("house_no", "");
                    bundle.putString("name", "");
                    i.putExtras(bundle);
                    startActivity(i);
                }

                if (itemtype.equals("HOUSE")) {
                    bundle.putString("car_no", "");
                    bundle.putString("house_no", edsupersearch.getTag().toString());
                    bundle.putString("name", "");
                    i.putExtras(bundle);
                    startActivity(i);
                }

                if (itemtype.equals("NAME")) {
                    bundle.putString("car_no", "");
                    bundle.putString("house_no", "");
                    bundle.putString("name", edsupersearch.getTag().toString());
                    i.putExtras(bundle);
                    startActivity(i);
                }
            }
        });

        // Same bundle layout as the resident row, but opens GuestViewActivityGuard.
        tvguest_results.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open guest view
                Intent i = new Intent(MainGuardActivity.this, GuestViewActivityGuard.class);
                Bundle bundle = new Bundle();


                if (itemtype.equals("CAR")) {
                    bundle.putString("car_no", edsupersearch.getTag().toString());
                    bundle.putString("house_no", "");
                    bundle.putString("name", "");
                    i.putExtras(bundle);
                    startActivity(i);
                }

                if (itemtype.equals("HOUSE")) {
                    bundle.putString("car_no", "");
                    bundle.putString("house_no", edsupersearch.getTag().toString());
                    bundle.putString("name", "");
                    i.putExtras(bundle);
                    startActivity(i);
                }

                if (itemtype.equals("NAME")) {
                    bundle.putString("car_no", "");
                    bundle.putString("house_no", "");
                    bundle.putString("name", edsupersearch.getTag().toString());
                    i.putExtras(bundle);
                    startActivity(i);
                }
            }
        });

        // Enables and clears the input so another term can be searched in the same dialog.
        tvnewsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edsupersearch.setEnabled(true);
                edsupersearch.setText("");
            }
        });
    }

    /**
     * Shows a blocking progress dialog with the given message and keeps it in pDialog for the
     * callbacks to dismiss.
     */
    private void displayLoader(String msg) {
        pDialog = new ProgressDialog(MainGuardActivity.this);
        pDialog.setMessage(msg);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Binds every view and helper that the other setup methods use, so it has to run right after
     * setContentView.
     */
    private void SetComponents() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        im1 = (ImageView) findViewById(R.id.im1);
        im2 = (ImageView) findViewById(R.id.im2);
        im1 = (ImageView) findViewById(R.id.im1);
        immenu = (ImageView) findViewById(R.id.immenu);

        rlmenu = (RelativeLayout) findViewById(R.id.rlmenu);

        tvsupersearch = (TextView) findViewById(R.id.tvsupersearch);
        tvlogout = (TextView) findViewById(R.id.tvlogout);

        rdnormaltext = (RadioButton) findViewById(R.id.rdnormal);
        rdmediumtext = (RadioButton) findViewById(R.id.rdmedium);

        arrayList = new ArrayList<>();

        imdistress = (ImageView) findViewById(R.id.imdistress);
        tvdistress = (TextView) findViewById(R.id.tvdistress);

        db = new DbHandler(MainGuardActivity.this);

        //Shared Prefs
        mPrefs = getSharedPreferences("udetails", MODE_PRIVATE);
        tvtype = (TextView) findViewById(R.id.tvtype);

        tvuname = (TextView) findViewById(R.id.tvuname);
        tvphone = (TextView) findViewById(R.id.tvphone);

        // Sized in pixels from a dimension resource, separate from the sp-based textSize that
        // SetTextSizes applies.
        tvsupersearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_xxlarge));

        // Applies the default 14 sp to the menu before any radio button is tapped.
        SetTextSizes(this, rlmenu);
    }

    /**
     * Walks the view tree depth-first and sets every TextView leaf to textSize sp; EditText and
     * RadioButton are TextView subclasses, so they are resized too. Any exception is swallowed,
     * leaving the rest of that subtree unchanged.
     */
    private void SetTextSizes(Context context, View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    SetTextSizes(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this screen and then runs the default back handling.
        finish();
        super.onBackPressed();

    }

    /**
     * Rebuilds the icon grid from the parallel arrays; it is called at start-up and again after
     * each text-size change.
     */
    public void AddIcons() {
        //apply icons
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Cleared first, so repeated calls do not add a second set of four items.
        arrayList.clear();
        for (int i = 0; i < icons.length; i++) {
            MenuItem menuItem = new MenuItem();
            menuItem.setImage(icons[i]);
            menuItem.setName(iconsName[i]);

            arrayList.add(menuItem);
        }

        // A new adapter is made each time so the grid uses the current textSize.
        IconsAdapterGuard adapter = new IconsAdapterGuard(getApplicationContext(), arrayList, textSize);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses the application context so the toast still shows if the callback runs after this
     * activity starts to close.
     */
    public void msg(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
    }

    protected void sendSMSMessage1(String subject) {

    }

    /**
     * Only the first entry of grantResults is checked, since one permission is requested; on
     * denial or an empty result, the stored alert is not sent.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_SEND_SMS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendSMSMessage(distressAlert);
        }
    }

    /**
     * Sends the alert text to every stored contact. When permission is missing on Marshmallow or
     * later, it stores the text and asks first, and sending resumes in onRequestPermissionsResult.
     */
    protected void sendSMSMessage(String subject) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            distressAlert = subject;
            requestPermissions(new String[]{android.Manifest.permission.SEND_SMS}, PERMISSION_SEND_SMS);
            return;
        }
        try {
            DbHandler db = new DbHandler(MainGuardActivity.this);
            ArrayList<HashMap<String, String>> userList = db.GetContacts();

            // Every value in every contact map is used as a destination number, and each one gets
            // its own message.
            for (HashMap<String, String> hash : userList) {
                for (String current : hash.values()) {
                    SmsManager smgr = SmsManager.getDefault();
                    smgr.sendTextMessage(current, null, subject, null, null);
                }
            }
        } catch (Exception e) {
            // The first failure stops the loop, so contacts later in the list get no message; the
            // toast then shows the error text.
            msg("SMS Failed to Send, Please try again" + "\n\n" + "error: " + e.getMessage());
        }
    }
}
