package tech.pelsarel.mlinzi_application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppHarness {

    @BeforeClass
    public static void start() throws Exception {
        startBackend();
    }

    @Test
    public void residentSignsInStaysSignedInAndLogsOut() throws Exception {
        String user = unique("res");
        resident(user, "pw1", "A1", "KBC-111-A", "0711000111");
        MainResidentActivity home = signIn(user, "pw1", MainResidentActivity.class);
        assertEquals("User Name: " + user, ((TextView) home.findViewById(R.id.tvuname)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.tvphone)).getText().toString().startsWith("Phone No: 0700"));

        // the session is kept: the next start of the launcher goes straight home
        SignInSignUpActivity again = launch(SignInSignUpActivity.class);
        assertTrue(again.isFinishing());
        next(MainResidentActivity.class);

        click(home, R.id.tvlogout);
        next(SignInSignUpActivity.class);
        assertFalse(launch(SignInSignUpActivity.class).isFinishing());
    }
}
