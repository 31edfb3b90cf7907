/*
 * Shows a guard the residents fetched from the server and narrows the list by name, car or house
 * number. onCreate reads the stored phone number, shows a progress dialog and starts a
 * ResidentAsyncTask with that number as guard_no; the result comes back through onFetchComplete or
 * onFetchFailure. The adapter exists only after a successful fetch, and then FilterOptions may
 * prefill the search from the intent extras. One TextWatcher formats car numbers and sends the
 * lowercased text to the filter of the checked option.
 */
package tech.pelsarel.mlinzi_application;

import android.app.ProgressDialog;
import android.content.Context;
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

public class ResidentActivityGuard extends AppCompatActivity implements ResidentListener {
    final Context context = this;
    EditText edsearch;
    RadioButton rdname,rdhouseno,rdcar;
    ListView lvresident;
    String type,username,phone_number;
    TextView tvdelete,tvedit;
    private RelativeLayout addGuestBtn;
    private RelativeLayout viewGuestsBtn;
    ResidentCustomAdapter adapter;
    ProgressDialog dialog;
    Bundle bundle;
    String residents_url="https://www.estate-portal.example/mlinzi_app/guards/view_resident.php?guard_no=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_view);

        // Extras are read here but only used after the fetch finishes, in FilterOptions.
        bundle = getIntent().getExtras();
        edsearch=(EditText)findViewById(R.id.edsearch);
        rdname=(RadioButton)findViewById(R.id.rdname);
        rdcar=(RadioButton)findViewById(R.id.rdcar);
        rdhouseno=(RadioButton)findViewById(R.id.rdhouseno);
        lvresident=(ListView) findViewById(R.id.lvresidents);

//select car by default
        rdcar.setChecked(true);
        // Same "udetails" preferences the sign-in screen fills after a successful login; missing
        // keys come back as empty strings.
        SharedPreferences mPrefs=getSharedPreferences("udetails", MODE_PRIVATE);
        type=mPrefs.getString("type","");
        username=mPrefs.getString("username","");
        phone_number=mPrefs.getString("phone","");
        ShowResidents(phone_number);
        SetClickEvents();
    }
    private  void SetClickEvents(){
        edsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Adds a dash when the car option is checked, the text grew and its length is 3 or
                // 7: typing "KBC" gives 3+1 == 4, so it becomes "KBC-", and "KBC-123" becomes
                // "KBC-123-". The setText re-enters here at length 4 or 8, which matches neither,
                // so only one dash is added.
                if (rdcar.isChecked() && (edsearch.getText().length() + 1 == 4 || edsearch.getText().length() + 1 == 8) && before - count < 0) {
                    edsearch.setText(edsearch.getText() + "-");
                    // setText puts the cursor back at the start, so it is moved to the end for
                    // further typing.
                    edsearch.setSelection(edsearch.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = edsearch.getText().toString().toLowerCase(Locale.getDefault());
                // Until the fetch succeeds the adapter is null and typing filters nothing; after
                // that the options are tested name, then car, then house, so the first checked one
                // decides which field is filtered.
                if(adapter==null){
                    //the residents have not loaded
                }else if(rdname.isChecked()){
                    adapter.filterName(text);
                }else if(rdcar.isChecked()){
                    adapter.filterCar(text);
                }else if(rdhouseno.isChecked()){
                    adapter.filterHouse(text);
                }else{
                    msg("Please select an item to search");
                }
            }
        });
    }
    private void ShowResidents(String guard_no) {
        dialog = ProgressDialog.show(this, "Loading Residents", "Loading...");
        String url=residents_url + guard_no;
        ResidentAsyncTask task = new ResidentAsyncTask(this);
        task.execute(url);
    }
    /**
     * Runs only after the records load, since each setText fires the watcher and filters the
     * adapter. Keys are read car, house, then name, so when several are non-empty the last one
     * sets both the option and the text.
     */
    private void  FilterOptions(){
        if(bundle.containsKey("car_no")){
            String car_no=bundle.getString("car_no");
            if(!car_no.equals("")){
                rdcar.setChecked(true);
                edsearch.setText(car_no);
            }
        }
        if(bundle.containsKey("house_no")){
            String house_no=bundle.getString("house_no");
            if(!house_no.equals("")){
                rdhouseno.setChecked(true);
                edsearch.setText(house_no);
            }
        }
        if(bundle.containsKey("name")){
            String name=bundle.getString("name");
            if(!name.equals("")){
                rdname.setChecked(true);
                edsearch.setText(name);
            }
        }
    }
    @Override
    public void onFetchComplete(List<ResidentRecord> data) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // A new adapter shows all fetched records before any prefilled filter from FilterOptions
        // applies.
        adapter=new ResidentCustomAdapter(this,data);
        lvresident.setAdapter(adapter);
        FilterOptions();
    }

    @Override
    public void onFetchFailure(String msg) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
    public void msg(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
