/*
 * Shows a message as a short toast on the given context.
 */
package ru.solvafen.time.tracker.utils;

import android.content.Context;
import android.widget.Toast;

public class AppUtilityMethods {

    public static void showMsgToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
