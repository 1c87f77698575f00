/*
 * Follows a first launch from start to list. MainActivity shows the language dialog, and accepting
 * it stores "en", subscribes to the general and language Firebase topics, finishes, and starts
 * NameListActivity with premium code 0. The test then builds the list from that same intent, gives
 * it a size, and checks for 100 names and the list title.
 */
package com.talsano.android.asmaulhusna.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;
import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.name.list.NameListActivity;
import com.talsano.android.asmaulhusna.settings.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  @Before public void setUp() throws Exception {
    AppHost.install();
  }

  @Test public void languageOkLeadsThroughBillingToNameListOfHundredNames() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Idling runs the posted work that shows the language dialog, so getLatestDialog finds it.
    ShadowLooper.idleMainLooper();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // After OK, idling lets the billing check and the handover to the list run before the
    // assertions.
    ShadowLooper.idleMainLooper();

    assertTrue(AppPreferences.getInstance(main).hasLanguage());
    assertEquals("en", AppPreferences.getInstance(main).getLanguage());
    assertTrue(FirebaseMessaging.getInstance().getTopics().contains("all_devices"));
    assertTrue(FirebaseMessaging.getInstance().getTopics().contains("language_en"));
    assertTrue(main.isFinishing());
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(NameListActivity.class.getName(), next.getComponent().getClassName());
    // The default of -1 separates a missing extra from the expected 0.
    assertEquals(0, next.getIntExtra("premium_code", -1));

    NameListActivity list = Robolectric.buildActivity(NameListActivity.class, next).setup().get();
    RecyclerView names = list.findViewById(android.R.id.list);
    // Measuring and laying out at 1080 by 1920 pixels gives the list a real size before its
    // adapter is read.
    names.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    names.layout(0, 0, 1080, 1920);
    assertEquals(100, names.getAdapter().getItemCount());
    assertEquals(list.getString(R.string.app_name_list_title), list.getTitle().toString());
  }
}
