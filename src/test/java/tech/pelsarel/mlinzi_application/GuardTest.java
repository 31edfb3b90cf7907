/*
 * Signs in as a guard on the backend process the class starts, and drives the guard home screen's
 * cards and menu through the harness. Tests that need records create them first, straight at the
 * backend, with resident and guest. Unique names keep runs that share one backend from matching
 * each other's rows. Tests then poll the main looper for the app's answers, and the SMS and toast
 * shadows show what the app sent when a guest signs in or a distress alert goes out.
 */
package tech.pelsarel.mlinzi_application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import tech.pelsarel.mlinzi_application.utility.DbHandler;

public class GuardTest extends AppHarness {

    @BeforeClass
    public static void start() throws Exception {
        // @BeforeClass runs once per class; startBackend returns early if a process is already
        // running, and the harness's @AfterClass ends it.
        startBackend();
    }

    /**
     * Each call signs in again from the launcher with the guard's fixed credentials and waits for
     * the guard home screen to start.
     */
    static MainGuardActivity home() {
        return signIn("guard1", "gatepass", MainGuardActivity.class);
    }

    /**
     * Opens the super search dialog from the menu and picks the search kind by its radio id. It
     * types the term one key at a time so that any formatting done per key runs, then presses
     * Search. The dialog is returned so the caller can wait for its result counts.
     */
    static Dialog search(MainGuardActivity home, int kind, String typed) {
        click(home, R.id.immenu);
        click(home, R.id.tvsupersearch);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(kind).performClick();
        keys(d.findViewById(R.id.edsearchitem), typed);
        d.findViewById(R.id.tvsearch).performClick();
        return d;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void superSearchCountsAndOpensTheFilteredLists() throws Exception {
        String user = unique("res");
        // Builds a seven-character plate: KZ, a letter chosen by the name's length, a three-digit
        // number and Q. A name of length 12 and a remainder of 5 give KZM105Q, and the next line
        // dashes that into KZM-105-Q, which is stored for both the resident and the guest.
        String plate = "KZ" + (char) ('A' + user.length() % 26) + (System.nanoTime() % 900 + 100) + "Q";
        String car = plate.substring(0, 3) + "-" + plate.substring(3, 6) + "-Q";
        resident(user, "pw", "E1", car, "0711000111");
        guest("someone", user + "guest", "E1", car, today());
        MainGuardActivity home = home();

        // The search types the undashed plate, yet it must still match the dashed car number
        // stored on one resident and one guest.
        Dialog byCar = search(home, R.id.rdcarno, plate);
        waitFor("car counts", () -> byCar.findViewById(R.id.lnresults).getVisibility() == View.VISIBLE);
        assertEquals("Residents: 1 record(s)", text(byCar, R.id.tvresultsres));
        assertEquals("Guests    : 1 record(s)", text(byCar, R.id.tvresultsguest));
        byCar.findViewById(R.id.tvresultsres).performClick();
        // Tapping the residents count opens the residents list already filtered to that car, with
        // the search box holding the dashed plate.
        ResidentActivityGuard residents = next(ResidentActivityGuard.class);
        ListView list = residents.findViewById(R.id.lvresidents);
        waitFor("residents by car", () -> rows(list) == 1);
        assertEquals(car, ((EditText) residents.findViewById(R.id.edsearch)).getText().toString());

        Dialog byName = search(home, R.id.rdname, user);
        waitFor("name counts", () -> byName.findViewById(R.id.lnresults).getVisibility() == View.VISIBLE);
        assertEquals("Guests    : 1 record(s)", text(byName, R.id.tvresultsguest));
        byName.findViewById(R.id.tvresultsguest).performClick();
        GuestViewActivityGuard guests = next(GuestViewActivityGuard.class);
        ListView guestList = guests.findViewById(R.id.lvguests);
        waitFor("guests by name", () -> rows(guestList) == 1);

        // The house is typed in lower case. The pattern accepts any positive count because the
        // backend may already hold other residents of E1.
        Dialog byHouse = search(home, R.id.rdhouse, "e1");
        waitFor("house counts", () -> byHouse.findViewById(R.id.lnresults).getVisibility() == View.VISIBLE);
        assertTrue(text(byHouse, R.id.tvresultsres).matches("Residents: [1-9][0-9]* record\\(s\\)"));
    }

    @Test
    public void textSizes() {
        MainGuardActivity home = home();
        click(home, R.id.immenu);
        // Medium sets 18 on both the menu text and the card labels. The cards are awaited because
        // the grid fills after the home screen opens. Normal brings the text back to 14.
        click(home, R.id.rdmedium);
        assertEquals(18f, ((TextView) home.findViewById(R.id.tvlogout)).getTextSize(), 0.01);
        RecyclerView cards = home.findViewById(R.id.recycler_view);
        waitFor("cards", () -> cards.getChildCount() == 4);
        assertEquals(18f, ((TextView) cards.getChildAt(0).findViewById(R.id.icon_name)).getTextSize(), 0.01);
        click(home, R.id.rdnormal);
        assertEquals(14f, ((TextView) home.findViewById(R.id.tvlogout)).getTextSize(), 0.01);
    }

    @Test
    public void addsAGuestAtTheGateAndSignsThemInAndOut() {
        // performClick returns true only when a click listener ran, so this proves the Guests card
        // is wired.
        assertTrue(card(home(), "Guests").performClick());
        click(next(GuestMenuGuardActivity.class), R.id.rl_user_register);
        GuestAddActivityGuard add = next(GuestAddActivityGuard.class);
        String name = unique("Visitor");
        type(add, R.id.edguest_name, name);
        type(add, R.id.edphone_number, "0799222333");
        type(add, R.id.edhouse_no, "F2");
        type(add, R.id.edres_no, "0733000999");
        click(add, R.id.rl_user_add);
        GuestViewActivityGuard book = next(GuestViewActivityGuard.class);
        ListView list = book.findViewById(R.id.lvguests);
        // Saving opens the day's guest book, and the wait holds until it shows the single new row.
        waitFor("the day's guest book", () -> rows(list) == 1);

        clickRow(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.rdsignin).performClick();
        waitFor("signed in", () -> ShadowToast.showedToast("Guest signed in"));
        // Signing in texts the resident number typed on the form, and the message starts with the
        // guest's name.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("0733000999", sms.getDestinationAddress());
        assertTrue(sms.getText().startsWith("Your guest: " + name));
        // The row view is rebuilt from the adapter on each poll because the time in shows only
        // after the list reloads.
        waitFor("time in", () -> rows(list) == 1 && ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.lbltimein)).getText().toString().startsWith("Time In: " + today()));

