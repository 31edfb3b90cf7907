/*
 * Reads the saved guard number from the "udetails" preferences, opens the phone's dialer on it,
 * then finishes at once without ever setting a layout of its own.
 */
package tech.pelsarel.mlinzi_application;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Guard Beep: opens the phone's dialer on the resident's guard's number.
 */
public class ArrivalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences mPrefs = getSharedPreferences("udetails", MODE_PRIVATE);
        // ACTION_DIAL only fills in the number and the user still presses call; if no number was
        // saved, the dialer opens on an empty "tel:" number.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPrefs.getString("guard_no", ""))));
        finish();
    }
}
