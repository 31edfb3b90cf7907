/*
 * Binds resident records to list rows and filters them in place by user name, car number or house
 * number. The constructor keeps the given list as items, which is also the list the ArrayAdapter
 * base receives, and copies every record into arraylist as a fixed master set. Each filter clears
 * items and refills it from that master set, so filters never compound, and getCount and getView
 * always read the current items. Because items is the caller's list, filtering also changes the
 * list the activity passed in.
 */
package tech.pelsarel.mlinzi_application;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ResidentCustomAdapter extends ArrayAdapter<ResidentRecord> {
    private List<ResidentRecord> items;
    /**
     * Unfiltered snapshot taken at construction; nothing here adds to or removes from it
     * afterwards.
     */
    private ArrayList<ResidentRecord> arraylist = null;
    public ResidentCustomAdapter(Context context, List<ResidentRecord> objects) {
        super(context, R.layout.list_residents, objects);
        this.items=objects;
        this.arraylist = new ArrayList<ResidentRecord>();
        this.arraylist.addAll(items);

    }
    @Override
    public int getCount() {
        // Counts the filtered list, so the ListView shows only rows that passed the last filter.
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Rows are reused when the ListView passes one back; only a fresh row is inflated.
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.list_residents, null);

        }
        ResidentRecord resident = items.get(position);

        if (resident != null) {
            TextView tvresidentname = (TextView) v.findViewById(R.id.lblresidentname);
            TextView tvphonenumber = (TextView) v.findViewById(R.id.lblphonenumber);
            TextView tvhousenumber = (TextView) v.findViewById(R.id.lblhousenumber);
            TextView tvcarnumber = (TextView) v.findViewById(R.id.lblcarnumber);
            ImageView imactive=(ImageView) v.findViewById(R.id.imactive);
            if(imactive!=null){
                // Account status "0" shows the imactive image; any other value hides it with GONE
                // so it takes no space.
                if(resident.getAccountStatus().equals("0")){
                    imactive.setVisibility(View.VISIBLE);
                }else{
                    imactive.setVisibility(View.GONE);
                }
            }

            if (tvresidentname != null) {
                // Each label falls back to "None Available" when its field is an empty string.
                if(resident.getUserName().length()>0){
                    tvresidentname.setText("User Name: " + resident.getUserName());
                }else{
                    tvresidentname.setText("User Name: None Available");
                }
            }
            if (tvphonenumber != null) {
                if(resident.getPhoneNo().length()>0){
                    tvphonenumber.setText("Phone Number: " + resident.getPhoneNo());
                }else{
                    tvphonenumber.setText("Phone Number: None Available");
                }
            }
            if (tvhousenumber != null) {
                if(resident.getHouseNo().length()>0){
                    tvhousenumber.setText("House Number: " + resident.getHouseNo());
                }else{
                    tvhousenumber.setText("House Number: None Available");
                }
            }
            if (tvcarnumber != null) {
                if(resident.getCarNo().length()>0){
                    tvcarnumber.setText("Car No: " + resident.getCarNo());
                }else{
                    tvcarnumber.setText("Car No: None Available");
                }
            }

        }


        return v;
    }
    public void filterName(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        // An empty query restores every record; otherwise a record stays when its lowercased user
        // name contains the query, so "an" keeps both "Jane" and "Andrew".
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (ResidentRecord resident : arraylist) {
                if (resident.getUserName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(resident);
                }
            }
        }
        // Tells the ListView to redraw from the refilled items.
        notifyDataSetChanged();
    }

    public void filterCar(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (ResidentRecord resident : arraylist) {
                // Substring match on the car number, so a typed "kbc-" keeps every car number
                // containing it, dash included.
                if (resident.getCarNo().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(resident);
                }
            }
        }
        notifyDataSetChanged();
    }
    public void filterHouse(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (ResidentRecord resident : arraylist) {
                // Same substring rule on the house number: "b2" matches both "B2" and "B20".
                if (resident.getHouseNo().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(resident);
                }
            }
        }
        notifyDataSetChanged();
    }
}
