/*
 * Shows guest records in a list of list_guest rows and narrows that list in place by guest name,
 * car number or house number. The displayed list is the one the caller passed in; a private copy
 * taken at construction holds the full set. getView reuses recycled rows, writes each record's
 * fields into the row's text views, and then rewrites most of them as "Label: value", with "None
 * Available" for empty values. Each filter method clears the displayed list, refills it from the
 * copy with every case-insensitive substring match, and asks the list view to redraw.
 */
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
    /**
     * Holds the records that are shown and counted. It is the same object given to ArrayAdapter,
     * and the filters clear and refill it in place, so the caller's list changes too.
     */
    private List<GuestRecord> items;
    /**
     * Unfiltered copy taken once in the constructor. Every filter rebuilds items from it, so
     * records added to the caller's list after construction are not brought back by a filter.
     */
    private ArrayList<GuestRecord> arraylist = null;



    public GuestCustomAdapter(Context c, List<GuestRecord> guests) {

        super(c, R.layout.list_guest, guests);
        this.items = guests;
        arraylist = new ArrayList<GuestRecord>();
        this.arraylist.addAll(items);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // Reuses a recycled row when one is offered and inflates list_guest only otherwise.
        // Because the row is inflated with a null parent, the layout params of the row's root
        // element are not applied.
        if (v == null) {
            LayoutInflater li;
            li = LayoutInflater.from(getContext());

            v = li.inflate(R.layout.list_guest, null);

        }

        GuestRecord guest = items.get(position);

        if (guest != null) {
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

            // Raw values are set first; the blocks below overwrite most of them with labelled
            // text. The resident phone keeps its raw value, and the phone view is rewritten from
            // getPhoneNo in place of the getGuestPhone value set here.
            tvresphone.setText(guest.getResPhone());
            tvguestname.setText(guest.getGuestName());
            tvphonenumber.setText(guest.getGuestPhone());
            tvvisitingdate.setText(guest.getVisingDate());
            tvhouseno.setText(guest.getHouseNo());
            tvnationalid.setText(guest.getNationalID());
            tvcarno.setText(guest.getCarNo());
            tvregisteredby.setText(guest.getRegisteredBy());

            tvtimein.setText(guest.getTimeIn());
            tvtimeout.setText(guest.getTimeOut());
            tvdbid.setText(guest.getDbID());


            // A non-empty id is shown bare. An empty id keeps the empty text from above and gets
            // the tag "None Available".
            if (tvdbid != null) {
                if(guest.getDbID().length() > 0 ){
                    tvdbid.setText(guest.getDbID());
                }else{
                    tvdbid.setTag("None Available");
                }
            }


            // Each block shows a label and value and tags the view with the value, e.g. car
            // "KAB-123" gives "Car No: KAB-123" with the tag "KAB-123". An empty value shows the
            // label with "None Available" and takes that text as its tag.
            if (tvguestname != null) {
                if(guest.getGuestName().length() > 0 ){
                    tvguestname.setText("Guest Name: " + guest.getGuestName());
                    tvguestname.setTag(guest.getGuestName());
                }else{
                    tvguestname.setText("Guest Name: " + "None Available");tvguestname.setTag("None Available");
                }
            }

            if (tvphonenumber != null) {
                if(guest.getPhoneNo().length() > 0 ){
                    tvphonenumber.setText("Phone No: " + guest.getPhoneNo());

                    tvphonenumber.setTag(guest.getPhoneNo());
                }else{
                    tvphonenumber.setText("Phone No: " + "None Available");tvphonenumber.setTag("None Available");
                }
            }

            if (tvvisitingdate != null) {
                if(guest.getVisingDate().length() > 0 ){
                    tvvisitingdate.setText("Visiting Date: " + guest.getVisingDate());

                    tvvisitingdate.setTag(guest.getVisingDate());
                }else{
                    tvvisitingdate.setText("Visiting Date: " + "None Available");tvvisitingdate.setTag("None Available");
                }
            }

            if (tvhouseno != null) {
                if(guest.getHouseNo().length() > 0 ){
                    tvhouseno.setText("House No: " + guest.getHouseNo());

                    tvhouseno.setTag(guest.getHouseNo());
                }else{
                    tvhouseno.setText("House No: "+"None Available");tvhouseno.setTag("None Available");
                }
            }

            if (tvnationalid != null) {
                if(guest.getNationalID().length() > 0 ){
                    tvnationalid.setText("National ID: " + guest.getNationalID());

                    tvnationalid.setTag(guest.getNationalID());
                }else{
                    tvnationalid.setText("National ID: " + "None Available");tvnationalid.setTag("None Available");
                }
            }

            if (tvcarno != null) {
                if(guest.getCarNo().length() > 0 ){
                    tvcarno.setText("Car No: " + guest.getCarNo());

                    tvcarno.setTag(guest.getCarNo());
                }else{
                    tvcarno.setText("Car No: " + "None Available");tvcarno.setTag("None Available");
                }
            }

            if (tvregisteredby != null) {
                if(guest.getRegisteredBy().length() > 0 ){
                    tvregisteredby.setText("Registered by: " + guest.getRegisteredBy());

                    tvregisteredby.setTag(guest.getRegisteredBy());
                }else{
                    tvregisteredby.setText("Registered by: " + "None Available");tvregisteredby.setTag("None Available");
                }
            }

            // Unlike the fields above, an empty time shows only the label and keeps the empty
            // string as its tag.
            if (tvtimein != null) {
                if(guest.getTimeIn().length() > 0 ){
                    tvtimein.setText("Time In: " + guest.getTimeIn());

                    tvtimein.setTag(guest.getTimeIn());
                }else{
                    tvtimein.setText("Time In: " );tvtimein.setTag(guest.getTimeIn());
                }
            }

            if (tvtimeout != null) {
                if(guest.getTimeOut().length() > 0 ){
                    tvtimeout.setText("Time Out: " + guest.getTimeOut());

                    tvtimeout.setTag(guest.getTimeOut());
                }else{
                    tvtimeout.setText("Time Out: ");tvtimeout.setTag(guest.getTimeOut());
                }
            }



        }

        return v;
    }

    /**
     * Counts items, so after a filter only the matching records are laid out.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Only notifies the list view; call it after the passed-in list has been changed from outside.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }


    // Filter by guest name
    public void filterName(String charText) {
        // Both sides are lowercased in the default locale, so "ann" matches "Anne" but not "Joan".
        // An empty query restores every record from the copy.
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (GuestRecord guest : arraylist) {
                if (guest.getGuestName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(guest);
                }
            }
        }
        notifyDataSetChanged();



    }

    // Filter by car number
    public void filterCar(String charText) {
        // Same steps as filterName, matched on car number, e.g. "kab" matches "KAB-123".
        charText = charText.toLowerCase(Locale.getDefault());



        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (GuestRecord guest : arraylist) {
                if (guest.getCarNo().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(guest);
                }
            }
        }
        notifyDataSetChanged();



    }

    // Filter by house number
    public void filterHouse(String charText) {
        // Same steps again, on house number. The match is a substring test, so "1" matches houses
        // "1", "12" and "B10".
        charText = charText.toLowerCase(Locale.getDefault());



        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (GuestRecord guest : arraylist) {
                if (guest.getHouseNo().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(guest);
                }
            }
        }
        notifyDataSetChanged();



    }
}
