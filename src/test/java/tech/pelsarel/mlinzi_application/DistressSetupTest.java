/*
 * Drives the guard's distress setup screen against the PhoneContacts provider that the harness
 * installs before each test. Tapping the recipients field shows a contact picker, and tapped rows
 * fill a selection list. A first Done copies the chosen names into the recipients field, and a
 * second Done saves the message. The saved recipients then appear on the distress screen, which
 * reads them back from the local DbHandler store that its Clear link empties. Tests cover
 * duplicate picks, the seven-contact cap and a search made with READ_CONTACTS denied.
 */
package tech.pelsarel.mlinzi_application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import tech.pelsarel.mlinzi_application.utility.DbHandler;

public class DistressSetupTest extends AppHarness {

    /**
     * Launches the setup screen and taps the recipients field; the picker layout must be visible
     * before a test can tap contact rows.
     */
    static DistressActivitySetupGuard openPicker() {
        DistressActivitySetupGuard setup = launch(DistressActivitySetupGuard.class);
        click(setup, R.id.edrecipients);
        assertEquals(View.VISIBLE, setup.findViewById(R.id.lnrecipients).getVisibility());
        return setup;
    }

    @Test
    public void picksContactsSavesListsAndClears() {
        DistressActivitySetupGuard setup = openPicker();
        ListView contacts = setup.findViewById(R.id.lstNames);
        // The picker has one row for each contact the provider returns, which is ten.
        assertEquals(PhoneContacts.NAMES.length, rows(contacts));
        clickRow(contacts, 0);
        clickRow(contacts, 1);
        // Two picks give three rows in the selection list, one more than the picks; seven picks
        // likewise give eight rows in the cap test.
        assertEquals(3, rows((ListView) setup.findViewById(R.id.lssel)));
        // While the picker is open, Done closes it and writes the picked names, joined by a comma
        // and a space, into the recipients field.
        click(setup, R.id.rldone);
        assertEquals("Amina, Baraka", ((EditText) setup.findViewById(R.id.edrecipients)).getText().toString());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.lnmain).getVisibility());
        type(setup, R.id.edmsg, "Help us");
        // This second Done is pressed on the main layout with a message typed, so it saves instead
        // of closing the picker.
        click(setup, R.id.rldone);
        assertTrue(ShadowToast.showedToast("Message saved successfully"));

        DistressActivityGuard distress = next(DistressActivityGuard.class);
        // After the distress screen starts, no other start is queued, so two recipients open that
        // screen once and not once for each recipient.
        assertNull("one screen for all recipients", shadowOf(app()).getNextStartedActivity());
        ListView saved = distress.findViewById(R.id.lvrecipients);
        assertEquals(2, rows(saved));
        // The provider hands out +254 700 000 010 for index 0, but the saved list shows
        // 0700000010, so the expected text is the number in its stored form.
        assertEquals("0700000010", ((TextView) saved.getAdapter().getView(0, null, saved)).getText().toString());
        click(distress, R.id.tvclear);
        assertEquals(0, rows(saved));
        // Clear must empty both the visible list and the rows that DbHandler keeps.
        assertTrue(new DbHandler(distress).GetContacts().isEmpty());
        click(distress, R.id.tvadd);
        next(DistressActivitySetupGuard.class);
    }

    /**
     * Tapping the same contact twice is refused with a toast. Rows 1 to 6 bring the picks to
     * seven, and row 7 then hits the cap, so the selection list stays at eight rows and only the
     * first seven names reach the field, in the order they were picked.
     */
    @Test
    public void aContactOnceAndSevenAtMost() {
        DistressActivitySetupGuard setup = openPicker();
        ListView contacts = setup.findViewById(R.id.lstNames);
        clickRow(contacts, 0);
        clickRow(contacts, 0);
        assertTrue(ShadowToast.showedToast("Contact already added"));
        for (int i = 1; i < 7; i++) clickRow(contacts, i);
        assertEquals(8, rows((ListView) setup.findViewById(R.id.lssel)));
        clickRow(contacts, 7);
        assertTrue(ShadowToast.showedToast("Total number of recipients (7) reached!!"));
        assertEquals(8, rows((ListView) setup.findViewById(R.id.lssel)));
        click(setup, R.id.rldone);
        assertEquals(View.VISIBLE, setup.findViewById(R.id.lnmain).getVisibility());
        assertEquals("Amina, Baraka, Chege, Dalia, Esther, Faraji, Gathoni",
                ((EditText) setup.findViewById(R.id.edrecipients)).getText().toString());
    }

    @Test
    public void searchWithoutTheContactsPermission() {
        // With READ_CONTACTS denied, the contact list never gets an adapter, which rows reports as
        // -1, and typing a search must not give it one.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_CONTACTS);
        DistressActivitySetupGuard setup = openPicker();
        type(setup, R.id.edsearch, "Am");
        assertEquals(-1, rows((ListView) setup.findViewById(R.id.lstNames)));
    }
}
