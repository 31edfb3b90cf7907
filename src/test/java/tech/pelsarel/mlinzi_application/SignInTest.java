package tech.pelsarel.mlinzi_application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tech.pelsarel.mlinzi_application.utility.DbHandler;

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
        SignInSignUpActivity again = launcher();
        assertTrue(again.isFinishing());
        next(MainResidentActivity.class);

        click(home, R.id.tvlogout);
        next(SignInSignUpActivity.class);
        assertFalse(launcher().isFinishing());
    }

    @Test
    public void guardAndCommercialAccountsOpenTheirHomes() throws Exception {
        MainGuardActivity guard = signIn("guard1", "gatepass", MainGuardActivity.class);
        assertEquals("Guard", ((TextView) guard.findViewById(R.id.tvtype)).getText().toString());
        click(guard, R.id.tvlogout);
        next(SignInSignUpActivity.class);

        signIn("shop1", "shoppass", MainCommercialActivity.class);
        launcher();
        next(MainCommercialActivity.class);
    }

    @Test
    public void signInRules() {
        SignInSignUpActivity signIn = launcher();
        click(signIn, R.id.btnlogin);
        assertEquals("Username cannot be empty", ((EditText) signIn.findViewById(R.id.etLoginUsername)).getError().toString());
        type(signIn, R.id.etLoginUsername, "guard1");
        click(signIn, R.id.btnlogin);
        assertEquals("Password cannot be empty", ((EditText) signIn.findViewById(R.id.etLoginPassword)).getError().toString());
        type(signIn, R.id.etLoginPassword, "wrong");
        click(signIn, R.id.btnlogin);
        waitFor("refusal", () -> ShadowToast.showedToast("Wrong username or password"));
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void commercialHomeShowsTheGuardSavedAtSignUp() {
        new DbHandler(app()).insertGuardDetails("Juma Otieno", "0711000111");
        MainCommercialActivity home = signIn("shop1", "shoppass", MainCommercialActivity.class);
        click(home, R.id.immenu);
        click(home, R.id.tvview);
        Dialog guard = ShadowDialog.getLatestDialog();
        assertEquals("Name: Juma Otieno", ((TextView) guard.findViewById(R.id.tvname)).getText().toString());
        assertEquals("Phone Number: 0711000111", ((TextView) guard.findViewById(R.id.tvpNo)).getText().toString());
        click(home, R.id.tvlogout);
        next(SignInSignUpActivity.class);
        assertFalse(launcher().isFinishing());
    }
}
