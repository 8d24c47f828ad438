/*
 * Button callbacks that carry the caller's request code; Parcelable, so they can be stored in a
 * Bundle.
 */
package ru.solvafen.time.tracker.components;

import android.os.Parcelable;

public interface IActionOKCancel extends Parcelable {
    public void onActionCancel(int requestCode);
    public void onActionOk(int requestCode);

    public void onActionNeutral(int requestCode);
}
