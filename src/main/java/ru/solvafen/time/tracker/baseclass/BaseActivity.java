package ru.solvafen.time.tracker.baseclass;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import ru.solvafen.time.tracker.R;

/**
 * Hosts every screen in its container; screens and dialogs are found by their tags.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows fragment in place of the current screen under tag, with args as its arguments.
     *
     * @param callerTag tag of the screen that opens it, or null
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack, String tag, String callerTag, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Shows dialog under tag; on the back stack it closes with popBackStack.
     */
    public void showDialog(DialogFragment dialog, boolean addToBackStack, String tag, String callerTag, Bundle args) {
        if (args != null) {
            dialog.setArguments(args);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        dialog.show(transaction, tag);
    }

    /**
     * The screen shown first is not popped, the activity closes instead of showing an empty
     * container.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (current instanceof BaseFragment && ((BaseFragment) current).handleBackPress()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }
}
