/*
 * Fills a RecyclerView with menu cards, each showing a MenuItem's name and image, and opens an
 * activity when certain cards are tapped. onCreateViewHolder inflates the icon_list layout, sizes
 * its card from the screen height, and wraps it in a viewHolder. onBindViewHolder then fills that
 * holder from the list entry at the given position and attaches a click listener. The screen to
 * open is chosen by comparing the item's name with fixed labels, so menu names must match those
 * strings exactly.
 */
package tech.pelsarel.mlinzi_application.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tech.pelsarel.mlinzi_application.AidActivity;
import tech.pelsarel.mlinzi_application.ArrivalActivity;
import tech.pelsarel.mlinzi_application.DistressActivitySetupGuard;
import tech.pelsarel.mlinzi_application.GuestsMainActivity;
import tech.pelsarel.mlinzi_application.R;
import tech.pelsarel.mlinzi_application.model.MenuItem;

public class IconsAdapter extends RecyclerView.Adapter<IconsAdapter.viewHolder> {
    Context context;
    ArrayList<MenuItem> arrayList ;
    ImageView imhme1, imhme2;
    /**
     * view and cv hold only the row most recently inflated; each onCreateViewHolder call
     * overwrites them, and setModulesSize reads cv.
     */
    View view;
    CardView cv;

    /**
     * The field refers to the caller's list object, so later changes to that list show up in
     * getItemCount and binding.
     */
    public IconsAdapter(Context context, ArrayList<MenuItem> arrayList){
        this.context = context;
        this.arrayList = arrayList;

    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int i) {
        view = LayoutInflater.from(context).inflate(R.layout.icon_list, parent, false);
        cv = (CardView) view.findViewById(R.id.cview);
        // This has to run after cv is looked up, because setModulesSize writes the card's layout
        // height.
        setModulesSize();
        return new viewHolder(view);
    }

    // Sets the card height from the screen height in pixels
    private void setModulesSize(){
        // The first matching pixel range sets the height. For example, 1300 px matches the
        // 1201–1300 branch and gives 300, while 1500 px or 600 px matches no branch and keeps the
        // height from the layout.
        if(getScreenHeight() >= 700 && getScreenHeight() <= 800){
            cv.getLayoutParams().height = 200;
        }else if(getScreenHeight() >= 801 && getScreenHeight() <= 900){
            cv.getLayoutParams().height = 220;
        }else if(getScreenHeight() >= 901 && getScreenHeight() <= 1000){
            cv.getLayoutParams().height = 240;
        }else if(getScreenHeight() >= 1001 && getScreenHeight() <= 1100){
            cv.getLayoutParams().height = 250;
        }else if(getScreenHeight() >= 1101 && getScreenHeight() <= 1200){
            cv.getLayoutParams().height = 260;
        }else if(getScreenHeight() >= 1201 && getScreenHeight() <= 1300){
            cv.getLayoutParams().height = 300;
        }else if(getScreenHeight() >= 1300 && getScreenHeight() <= 1400){
            cv.getLayoutParams().height = 340;
        }else if(getScreenHeight() >= 1800 && getScreenHeight() <= 2000){
            cv.getLayoutParams().height = 450;
        }
    }

    /**
     * Reads display metrics from the system Resources, not from the adapter's context; the result
     * is in pixels.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onBindViewHolder(final viewHolder viewHolder, final int position) {
        // The name is captured as final so the listener below tests the item bound at this
        // position.
        final String currentMenuItem = arrayList.get(position).getName();

        viewHolder.iconName.setText(arrayList.get(position).getName());
        viewHolder.icon.setImageResource(arrayList.get(position).getImage());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each matching label starts its activity with FLAG_ACTIVITY_NEW_TASK, which
                // Android needs when the context may not be an Activity. A name that matches no
                // label does nothing.
                if (currentMenuItem.equals("Guests")){
                    Intent i = new Intent(context, GuestsMainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else if (currentMenuItem.equals("Guard Beep")){
                    Intent i = new Intent(context, ArrivalActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else if (currentMenuItem.equals("Distress Setup")){
                    Intent i = new Intent(context, DistressActivitySetupGuard.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else if (currentMenuItem.equals("First Aid")){
                    Intent i = new Intent(context, AidActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
        });
    }

    /**
     * Shows message as a long toast on the adapter's context.
     */
    public void msg(String message){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * The icon and name views are looked up once when the holder is made, so binding only sets
     * their contents.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        TextView iconName;
        ImageView icon;

        public viewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            iconName = (TextView) itemView.findViewById(R.id.icon_name);
        }
    }
}
