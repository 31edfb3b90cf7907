package tech.pelsarel.mlinzi_application;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GuestCustomAdapter extends ArrayAdapter<GuestRecord> {
    private List<GuestRecord> items;
    private ArrayList<GuestRecord> arraylist = null;



    public GuestCustomAdapter(Context c, List<GuestRecord> cbarr) {

        super(c, R.layout.list_guest, cbarr);
        this.items = cbarr;
        arraylist = new ArrayList<GuestRecord>();
        this.arraylist.addAll(items);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater li;
            li = LayoutInflater.from(getContext());

            v = li.inflate(R.layout.list_guest, null);

        }

        GuestRecord gl = items.get(position);

        if (gl != null) {
            TextView tvguestname  = (TextView) v.findViewById(R.id.lblguestname);
            TextView tvphonenumber  = (TextView) v.findViewById(R.id.lblphonenumber);
            TextView tvvisitingdate  = (TextView) v.findViewById(R.id.lblvisingdate);
            TextView tvhouseno  = (TextView) v.findViewById(R.id.lblhousenumber);
            TextView tvnationalid  = (TextView) v.findViewById(R.id.lblnationalid);
            TextView tvcarno  = (TextView) v.findViewById(R.id.lblcarno);
            TextView tvregisteredby  = (TextView) v.findViewById(R.id.lblregisteredby);
            TextView tvtimein = (TextView) v.findViewById(R.id.lbltimein);
            TextView tvtimeout = (TextView) v.findViewById(R.id.lbltimeout);
            TextView tvresphone = (TextView) v.findViewById(R.id.lblresidentphone);
            TextView tvdbid = (TextView) v.findViewById(R.id.lbldb_id);

            tvresphone.setText(gl.getResPhone());
            tvguestname.setText(gl.getGuestName());
            tvphonenumber.setText(gl.getGuestPhone());
            tvvisitingdate.setText(gl.getVisingDate());
            tvhouseno.setText(gl.getHouseNo());
            tvnationalid.setText(gl.getNationalID());
            tvcarno.setText(gl.getCarNo());
            tvregisteredby.setText(gl.getRegisteredBy());

            tvtimein.setText(gl.getTimeIn());
            tvtimeout.setText(gl.getTimeOut());
            tvdbid.setText(gl.getDbID());


            if (tvdbid != null) {
                if(gl.getDbID().length() > 0 ){
                    tvdbid.setText(gl.getDbID());
                }else{
                    tvdbid.setTag("None Available");
                }
            }


            if (tvguestname != null) {
                if(gl.getGuestName().length() > 0 ){
                    tvguestname.setText("Guest Name: " + gl.getGuestName());
                    tvguestname.setTag(gl.getGuestName());
                }else{
                    tvguestname.setText("Guest Name: " + "None Available");tvguestname.setTag("None Available");
                }
            }

            if (tvphonenumber != null) {
                if(gl.getPhoneNo().length() > 0 ){
                    tvphonenumber.setText("Phone No: " + gl.getPhoneNo());

                    tvphonenumber.setTag(gl.getPhoneNo());
                }else{
                    tvphonenumber.setText("Phone No: " + "None Available");tvphonenumber.setTag("None Available");
                }
            }

            if (tvvisitingdate != null) {
                if(gl.getVisingDate().length() > 0 ){
                    tvvisitingdate.setText("Visiting Date: " + gl.getVisingDate());

                    tvvisitingdate.setTag(gl.getVisingDate());
                }else{
                    tvvisitingdate.setText("Visiting Date: " + "None Available");tvvisitingdate.setTag("None Available");
                }
            }

            if (tvhouseno != null) {
                if(gl.getHouseNo().length() > 0 ){
                    tvhouseno.setText("House No: " + gl.getHouseNo());

                    tvhouseno.setTag(gl.getHouseNo());
                }else{
                    tvhouseno.setText("House No: "+"None Available");tvhouseno.setTag("None Available");
                }
            }

            if (tvnationalid != null) {
                if(gl.getNationalID().length() > 0 ){
                    tvnationalid.setText("National ID: " + gl.getNationalID());

                    tvnationalid.setTag(gl.getNationalID());
                }else{
                    tvnationalid.setText("National ID: " + "None Available");tvnationalid.setTag("None Available");
                }
            }

            if (tvcarno != null) {
                if(gl.getCarNo().length() > 0 ){
                    tvcarno.setText("Car No: " + gl.getCarNo());

                    tvcarno.setTag(gl.getCarNo());
                }else{
                    tvcarno.setText("Car No: " + "None Available");tvcarno.setTag("None Available");
                }
            }

            if (tvregisteredby != null) {
                if(gl.getRegisteredBy().length() > 0 ){
                    tvregisteredby.setText("Registered by: " + gl.getRegisteredBy());

                    tvregisteredby.setTag(gl.getRegisteredBy());
                }else{
                    tvregisteredby.setText("Registered by: " + "None Available");tvregisteredby.setTag("None Available");
                }
            }

            if (tvtimein != null) {
                if(gl.getTimeIn().length() > 0 ){
                    tvtimein.setText("Time In: " + gl.getTimeIn());

                    tvtimein.setTag(gl.getTimeIn());
                }else{
                    tvtimein.setText("Time In: " );tvtimein.setTag(gl.getTimeIn());
                }
            }

            if (tvtimeout != null) {
                if(gl.getTimeOut().length() > 0 ){
                    tvtimeout.setText("Time Out: " + gl.getTimeOut());

                    tvtimeout.setTag(gl.getTimeOut());
                }else{
                    tvtimeout.setText("Time Out: ");tvtimeout.setTag(gl.getTimeOut());
                }
            }



        }

        return v;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }


    // Filter by guest name
    public void filterName(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (GuestRecord wp : arraylist) {
                if (wp.getGuestName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(wp);
                }
            }
        }
        notifyDataSetChanged();



    }

    // Filter by car number
    public void filterCar(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());



        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (GuestRecord wp : arraylist) {
                if (wp.getCarNo().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(wp);
                }
            }
        }
        notifyDataSetChanged();



    }

    // Filter by house number
    public void filterHouse(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());



        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (GuestRecord wp : arraylist) {
                if (wp.getHouseNo().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(wp);
                }
            }
        }
        notifyDataSetChanged();



    }
}
