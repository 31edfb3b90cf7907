package tech.pelsarel.mlinzi_application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Runs the app under Robolectric against the backend stand-in (stubs/Backend.java), started as
 * its own process, and drives it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    private static Process backend;
    private static final AtomicInteger counter = new AtomicInteger();

    /** Starts the stand-in with the given -D options, unless one already runs. */
    static void startBackend(String... options) throws Exception {
        if (backend != null) return;
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Dbackend.keystore=" + System.getProperty("backend.keystore")));
        command.addAll(Arrays.asList(options));
        command.add(System.getProperty("backend.source"));
        backend = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(backend.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        assertTrue("backend did not start: " + line, "backend ready".equals(line));
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        if (backend != null) {
            backend.destroy();
            backend.waitFor();
            backend = null;
        }
    }

    @Before
    public void resetApp() throws Exception {
        // The request queue is kept in a static: a new one for each test's application
        Field field = MySingleton.class.getDeclaredField("mInstance");
        field.setAccessible(true);
        MySingleton old = (MySingleton) field.get(null);
        if (old != null) {
            Field queue = MySingleton.class.getDeclaredField("mRequestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(old)).stop();
            field.set(null, null);
        }
        shadowOf(app()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A name no other test has used on this backend. */
    static String unique(String prefix) {
        return prefix + System.nanoTime() % 100000 + counter.incrementAndGet();
    }

    /** Lets the main thread run until the condition holds, as answers come in from the backend. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the app to start an activity of the given class and starts it. */
    static <T extends Activity> T next(Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            while (i != null && !type.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(app()).getNextStartedActivity();
            }
            found[0] = i;
            return i != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Starts the app as Android does, from the manifest's launcher. */
    static SignInSignUpActivity launcher() {
        Intent start = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertTrue(start.getComponent().getClassName().equals(SignInSignUpActivity.class.getName()));
        return Robolectric.buildActivity(SignInSignUpActivity.class, start).setup().get();
    }

    static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(app(), type)).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The card with the given name, as laid out in a home screen's grid. */
    static View card(Activity home, String name) {
        RecyclerView cards = home.findViewById(R.id.recycler_view);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (((TextView) card.findViewById(R.id.icon_name)).getText().toString().equals(name)) return card;
        }
        throw new AssertionError("no card " + name + " among " + cards.getChildCount());
    }

    /** Clicks a list row as the user's tap would, and returns the row. */
    static View clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    /** Sends a request to the backend stand-in from the test itself, to set up or read records. */
    static String backend(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.portal.example/api/" + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers a resident (house owner) with the given guard, straight at the backend. */
    static void resident(String username, String password, String house, String car, String guardNo) throws Exception {
        backend("members/register_member.php?identity=1&username=" + username + "&full_name=Test%20Resident&password="
                + password + "&phone=0700" + username.length() + "11122&house_no=" + house + "&car_no=" + car
                + "&guard_no=" + guardNo + "&guard_name=Juma%20Otieno&type=0&email=r@example.com&active=1&created_date=");
    }

    /** Signs in from the launcher and returns the home screen that opens. */
    static <T extends Activity> T signIn(String username, String password, Class<T> home) {
        SignInSignUpActivity signIn = launcher();
        type(signIn, R.id.etLoginUsername, username);
        type(signIn, R.id.etLoginPassword, password);
        click(signIn, R.id.btnlogin);
        return next(home);
    }

    /** Picks a date in the date picker that the app shows, as the user would. */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user grants the permission that the activity asked for last, and Android hands on the answer. */
    static void grantRequested(Activity a, String permission) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertTrue(asked != null && Arrays.asList(asked.requestedPermissions).contains(permission));
        shadowOf(app()).grantPermissions(permission);
        a.onRequestPermissionsResult(asked.requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With SEND_SMS not yet granted, picks an alert from the distress list that the given view
     * opens: nothing goes until the user grants the permission, then the alert goes.
     */
    static void alertAfterTheGrant(Activity home, int opener, int item, String alert) {
        shadowOf(app()).denyPermissions(Manifest.permission.SEND_SMS);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        click(home, opener);
        clickRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), item);
        assertNull(sms.getLastSentTextMessageParams());
        grantRequested(home, Manifest.permission.SEND_SMS);
        assertEquals(alert, sms.getLastSentTextMessageParams().getText());
    }

    /** Types into a field one key at a time. */
    static void keys(EditText field, String text) {
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static String today() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    /** Registers a guest straight at the backend. */
    static void guest(String registeredBy, String name, String house, String car, String date) throws Exception {
        backend("guests/register_guest.php?registered_by=" + registeredBy + "&guest_name=" + name
                + "&phone_number=0799000111&house_no=" + house + "&visiting_date=" + date
                + "&national_id=123&guard_no=0711000111&res_no=0733000999&car_no=" + car);
    }
}
