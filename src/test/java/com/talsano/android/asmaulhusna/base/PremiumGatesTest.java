/*
 * Checks under Robolectric that the premium code handed to the name list as the "premium_code"
 * extra reaches each screen its drawer opens, and decides what the list shows and allows. Each
 * test builds a NameListActivity through nameList with a code from 0 to 2, after setUp has
 * installed AppHost. The first test takes each code through the drawer items, the favourites item
 * and a back press on the About screen. The second opens a name's details at code 1 and drives the
 * benefit switch through its disclaimer dialog. Started screens are read as intents from the
 * shadow activity and are not launched unless a test builds them itself.
 */
package com.talsano.android.asmaulhusna.base;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.about.AboutActivity;
import com.talsano.android.asmaulhusna.ads.OfflineAdsActivity;
import com.talsano.android.asmaulhusna.name.details.NameDetailsActivity;
import com.talsano.android.asmaulhusna.name.list.NameListActivity;
import com.talsano.android.asmaulhusna.settings.AppPreferences;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The premium code as the name list hands it on, and the gates it opens or closes. */
@RunWith(RobolectricTestRunner.class)
public class PremiumGatesTest {

  @Before public void setUp() throws Exception {
    AppHost.install();
  }


  /**
   * Builds the list with the code as an extra and takes it through create, start and resume, so
   * its drawer menu is ready to read.
   */
  private static NameListActivity nameList(int code) {
    return Robolectric.buildActivity(NameListActivity.class, new Intent().putExtra("premium_code", code)).setup().get();
  }

  @Test public void premiumCodeFollowsEveryScreenTheNameListOpensAndGatesFavouritesAndAds() {
    // Indexed by code: 0 expects "Get Premium" and 1 "Upgrade Premium"; at 2 the item is hidden,
    // so the null title is never compared.
    String[] premiumTitles = {"Get Premium", "Upgrade Premium", null};
    for (int code = 0; code <= 2; code++) {
      NameListActivity list = nameList(code);
      Menu menu = list.getNavigationView().getMenu();
      assertEquals(code < 2, menu.findItem(R.id.nav_premium).isVisible());
      if (code < 2) assertEquals(premiumTitles[code], menu.findItem(R.id.nav_premium).getTitle().toString());

      // Keeps the last intent started, which is About's because nav_about ends the array, for the
      // back-press check below.
      Intent about = null;
      // getNextStartedActivity consumes the intent it returns, so each pass reads only the one its
      // own item started.
      for (int id : new int[] {R.id.nav_intro, R.id.nav_slideshow, R.id.nav_youtube, R.id.nav_settings, R.id.nav_about}) {
        menu.performIdentifierAction(id, 0);
        about = shadowOf(list).getNextStartedActivity();
        assertEquals(code, about.getIntExtra("premium_code", -1));
      }

      menu.performIdentifierAction(R.id.nav_bookmark, 0);
      ShadowLooper.idleMainLooper();
      Intent favourites = shadowOf(list).getNextStartedActivity(); // code 0: see PurchaseTest
      // At codes 1 and 2 no bookmarks are saved, so no screen starts and a dialog shows instead;
      // it is dismissed before the next code's list is built.
      if (code > 0) {
        assertNull(favourites); // no favourites yet: a message instead of the premium dialog
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
      }

      // Built from the About intent kept above, so the screen carries the same code as the list.
      AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
      screen.onBackPressed();
      Intent ad = shadowOf(screen).getNextStartedActivity();
      // The back press starts the offline ads screen only at code 0, and the screen must finish at
      // each code.
      assertEquals(code == 0, ad != null && OfflineAdsActivity.class.getName().equals(ad.getComponent().getClassName()));
      assertTrue(screen.isFinishing());
    }
  }

  @Test public void benefitDisclaimerProceedTurnsBenefitsOnAndCancelLeavesThemOff() {
    NameListActivity list = nameList(1);
    RecyclerView names = list.findViewById(android.R.id.list);
    // Measured and laid out by hand at 1080 by 1920 so the first rows exist as children; child 3
    // is then the row at position 3.
    names.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    names.layout(0, 0, 1080, 1920);
    names.getChildAt(3).findViewById(R.id.lySelect).performClick();
    Intent intent = shadowOf(list).getNextStartedActivity();
    assertEquals(NameDetailsActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(1, intent.getIntExtra("premium_code", -1));

    NameDetailsActivity details = Robolectric.buildActivity(NameDetailsActivity.class, intent).setup().get();
    ShadowLooper.idleMainLooper();
    AppPreferences prefs = AppPreferences.getInstance(details);
    // Positive comes first: proceed turns benefits on, then a second switch click turns them off
    // with no dialog, so the negative pass also starts from off and cancel must leave it off.
    int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
    for (int button : buttons) {
      details.findViewById(R.id.swBenefit).performClick();
      ShadowLooper.idleMainLooper();
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals(details.getString(R.string.name_details_benefit_disclaimer_dialog_msg),
          ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
      dialog.getButton(button).performClick();
      ShadowLooper.idleMainLooper();
      assertEquals(button == AlertDialog.BUTTON_POSITIVE, prefs.isShowBenefits());
      if (button == AlertDialog.BUTTON_POSITIVE) {
        details.findViewById(R.id.swBenefit).performClick(); // turning it off needs no dialog
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.isShowBenefits());
      }
    }
  }
}
