/*
 * Shows a store list that mixes app rows with native ads in one RecyclerView. getItemViewType
 * picks type 0 for AppEntry elements and 1 for everything else, which onCreateViewHolder maps to
 * the app row or ad layout and onBindViewHolder casts to AppEntry or NativeAd. App rows check
 * whether the package is installed and pass that result to a StoreAppClickListener on the action
 * button. Ad rows fill each asset view from the NativeAd and hide those the ad lacks.
 */
package app.adapter;

import app.model.AppEntry;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.StoreActivity;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;

public final class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final StoreActivity activity;
    /**
     * Raw list holding AppEntry and NativeAd objects; any other element gets type 1 and fails the
     * NativeAd cast in onBindViewHolder.
     */
    public final ArrayList items;

    public static class StoreAppViewHolder extends RecyclerView.ViewHolder {
        public final TextView actionButton;
        public final ImageView icon;
        public final TextView title;

        public StoreAppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon_app);
            title = view.findViewById(R.id.label);
            actionButton = view.findViewById(R.id.button);
        }
    }

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public final NativeAdView adView;

        /**
         * Registers each child view with the NativeAdView under its asset role, so the ad view
         * knows which view shows the headline, body, icon and the rest; the bind code later reads
         * them back through the matching getters.
         */
        public NativeAdViewHolder(View view) {
            super(view);
            this.adView = view.findViewById(R.id.native_ad_view);
            this.adView.setMediaView((MediaView) this.adView.findViewById(R.id.ad_media));
            this.adView.setHeadlineView(this.adView.findViewById(R.id.ad_headline));
            this.adView.setBodyView(this.adView.findViewById(R.id.ad_body));
            this.adView.setCallToActionView(this.adView.findViewById(R.id.ad_call_to_action));
            this.adView.setIconView(this.adView.findViewById(R.id.ad_app_icon));
            this.adView.setPriceView(this.adView.findViewById(R.id.ad_price));
            this.adView.setStarRatingView(this.adView.findViewById(R.id.ad_stars));
            this.adView.setStoreView(this.adView.findViewById(R.id.ad_store));
            this.adView.setAdvertiserView(this.adView.findViewById(R.id.ad_advertiser));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: items [AppEntry, NativeAd, AppEntry] give types 0, 1, 0.
        return this.items.get(position) instanceof AppEntry ? 0 : 1;
    }

    public StoreAdapter(StoreActivity storeActivity, ArrayList items) {
        this.activity = storeActivity;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Type 0 inflates the app row; every other type gets the ad_unit layout.
            return new StoreAppViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_store_app_row, parent, false));
        }
        return new NativeAdViewHolder(LayoutInflater.from(activity).inflate(R.layout.ad_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's own view type decides the branch, matching the type given for this position
        // when the holder was created.
        if (viewHolder.getItemViewType() == 0) {
            AppEntry appEntry = (AppEntry) this.items.get(position);
            StoreAppViewHolder storeAppViewHolder = (StoreAppViewHolder) viewHolder;
            // The entry's iconRes is drawn to the left of the label, while the icon ImageView gets
            // imageRes loaded by Glide.
            storeAppViewHolder.title.setCompoundDrawablesWithIntrinsicBounds(appEntry.iconRes, 0, 0, 0);
            storeAppViewHolder.title.setText(appEntry.label);
            Glide.with(this.activity.getApplicationContext()).as(Drawable.class).load(appEntry.imageRes).into(storeAppViewHolder.icon);
            boolean installed = false;
            // getApplicationInfo throws NameNotFoundException for a package that is not installed
            // or not visible, which leaves installed false.
            try {
                this.activity.getPackageManager().getApplicationInfo(appEntry.packageName, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException unused) {
            }
            // The button reads open when installed and store otherwise; the listener keeps the
            // same flag, fixed at bind time.
            storeAppViewHolder.actionButton.setText(this.activity.getString(installed ? R.string.open : R.string.store));
            storeAppViewHolder.actionButton.setOnClickListener(new StoreAppClickListener(this, installed, appEntry));
            return;
        }
        NativeAd nativeAd = (NativeAd) this.items.get(position);
        NativeAdView nativeAdView = ((NativeAdViewHolder) viewHolder).adView;
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Optional assets are set to INVISIBLE rather than GONE when absent, so they keep their
        // space and the layout does not shift; the body is also hidden for an empty string.
        if (nativeAd.getBody() == null || nativeAd.getBody().isEmpty()) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            nativeAdView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
        }
        // The rating is a Double, converted to float for the RatingBar.
        if (nativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // setNativeAd comes after every asset view is filled, binding this ad to the filled view.
        nativeAdView.setNativeAd(nativeAd);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