        clickRow(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.rdsignout).performClick();
        waitFor("time out", () -> rows(list) == 1 && ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.lbltimeout)).getText().toString().startsWith("Time Out: " + today()));
        clickRow(list, 0);
        // Once the guest has signed out, the sign-out choice is disabled when the row is opened
        // again.
        assertTrue(!ShadowDialog.getLatestDialog().findViewById(R.id.rdsignout).isEnabled());
    }

    @Test
    public void arrivalSmsWithContactsRefused() throws Exception {
        String name = unique("Arrival");
        guest("someone", name, "F3", "", today());
        // With READ_CONTACTS denied, signing in must still send the SMS to the resident number
        // stored on the guest record.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_CONTACTS);
        assertTrue(card(home(), "Guests").performClick());
        click(next(GuestMenuGuardActivity.class), R.id.view_guests_btn);
        ListView list = next(GuestViewActivityGuard.class).findViewById(R.id.lvguests);
        // Today's book may hold other guests, so the row is found by name and not by position.
        waitFor("the day's guest book", () -> rowOf(list, name) >= 0);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Clearing first ensures the message checked below comes from this sign-in.
        sms.clearLastSentTextMessageParams();
        clickRow(list, rowOf(list, name));
        ShadowDialog.getLatestDialog().findViewById(R.id.rdsignin).performClick();
        waitFor("signed in", () -> ShadowToast.showedToast("Guest signed in"));
        assertEquals("0733000999", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(sms.getLastSentTextMessageParams().getText().startsWith("Your guest: " + name));
    }

    @Test
    public void distressAlertsWaitForTheSmsPermission() {
        new DbHandler(app()).insertDetails("Amina", "0700000010", "Help");
        MainGuardActivity home = home();
        // Both the distress icon and the menu entry open the same alert list; row 5 and row 2 send
        // the two alerts checked here. Each call first denies SEND_SMS and checks that nothing is
        // sent before the grant.
        alertAfterTheGrant(home, R.id.imdistress, 5, "INTRUDER ALERT");
        click(home, R.id.immenu);
        alertAfterTheGrant(home, R.id.tvdistress, 2, "MEDICAL ALERT");
    }

    @Test
    public void guestBookOfAnotherDay() throws Exception {
        String name = unique("Later");
        guest("someone", name, "G1", "", "9/01/2027");
        assertTrue(card(home(), "Guests").performClick());
        click(next(GuestMenuGuardActivity.class), R.id.view_guests_btn);
        GuestViewActivityGuard book = next(GuestViewActivityGuard.class);
        ListView list = book.findViewById(R.id.lvguests);
        // A condition of rows >= 0 only waits until the list has an adapter, that is, until the
        // first load has answered.
        waitFor("today's guests", () -> rows(list) >= 0);
        click(book, R.id.tvdate);
        // The picker's month index is zero-based, so index 0 shows as 01, and here the day is
        // padded to two digits. Pressing the date button then loads that day's guests, among them
        // the one registered above.
        pickDate(2027, 0, 9);
        assertEquals("09/01/2027", ((TextView) book.findViewById(R.id.tvdate)).getText().toString());
        click(book, R.id.btdate);
        waitFor("that day's guests", () -> rowOf(list, name) >= 0);
    }

    /** The row of the guest with that name, or -1. */
    static int rowOf(ListView list, String name) {
        // Each adapter item is read as a GuestRecord and its name is compared exactly. When the
        // list has no adapter, rows gives -1, so the loop is skipped and -1 is returned.
        for (int i = 0; i < rows(list); i++) {
            if (((GuestRecord) list.getAdapter().getItem(i)).getGuestName().equals(name)) return i;
        }
        return -1;
    }

    @Test
    public void residentsOfTheGuardFiltered() throws Exception {
        String user = unique("res");
        resident(user, "pw", "H9", "KAA-000-A", "0711000111");
        assertTrue(card(home(), "Residents").performClick());
        ResidentActivityGuard residents = next(ResidentActivityGuard.class);
        ListView list = residents.findViewById(R.id.lvresidents);
        // At least two rows are awaited so that filtering down to one row shows a real narrowing.
        waitFor("residents", () -> rows(list) >= 2);
        int all = rows(list);
        click(residents, R.id.rdname);
        EditText search = residents.findViewById(R.id.edsearch);
        // setText runs the filter at once, with no search button; clearing the box brings back the
        // full count.
        search.setText(user);
        assertEquals(1, rows(list));
        search.setText("");
        assertEquals(all, rows(list));
    }

    @Test
    public void firstAidAndDistressCards() {
        MainGuardActivity home = home();
        assertTrue(card(home, "Distress").performClick());
        next(DistressActivityGuard.class);
        assertTrue(card(home, "First Aid").performClick());
        AidActivityGuard aid = next(AidActivityGuard.class);
        assertEquals(11, ((ExpandableListView) aid.findViewById(R.id.lvExp)).getExpandableListAdapter().getGroupCount());
        // Going back from first aid starts the guard home screen again, and next checks that it
        // was started.
        aid.onBackPressed();
        next(MainGuardActivity.class);
    }
}
