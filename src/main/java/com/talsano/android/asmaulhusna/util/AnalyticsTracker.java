/*
 * Sends the app's usage events to two analytics back ends at once: Firebase Analytics and a Google
 * Analytics tracker configured from R.xml.analytics. One shared instance holds both clients. Most
 * public log methods fill a Bundle of string parameters for a Firebase event, then send a matching
 * Google Analytics event hit with a category, action and label. Several public methods only choose
 * fixed type strings and hand off to the private logClick, logContentSelected or logReminder
 * helpers. logScreen is the one method that reports to Firebase alone.
 */
package com.talsano.android.asmaulhusna.util;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talsano.android.asmaulhusna.R;

public class AnalyticsTracker {
    /**
     * Process-wide single instance, null until the first getInstance call.
     */
    private static AnalyticsTracker instance;
    private final FirebaseAnalytics firebaseAnalytics;
    private final Tracker tracker;

    /**
     * Synchronized so that concurrent first calls cannot construct two instances; the Context
     * given to any later call is ignored.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }

        return instance;
    }

    /**
     * Both clients are built from the application Context, so keeping the singleton does not hold
     * on to whatever Activity or Service was passed in.
     */
    private AnalyticsTracker(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());

        tracker = GoogleAnalytics.getInstance(context.getApplicationContext())
                .newTracker(R.xml.analytics);
    }


    /**
     * Firebase only: no Google Analytics hit is sent for screen opens.
     */
    public void logScreen(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        firebaseAnalytics.logEvent("open_screen", bundle);
    }

    /**
     * Shares the generic click event with logDrawerMenuClick; only the type parameter ("menu"
     * here, "drawer_menu" there) tells them apart.
     */
    public void logMenuClick(String screenName, String menuName) {
        logClick(screenName, "menu", menuName);
    }

    public void logDrawerMenuClick(String screenName, String menuName) {
        logClick(screenName, "drawer_menu", menuName);
    }

    public void logLanguageSelected(String lang) {
        Bundle bundle = new Bundle();
        bundle.putString("lang_name", lang);
        firebaseAnalytics.logEvent("select_language", bundle);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action").setAction("Select Language").setLabel(lang).build());
    }

    /**
     * Uses category "Internal", as do logPurchaseError, logSongPlayed and the two push methods,
     * while every other hit uses "Action"; the label is "event: " plus the status.
     */
    public void logPremiumDialog(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("event", status);
        firebaseAnalytics.logEvent("premium_dialog", bundle);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Internal").setAction("Premium Dialog").setLabel("event: "+status).build());

    }

    /**
     * The three purchase methods send the same product_id parameter and differ only in event name
     * and action, with the label "productId: " plus the SKU.
     */
    public void logInitiatePurchase(String sku) {
        Bundle bundle = new Bundle();
        bundle.putString("product_id", sku);
        firebaseAnalytics.logEvent("initiate_purchase", bundle);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action").setAction("Initiate Purchase").setLabel("productId: "+sku).build());
    }

    public void logUpgradePremium(String sku) {
        Bundle bundle = new Bundle();
        bundle.putString("product_id", sku);
        firebaseAnalytics.logEvent("upgrade_premium", bundle);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action").setAction("Upgrade Premium").setLabel("productId: "+sku).build());
    }

    public void logPurchaseCompleted(String sku) {
        Bundle bundle = new Bundle();
        bundle.putString("product_id", sku);
        firebaseAnalytics.logEvent("purchase_completed", bundle);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action").setAction("Purchase Completed").setLabel("productId: "+sku).build());
    }

    /**
     * The int status is turned into a string for the Bundle, so Firebase receives error_id as
     * text; for example, 7 becomes "7" and the label "errorId: 7".
     */
    public void logPurchaseError(int status) {
        Bundle bundle = new Bundle();
        bundle.putString("error_id", String.valueOf(status));
        firebaseAnalytics.logEvent("purchase_error", bundle);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Internal").setAction("Purchase Error").setLabel("errorId: "+status).build());
    }

    public void logSongSelected(String songId) {
        Bundle bundle = new Bundle();
        bundle.putString("song_id", songId);
        firebaseAnalytics.logEvent("select_song", bundle);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action").setAction("Select Song").setLabel("songId: "+songId).build());
    }

    public void logSongPlayed(String songId) {
        Bundle bundle = new Bundle();
        bundle.putString("song_id", songId);
        firebaseAnalytics.logEvent("play_song", bundle);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Internal").setAction("Play Song").setLabel("songId: "+songId).build());
    }

    /**
     * Routed through logContentSelected with content type "youtube_video", giving a select_content
     * event whose item id is the video id.
     */
    public void logYoutubeVideo(String id) {
        logContentSelected("youtube_video", id);
    }

    /**
     * The index is stored as a string parameter; for example, index 4 gives name_index "4" and the
     * label "nameIndex: 4".
     */
    public void logAddBookmark(int index) {
        Bundle bundle = new Bundle();
        bundle.putString("name_index", String.valueOf(index));
        firebaseAnalytics.logEvent("add_bookmark", bundle);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action").setAction("Add Bookmark").setLabel("nameIndex: "+index).build());
    }

    /**
     * type and campaignId travel as two separate Firebase parameters but are joined into one
     * Google Analytics label, for example "promo: 12".
     */
    public void logPushReceived(String type, String campaignId) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("campaign_id", campaignId);
        firebaseAnalytics.logEvent("push_received", bundle);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Internal").setAction("Push Receive").setLabel(type+": "+campaignId).build());
    }

    /**
     * Same parameters and label format as logPushReceived; only the event name and action differ.
     */
    public void logPushClick(String type, String campaignId) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("campaign_id", campaignId);
        firebaseAnalytics.logEvent("push_click", bundle);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Internal").setAction("Push Click").setLabel(type+": "+campaignId).build());
    }

    /**
     * Uses Firebase's predefined ITEM_ID parameter constant for the item, while content_type stays
     * a custom key.
     */
    private void logContentSelected(String type, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", type);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name);
        firebaseAnalytics.logEvent("select_content", bundle);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action").setAction("Select Content").setLabel(type+": "+name).build());
    }

    /**
     * Builds the label with String.format; for example, screen "Main", type "menu" and name
     * "Share" give "Main: menu[Share]".
     */
    private void logClick(String screenName, String type, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("type", type);
        bundle.putString("item_name", name);
        firebaseAnalytics.logEvent("click", bundle);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action").setAction("Click").setLabel(String.format("%s: %s[%s]", screenName, type, name)).build());
    }

    /**
     * The boolean is sent as "true" or "false" through String.valueOf, and the same text appears
     * in the label.
     */
    public void logShowBenefits(boolean show) {
        Bundle bundle = new Bundle();
        bundle.putString("enabled", String.valueOf(show));
        firebaseAnalytics.logEvent("show_benefits", bundle);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action").setAction("Show Benefits").setLabel("enabled: "+show).build());
    }

    /**
     * Same shape as logShowBenefits, under the night_mode event.
     */
    public void logNightMode(boolean enabled) {
        Bundle bundle = new Bundle();
        bundle.putString("enabled", String.valueOf(enabled));
        firebaseAnalytics.logEvent("night_mode", bundle);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action").setAction("Night Mode").setLabel("enabled: "+enabled).build());
    }

    /**
     * logReminderClicked and logReminderFired share one reminder event; the event parameter
     * "click" or "fired" tells them apart.
     */
    public void logReminderClicked() {
        logReminder("click");
    }

    public void logReminderFired() {
        logReminder("fired");
    }

    /**
     * The label reads "Event: " plus the event string, for example "Event: fired".
     */
    private void logReminder(String event) {
        Bundle bundle = new Bundle();
        bundle.putString("event", event);
        firebaseAnalytics.logEvent("reminder", bundle);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action").setAction("Reminder").setLabel("Event: "+event).build());
    }
}
