/*
 * Tests MainActivity on later launches, when the language is already set, and in restore mode,
 * which a "restoring" extra turns on. SettingsActivity's restore preference starts MainActivity
 * with that extra. The static Billing class is set up in each test as unavailable or as owning
 * given products. The outcome then shows as dialog 110 (billing unavailable or a billing error),
 * 111 (purchase restored) or 112 (nothing found). The helpers idle the main looper after each
 * launch and click, so posted dialogs and their button actions have run before anything is
 * asserted.
 */
package com.talsano.android.asmaulhusna.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.TextView;

import com.anjlab.android.iab.v3.Billing;
import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.MyApplication;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.name.list.NameListActivity;
import com.talsano.android.asmaulhusna.purchase.PurchaseActivity;
import com.talsano.android.asmaulhusna.settings.AppPreferences;
import com.talsano.android.asmaulhusna.settings.SettingsActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Later launches, the restore started from Settings, and the launch dialogs 110/111/112. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

  @Before public void setUp() throws Exception {
    AppHost.install();
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    app.ensureInitialized(); // its first run migrates the preferences, which clears the language
    AppPreferences.getInstance(app).setLanguage("en");
  }


  /**
   * Returns the newest dialog after idling, and fails the test if that dialog is not showing.
   */
  private static AlertDialog dialog() {
    ShadowLooper.idleMainLooper();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    return dialog;
  }

  private static String message(AlertDialog dialog) {
    return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
  }

  /**
   * Idles after the click so the button's follow-up, such as starting an activity or finishing,
   * has happened.
   */
  private static void click(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    ShadowLooper.idleMainLooper();
  }

  /** The restore intent that Settings' restore entry starts for result 101. */
  private static Intent restoreFromSettings(ActivityController<SettingsActivity> settings) {
    // Clicks the restore entry inside the settings fragment, then reads back the intent and
    // request code that Settings started for a result.
    PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
        settings.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    fragment.findPreference("restore_purchase").performClick();
    ShadowActivity.IntentForResult started = shadowOf(settings.get()).getNextStartedActivityForResult();
    // Support fragments put their own index in the upper 16 bits of the request code. Masking with
    // 0xffff keeps the fragment's code, so for example 0x10065 masks to 0x65, which is 101.
    assertEquals(101, started.requestCode & 0xffff); // the fragment's own request code
    assertTrue(started.intent.getBooleanExtra("restoring", false));
    return started.intent;
  }

  /**
   * Passing null builds MainActivity as a normal launch without an intent.
   */
  private static MainActivity launch(Intent intent) {
    MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    ShadowLooper.idleMainLooper();
    return main;
  }

  @Test public void laterLaunchSkipsLanguageDialogAndClosesOpenPremiumScreens() {
    // A list screen that is already open must be finished by the new launch.
    NameListActivity open = Robolectric.buildActivity(NameListActivity.class).setup().get();
    MainActivity main = launch(null);

    // No language dialog fragment is added, because setUp already stored a language.
    assertNull(main.getSupportFragmentManager().findFragmentByTag("1204Dialog"));
    assertTrue(open.isFinishing());
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(NameListActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(0, next.getIntExtra("premium_code", -1));
  }

  @Test public void billingUnavailableGoesOnUnpaidOrShowsDialog110WhenRestoring() {
    // With billing unavailable, a plain launch goes on as unpaid with code 0. A restoring launch
    // stops at dialog 110 instead.
    Billing.setAvailable(false);
    MainActivity main = launch(null);
    assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("premium_code", -1));

    main = launch(new Intent().putExtra("restoring", true));
    AlertDialog dialog = dialog();
    assertEquals(main.getString(R.string.purchase_billing_unavailable_msg), message(dialog));
    click(dialog, AlertDialog.BUTTON_POSITIVE); // Update: Play page of the services, then the close
    assertEquals("market://details?id=com.google.android.gms",
        shadowOf(main).getNextStartedActivity().getDataString());
    assertTrue(main.isFinishing());
  }

  @Test public void unpaidRestoreFromSettingsEndsInDialog112WhoseSubscribeOpensPurchase() {
    ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
    // Default billing owns nothing, so the restore ends in dialog 112. Its positive button opens
    // PurchaseActivity and finishes MainActivity.
    MainActivity main = launch(restoreFromSettings(settings));

    AlertDialog dialog = dialog();
    assertEquals("No previous purchase was found for this account.", message(dialog));
    click(dialog, AlertDialog.BUTTON_POSITIVE);
    assertEquals(PurchaseActivity.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    assertTrue(main.isFinishing());
  }

  @Test public void billingErrorInRestoreShowsDialog110WithCodeAndBackFinishes() {
    MainActivity main = launch(new Intent().putExtra("restoring", true));
    // Dismissing the dialog, rather than pressing one of its buttons, also finishes the activity.
    ShadowDialog.getLatestDialog().dismiss();
    ShadowLooper.idleMainLooper();
    assertTrue(main.isFinishing()); // closing 112 finishes, as does every close below

    // This launch skips the idle in launch, and onBillingError(6, null) is called straight away.
    // Dialog 110 must then include the code as "(code 6)" and must not finish the activity by
    // itself.
    main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("restoring", true)).setup().get();
    main.onBillingError(6, null);
    AlertDialog dialog = dialog();
    assertTrue(message(dialog).contains("(code 6)"));
    assertFalse(main.isFinishing());
    // Back on the dialog cancels it, and that cancel finishes the activity.
    dialog.onBackPressed();
    ShadowLooper.idleMainLooper();
    assertTrue(main.isFinishing());
  }

  @Test public void paidRestoreShowsDialog111ThenReturnsOkAndOpensNameListWithAnnualCode() {
    // Both subscriptions are owned. The list is expected to get premium code 2, the annual code.
    Billing.own("premium_subscription", "{\"productId\":\"premium_subscription\"}");
    Billing.own("premium_annual_subscription", "{\"productId\":\"premium_annual_subscription\"}");
    ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
    Intent restore = restoreFromSettings(settings);
    MainActivity main = launch(restore);

    AlertDialog dialog = dialog();
    assertEquals("Your premium purchase has been restored.", message(dialog));
    click(dialog, AlertDialog.BUTTON_POSITIVE);
    // RESULT_OK is set for Settings, which started this restore for a result.
    assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
    assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("premium_code", -1));

    // Sending that OK result back to Settings makes Settings finish too.
    shadowOf(settings.get()).receiveResult(restore, Activity.RESULT_OK, null);
    assertTrue(settings.get().isFinishing());
  }
}
