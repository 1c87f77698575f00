/*
 * Robolectric tests for the intro, about and house-ad screens, driven through the Screens helpers
 * and the shadows of WebView, activities and the package manager. The second argument to open is
 * the premium code, and it decides whether leaving a screen passes through the house ad. install
 * registers bare packages, so the house ad screen can either pick an app that is not installed or
 * close itself when none is left. Preferences such as night mode are set before a screen opens,
 * because the screen reads them while it starts.
 */
package com.talsano.android.asmaulhusna.intro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.AppBarLayout;
import android.webkit.WebView;
import android.widget.TextView;

import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.Screens;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.about.AboutActivity;
import com.talsano.android.asmaulhusna.ads.OfflineAdsActivity;
import com.talsano.android.asmaulhusna.settings.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.talsano.android.asmaulhusna.Screens.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroAboutAdTest {

  private Application app;

  @Before public void setUp() throws Exception {
    AppHost.install();
    app = RuntimeEnvironment.getApplication();
  }

  /**
   * Looks the view up by id on the activity and clicks it through Screens.click.
   */
  private static void click(Activity activity, int id) {
    Screens.click(activity.findViewById(id));
  }

  @Test public void introShowsTheWikiPageStyledForNightModeOpensLinksOutsideAndFadesTheLogo() {
    // Night mode is set before opening, so the CSS call made after the page loads carries true.
    AppPreferences.getInstance(app).setNightMode(true);
    IntroActivity intro = open(IntroActivity.class, 1);
    WebView page = intro.findViewById(R.id.webView);
    assertEquals("file:///android_asset/content/en/asmaulhusna_wiki.html", shadowOf(page).getLastLoadedUrl());
    // The shadow WebView does not finish pages by itself, so the test calls the client's
    // onPageFinished directly. The client then loads a javascript: URL that injects the night-mode
    // CSS.
    shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
    assertEquals("javascript:injectCss(true)", shadowOf(page).getLastLoadedUrl());
    // Returning true keeps the link out of the WebView. The activity instead starts an ACTION_VIEW
    // intent for that URL, which is checked next.
    assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/a"));
    Intent link = shadowOf(intro).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, link.getAction());
    assertEquals("https://example.com/a", link.getDataString());

    AppBarLayout bar = intro.findViewById(R.id.lyAppBar);
    // Offset 0 is the fully expanded bar, where the logo must be opaque. An offset of minus the
    // total scroll range is fully collapsed, where it must be transparent. Both checks allow 0.01
    // of tolerance.
    intro.onOffsetChanged(bar, 0);
    assertEquals(1f, intro.findViewById(R.id.lyToolbarLogo).getAlpha(), 0.01f);
    intro.onOffsetChanged(bar, -bar.getTotalScrollRange());
    assertEquals(0f, intro.findViewById(R.id.lyToolbarLogo).getAlpha(), 0.01f);
  }

  @Test public void aboutShowsTheDescriptionAndOpensMailFacebookAndGooglePlus() {
    AboutActivity about = open(AboutActivity.class, 1);
    String desc = ((TextView) about.findViewById(R.id.tvDesc)).getText().toString();
    assertTrue(desc.startsWith("Asmaul Husna presents"));
    click(about, R.id.tvEmailContact);
    // The mail contact starts a chooser that wraps an ACTION_SENDTO intent. The scheme-specific
    // part of its mailto URI is the bare address.
    Intent chooser = shadowOf(about).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("support@example.com", mail.getData().getSchemeSpecificPart());
    // Each social button starts a view intent whose data string is the page's web address.
    click(about, R.id.btnFacebook);
    assertEquals("https://www.facebook.com/asmaulhusna.app", shadowOf(about).getNextStartedActivity().getDataString());
    click(about, R.id.btnGPlus);
    assertEquals("https://plus.google.com/communities/000000000000000000000",
        shadowOf(about).getNextStartedActivity().getDataString());
  }

  @Test public void leavingShowsTheHouseAdToNonPremiumAndStillLeaves() {
    // With premium code 0, back both finishes the intro and starts OfflineAdsActivity.
    IntroActivity free = open(IntroActivity.class, 0);
    free.onBackPressed();
    assertTrue(free.isFinishing());
    assertEquals(OfflineAdsActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());

    // With premium code 2, Up only finishes: no intent is started.
    AboutActivity premium = open(AboutActivity.class, 2);
    shadowOf(premium).clickMenuItem(android.R.id.home);
    assertTrue(premium.isFinishing());
    assertNull(shadowOf(premium).getNextStartedActivity());
  }

  @Test public void houseAdShowsAnAppNotInstalledAndInstallOpensItsStorePage() {
    // Two of the three advertised apps are installed, so the ad shows the remaining one with its
    // title, download count and rating count. Install opens that app's store page and then
    // finishes the ad.
    install("com.sayapputih.android.quranslides.q36", "com.talsano.android.prophetname");
    OfflineAdsActivity ad = Robolectric.buildActivity(OfflineAdsActivity.class).setup().get();
    assertFalse(ad.isFinishing());
    assertEquals("40 Hadith of Imam An-Nawawi", ((TextView) ad.findViewById(R.id.appTitle)).getText().toString());
    assertEquals("809", ((TextView) ad.findViewById(R.id.downloadCount)).getText().toString());
    assertEquals("25", ((TextView) ad.findViewById(R.id.appRatingCount)).getText().toString());
    click(ad, R.id.installButton);
    assertEquals("market://details?id=com.talsano.android.fortyhadith.nawawi",
        shadowOf(ad).getNextStartedActivity().getDataString());
    assertTrue(ad.isFinishing());

    // A second ad screen in the same test sees the same installed packages. Close only finishes
    // it.
    OfflineAdsActivity closed = Robolectric.buildActivity(OfflineAdsActivity.class).setup().get();
    click(closed, R.id.closeButton);
    assertTrue(closed.isFinishing());
  }

  @Test public void houseAdClosesItselfWhenEveryAppIsInstalled() {
    install("com.sayapputih.android.quranslides.q36", "com.talsano.android.prophetname",
        "com.talsano.android.fortyhadith.nawawi");
    // With all three apps installed there is nothing to advertise, so the activity is already
    // finishing when setup returns.
    assertTrue(Robolectric.buildActivity(OfflineAdsActivity.class).setup().get().isFinishing());
  }

  /**
   * Each package gets a PackageInfo carrying only its name, which is enough for the package
   * manager shadow to report it as installed.
   */
  private void install(String... packages) {
    for (String name : packages) {
      PackageInfo info = new PackageInfo();
      info.packageName = name;
      shadowOf(app.getPackageManager()).installPackage(info);
    }
  }
}
