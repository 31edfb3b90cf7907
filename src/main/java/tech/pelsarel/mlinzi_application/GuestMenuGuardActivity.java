/*
 * Guard's guest menu with two entries, each starting its screen and finishing this one. The add
 * entry opens GuestAddActivityGuard; the view entry opens GuestViewActivityGuard with car_no,
 * house_no and name extras.
 */
package tech.pelsarel.mlinzi_application;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The guard's guests menu: add a guest at the gate, or open the day's guest book.
 */
public class GuestMenuGuardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guests_main);

        RelativeLayout addGuestBtn = (RelativeLayout) findViewById(R.id.rl_user_register);
        RelativeLayout viewGuestsBtn = (RelativeLayout) findViewById(R.id.view_guests_btn);

        addGuestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GuestMenuGuardActivity.this, GuestAddActivityGuard.class));
                finish();
            }
        });

        viewGuestsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuestMenuGuardActivity.this, GuestViewActivityGuard.class);
                // All three extras are sent as empty strings, so the guest view receives every key
                // present but with no value.
                Bundle bundle = new Bundle();
                bundle.putString("car_no", "");
                bundle.putString("house_no", "");
                bundle.putString("name", "");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }
}
