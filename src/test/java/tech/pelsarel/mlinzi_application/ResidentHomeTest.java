package tech.pelsarel.mlinzi_application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import tech.pelsarel.mlinzi_application.utility.DbHandler;

public class ResidentHomeTest extends AppHarness {

    @BeforeClass
    public static void start() throws Exception {
        startBackend("-Dbackend.update_url=https://updates.example/mlinzi.apk", "-Dbackend.update_description=New");
    }

    static MainResidentActivity home() throws Exception {
        String user = unique("res");
        resident(user, "pw", unique("H"), "KBC-111-A", "0711000111");
        return signIn(user, "pw", MainResidentActivity.class);
    }

    @Test
    public void cardsOpenTheirScreens() throws Exception {
        MainResidentActivity home = home();
        assertTrue(card(home, "Guests").performClick());
        next(GuestsMainActivity.class);
        assertTrue(card(home, "Distress Setup").performClick());
        next(DistressActivitySetupGuard.class);

        assertTrue(card(home, "Guard Beep").performClick());
        next(ArrivalActivity.class);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0711000111", dial.getDataString());

        assertTrue(card(home, "First Aid").performClick());
        AidActivity aid = next(AidActivity.class);
        ExpandableListView topics = aid.findViewById(R.id.lvExp);
        assertEquals(11, topics.getExpandableListAdapter().getGroupCount());
        topics.expandGroup(2);
        View line = topics.getExpandableListAdapter().getChildView(2, 0, true, null, topics);
        topics.performItemClick(line, 3, 0);
        Dialog steps = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) steps.findViewById(R.id.tvtext)).getText().length() > 50);
    }

    @Test
    public void menuUpdateNoticeAndDistressAlert() throws Exception {
        MainResidentActivity home = home();
        View menu = home.findViewById(R.id.rlmenu);
        click(home, R.id.immenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        click(home, R.id.im1);
        assertEquals(View.GONE, menu.getVisibility());

        // the backend publishes an update: the notice shows and its link opens
        assertEquals(View.VISIBLE, home.findViewById(R.id.lnupdate).getVisibility());
        click(home, R.id.tvupdate);
        Intent update = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://updates.example/mlinzi.apk", update.getDataString());

        DbHandler db = new DbHandler(home);
        db.insertDetails("Amina", "0700000010", "Help");
        db.insertDetails("Baraka", "0700000011", "Help");
        click(home, R.id.imdistress);
        AlertDialog alerts = (AlertDialog) ShadowDialog.getLatestDialog();
        clickRow(alerts.getListView(), 1);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("0700000011", sms.getDestinationAddress());
        assertEquals("FIRE ALERT", sms.getText());

        alertAfterTheGrant(home, R.id.imdistress, 3, "KIDNAPPED ALERT");
        click(home, R.id.immenu);
        alertAfterTheGrant(home, R.id.tvdistress, 4, "CAR JACKED ALERT");
    }

    static Dialog openMenuItem(MainResidentActivity home, int item, int submenu) {
        click(home, R.id.immenu);
        click(home, item);
        click(home, submenu);
        return ShadowDialog.getLatestDialog();
    }

    static void fill(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    @Test
    public void addsAHouseMemberAndListsTheHouse() throws Exception {
        MainResidentActivity home = home();
        Dialog form = openMenuItem(home, R.id.tvmember, R.id.rdaddhousemembers);
        String member = unique("mem");
        fill(form, R.id.edfullname, "Mary Wanjiru");
        fill(form, R.id.edusername, member);
        fill(form, R.id.edphoneno, "0722333444");
        fill(form, R.id.edemail, "mary@example.com");
        fill(form, R.id.edpassword, "pass+word");
        fill(form, R.id.edconfirmpassword, "pass+word");
        assertTrue(form.findViewById(R.id.tvcreate).performClick());
        waitFor("member created", () -> ShadowToast.showedToast("Account created successfully"));
        assertEquals("", ((EditText) form.findViewById(R.id.edusername)).getText().toString());
        assertEquals("1", new JSONObject(backend("login.php?username=" + member + "&password=pass%2Bword")).getString("status"));

        // the resident's own requests still name the resident
        String user = home.getSharedPreferences("udetails", 0).getString("username", "");
        Dialog guard = openMenuItem(home, R.id.tvguard, R.id.rdsetguard);
        fill(guard, R.id.edname, "Otieno");
        fill(guard, R.id.edpNo, "0712345678");
        guard.findViewById(R.id.tvok).performClick();
        waitFor("guard set", () -> ShadowToast.showedToast("Guard details updated"));
        assertEquals("0712345678", details(user).getString("guard_no"));

        click(home, R.id.rdviewhousemembers);
        HouseMembersActivity members = next(HouseMembersActivity.class);
        ListView list = members.findViewById(R.id.lvresidents);
        waitFor("house members", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("User Name: " + member, ((TextView) row.findViewById(R.id.lblresidentname)).getText().toString());
    }

    @Test
    public void houseMemberFormRules() throws Exception {
        MainResidentActivity home = home();
        Dialog form = openMenuItem(home, R.id.tvmember, R.id.rdaddhousemembers);
        form.findViewById(R.id.tvcreate).performClick();
        assertEquals("Full Name cannot be empty", ((EditText) form.findViewById(R.id.edfullname)).getError().toString());
        fill(form, R.id.edfullname, "Mary");
        fill(form, R.id.edusername, "mary");
        fill(form, R.id.edphoneno, "0722333444");
        fill(form, R.id.edemail, "mary@example.com");
        fill(form, R.id.edpassword, "pw");
        fill(form, R.id.edconfirmpassword, "other");
        form.findViewById(R.id.tvcreate).performClick();
        assertEquals("Password and Confirm Password does not match",
                ((EditText) form.findViewById(R.id.edconfirmpassword)).getError().toString());
        // dashes go into the car number as it is typed
        EditText car = form.findViewById(R.id.edcarno);
        for (char c : "KBC123A".toCharArray()) car.append(String.valueOf(c));
        assertEquals("KBC-123-A", car.getText().toString());
    }

    static JSONObject details(String user) throws Exception {
        return new JSONObject(backend("members/user_details.php?username=" + user)).getJSONObject("ar1");
    }

    @Test
    public void setsAndRemovesHouseAndGuard() throws Exception {
        MainResidentActivity home = home();
        String user = home.getSharedPreferences("udetails", 0).getString("username", "");
        Dialog house = openMenuItem(home, R.id.tvhouse, R.id.rdsethouseno);
        fill(house, R.id.edhouseno, "B7");
        house.findViewById(R.id.tvok).performClick();
        waitFor("house set", () -> ShadowToast.showedToast("House details updated"));
        assertEquals("B7", details(user).getString("house_no"));

        click(home, R.id.rdremovehouseno);
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvok).performClick();
        waitFor("house removed", () -> ShadowToast.showedToast("House details updated"));
        assertEquals("None", details(user).getString("house_no"));

        click(home, R.id.tvbackhouseno);
        Dialog guard = openMenuItem(home, R.id.tvguard, R.id.rdsetguard);
        fill(guard, R.id.edname, "Otieno");
        fill(guard, R.id.edpNo, "071234567");
        guard.findViewById(R.id.tvok).performClick();
        assertEquals("Invalid Phone Number", ((EditText) guard.findViewById(R.id.edpNo)).getError().toString());
        fill(guard, R.id.edpNo, "0712345678");
        guard.findViewById(R.id.tvok).performClick();
        SharedPreferences prefs = home.getSharedPreferences("udetails", 0);
        waitFor("guard set", () -> prefs.getString("guard_no", "").equals("0712345678"));
        assertEquals("Otieno", details(user).getString("guard_name"));

        click(home, R.id.rdremoveguard);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvok).performClick();
        waitFor("guard removed", () -> prefs.getString("guard_no", "x").isEmpty());
        assertEquals("None", details(user).getString("guard_no"));
    }
}
