package tech.pelsarel.mlinzi_application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tech.pelsarel.mlinzi_application.utility.DbHandler;

public class SignUpTest extends AppHarness {

    @BeforeClass
    public static void start() throws Exception {
        startBackend();
    }

    static SignUpResidentActivity openForm() {
        click(launcher(), R.id.btnLoginRegister);
        Custom_Dialog_SignUpUserType types = next(Custom_Dialog_SignUpUserType.class);
        click(types, R.id.tvresident);
        return next(SignUpResidentActivity.class);
    }

    static Dialog guardDialog(SignUpResidentActivity form, String name, String phone) {
        click(form, R.id.etGuardDetails);
        Dialog guard = ShadowDialog.getLatestDialog();
        ((EditText) guard.findViewById(R.id.edname)).setText(name);
        ((EditText) guard.findViewById(R.id.edpNo)).setText(phone);
        guard.findViewById(R.id.tvok).performClick();
        return guard;
    }

    @Test
    public void registersAResidentWhoCanThenSignIn() {
        SignUpResidentActivity form = openForm();
        String user = unique("new");
        type(form, R.id.etFullName, "Jane Doe");
        type(form, R.id.etUsername, user);
        type(form, R.id.etPassword, "secret");
        type(form, R.id.etConfirmPassword, "secret");
        type(form, R.id.etPhoneNumber, "0733000111");
        type(form, R.id.etHouseNumber, "C3");
        type(form, R.id.etEmail, "jane@example.com");
        guardDialog(form, "Juma Otieno", "0711000111");
        assertEquals("Juma Otieno, 0711000111", ((EditText) form.findViewById(R.id.etGuardDetails)).getText().toString());
        assertEquals("0711000111", new DbHandler(form).GetGuardNumber().get(0).get("phone"));

        click(form, R.id.btnRegister);
        next(SignInSignUpActivity.class);
        assertTrue(ShadowToast.showedToast("Registration completed successfully\n\nPlease login with your USER NAME and PASSWORD."));
        signIn(user, "secret", MainResidentActivity.class);
    }

    @Test
    public void cancelReturnsToSignIn() {
        click(launcher(), R.id.btnLoginRegister);
        click(next(Custom_Dialog_SignUpUserType.class), R.id.tvcancel);
        next(SignInSignUpActivity.class);
    }

    @Test
    public void formRules() {
        SignUpResidentActivity form = openForm();
        click(form, R.id.btnRegister);
        assertEquals("Full Name cannot be empty", ((EditText) form.findViewById(R.id.etFullName)).getError().toString());
        type(form, R.id.etFullName, "Jane Doe");
        type(form, R.id.etUsername, "jane");
        type(form, R.id.etEmail, "jane@example.com");
        type(form, R.id.etPassword, "secret");
        type(form, R.id.etConfirmPassword, "secrets");
        click(form, R.id.btnRegister);
        assertEquals("Password and Confirm Password does not match",
                ((EditText) form.findViewById(R.id.etConfirmPassword)).getError().toString());

        // the guard's phone must be ten digits starting 07
        Dialog guard = guardDialog(form, "Juma", "0811000111");
        assertTrue(guard.isShowing());
        guardDialog(form, "Juma", "0");
        assertTrue(ShadowToast.showedToast("Please Input a valid phone number"));
        assertTrue(new DbHandler(form).GetGuardNumber().isEmpty());
    }
}
