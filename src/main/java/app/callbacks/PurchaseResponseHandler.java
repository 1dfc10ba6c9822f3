/*
 * Handles the billing library's purchase query for the home screen and fills the default dock
 * slots. A successful query with purchases passes each one to the activity, while an empty one
 * requests consent. setupDefaultApps scans the app list once and places phone, messaging, browser
 * and camera apps in dock slots 0 to 3. Activity flags record which slots are already filled.
 */
package app.callbacks;

import androidx.core.content.ContextCompat;
import app.data.DataStore;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import app.model.AppItem;
import app.model.DesktopOptions;
import app.util.ShortcutContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PurchaseResponseHandler implements PurchasesResponseListener {
    public final HomeActivity activity;

    public PurchaseResponseHandler(HomeActivity activity) {
        this.activity = activity;
    }

    public void setupDefaultApps() {
        if(activity.getDock()!=null){
            activity.getDock().refreshItems();
        }
        ArrayList apps = DataStore.getInstance().apps;
        int chrome_index = -1;
        if(apps!=null){
            for (int i = 0; i < apps.size(); i++) {
                // adLoading marks slot 0 as filled, so only the first label matching phone,
                // dialler or dialer, in any case, goes there. The flag stays set on the activity,
                // so later calls skip this slot.
                if (!activity.adLoading) {
                    if (((AppItem) apps.get(i)).label.equalsIgnoreCase("phone") ||
                            ((AppItem) apps.get(i)).label.equalsIgnoreCase("dialler") ||
                            ((AppItem) apps.get(i)).label.equalsIgnoreCase("dialer")) {
                        AppItem item = (AppItem) apps.get(i);
                        ContextCompat.getDrawable(activity, R.drawable.ic_dock_phone);
                        HomeActivity.addToDock(activity, item, 0);
                        activity.adLoading = true;
                    }
                }

                if (!activity.billingReady) {
                    // Unlike the phone check, these are case-sensitive substring checks.
                    if (((AppItem) apps.get(i)).packageName.contains("mms") ||
                            ((AppItem) apps.get(i)).packageName.contains("messaging") ||
                            ((AppItem) apps.get(i)).label.contains("message") ||
                            ((AppItem) apps.get(i)).label.contains("messaging")) {
                        AppItem item = (AppItem) apps.get(i);
                        ContextCompat.getDrawable(activity, R.drawable.ic_dock_message);
                        HomeActivity.addToDock(activity, item, 1);
                        activity.billingReady = true;
                    }
                }

                if (!activity.searchActive) {
                    // The label must equal lowercase camera exactly, while the package only has to
                    // contain it.
                    if (((AppItem) apps.get(i)).label.equals("camera") || ((AppItem) apps.get(i)).packageName.contains("camera")) {
                        AppItem item = (AppItem) apps.get(i);
                        ContextCompat.getDrawable(activity, R.drawable.ic_dock_click);
                        HomeActivity.addToDock(activity, item, 3);
                        activity.searchActive = true;
                    }
                }

                // The index is overwritten on each match, so the last matching entry wins.
                if (((AppItem) apps.get(i)).packageName.equals("com.android.chrome"))
                    chrome_index = i;
            }
        }

        // With a null app list the index stays -1, so the fallback runs without touching the list.
        if (chrome_index != -1) {
            AppItem item = (AppItem) apps.get(chrome_index);
            ContextCompat.getDrawable(activity, R.drawable.ic_dock_internet);
            HomeActivity.addToDock(activity, item, 2);
        }
        else {
            // With no browser found, slot 2 gets a DesktopOptions item from create(8), added to
            // the dock container at position 2.
            DesktopOptions options = DesktopOptions.create(8);
            options.position = 2;
            HomeActivity.itemStore.addItem(options, 0, ShortcutContainer.Dock);
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        int rc = billingResult.getResponseCode();
        // Any other response code, or a null list, is ignored.
        if (rc == BillingClient.BillingResponseCode.OK && list != null) {
            if (list.size() > 0) {
                Iterator i = list.iterator();
                while (i.hasNext()) {
                    activity.handlePurchase((Purchase) i.next());
                }
            }
            else {
                activity.requestConsent();
            }
        }
    }
}
