/*
 * Guest menu with two buttons: one opens GuestAddActivity in add mode, the other opens
 * GuestViewActivity. Both buttons finish this menu after starting the next screen, so back does
 * not return here.
 */
package tech.pelsarel.mlinzi_application;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

public class GuestsMainActivity extends AppCompatActivity {

    private RelativeLayout addGuestBtn;
    private RelativeLayout viewGuestsBtn;

    //List of values retrieved from preferences
    String type;
    String username;
    String phone;
    String guard_no;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guests_main);

        addGuestBtn = (RelativeLayout) findViewById(R.id.rl_user_register);
        viewGuestsBtn = (RelativeLayout) findViewById(R.id.view_guests_btn);


        addGuestBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                //Start the Add Guest Activity
                Intent intent = new Intent(GuestsMainActivity.this, GuestAddActivity.class);
                Bundle extras = new Bundle();
                // The only extra sent to the add screen is input_type, set to ADD.
                extras.putString("input_type", "ADD");
                intent.putExtras(extras);
                startActivity(intent);
                finish();
            }
        });

        viewGuestsBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                //Start the Guest View Activity
                Intent intent = new Intent(GuestsMainActivity.this, GuestViewActivity.class);


                SharedPreferences mPrefs = getSharedPreferences("udetails", MODE_PRIVATE);
                type = mPrefs.getString("type", "");
                username = mPrefs.getString("username", "");
                phone = mPrefs.getString("phone", "");

                // All three search keys are present but empty, so the view screen opens with no
                // filter value.
                Bundle bundle = new Bundle();
                bundle.putString("car_no", "");
                bundle.putString("house_no", "");
                bundle.putString("name", "");

                intent.putExtras(bundle);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        
    }
}
