/*
 * Drives the resident's guest screens on the backend process the class starts. A new resident of
 * house D4 signs in, adds a guest through the form, and then lists, filters and opens that guest
 * for editing. A second guest is created straight at the backend so that the list has two rows to
 * filter. A separate test checks the order in which the add button reports empty fields.
 */
package tech.pelsarel.mlinzi_application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResidentGuestsTest extends AppHarness {

    @BeforeClass
    public static void start() throws Exception {
        startBackend();
    }

    /** Signs in a new resident of house D4 and opens the guests menu's add form. */
    static GuestAddActivity addForm(String user) throws Exception {
        resident(user, "pw", "D4", "KBC-111-A", "0711000111");
        // The home screen that signing in returns is unused; the guests menu is launched directly
        // for the signed-in resident.
        signIn(user, "pw", MainResidentActivity.class);
        click(launch(GuestsMainActivity.class), R.id.rl_user_register);
        return next(GuestAddActivity.class);
    }

    @Test
    public void addsAGuestThenListsFiltersEditsAndDeletes() throws Exception {
        String user = unique("res");
        GuestAddActivity add = addForm(user);
        // The form is filled in with the signed-in resident's house number.
        assertEquals("D4", ((EditText) add.findViewById(R.id.edhouse_no)).getText().toString());
        type(add, R.id.edguest_name, "Bob Mwangi");
        type(add, R.id.edphone_number, "0799111222");
        keys(add.findViewById(R.id.edcar_no), "KDA123B");
        // Typed key by key, KDA123B gets dashes inserted as it goes, ending as KDA-123-B.
        assertEquals("KDA-123-B", ((EditText) add.findViewById(R.id.edcar_no)).getText().toString());
        click(add, R.id.edvisitng_date);
        pickDate(2027, 2, 5);
        // Month index 2 shows as 03 while the day stays unpadded, unlike the guard's date field,
        // which pads it.
        assertEquals("5/03/2027", ((TextView) add.findViewById(R.id.edvisitng_date)).getText().toString());
        click(add, R.id.rl_user_add);
        waitFor("guest added", () -> ShadowToast.showedToast("Guest registered successfully"));
        // After a successful add, the form is emptied for the next guest.
        assertEquals("", ((EditText) add.findViewById(R.id.edguest_name)).getText().toString());
        // The space is sent as %20 because guest puts the name into the URL as given;
        // registered_by names the resident so that this guest appears in the resident's list.
        guest(user, "Alice%20Njeri", "D5", "KCE-555-Z", "6/03/2027");

        click(launch(GuestsMainActivity.class), R.id.view_guests_btn);
        GuestViewActivity view = next(GuestViewActivity.class);
        ListView list = view.findViewById(R.id.lvguests);
        waitFor("my guests", () -> rows(list) == 2);
        View first = list.getAdapter().getView(0, null, list);
        // The first row is the guest added through the form, shown with field labels before each
        // value.
        assertEquals("Guest Name: Bob Mwangi", ((TextView) first.findViewById(R.id.lblguestname)).getText().toString());
        assertEquals("Visiting Date: 5/03/2027", ((TextView) first.findViewById(R.id.lblvisingdate)).getText().toString());

        EditText search = view.findViewById(R.id.edsearch);
        click(view, R.id.rdname);
        // Name search ignores case.
        search.setText("alice");
        assertEquals(1, rows(list));
        search.setText("");
        assertEquals(2, rows(list));
        click(view, R.id.rdcarno);
        keys(search, "KDA");
        // In car mode a dash is added after the third character as the term is typed, and the
        // partial plate matches one guest.
        assertEquals("KDA-", search.getText().toString());
        assertEquals(1, rows(list));
        search.setText("");
        click(view, R.id.rdhouseno);
        // House search ignores case too.
        search.setText("d5");
        assertEquals(1, rows(list));
        search.setText("");

        View row = clickRow(list, 0);
        // Delete is refused: it only shows a toast that sends the resident to the admin.
        assertTrue(row.findViewById(R.id.tvdelete).performClick());
        assertTrue(ShadowToast.showedToast("Please contact the admin. \nContact info found in the main menu"));
        assertTrue(row.findViewById(R.id.tvedit).performClick());
        // Edit reopens the add form filled in from the guest, with the name field disabled and the
        // car number kept in its dashed form.
        GuestAddActivity edit = next(GuestAddActivity.class);
        EditText name = edit.findViewById(R.id.edguest_name);
        assertEquals("Bob Mwangi", name.getText().toString());
        assertFalse(name.isEnabled());
        assertEquals("KDA-123-B", ((EditText) edit.findViewById(R.id.edcar_no)).getText().toString());
    }

    @Test
    public void guestFormRules() throws Exception {
        GuestAddActivity add = addForm(unique("res"));
        // The add button reports only the first empty field, in the order name, visiting date,
        // phone, so each fix brings up the next error.
        click(add, R.id.rl_user_add);
        assertEquals("Guest name cannot be empty", ((EditText) add.findViewById(R.id.edguest_name)).getError().toString());
        type(add, R.id.edguest_name, "Bob");
        click(add, R.id.rl_user_add);
        assertEquals("Visiting date cannot be empty", ((TextView) add.findViewById(R.id.edvisitng_date)).getError().toString());
        click(add, R.id.edvisitng_date);
        pickDate(2027, 10, 15);
        click(add, R.id.rl_user_add);
        assertEquals("Phone number cannot be empty", ((EditText) add.findViewById(R.id.edphone_number)).getError().toString());
    }
}
