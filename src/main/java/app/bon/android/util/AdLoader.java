/*
 * Builds targeted ad requests from the user's profile and last known location, and decides when
 * interstitials may run. Banner requests are assembled in loadBanner, and interstitial requests go
 * through the overridden configureAdRequest hook; both fill the same extras bundle and location.
 * The interval checks compare the global message-read count with the default ad interval and the
 * stored msg-read ad count, so callers must keep those counters current.
 */
package app.bon.android.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import chat.android.BON;
import chat.android.R;
import app.util.InterstitialAds;
import app.util.TimeUtils;
import mpp.util.ids.DeviceIdList;

public class AdLoader extends InterstitialAds {

    public static AdLoader create() {
        return new AdLoader();
    }

    /**
     * The two interstitial factories differ only in the ad unit id string resource passed to
     * createInterstitial.
     */
    public static PublisherInterstitialAd createLogoutInterstitial(final Context context) {
        return createInterstitial(context, BON.getResString(R.string.dfpad_unitId_interstitial_logout));
    }

    public static PublisherInterstitialAd createGenericInterstitial(final Context context) {
        return createInterstitial(context, BON.getResString(R.string.dfpad_unitId_interstitial_generic));
    }

    @Override
    protected void configureAdRequest(PublisherAdRequest.Builder builder) {
        Bundle extras = new Bundle();
        // An empty provider name is used because this Location only carries coordinates, and it is
        // attached only when a fix exists.
        Location location = new Location("");
        extras.putString(BON.getResString(R.string.ad_req_AgeRange), BON.getAgeRange());
        extras.putString(BON.getResString(R.string.ad_req_Gender), BON.getGender());
        extras.putString(BON.getResString(R.string.ad_req_Membership), BON.getResString(R.string.ad_req_Membership_LoggedIn));
        extras.putString(BON.getResString(R.string.ad_req_OwnBike), BON.getOwnBike());
        double lat = BON.getLatitude();
        double lng = BON.getLongitude();
        // Double.MAX_VALUE in either coordinate means there is no usable fix, so no location is
        // sent.
        if (lat != Double.MAX_VALUE && lng != Double.MAX_VALUE) {
            double acc = BON.getAccuracy();
            location.setLatitude(lat);
            location.setLongitude(lng);
            // A zero accuracy is sent as 66 metres; any other value is narrowed to float.
            location.setAccuracy(acc == 0.0 ? 66 : (float) acc);
            builder.setLocation(location);
        }
        if (BON.getGender() != null) {
            // Any value other than "female", compared case-insensitively, maps to GENDER_MALE.
            int _gender = BON.getGender().equalsIgnoreCase("female") ? PublisherAdRequest.GENDER_FEMALE : PublisherAdRequest.GENDER_MALE;
            builder.setGender(_gender);
        }
        // The birthday is sent only when the whole profile chain is non-null and TimeUtils reports
        // at least 18 years since it.
        if (BON.getUserProfile() != null && BON.getUserProfile().getUser() != null && BON.getUserProfile().getUser().getBirthdate() != null
                && TimeUtils.yearsSince(BON.getUserProfile().getUser().getBirthdate()) >= 18)
            builder.setBirthday(BON.getUserProfile().getUser().getBirthdate());
        builder.addNetworkExtras(new com.google.android.gms.ads.mediation.admob.AdMobExtras(extras));
    }

    public static void loadBanner(PublisherAdView view) {
        if (view == null)
            return;
        // Premium users get the view hidden and no request is made.
        if (BON.isPremium())
            view.setVisibility(View.GONE);
        else {
            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            Bundle extras = new Bundle();
            Location location = new Location("");
            extras.putString(BON.getResString(R.string.ad_req_AgeRange), BON.getAgeRange());
            extras.putString(BON.getResString(R.string.ad_req_Gender), BON.getGender());
            extras.putString(BON.getResString(R.string.ad_req_Membership), BON.getResString(R.string.ad_req_Membership_LoggedIn));
            extras.putString(BON.getResString(R.string.ad_req_OwnBike), BON.getOwnBike());
            double lat = BON.getLatitude();
            double lng = BON.getLongitude();
            if (lat != Double.MAX_VALUE && lng != Double.MAX_VALUE) {
                double acc = BON.getAccuracy();
                location.setLatitude(lat);
                location.setLongitude(lng);
                location.setAccuracy(acc == 0.0 ? 66 : (float) acc);
                builder.setLocation(location);
            }
            // Outside production the emulator and every id in DeviceIdList are registered as test
            // devices; configureAdRequest has no such step.
            if (!BON.isProduction()) {
                builder.addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR);
                for (String deviceId : DeviceIdList.deviceIds)
                    builder.addTestDevice(deviceId);
            }
            builder.addNetworkExtras(new com.google.android.gms.ads.mediation.admob.AdMobExtras(extras));
            view.loadAd(builder.build());
        }
    }


    public static void showInterstitialAd(Context context, PublisherInterstitialAd ad) {
        showInterstitialAdWithCallback(context, ad, null);
    }

    public static void showInterstitialAdWithCallback(Context context, PublisherInterstitialAd ad, Runnable afterAd) {
        showInterstitial(context, ad, afterAd, null);
    }

    private static boolean canShowAds() {
        // Ads are allowed only for non-premium users, with a positive interval, after more than
        // one message has been read. Both callers put this check first with &&, so the modulo and
        // division after it never run with a zero interval.
        return !BON.isPremium() && BON.getDefaultAdInterval() > 0 && BON.getMetaDatabaseHelper().getGlobalMsgReadCount() > 1;
    }

    public static boolean isInterstitialDue() {
        // The ad is due when the secondary ad is not loaded and the read count is in the last
        // three slots of the interval. With interval 10, counts ending in 7, 8 or 9 qualify; with
        // interval 2 the bound is -1, so every count qualifies.
        return canShowAds() && !BON.getSecondaryAd().isLoaded()
                && BON.getMetaDatabaseHelper().getGlobalMsgReadCount() % BON.getDefaultAdInterval() >= BON.getDefaultAdInterval() - 3;
    }

    public static boolean isInterstitialFrequencyReached() {
        // & binds tighter than &&, so after canShowAds both must hold: a secondary ad is loaded or
        // the count is an exact multiple of the interval, and count divided by interval exceeds
        // the msg-read ad count. For example, interval 10, count 30 and ad count 2 gives 30 % 10
        // == 0 and 3 > 2, so the limit is reached.
        return canShowAds() && (BON.getSecondaryAd().isLoaded() || BON.getMetaDatabaseHelper().getGlobalMsgReadCount() % BON.getDefaultAdInterval() == 0)
                & Math.round(BON.getMetaDatabaseHelper().getGlobalMsgReadCount() / BON.getDefaultAdInterval()) > BON.getMetaDatabaseHelper().getMsgReadAdCount();
    }
}
