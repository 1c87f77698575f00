/*
 * Robolectric tests for the settings screen: reaching it from the name list drawer and changing
 * the language, showing the restore entry by premium code, the purchase-info mail, and the signed,
 * encrypted storage of premium data. Each test builds SettingsActivity with an int premium_code
 * extra and finds its preference fragment in fragment_container. The helper mailText clicks
 * send_purchase_info and reads back the mail wrapped in the chooser intent. The default locale is
 * saved per instance and restored after each test, so a language switch cannot leak into the next
 * test.
 */
package com.talsano.android.asmaulhusna.settings;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.util.Base64;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.name.list.NameListActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the drawer, the purchase-info mail, and the signed premium data. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  /**
   * Read when JUnit creates the instance, which is before setUp, so it holds the locale from
   * before any test step.
   */
  private final Locale locale = Locale.getDefault();

  @Before public void setUp() throws Exception {
    AppHost.install();
  }

  @After public void tearDown() {
    Locale.setDefault(locale);
  }

  /**
   * Builds SettingsActivity through create, start and resume; premium_code is put as an int, which
   * the restore-entry test depends on.
   */
  private static PreferenceFragmentCompat open(int premiumCode) {
    Intent intent = new Intent();
    intent.putExtra("premium_code", premiumCode);
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    // The cast and lookup assume the activity attached a PreferenceFragmentCompat to
    // fragment_container during setup.
    return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
  }

  private static String mailText(PreferenceFragmentCompat settings) {
    settings.findPreference("send_purchase_info").performClick();
    // getNextStartedActivity consumes the recorded intent, so each mailText call reads only the
    // mail from its own click.
    Intent chooser = shadowOf(settings.getActivity()).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    // The subject is the fixed app-name prefix followed by the localized subject string.
    assertEquals("Asmaul Husna: " + settings.getString(R.string.settings_send_purchase_email_subject),
        mail.getStringExtra(Intent.EXTRA_SUBJECT));
    return mail.getStringExtra(Intent.EXTRA_TEXT);
  }

  @Test public void drawerSettingsLanguageChangeMovesTopicAppliesLanguageAndAsksForRestart() {
    Intent intent = new Intent().putExtra("premium_code", 1);
    NameListActivity list = Robolectric.buildActivity(NameListActivity.class, intent).setup().get();
    // The intent that the drawer starts is reused to build SettingsActivity, so its premium_code
    // of 1 reaches the screen.
    list.getNavigationView().getMenu().performIdentifierAction(R.id.nav_settings, 0);
    Intent started = shadowOf(list).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
    PreferenceFragmentCompat settings =
        (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    // Subscribing to the old language topic first lets the test check that the language change
    // drops it.
    FirebaseMessaging.getInstance().subscribeToTopic("language_en");

    settings.findPreference("language").performClick();
    ShadowLooper.idleMainLooper();
    AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
    // Position 1 of the language list is expected to select Malay ("ms"); idling afterwards lets
    // posted work run and the restart dialog appear.
    choice.getListView().performItemClick(null, 1, 1);
    ShadowLooper.idleMainLooper();

    assertTrue(FirebaseMessaging.getInstance().getTopics().contains("language_ms"));
    assertFalse(FirebaseMessaging.getInstance().getTopics().contains("language_en"));
    assertEquals("Bahasa Melayu", settings.findPreference("language").getSummary());
    assertEquals("ms", AppPreferences.getInstance(activity).getLanguage());
    assertEquals("ms", activity.getApplication().getResources().getConfiguration().locale.getLanguage());
    // After the choice, the latest dialog is the restart prompt, not the language list.
    AlertDialog restart = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(restart.isShowing());
    assertEquals(activity.getString(R.string.settings_lang_restart_dialog_msg),
        ((TextView) restart.findViewById(android.R.id.message)).getText().toString());

    // The home (up) button is expected to finish the activity.
    shadowOf(activity).clickMenuItem(android.R.id.home);
    assertTrue(activity.isFinishing());
  }

  @Test public void restoreEntryIsShownToUnpaidAndRemovedForPremiumByIntCode() {
    // Only code 0 keeps the restore entry; codes 2 and 1 both remove it.
    assertNotNull(open(0).findPreference("restore_purchase"));
    assertNull(open(2).findPreference("restore_purchase"));
    assertNull(open(1).findPreference("restore_purchase"));
  }

  @Test public void purchaseInfoMailCarriesEncryptedDataOrSaysThereIsNone() {
    PreferenceFragmentCompat settings = open(0);
    assertTrue(mailText(settings).contains("No Purchase Data"));

    String data = "{\"orderId\":\"GPA.1234\",\"productId\":\"premium_subscription\"}";
    AppPreferences.getInstance(settings.getContext()).setPremiumData(data);
    String text = mailText(settings);
    // The body must hold a blank line, a space, two non-space tokens joined by {::}, then another
    // blank line; the groups are the two Base64 parts.
    Matcher m = Pattern.compile("\\n\\n (\\S+)\\{::\\}(\\S+)\\n\\n").matcher(text);
    assertTrue(text, m.find());
    assertEquals(256, Base64.decode(m.group(1), Base64.NO_WRAP).length); // RSA-2048 of the session key
    // 80 bytes = a 16-byte IV plus 64, which is the 57-byte JSON above rounded up to whole 16-byte
    // AES blocks.
    assertEquals(16 + 64, Base64.decode(m.group(2), Base64.NO_WRAP).length); // IV + AES of the data
    assertFalse(text.contains("orderId"));
  }

  @Test public void premiumDataIsSignedAndTamperedOrSeparatorHoldingTextReadsEmpty() {
    AppPreferences prefs = AppPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
    // The values hold $ and brace fragments but never the full sequence {$$}, and they must
    // round-trip unchanged.
    String data = "{\"a\":\"$$\",\"b\":\"{$\",\"c\":\"$}\"}";
    prefs.setPremiumData(data);
    assertEquals(data, prefs.getPremiumData());

    android.content.SharedPreferences raw =
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
    String stored = raw.getString("premium_data", "");
    assertFalse(stored.contains("orderId"));
    // Replacing the character at index 3 with a different letter ('y' if it was 'x', else 'x')
    // alters exactly one character; the integrity check must then make the read return empty.
    char c = stored.charAt(3);
    raw.edit().putString("premium_data", stored.substring(0, 3) + (c == 'x' ? 'y' : 'x') + stored.substring(4)).commit();
    assertEquals("", prefs.getPremiumData());

    // Text containing {$$} itself is accepted on write but reads back as empty.
    prefs.setPremiumData("a{$$}b");
    assertEquals("", prefs.getPremiumData());
  }
}
