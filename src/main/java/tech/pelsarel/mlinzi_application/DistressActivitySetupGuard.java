/*
 * Lets a user pick up to seven phone contacts and a message as distress recipients, then stores
 * each recipient through DbHandler. onCreate binds the views, loads device contacts into a
 * searchable list, asking for the contacts permission where needed, and then wires the listeners.
 * Tapping a contact appends "Name: number" to ListElementsArrayList, which backs the selected list
 * and starts with a blank entry, so the counts and loops skip index 0. The Done button has two
 * roles: with the picker shown it writes the chosen names into the recipients field, and with the
 * main form shown it saves each recipient with the message and opens DistressActivityGuard.
 */
package tech.pelsarel.mlinzi_application;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tech.pelsarel.mlinzi_application.utility.DbHandler;

public class DistressActivitySetupGuard extends AppCompatActivity {
    EditText edsearch, edrec, edmsg;
    /**
     * adapter backs the selected recipients list; cntadapter backs the device contact list and
     * stays null until contacts can be read.
     */
    ArrayAdapter<String> adapter, cntadapter;
    LinearLayout lncontacts, lnselected, lnmain;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    RelativeLayout rldone, lnrec;
    /**
     * Seed for the selected list: its single blank entry stays at index 0, which is why the Done
     * handler counts adapter.getCount()-1 and loops from index 1.
     */
    String[] ListElements = new String[] { "" };
    List<String> ListElementsArrayList;
    RadioButton rdcontacts, rdselected;
    private ListView lscontact, lvsel;
    /**
     * Message text taken from edmsg when the recipients are saved.
     */
    String msg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distress_setup);

        edsearch = (EditText) findViewById(R.id.edsearch);
        lncontacts = (LinearLayout) findViewById(R.id.lncontacts);
        lnselected = (LinearLayout) findViewById(R.id.lnselected);

        lscontact = (ListView) findViewById(R.id.lstNames);
        lvsel = (ListView) findViewById(R.id.lssel);


        // Copied into an ArrayList because Arrays.asList returns a fixed-size list, and the item
        // click handler adds to this one.
        ListElementsArrayList = new ArrayList<String>(Arrays.asList(ListElements));

        adapter = new ArrayAdapter<String>(DistressActivitySetupGuard.this, R.layout.tv_custom, ListElementsArrayList);

        lvsel.setAdapter(adapter);

        rldone = (RelativeLayout) findViewById(R.id.rldone);
        lnrec = (RelativeLayout) findViewById(R.id.lnrecipients);
        edrec = (EditText) findViewById(R.id.edrecipients);
        edmsg = (EditText) findViewById(R.id.edmsg);

        lnmain = (LinearLayout) findViewById(R.id.lnmain);

        rdcontacts = (RadioButton) findViewById(R.id.rdcontacts);
        rdselected = (RadioButton) findViewById(R.id.rdselected);

        showContacts();
        setClickEvents();
    }

    /**
     * Reports whether an entry with exactly this text is already selected. It renders each row of
     * lvsel through its adapter and compares the text of that row's tv_custom view, including the
     * blank row. Each call inflates one view per row, and the list holds at most eight rows.
     */
    private boolean ContactAdded(String contact) {
        for (int j = 0; j < lvsel.getCount(); j++) {
            TextView tv = (TextView) lvsel.getAdapter().getView(j, null, null).findViewById(R.id.tv_custom);
            if (contact.equals(tv.getText().toString())) {
                return true;
            }

        }
        return false;

    }
    private void setClickEvents() {
        edsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence mycontact, int arg1, int arg2, int arg3) {
                // Without the contacts permission there is no contact list to filter.
                if (cntadapter == null) {
                    return;
                }
                cntadapter.getFilter().filter(mycontact);
                cntadapter.notifyDataSetChanged();
                lscontact.setAdapter(cntadapter);

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        lscontact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items arrive in the "name\nnumber" form built by getContacts.
                String selectedItem = (String) parent.getItemAtPosition(position);

                // The count includes the blank first row, so 8 rows means 7 real recipients, and
                // any further tap is refused.
                if(lvsel.getAdapter().getCount()>7){
                    msg("Total number of recipients (7) reached!!");
                }else {
                    // The newline becomes ": " so the stored text matches the "Name: number" form
                    // that the Done handler splits. The duplicate check uses the same converted
                    // text.
                    if (!ContactAdded(selectedItem.replaceAll("\n", ": "))) {
                        ListElementsArrayList.add(selectedItem.replaceAll("\n", ": "));
                        adapter.notifyDataSetChanged();

                    } else {
                        msg("Contact already added");
                    }
                }
            }

        });

        rldone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While the picker is open, Done copies the chosen names into the recipients
                // field; otherwise Done saves.
                if(lnrec.getVisibility()==View.VISIBLE){

                    DbHandler db= new DbHandler(DistressActivitySetupGuard.this);
                    // Recipients already stored in the database count against the same limit of 7
                    // as the ones picked here.
                    if(db.GetContacts().size()<=7){
                        // adapter.getCount() includes the blank first entry.
                        if(adapter.getCount()-1+db.GetContacts().size()<=7){
                            // The field is rebuilt from scratch each time, so opening the picker
                            // again and pressing Done does not repeat names.
                            edrec.setText("");
                            for (int i = 1; i < adapter.getCount(); i++) {
                                // "Name: 0700000000" splits at its last ":" into ["Name", " 0700000000"]. Only the
                                // name goes into the field, and later names are joined with ", ".
                                String []nme=(adapter.getItem(i)).split(":(?=[^:]*$)");
                                if(edrec.getText().toString().trim().length()==0){
                                    edrec.setText(nme[0]);
                                }else{
                                    edrec.setText(edrec.getText()+", "+nme[0]);
                                }
                            }
                            lnrec.setVisibility(View.INVISIBLE);
                            lnmain.setVisibility(View.VISIBLE);
                        }else{
                            new AlertDialog.Builder(DistressActivitySetupGuard.this)
                                    .setTitle("Maximum Recipients")
                                    .setMessage("The maximum number of recipients allowed is 7.\nTherefore you are only allowed to add "
                                            +(7-db.GetContacts().size())+ " more recipients")
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); } })

                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                    }else{
                        new AlertDialog.Builder(DistressActivitySetupGuard.this)
                                .setTitle("Maximum Recipients")
                                .setMessage("You have reached the maximum number of recipients (7) allowed.\nPlease clear your distress setup and try again.")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); } })

                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                }else {
                    //insert into db
                    for (int i = 1; i < adapter.getCount(); i++) {
                        String name, pNo;
                        String[] nme = (adapter.getItem(i)).split(":(?=[^:]*$)");

                        name = nme[0];
                        // The second half of the split keeps the space that followed the colon, so
                        // spaces are stripped to leave only the number.
                        pNo = nme[1].replace(" ", "");

                        msg = edmsg.getText().toString();

                        DbHandler dbHandler = new DbHandler(DistressActivitySetupGuard.this);
                        dbHandler.insertDetails(name, pNo, msg);
                    }
                    // The confirmation and the move to DistressActivityGuard happen only when at
                    // least one recipient was picked; otherwise Done shows nothing.
                    if (adapter.getCount() > 1) {
                        Toast.makeText(getApplicationContext(), "Message saved successfully", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(DistressActivitySetupGuard.this, DistressActivityGuard.class);
                        startActivity(intent);
                    }
                }


            }
        });

        edrec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the recipients field from acting as a typed text box, so a tap opens the
                // picker instead.
                disableSoftInputFromAppearing(edrec);
                lnmain.setVisibility(LinearLayout.GONE);
                lnrec.setVisibility(View.VISIBLE);
                rdcontacts.setChecked(true);
                lncontacts.setVisibility(LinearLayout.VISIBLE);
                //Open keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state rather than forcing it open.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        });

        // The two radio buttons swap which list is shown. INVISIBLE keeps the hidden list's space
        // in the layout.
        rdcontacts.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lncontacts.setVisibility(LinearLayout.VISIBLE);
                lnselected.setVisibility(LinearLayout.INVISIBLE);

            }
        });

        rdselected.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lnselected.setVisibility(LinearLayout.VISIBLE);
                lncontacts.setVisibility(LinearLayout.INVISIBLE);


            }
        });

    }

    /**
     * From HONEYCOMB on, the field keeps a text input type but its text is made selectable. On
     * older versions the raw input type is TYPE_NULL, so the keyboard does not edit it.
     */
    public static void disableSoftInputFromAppearing(EditText editText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
            editText.setTextIsSelectable(true);
        } else {
            editText.setRawInputType(InputType.TYPE_NULL);
            editText.setFocusable(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to DistressActivityGuard and finishes this screen, so it does not stay on
        // the back stack.
        Intent intent = new Intent(DistressActivitySetupGuard.this, DistressActivityGuard.class);
        startActivity(intent);
        finish();
    }
    /**
     * Fills the contact list only when contacts may be read. On Android 6.0 and newer without the
     * grant, it only sends the request and returns, leaving cntadapter null; a later grant
     * re-enters this method through onRequestPermissionsResult.
     */
    private void showContacts() {
        // Check the SDK version and whether the permission is already granted or not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
            //After this point you wait for callback in onRequestPermissionsResult(int, String[], int[]) overriden method
        } else {
            // Android version is lesser than 6.0 or the permission is already granted.
            List<String> contacts = getContacts();
            cntadapter = new ArrayAdapter<String>(DistressActivitySetupGuard.this, R.layout.tv_custom, contacts);
            lscontact.setAdapter(cntadapter);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            // An empty grantResults array, which is delivered when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showContacts();
            } else {
                Toast.makeText(this, "Until you grant the permission, we cannot display the names", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Builds "name\nnumber" entries from the Contacts table, one per contact, and rewrites the
     * numbers in the same way as getContacts.
     */
    private List<String> getContactNames() {
        List<String> contacts = new ArrayList<>();
        // Get the ContentResolver
        ContentResolver cr = getContentResolver();
        // Get the Cursor of all the contacts
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // Move the cursor to first. Also check whether the cursor is empty or not.
        if (cursor.moveToFirst()) {
            // Iterate through the cursor
            do {
                // Get the contacts name
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String pNo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ","").replace("+254","0");
                contacts.add(name + "\n" + pNo);
            } while (cursor.moveToNext());
        }
        // Close the cursor
        cursor.close();

        return contacts;
    }

    /**
     * Reads one row per phone number from the Phone table, sorted by display name without regard
     * to case, so a contact with several numbers appears once per number.
     */
    private List<String> getContacts(){
        List<String> contacts = new ArrayList<>();
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,null,null, "UPPER(display_name) ASC");
        // A new cursor sits before its first row, so moveToNext reaches that row first, and an
        // empty result skips the loop.
        while (phones.moveToNext()) {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // Spaces are removed first, then "+254" becomes "0", so "+254 700 000 000" turns into
            // "0700000000".
            String pNo = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ","").replace("+254","0");
            contacts.add(name + "\n" + pNo);
        }
        phones.close();
        return contacts;
    }

    /**
     * Long toast shown on the application context.
     */
    public void msg(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
    }

}
