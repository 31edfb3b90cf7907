package tech.pelsarel.mlinzi_application;

import android.content.Intent;

/**
 * The guard's first-aid topics: back returns to the guard's home.
 */
public class AidActivityGuard extends AidActivity {

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainGuardActivity.class));
        finish();
    }
}
