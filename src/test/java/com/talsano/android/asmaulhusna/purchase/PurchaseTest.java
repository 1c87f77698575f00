/*
 * Covers the premium purchase screen and the get-premium dialog: opening them from the navigation
 * drawer, the prices and buttons shown for each ownership state, and the result dialogs after a
 * purchase or failure. It also checks the analytics events logged along the way. Billing state is
 * set in each test through Billing.own and Billing.setAvailable before the activity is built, and
 * the screen's layout then reflects it. The dialog helpers idle the main looper, take the latest
 * dialog, read its message and press OK, so a test can follow one result dialog into the next
 * step.
 */
package com.talsano.android.asmaulhusna.purchase;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.anjlab.android.iab.v3.Billing;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.name.list.NameListActivity;
import com.talsano.android.asmaulhusna.settings.AppPreferences;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The purchase screen, its dialogs 101-107, and the get-premium dialog. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

  @Before public void setUp() throws Exception {
    AppHost.install();
  }


  /**
   * Formats the newest logged analytics event as its name, a colon and the given parameter; it
   * reads the last entry, so it must follow the action that logs, and it fails if nothing was
   * logged.
   */
  private static String lastEvent(String key) {
    List<FirebaseAnalytics.LoggedEvent> events =
        FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getEvents();
    FirebaseAnalytics.LoggedEvent event = events.get(events.size() - 1);
    return event.name + ":" + event.params.getString(key);
  }

  private static String text(PurchaseActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /**
   * Idles first so a dialog posted by the last action is shown, then asserts it is showing before
   * handing it back.
   */
  private static AlertDialog dialog() {
    ShadowLooper.idleMainLooper();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    return dialog;
  }

  /**
   * The message is read before OK is pressed, since the click dismisses the dialog and can lead
   * straight to another screen.
   */
  private static String okAndMessage(AlertDialog dialog) {
    String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    return message;
  }

  @Test public void drawerPremiumItemShowsPricesAndSubscribeEndsIn104() {
    NameListActivity list = Robolectric.buildActivity(NameListActivity.class).setup().get();
    list.getNavigationView().getMenu().performIdentifierAction(R.id.nav_premium, 0);
    Intent intent = shadowOf(list).getNextStartedActivity();
    assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());

    // Only create and start run at first, so the progress bar can be checked while the screen is
    // still loading; the remaining lifecycle steps and an idle then load the prices.
    ActivityController<PurchaseActivity> controller = Robolectric.buildActivity(PurchaseActivity.class, intent).create().start();
    PurchaseActivity purchase = controller.get();
    assertEquals(View.VISIBLE, purchase.findViewById(R.id.progressBar).getVisibility());
    controller.postCreate(null).resume().visible();
    ShadowLooper.idleMainLooper();
    assertEquals(View.GONE, purchase.findViewById(R.id.progressBar).getVisibility());
    assertEquals("RM3.50", text(purchase, R.id.tvMonthPrice));
    assertEquals("RM35.00", text(purchase, R.id.tvYearPrice));
    // The feature text holds four lines separated by newlines.
    assertEquals(4, text(purchase, R.id.tvFeaturePoints).split("\n").length);

    // Each subscribe button logs initiate_purchase with its product id, and the attempt ends in a
    // dialog whose message includes (code 3).
    purchase.findViewById(R.id.btnMonth).performClick();
    assertEquals("initiate_purchase:premium_subscription", lastEvent("product_id"));
    assertTrue(okAndMessage(dialog()).contains("(code 3)"));
    purchase.findViewById(R.id.btnYear).performClick();
    assertEquals("initiate_purchase:premium_annual_subscription", lastEvent("product_id"));
    assertTrue(okAndMessage(dialog()).contains("(code 3)"));
  }

  @Test public void alreadySubscribedRestoresTo105() {
    // Nothing is owned here, so tapping already-subscribed finds nothing to restore and shows the
    // restore-failed message.
    PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
    ShadowLooper.idleMainLooper();
    purchase.findViewById(R.id.tvAlreadySubscribe).performClick();
    assertEquals(purchase.getString(R.string.purchase_restore_failed_msg), okAndMessage(dialog()));
  }

  @Test public void ownedMonthlyUpgradesOwnedAnnualCloses() {
    // With the monthly plan owned, the screen offers only the annual plan as an upgrade: the
    // monthly row is hidden and the year button reads Upgrade.
    Billing.own("premium_subscription", "{\"productId\":\"premium_subscription\"}");
    PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
    ShadowLooper.idleMainLooper();
    assertEquals("Upgrade Premium", purchase.getTitle().toString());
    assertEquals(View.GONE, purchase.findViewById(R.id.lyMonth).getVisibility());
    assertEquals("Upgrade", text(purchase, R.id.btnYear));
    purchase.findViewById(R.id.btnYear).performClick();
    assertEquals("upgrade_premium:premium_annual_subscription", lastEvent("product_id"));

    // Once the annual plan is owned, a freshly built screen finishes itself.
    Billing.own("premium_annual_subscription", "{\"productId\":\"premium_annual_subscription\"}");
    purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
    ShadowLooper.idleMainLooper();
    assertTrue(purchase.isFinishing());
  }

  @Test public void purchaseStoresSignedDataShows101ThenOpensNameList() throws Exception {
    // A name list is opened first so the test can see it finish once the purchase succeeds.
    NameListActivity open = Robolectric.buildActivity(NameListActivity.class).setup().get();
    PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
    ShadowLooper.idleMainLooper();
    // Details built from null data give the auth-failed message.
    purchase.onProductPurchased("premium_annual_subscription", new TransactionDetails(null));
    assertEquals(purchase.getString(R.string.purchase_auth_failed_msg), okAndMessage(dialog()));

    String data = "{\"orderId\":\"GPA.1\",\"productId\":\"premium_annual_subscription\"}";
    purchase.onProductPurchased("premium_annual_subscription", Billing.own("premium_annual_subscription", data));
    AppPreferences prefs = AppPreferences.getInstance(purchase);
    // Polls for up to 2 seconds, 100 tries of 20 ms, since the data is not yet present right after
    // the call.
    for (int i = 0; i < 100 && prefs.getPremiumData().isEmpty(); i++) Thread.sleep(20);
    assertEquals(data, prefs.getPremiumData());
    // The raw value under premium_data in the default shared preferences differs from the JSON, so
    // getPremiumData returns a form derived from what is stored rather than the stored string.
    assertNotEquals(data, android.preference.PreferenceManager.getDefaultSharedPreferences(purchase)
        .getString("premium_data", ""));

    // Confirming the success dialog finishes the open name list, starts a new one with
    // premium_code 2 and finishes the purchase screen.
    assertEquals(purchase.getString(R.string.purchase_sub_success_msg), okAndMessage(dialog()));
    assertTrue(open.isFinishing());
    Intent next = shadowOf(purchase).getNextStartedActivity();
    assertEquals(NameListActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(2, next.getIntExtra("premium_code", -1));
    assertTrue(purchase.isFinishing());
  }

  @Test public void billingUnavailableShows102WhoseCloseFinishes() {
    // Set before the activity is built so the screen sees billing as unavailable from the start.
    Billing.setAvailable(false);
    PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
    AlertDialog dialog = dialog();
    // The dialog's positive button opens the store page for Google Play services and closes the
    // purchase screen.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals("market://details?id=com.google.android.gms",
        shadowOf(purchase).getNextStartedActivity().getDataString());
    assertTrue(purchase.isFinishing());
  }

  @Test public void recreationKeepsOnePurchaseFragment() {
    ActivityController<PurchaseActivity> controller = Robolectric.buildActivity(PurchaseActivity.class).setup();
    // Recreation must not add a second purchase fragment, and the restored screen still shows the
    // loaded price.
    controller.recreate();
    ShadowLooper.idleMainLooper();
    assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    assertEquals("RM3.50", text(controller.get(), R.id.tvMonthPrice));
  }

  @Test public void favouritesOpenGetPremiumDialogItsButtonPurchase() {
    NameListActivity list = Robolectric.buildActivity(NameListActivity.class).setup().get();
    // Here the favourites item opens the get-premium dialog activity rather than the favourites
    // list.
    list.getNavigationView().getMenu().performIdentifierAction(R.id.nav_bookmark, 0); // favourites
    Intent intent = shadowOf(list).getNextStartedActivity();
    assertEquals(GetPremiumDialogActivity.class.getName(), intent.getComponent().getClassName());

    GetPremiumDialogActivity dialog = Robolectric.buildActivity(GetPremiumDialogActivity.class, intent).setup().get();
    // Get premium logs get_premium_click, starts the purchase screen and closes the dialog.
    dialog.findViewById(R.id.btnGetPremium).performClick();
    assertEquals(PurchaseActivity.class.getName(),
        shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
    assertEquals("premium_dialog:get_premium_click", lastEvent("event"));
    assertTrue(dialog.isFinishing());

    dialog = Robolectric.buildActivity(GetPremiumDialogActivity.class, intent).setup().get();
    // A touch outside the dialog closes it (Robolectric's back key skips the activity's finish())
    dialog.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
    assertEquals("premium_dialog:cancel_click", lastEvent("event"));
    assertTrue(dialog.isFinishing());
  }
}
