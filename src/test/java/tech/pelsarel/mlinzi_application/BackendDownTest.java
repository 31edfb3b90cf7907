package tech.pelsarel.mlinzi_application;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** No backend runs for this class. */
public class BackendDownTest extends AppHarness {

    @Test
    public void signInTellsTheUserItCannotConnect() {
        SignInSignUpActivity signIn = launcher();
        type(signIn, R.id.etLoginUsername, "guard1");
        type(signIn, R.id.etLoginPassword, "gatepass");
        click(signIn, R.id.btnlogin);
        waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Cannot connect to our servers"));
        assertFalse(signIn.isFinishing());
    }
}
