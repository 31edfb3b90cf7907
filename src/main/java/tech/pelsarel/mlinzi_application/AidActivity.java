/*
 * Shows a fixed set of first-aid topics in an expandable list and opens a dialog with the full
 * instructions when a row under a topic is tapped. prepareListData builds the header list and a
 * map from each header to its summary list. setServices hands both to ExpListAdapter and attaches
 * that adapter to the view found in onCreate, so the view lookup must come first. The click
 * listener reads the same two collections to find the tapped topic, then picks the dialog text by
 * matching the upper-cased header. Pressing back starts MainResidentActivity and finishes this
 * screen.
 */
package tech.pelsarel.mlinzi_application;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AidActivity extends AppCompatActivity {

    /**
     * Looked up in onCreate before setServices and SetClickEvents use it; both would fail on a
     * null view if that order changed.
     */
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    /**
     * Maps each header string to its child rows. Headers are the keys, so two equal headers would
     * share one entry and the later put would win.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * Group order in the list follows this list's order, and the click listener turns
     * groupPosition back into a header through it.
     */
    List<String> listDataHeader;
    /**
     * Held as a field so the anonymous click listener can pass the activity to Dialog, where a
     * bare this would mean the listener.
     */
    final Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView and the view lookups, as the activity base class
        // requires.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aid);
        expListView = findViewById(R.id.lvExp);
        setServices();
        // Runs after setServices, so the listener is attached to a view that already has its data.
        SetClickEvents();
    }

    private void setServices() {
        // Fills both fields first, because the adapter is built from them on the next line.
        prepareListData();
        listAdapter = new ExpListAdapter(this, listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter);
    }

    private void prepareListData() {
        // Fresh collections on each call, so calling this again replaces the data rather than
        // adding to it.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();




        // The puts below pair headers with child lists by index, so header 0 "Covid 19" gets covid
        // and index 10 gets cut. Inserting or reordering a header here without changing those
        // indexes would attach the wrong steps.
        listDataHeader.add("Covid 19");
        listDataHeader.add("Stomach pain");
        listDataHeader.add("Burns");
        listDataHeader.add("Choking");
        listDataHeader.add("Vomiting");
        listDataHeader.add("Nose Bleed");
        listDataHeader.add("Drowning");
        listDataHeader.add("Heart Attack");
        listDataHeader.add("Fainting");
        listDataHeader.add("Seizure");
        listDataHeader.add("Cuts and Injuries");



        // Adding child data
        List<String> covid = new ArrayList<String>();
        // Each child list holds one short line that appears as the single row under its header.
        // The full text shown on tap is set in the click listener.
        covid.add("1. COMMON SYMPTOMS: FEVER,TIREDNESS,COUGH,HEADACHE,LOSS OF TASTE AND SMELL");

        List<String> pain = new ArrayList<String>();
        pain.add("1. CALL 911 IF: THE PAIN IS IN YOUR LOWER RIGHT ABDOMEN AND TENDER TO THE TOUCH");


        List<String> burns = new ArrayList<String>();
        burns.add("1. PUT OUT FIRE OR STOP THE PERSON'S CONTACT WITH HOT LIQUID, STEAM OR OTHER MATERIAL.");

        List<String> choke = new ArrayList<String>();
        choke.add("1. STAND BEHIND THE PERSON AND WRAP YOUR ARMS AROUND THE WAIST. PLACE YOUR CLENCHED");

        List<String> vomit = new ArrayList<String>();
        vomit.add("1. AVOID SOLID FOODS UNTIL VOMITING ENDS. THEN EAT LIGHT BLAND FOODS SUCH AS SALTINE");

        List<String> noseBleed= new ArrayList<String>();
        noseBleed.add("1. HAVE THE PERSON SIT UP STRAIGHT AND LEAN FORWARD SLIGHTLY. DON'T HAVE THE PERSON LIE ");

        List<String> drown = new ArrayList<String>();
        drown.add("1. DON’T TRY THE RESCUE UNLESS YOU ARE TRAINED TO DO SO, INSTEAD TRY TO PULL THEM OUT ");

        List<String> heartAtt = new ArrayList<String>();
        heartAtt.add("1. SYMPTOMS INCLUDE A PIERCING PAIN IN THE CHEST AND SURROUNDING AREA, PAIN IN ONE OR ");

        List<String> faint = new ArrayList<String>();
        faint.add("1. DON’T KEEP THEM SEATED WITH THEIR HEAD UP, OTHERWISE THEY MIGHT EXPERIENCE A SEIZURE.");

        List<String> seizure = new ArrayList<String>();
        seizure.add("1. SECURE THE AREA, HELP THEM TO LIE DOWN AND LOOSEN ANY CLOTHES AROUND THE NECK UNTIL  ");

        List<String> cut = new ArrayList<String>();
        cut.add("1. FOR SMALL CUTS, MAINTAIN PRESSURE ON IT AFTER YOU CLEAN IT WITH WATER AND SOAP, THEN ");



        // Header, Child data
         listDataChild.put(listDataHeader.get(0), covid);
         listDataChild.put(listDataHeader.get(1), pain);
         listDataChild.put(listDataHeader.get(2), burns);
         listDataChild.put(listDataHeader.get(3), choke);
         listDataChild.put(listDataHeader.get(4), vomit);
         listDataChild.put(listDataHeader.get(5), noseBleed);
         listDataChild.put(listDataHeader.get(6), drown);
         listDataChild.put(listDataHeader.get(7), heartAtt);
         listDataChild.put(listDataHeader.get(8), faint);
         listDataChild.put(listDataHeader.get(9), seizure);
         listDataChild.put(listDataHeader.get(10), cut);




    }

    /**
     * Attaches the child-row listener. It reads listDataHeader and listDataChild, so it depends on
     * prepareListData having run.
     */
    private  void SetClickEvents(){

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {


                // Goes from group position to header, from header to that group's list, then takes
                // the row at childPosition. With one row per topic, childPosition is always 0
                // here.
                String text = listDataChild.get(
                        listDataHeader.get(groupPosition)).get(
                        childPosition);
                // The header alone chooses which instructions are shown. The row text is not used
                // to pick them.
                final String header = listDataHeader.get(groupPosition);

               // A new dialog is built on every tap; each one is closed by its own Ok handler.
               final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.custom_aid);

                TextView text1 =  dialog.findViewById(R.id.tvtext);
                TextView tvHead =  dialog.findViewById(R.id.tvtitle);
                // Default title, so a header that matches no branch below still gets a title. Its
                // body text then stays at whatever the custom_aid layout supplies.
                dialog.setTitle("Steps");

                // Compares upper-cased headers to upper-case literals, so "Nose Bleed" becomes
                // "NOSE BLEED" and matches. A header renamed in prepareListData needs its literal
                // here changed too, or the tap falls through every branch.
                if (header.toUpperCase().equals("COVID 19")){
                    dialog.setTitle("Steps");
                    tvHead.setText("Steps");
                   text1.setText("Common Symptoms: Fever,Tiredness,Cough,Headache,Loss of smell and taste.\n\n" +
                           "Precautions:\n" +
                           "Wear a mask\n" +
                           "Wash your hands\n" +
                           "Keep social distance");

                }
                else if (header.toUpperCase().equals("STOMACH PAIN")){
                    dialog.setTitle("Steps");
                    tvHead.setText("Steps");
                 text1.setText("Call 911 if: The pain is in your lower right abdomen and tender to the touch, and you also have fever or are vomiting. These may be signs of appendicitis. You are vomiting blood. You have a hard time breathing. You are pregnant and have belly pain or vaginal bleeding");
                }
                else if (header.toUpperCase().equals("BURNS")){
                    dialog.setTitle("Steps");
                    tvHead.setText("Steps");
                    text1.setText("Put out fire or stop the person's contact with hot liquid, steam or other material. Help the person 'stop, drop and roll' to smother flames. Remove smoldering material from the person. Remove hot or burned clothing. If clothing sticks to skin cut or tear around it.");
                }
                else if (header.toUpperCase().equals("CHOKING")){
                    dialog.setTitle("Steps");
                    tvHead.setText("Steps");
                    text1.setText("Stay behind the person and wrap your arms around the waist. Place your clenched fist just above the person's navel. Grab your fist with your other hand. Quickly pull inward and up word as if trying to lift the person up. Perform a total of 5 abdominal thrusts. I f the blockage is still not dislodged continue cycles of 5 back blows and  5 abdominal thrusts until the object is coughed up or the person starts to breathe or cough. Take the object out of his mouth only if you can see it. Never do a finger sweepunless you can see the object in the person's mouth.");
                }
                else if (header.toUpperCase().equals("VOMITING")){
                    // Only this branch gives the window title a topic suffix. The others keep
                    // plain "Steps".
                    dialog.setTitle("Steps-Vomiting");
                    tvHead.setText("Steps");
                   text1.setText("Avoid solid foods until vomiting ends. Then eat light bland foods such as saltine crackers, bananas, rice or bread. Sipping liquids may help avoid vomiting. Don't eat fried, greesy, spicy or sweet foods.");
                }
                else if (header.toUpperCase().equals("NOSE BLEED")){
                    dialog.setTitle("Steps");
                    tvHead.setText("Steps");
                    text1.setText("Have the person sit up staight and lean forward slightly. Don't have the person lie down or tilt the head backward. With thumb and index finger, firmly pinch the nose just below the bone up against the face. Apply pressure for 5 minutes Time yourself with a clock. If bleeding continues after 5 minutes, repeat the process.");
                }
                else if (header.toUpperCase().equals("DROWNING")){
                    dialog.setTitle("Steps");
                    tvHead.setText("Steps");
                    text1.setText("Don’t try the rescue unless you are trained to do so, instead try to pull them out with a rope or object.  By physically trying, they might panic and pull you down. Keep them warm when they are out, and if they are not breathing, perform mouth-to-mouth resuscitation (with a tissue or cloth in between to avoid any contagious illness).  If their heart is not beating, then begin CPR.");
                }
                else if (header.toUpperCase().equals("HEART ATTACK")){
                    dialog.setTitle("Steps");
                    tvHead.setText("Steps");
                   text1.setText("Symptoms include a piercing pain in the chest and surrounding area, pain in one or both arms, shoulders and back, cold sweat or a feeling that they are about to die.  If someone is experiencing just one of them, then call an ambulance immediately. Try and make them comfortable physically and mentally.  If they take any medications for such cases, then help them take it or buy it.  If not, if they have allergy from aspirin, take Antiplatelet drugs or have an ulcer?  If the answer is negative to all three, then give them 2 to 4 children’s aspirins or 1 adult aspirin.");
                }
                else if (header.toUpperCase().equals("FAINTING")){
                    dialog.setTitle("Steps");
                    tvHead.setText("Steps");
                  text1.setText("Don’t keep them seated with their head up, otherwise they might experience a seizure. Do help them lie down on the floor or on a bed.  If they have to be seated, make them put their head between their legs with their arms stretched out on both sides.");
                }
                else if (header.toUpperCase().equals("SEIZURE")){
                    dialog.setTitle("Steps");
                    tvHead.setText("Steps");
                   text1.setText("Secure the area, help them to lie down and loosen any clothes around the neck until it passes.  If they vomit, place their head sideways so that the airway remains unblocked, and of course, call an ambulance.");
                }
                else if (header.toUpperCase().equals("CUTS AND INJURIES")){
                    dialog.setTitle("Steps");
                    tvHead.setText("Steps");
                   text1.setText("For small cuts, maintain pressure on it after you clean it with water and soap, then, add an anti-inflammatory such as Betadine before covering it." +
                           "If it is a major cut, ask the patient to keep pressure on it using a piece of clean cloth or gauze, or wear medical gloves and do it for them to avoid any infections.  If the bleeding won’t stop, then don’t replace the cloth, but rather add another one on top.\n\n" +
                           "•\tDislocated Bone: don’t try to reallocate the bone to its former form,. Try to provide support to the broken part as is.\n" +
                           "•\tSpinal cord injury: call an ambulance and don’t move the person. Even if you are unsure of whether or not they have a spinal injury, do not take the risk.  Try to keep them still without moving any body parts, especially the head.\n" +
                           "•\tBee bites: try to remove the poison bag that the bee leaves behind with your nails or with a cardboard from downwards to upwards, and don’t pressure the bag so it does not burst inside. Wash the area with water and soup, cover and place ice packs on the area and move them to the hospital.\n" +
                           "•\tSnakebites: Call an ambulance first, then place the injured area somewhere under their heart so that the poison spreads slower, wash with water and soap while covering it and applying pressure to help keep the infection from spreading.  Keep it clean until the ambulance arrive.");
                }


                // The Ok label comes from the custom_aid layout, so this lookup depends on that
                // layout having set the content view above.
                TextView yesText =  dialog.findViewById(R.id.tvyes);


                // Text and centring are set in code, so they override whatever the layout gives
                // this view.
                yesText.setText("Ok");
                yesText.setGravity(Gravity.CENTER_HORIZONTAL);

                yesText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes this dialog only; the list stays as it was underneath.
                        dialog.cancel();
                    }
                });

                // Shown after the title, header and body are filled, so the dialog never appears
                // blank first.
                dialog.show();

                // Returning false tells the list the child click was not consumed.
                return false;
            }
        });
    }


    /**
     * Replaces the default back action with an explicit jump to MainResidentActivity.
     */
    @Override
    public void onBackPressed() {


        // Uses the stored activity context; the new screen starts on top of the current task.
        Intent intent = new Intent(context, MainResidentActivity.class);
        context.startActivity(intent);
        // Finishing here takes this screen off the stack, so back from the started screen does not
        // return to it.
        this.finish();
        super.onBackPressed();
    }

    /**
     * Fills the action bar from menu_main; returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Handles taps on the menu_main items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();


        // Settings is consumed without any action; it opens nothing.
        if (id == R.id.action_settings) {
            return true;
        }

        // Any other item falls through to the activity's default handling, such as the home
        // button.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows s in a long toast. It uses the application context, so the toast does not hold on to
     * this activity.
     */
    public void msg(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
    }


}
