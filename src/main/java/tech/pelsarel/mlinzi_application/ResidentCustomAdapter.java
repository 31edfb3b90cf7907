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
    private ArrayList<ResidentRecord> arraylist = null;
    public ResidentCustomAdapter(Context context, List<ResidentRecord> objects) {
        super(context, R.layout.list_residents, objects);
        this.items=objects;
        this.arraylist = new ArrayList<ResidentRecord>();
        this.arraylist.addAll(items);

    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.list_residents, null);

        }
        ResidentRecord bb = items.get(position);

        if (bb != null) {
            TextView tvresidentname = (TextView) v.findViewById(R.id.lblresidentname);
            TextView tvphonenumber = (TextView) v.findViewById(R.id.lblphonenumber);
            TextView tvhousenumber = (TextView) v.findViewById(R.id.lblhousenumber);
            TextView tvcarnumber = (TextView) v.findViewById(R.id.lblcarnumber);
            ImageView imactive=(ImageView) v.findViewById(R.id.imactive);
            if(imactive!=null){
                if(bb.getAccountStatus().equals("0")){
                    imactive.setVisibility(View.VISIBLE);
                }else{
                    imactive.setVisibility(View.GONE);
                }
            }

            if (tvresidentname != null) {
                if(bb.getUserName().length()>0){
                    tvresidentname.setText("User Name: " + bb.getUserName());
                }else{
                    tvresidentname.setText("User Name: None Available");
                }
            }
            if (tvphonenumber != null) {
                if(bb.getPhoneNo().length()>0){
                    tvphonenumber.setText("Phone Number: " + bb.getPhoneNo());
                }else{
                    tvphonenumber.setText("Phone Number: None Available");
                }
            }
            if (tvhousenumber != null) {
                if(bb.getHouseNo().length()>0){
                    tvhousenumber.setText("House Number: " + bb.getHouseNo());
                }else{
                    tvhousenumber.setText("House Number: None Available");
                }
            }
            if (tvcarnumber != null) {
                if(bb.getCarNo().length()>0){
                    tvcarnumber.setText("Car No: " + bb.getCarNo());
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
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (ResidentRecord wp : arraylist) {
                if (wp.getUserName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void filterCar(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (ResidentRecord wp : arraylist) {
                if (wp.getCarNo().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(wp);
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
            for (ResidentRecord wp : arraylist) {
                if (wp.getHouseNo().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
