/*
 * Single shared wrapper around IabHelper for one ads-free SKU. setUpIAb creates the helper and
 * starts setup; on success it builds the SKU list and may silently check ownership. getInventory
 * and purchaseItem store the latest context, callback and progress bar in shared fields, which the
 * three listeners built in the constructor read when results arrive. Purchase results reach the
 * helper only if the activity forwards them through onActivityResult. onDestroy nulls the helper,
 * and every listener checks for that before acting.
 */
package ru.solvafen.time.tracker.InAppPurchase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import ru.solvafen.time.tracker.inapp.util.IabHelper;
import ru.solvafen.time.tracker.inapp.util.IabResult;
import ru.solvafen.time.tracker.inapp.util.Inventory;
import ru.solvafen.time.tracker.inapp.util.Purchase;
import ru.solvafen.time.tracker.ui.MainActivity;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;
import ru.solvafen.time.tracker.utils.Utility;

public class InAppPurchaseController {

    /**
     * Created lazily by the first getInstance call and reused after that.
     */
    private static InAppPurchaseController inAppPurchaseController;
    /**
     * Overwritten by setUpIAb, getInventory and purchaseItem, so alerts show on the most recently
     * supplied context.
     */
    private Context context;

    // Debug tag, for logging
    public final String TAG = "In App Purchase";

    // The helper object

    public IabHelper mHelper;

    // Base-64 IABitem licensing encoded public key
    private final String base64PublicKey = "YOUR_BASE64_PUBLIC_KEY";

    // SKUs for purchases. Should contain all products available for sale in your app.
    private final String sku1 = "tdouble_ads_free_version";
    /**
     * Created only when setup succeeds and holding just sku1, so 0 is the only valid position for
     * purchaseItem.
     */
    public List<String> skus;
    /**
     * Replaced on every getInventory call; the query that setUpIAb starts passes null, which
     * clears any earlier callback.
     */
    private IInAppPurchseListener callback;
    private ProgressBar progressBar;


    // Used to see when consumption is finished.
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;

    // Used to see when inventory has been obtained and acted on
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener;

    // Used when purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

    // Request code used to start purchase
    public final int purchaseRequestCode = 1001;

    /**
     * The listeners read callback, progressBar, context and mHelper when they fire, not when they
     * are built, so they always act on the latest stored values.
     */
    private InAppPurchaseController() {

        mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                // Hidden before any early return, so the bar disappears on failure and after
                // disposal too.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // The full-version flag is saved whenever an inventory arrives, even if the helper
                // was disposed or the result reports a failure.
                if (inventory != null) {
                    if (inventory.hasPurchase("tdouble_ads_free_version")) {
                        SharedPrefUtils.setIsFullVersion(context, true);
                    }
                }



                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Is it a failure?
                if (result.isFailure()) {
                    alert("Failed to query inventory: " + result);
                    return;
                }
                // Null when the query came from setUpIAb, in which case only the saved flag above
                // records the result.
                if (callback != null) {
                    callback.inventoryFinished(inventory);
                }
            }

        };

        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

                // if we were disposed of in the meantime, quit.
                if (mHelper == null) return;
                if (result.isFailure()) {
                    alert("Error purchasing: " + result);
                    return;
                }

                if (callback != null) {
                    // Only the callback learns of the purchase here; nothing is written to
                    // SharedPrefUtils on this path.
                    callback.purchaseSuccessfull(purchase.getSku());
                }
            }
        };


        mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // if we were disposed of in the meantime, quit.
                if (mHelper == null) return;
                // Success needs no further step here; only a failure is shown to the user.
                if (!result.isSuccess()) {
                    alert("Error while consuming: " + result);
                }

            }
        };
    }

    public static InAppPurchaseController getInstance() {
        if (inAppPurchaseController == null) {
            inAppPurchaseController = new InAppPurchaseController();
        }
        return inAppPurchaseController;
    }


    /**
     * Must run before getInventory or purchaseItem, because it creates mHelper and skus is built
     * only after setup succeeds. With a network and no saved full version, it checks ownership
     * without a callback or a progress bar.
     */
    public void setUpIAb(final Context context) {
        this.context = context;
        mHelper = new IabHelper(context, base64PublicKey);
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    skus = new ArrayList<String>();
                    skus.add(sku1);
                    if (Utility.isNetworkAvailable(context) && !SharedPrefUtils.getIsFullVersion(context)) {
                        getInventory(context, null, null);
                    }

                } else {
                    alert("Problem setting up in-app billing: " + result);
                }
            }
        });
    }

    /**
     * Shows the bar, then queries item details for skus. If the helper throws
     * IllegalStateException, the bar is hidden again and no callback fires.
     */
    public void getInventory(Context context, IInAppPurchseListener callback, ProgressBar progressBar) {
        this.context = context;
        this.callback = callback;
        this.progressBar = progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (mHelper != null) {
            try {
                if (skus.get(0) != null) {
                    mHelper.queryInventoryAsync(true, skus, mGotInventoryListener);
                }
            } catch (IllegalStateException e) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }


    public void purchaseItem(Context context, int pos, IInAppPurchseListener callback) {
        this.context = context;
        this.callback = callback;
        // The context is cast to MainActivity, so it must be that activity. The result comes back
        // through onActivityResult with request code 1001.
        mHelper.launchPurchaseFlow((MainActivity)context, skus.get(pos), purchaseRequestCode,
                mPurchaseFinishedListener);
    }

    /**
     * Does nothing when no context has been stored yet.
     */
    void alert(String message) {
        if (context != null) {
            AlertDialog.Builder bld = new AlertDialog.Builder(context);
            bld.setMessage(message);
            bld.setNeutralButton("OK", null);
            bld.create().show();
        }
    }

    /**
     * The activity must forward its results here; otherwise mPurchaseFinishedListener never fires.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * After this, pending listeners return early and getInventory does nothing until setUpIAb runs
     * again.
     */
    public void onDestroy() {
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }
}
