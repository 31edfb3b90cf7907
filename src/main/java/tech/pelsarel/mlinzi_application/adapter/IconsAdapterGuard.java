/*
 * Fills a RecyclerView with guard menu cards, each showing a MenuItem's name and image, and sets
 * every name label to a text size the caller chooses. onCreateViewHolder inflates icon_list, sizes
 * the card from the screen height in pixels, and wraps it in a viewHolder. onBindViewHolder fills
 * the holder, applies textSize, and adds a click listener. That listener matches the item name
 * against fixed labels to pick which guard activity to start, passing empty resident fields when
 * it opens the residents screen.
 */
package tech.pelsarel.mlinzi_application.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tech.pelsarel.mlinzi_application.AidActivityGuard;
import tech.pelsarel.mlinzi_application.DistressActivityGuard;
import tech.pelsarel.mlinzi_application.GuestMenuGuardActivity;
import tech.pelsarel.mlinzi_application.R;
import tech.pelsarel.mlinzi_application.ResidentActivityGuard;
import tech.pelsarel.mlinzi_application.model.MenuItem;

public class IconsAdapterGuard extends RecyclerView.Adapter<IconsAdapterGuard.viewHolder> {
    Context context;
    ArrayList<MenuItem> arrayList ;
    View view;
    /**
     * cv always refers to the card of the latest inflated row, which setModulesSize then resizes.
     */
    CardView cv;
    /**
     * Passed to TextView.setTextSize(float), which treats the number as scaled pixels (sp).
     */
    int textSize;

    public IconsAdapterGuard(Context context, ArrayList<MenuItem> arrayList, int textSize){
        this.context = context;
        this.arrayList = arrayList;
        this.textSize = textSize;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int i) {
        view = LayoutInflater.from(context).inflate(R.layout.icon_list, parent, false);
        cv = (CardView) view.findViewById(R.id.cview);
        // Runs only after cv is found, because it writes cv's layout params height.
        setModulesSize();
        return new viewHolder(view);
    }

    // Sets the card height from the screen height in pixels
    private void setModulesSize(){
        // Branches are tested in order, so 1300 px hits the 1201–1300 range and gets 300, not 340.
        // A 1900 px screen gets 450, and heights outside every range keep the layout's height.
        if (getScreenHeight() >= 700 && getScreenHeight() <= 800) {
            cv.getLayoutParams().height = 200;
        } else if (getScreenHeight() >= 801 && getScreenHeight() <= 900) {
            cv.getLayoutParams().height = 220;
        } else if (getScreenHeight() >= 901 && getScreenHeight() <= 1000) {
            cv.getLayoutParams().height = 240;
        } else if (getScreenHeight() >= 1001 && getScreenHeight() <= 1100) {
            cv.getLayoutParams().height = 250;
        } else if (getScreenHeight() >= 1101 && getScreenHeight() <= 1200) {
            cv.getLayoutParams().height = 260;
        } else if (getScreenHeight() >= 1201 && getScreenHeight() <= 1300) {
            cv.getLayoutParams().height = 300;
        } else if (getScreenHeight() >= 1300 && getScreenHeight() <= 1400) {
            cv.getLayoutParams().height = 340;
        } else if (getScreenHeight() >= 1800 && getScreenHeight() <= 2000) {
            cv.getLayoutParams().height = 450;
        }
    }

    /**
     * Returns the display height in pixels from the system Resources.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onBindViewHolder(final viewHolder viewHolder, final int position) {
        // Captured so the click listener compares against the name bound here.
        final String currentMenuItem = arrayList.get(position).getName();

        viewHolder.iconName.setText(arrayList.get(position).getName());
        // Applied on every bind, so a recycled holder takes this adapter's size again.
        viewHolder.iconName.setTextSize(textSize);
        viewHolder.icon.setImageResource(arrayList.get(position).getImage());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each matched screen is started with FLAG_ACTIVITY_NEW_TASK so launching works
                // from a context that may not be an Activity.
                if (currentMenuItem.equals("Guests")){
                    Intent i = new Intent(context, GuestMenuGuardActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else if (currentMenuItem.equals("Residents")){
                    Intent i = new Intent(context, ResidentActivityGuard.class);
                    // The residents screen receives car_no, house_no and name as empty strings, so
                    // those keys are present in the extras even though they carry no filter
                    // values.
                    Bundle extras = new Bundle();
                    extras.putString("car_no", "");
                    extras.putString("house_no", "");
                    extras.putString("name", "");
                    i.putExtras(extras);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else if (currentMenuItem.equals("Emergency")){
                }else if (currentMenuItem.equals("Distress")){
                    Intent i = new Intent(context, DistressActivityGuard.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else if (currentMenuItem.equals("First Aid")){
                    Intent i = new Intent(context, AidActivityGuard.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else if (currentMenuItem.equals("Utilities")){
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One card per list entry; an empty list shows no cards.
        return arrayList.size();
    }

    /**
     * The icon and name views are found once when the holder is created and reused on each bind.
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
