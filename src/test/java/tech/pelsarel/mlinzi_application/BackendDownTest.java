/*
 * Checks how the app behaves when its requests cannot reach a backend: this class never calls
 * startBackend, and the harness's @AfterClass stops any process an earlier class started. Each
 * test drives a screen through the harness helpers, waits on the main looper until the failure
 * shows as a toast or a closed dialog, then checks that the screen stays usable.
 */
package tech.pelsarel.mlinzi_application;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** No backend runs for this class. */
public class BackendDownTest extends AppHarness {

    @Test
    public void signInTellsTheUserItCannotConnect() {
        SignInSignUpActivity signIn = launcher();
        type(signIn, R.id.etLoginUsername, "guard1");
        type(signIn, R.id.etLoginPassword, "gatepass");
        click(signIn, R.id.btnlogin);
        // The toast text is checked for null first because it is null until some toast has
        // appeared; only its prefix is compared.
        waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Cannot connect to our servers"));
        // A failed sign-in must leave the user on the sign-in screen, so that activity may not be
        // finishing.
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void listsThatCouldNotLoadStillTakeASearch() {
        for (Class<? extends Activity> screen : Arrays.asList(HouseMembersActivity.class, ResidentActivityGuard.class,
                GuestViewActivity.class, GuestViewActivityGuard.class)) {
            Activity list = launch(screen);
            // Read right after launch, the latest dialog is the one the screen opened while
            // loading, and the wait ends once the failed request closes it.
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor("the failure of " + screen.getSimpleName(), () -> !loading.isShowing());
            click(list, R.id.rdname);
            // Nothing is asserted: the test passes as long as choosing a search kind and typing
            // over a list that never got data throws nothing.
            type(list, R.id.edsearch, "Jane");
        }
    }

    @Test
    public void removingTheHouseWithoutAConnectionClosesTheLoader() {
        MainResidentActivity home = launch(MainResidentActivity.class);
        click(home, R.id.immenu);
        click(home, R.id.tvhouse);
        click(home, R.id.rdremovehouseno);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvok).performClick();
        // The confirming click sends the request, so the dialog that is latest after it is the
        // loader that the error path must close.
        Dialog loader = ShadowDialog.getLatestDialog();
        waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("err2: "));
        assertFalse(loader.isShowing());
    }
}
