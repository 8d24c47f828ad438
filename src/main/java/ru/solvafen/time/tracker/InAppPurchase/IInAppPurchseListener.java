/*
 * Callbacks the billing controller fires after an inventory query or a successful purchase, passed
 * around as Parcelable objects.
 */
package ru.solvafen.time.tracker.InAppPurchase;

import android.os.Parcelable;

import ru.solvafen.time.tracker.inapp.util.Inventory;

public interface IInAppPurchseListener extends Parcelable {
    void inventoryFinished(Inventory inventory);
    void purchaseSuccessfull(String productID);
    void purchaseFromDialog(int pos);
}
