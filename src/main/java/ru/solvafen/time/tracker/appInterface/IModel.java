/*
 * Marker interface; any model implementing it must also be an Android Parcelable.
 */
package ru.solvafen.time.tracker.appInterface;

import android.os.Parcelable;

public interface IModel extends Parcelable {

}
