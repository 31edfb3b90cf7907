/*
 * Shows the phone numbers stored as distress recipients in the local database, opens
 * DistressActivitySetupGuard to add more, and clears all recipients in place. ShowRecipients reads
 * through DbHandler and rebuilds the list adapter, so it runs on create and again after each clear
 * to keep the list in step with the table.
 */
package tech.pelsarel.mlinzi_application;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import tech.pelsarel.mlinzi_application.utility.DbHandler;

/**
 * Lists the saved distress recipients, opens the setup to add more, and clears the setup.
 */
public class DistressActivityGuard extends AppCompatActivity {
    ListView lvrecipients;
    DbHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distress);
        lvrecipients = (ListView) findViewById(R.id.lvrecipients);
        db = new DbHandler(this);
        ShowRecipients();

        findViewById(R.id.tvadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DistressActivityGuard.this, DistressActivitySetupGuard.class));
                finish();
            }
        });
        findViewById(R.id.tvclear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes every distress row first, so the refresh that follows shows an empty
                // list at once.
                db.DeleteDetails();
                ShowRecipients();
                Toast.makeText(getApplicationContext(), "Distress setup cleared", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * GetContacts gives one map per row holding only the phone column, so adding each map's values
     * yields one number per recipient, in id order. An empty table gives an empty list.
     */
    private void ShowRecipients() {
        ArrayList<String> phones = new ArrayList<>();
        for (HashMap<String, String> hash : db.GetContacts()) {
            phones.addAll(hash.values());
        }
        lvrecipients.setAdapter(new ArrayAdapter<String>(this, R.layout.tv_custom, phones));
    }
}
