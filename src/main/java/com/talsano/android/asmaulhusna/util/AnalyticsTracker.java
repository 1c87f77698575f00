package com.talsano.android.asmaulhusna.util;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talsano.android.asmaulhusna.R;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private final FirebaseAnalytics firebaseAnalytics;
    private final Tracker tracker;

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }

        return instance;
    }

    private AnalyticsTracker(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());

        tracker = GoogleAnalytics.a(context.getApplicationContext())
                .a(R.xml.analytics);
    }


    public void logScreen(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        firebaseAnalytics.logEvent("open_screen", bundle);
    }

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

        tracker.a(new HitBuilders.EventBuilder()
                .a("Action").b("Select Language").c(lang).a());
    }

    public void logPremiumDialog(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("event", status);
        firebaseAnalytics.logEvent("premium_dialog", bundle);

        tracker.a(new HitBuilders.EventBuilder()
                .a("Internal").b("Premium Dialog").c("event: "+status).a());

    }

    public void logInitiatePurchase(String sku) {
        Bundle bundle = new Bundle();
        bundle.putString("product_id", sku);
        firebaseAnalytics.logEvent("initiate_purchase", bundle);

        tracker.a(new HitBuilders.EventBuilder()
                .a("Action").b("Initiate Purchase").c("productId: "+sku).a());
    }

    public void logUpgradePremium(String sku) {
        Bundle bundle = new Bundle();
        bundle.putString("product_id", sku);
        firebaseAnalytics.logEvent("upgrade_premium", bundle);

        tracker.a(new HitBuilders.EventBuilder()
                .a("Action").b("Upgrade Premium").c("productId: "+sku).a());
    }

    public void logPurchaseCompleted(String sku) {
        Bundle bundle = new Bundle();
        bundle.putString("product_id", sku);
        firebaseAnalytics.logEvent("purchase_completed", bundle);

        tracker.a(new HitBuilders.EventBuilder()
                .a("Action").b("Purchase Completed").c("productId: "+sku).a());
    }

    public void logPurchaseError(int status) {
        Bundle bundle = new Bundle();
        bundle.putString("error_id", String.valueOf(status));
        firebaseAnalytics.logEvent("purchase_error", bundle);

        tracker.a(new HitBuilders.EventBuilder()
                .a("Internal").b("Purchase Error").c("errorId: "+status).a());
    }

    public void logSongSelected(String sku) {
        Bundle bundle = new Bundle();
        bundle.putString("song_id", sku);
        firebaseAnalytics.logEvent("select_song", bundle);

        tracker.a(new HitBuilders.EventBuilder()
                .a("Action").b("Select Song").c("songId: "+sku).a());
    }

    public void logSongPlayed(String sku) {
        Bundle bundle = new Bundle();
        bundle.putString("song_id", sku);
        firebaseAnalytics.logEvent("play_song", bundle);

        tracker.a(new HitBuilders.EventBuilder()
                .a("Internal").b("Play Song").c("songId: "+sku).a());
    }

    public void logYoutubeVideo(String id) {
        logContentSelected("youtube_video", id);
    }

    public void logAddBookmark(int index) {
        Bundle bundle = new Bundle();
        bundle.putString("name_index", String.valueOf(index));
        firebaseAnalytics.logEvent("add_bookmark", bundle);

        tracker.a(new HitBuilders.EventBuilder()
                .a("Action").b("Add Bookmark").c("nameIndex: "+index).a());
    }

    public void logPushReceived(String type, String campaignId) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("campaign_id", campaignId);
        firebaseAnalytics.logEvent("push_received", bundle);

        tracker.a(new HitBuilders.EventBuilder()
                .a("Internal").b("Push Receive").c(type+": "+campaignId).a());
    }

    public void logPushClick(String type, String campaignId) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("campaign_id", campaignId);
        firebaseAnalytics.logEvent("push_click", bundle);

        tracker.a(new HitBuilders.EventBuilder()
                .a("Internal").b("Push Click").c(type+": "+campaignId).a());
    }

    private void logContentSelected(String type, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", type);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name);
        firebaseAnalytics.logEvent("select_content", bundle);

        tracker.a(new HitBuilders.EventBuilder()
                .a("Action").b("Select Content").c(type+": "+name).a());
    }

    private void logClick(String screenName, String type, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("type", type);
        bundle.putString("item_name", name);
        firebaseAnalytics.logEvent("click", bundle);

        tracker.a(new HitBuilders.EventBuilder()
                .a("Action").b("Click").c(String.format("%s: %s[%s]", screenName, type, name)).a());
    }

    public void logShowBenefits(boolean show) {
        Bundle bundle = new Bundle();
        bundle.putString("enabled", String.valueOf(show));
        firebaseAnalytics.logEvent("show_benefits", bundle);

        tracker.a(new HitBuilders.EventBuilder()
                .a("Action").b("Show Benefits").c("enabled: "+show).a());
    }

    public void logNightMode(boolean enabled) {
        Bundle bundle = new Bundle();
        bundle.putString("enabled", String.valueOf(enabled));
        firebaseAnalytics.logEvent("night_mode", bundle);

        tracker.a(new HitBuilders.EventBuilder()
                .a("Action").b("Night Mode").c("enabled: "+enabled).a());
    }

    public void logReminderClicked() {
        logReminder("click");
    }

    public void logReminderFired() {
        logReminder("fired");
    }

    private void logReminder(String event) {
        Bundle bundle = new Bundle();
        bundle.putString("event", event);
        firebaseAnalytics.logEvent("reminder", bundle);

        tracker.a(new HitBuilders.EventBuilder()
                .a("Action").b("Reminder").c("Event: "+event).a());
    }
}
