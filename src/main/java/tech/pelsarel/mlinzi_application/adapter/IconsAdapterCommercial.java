/*
 * Fills a RecyclerView with commercial menu cards, each showing a MenuItem's name and image.
 * onCreateViewHolder inflates the shared icon_list layout, sizes its card from the screen height
 * in pixels, and wraps it in a viewHolder. onBindViewHolder copies the name and image for the
 * given position and attaches a click listener.
 */
package tech.pelsarel.mlinzi_application.adapter;

import android.content.Context;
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

import tech.pelsarel.mlinzi_application.R;
import tech.pelsarel.mlinzi_application.model.MenuItem;

public class IconsAdapterCommercial extends RecyclerView.Adapter<IconsAdapterCommercial.viewHolder> {
    Context context;
    ArrayList<MenuItem> arrayList ;
    View view;
    /**
     * cv is the card of the row most recently inflated; setModulesSize resizes it.
     */
    CardView cv;

    /**
     * The adapter keeps the caller's list object itself, so row count and contents follow that
     * list.
     */
    public IconsAdapterCommercial(Context context, ArrayList<MenuItem> arrayList){
        this.context = context;
        this.arrayList = arrayList;

    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int i) {
        view = LayoutInflater.from(context).inflate(R.layout.icon_list, parent, false);
        cv = (CardView) view.findViewById(R.id.cview);
        // Must follow the findViewById call, since sizing writes cv's layout params.
        setModulesSize();
        return new viewHolder(view);
    }

    // Sets the card height from the screen height in pixels
    private void setModulesSize(){
        // For example, an 850 px screen falls in 801–900 and gets 220. Heights in no listed range,
        // such as 1600, leave the layout's own height in place.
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
     * Pixel height taken from system display metrics rather than from context.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onBindViewHolder(final viewHolder viewHolder, final int position) {

        // Reading the name once keeps the listener tied to this position's item.
        final String currentMenuItem = arrayList.get(position).getName();

        viewHolder.iconName.setText(arrayList.get(position).getName());
        viewHolder.icon.setImageResource(arrayList.get(position).getImage());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No commercial menu item opens a screen
                if (currentMenuItem.equals("Guests")){
                }else if (currentMenuItem.equals("Residents")){
                }else if (currentMenuItem.equals("Distress")){
                }else if (currentMenuItem.equals("Emergency")){
                }
            }
        });
    }

    /**
     * Shows a long toast through the stored context.
     */
    public void msg(String message){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the icon and name views found in the inflated row, so onBindViewHolder can set them
     * directly.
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
