/*
 * Parcelable abstract callback that receives the chosen Tag list; subclasses implement
 * onItemsSelected and the Parcelable methods.
 */
package ru.solvafen.time.tracker.appInterface;

import android.os.Parcelable;

import java.util.List;

import ru.solvafen.time.tracker.Tag;

public abstract class OnMultipleItemSelected implements Parcelable {

    public abstract void onItemsSelected(List<Tag> selected);

    
}
