/*
 * Tests the dalil screens: the list of verses and the closing hadith for one name, the screen for
 * a single entry, and the Dalil table behind both. The local open checks that an intent targets
 * the expected activity before building it, so the tests follow the intent each screen starts from
 * one step to the next. rows turns the laid-out list into "title|info" strings so that a whole
 * list is compared in one assertion. The tests cover reaching the list from a name's details,
 * switching names through the goto dialog, the font and translation form of a verse and of the
 * hadith, and the table's size and its link from each name.
 */
package com.talsano.android.asmaulhusna.dalil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.dalil.ui.DalilActivity;
import com.talsano.android.asmaulhusna.dalil.ui.DalilListActivity;
import com.talsano.android.asmaulhusna.name.NameItem;
import com.talsano.android.asmaulhusna.name.details.NameDetailsActivity;
import com.talsano.android.asmaulhusna.name.details.NameDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DalilTest {

  /**
   * A wrong target fails here and not in a later lookup; the idle lets work posted during setup
   * run before the test reads the screen.
   */
  private static <T extends Activity> T open(Class<T> cls, Intent intent) {
    assertEquals(cls.getName(), intent.getComponent().getClassName());
    T activity = Robolectric.buildActivity(cls, intent).setup().get();
    ShadowLooper.idleMainLooper();
    return activity;
  }

  /** Each row of the dalil list as "title|info", info empty when hidden. */
  private static List<String> rows(DalilListActivity a) {
    // Reads the list's attached children, not its adapter, so it sees only the rows laid out on
    // screen.
    RecyclerView list = a.findViewById(android.R.id.list);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView info = list.getChildAt(i).findViewById(R.id.tvDalilInfo);
      rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvDalilTitle)).getText() + "|"
          + (info.getVisibility() == View.VISIBLE ? info.getText() : ""));
    }
    return rows;
  }

  private static List<String> list(String... rows) {
    return java.util.Arrays.asList(rows);
  }

  @Test public void viewDalilButtonListsTheNamesVersesAndUpGoesBack() throws Exception {
    AppHost.install();
    // Name index 1 is Ar-Rahman, as the title check below confirms.
    Intent details = new Intent(RuntimeEnvironment.getApplication(), NameDetailsActivity.class).putExtra("name_idx", 1);
    NameDetailsActivity name = Robolectric.buildActivity(NameDetailsActivity.class, details).setup().get();
    ShadowLooper.idleMainLooper();
    // Clicks the view-dalil button of the first details fragment found; the intent this starts is
    // then followed into the list.
    for (Fragment page : name.getSupportFragmentManager().getFragments())
      if (page instanceof NameDetailsFragment) { page.getView().findViewById(R.id.btnViewDalil).performClick(); break; }

    DalilListActivity a = open(DalilListActivity.class, shadowOf(name).getNextStartedActivity());
    assertEquals("Dalil: Ar-Rahman", a.getTitle().toString());
    // Three verses, then the hadith, whose info view is hidden and so leaves nothing after the
    // bar.
    assertEquals(list("Al-Faatihah|Verse 1", "Al-Faatihah|Verse 3", "Yaa Siin|Verse 52", "Hadith (Tirmidhi)|"), rows(a));
    shadowOf(a).clickMenuItem(android.R.id.home);
    assertTrue(a.isFinishing());
  }

  @Test public void gotoDialogListsAllNamesAndAChoiceRetitlesAndRefillsTheList() {
    Context app = RuntimeEnvironment.getApplication();
    DalilListActivity a = open(DalilListActivity.class, new Intent(app, DalilListActivity.class).putExtra("name_idx", 1));
    shadowOf(a).clickMenuItem(R.id.action_goto);
    ShadowLooper.idleMainLooper();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // The dialog is shown by a fragment under the tag "1202Dialog".
    assertTrue(a.getSupportFragmentManager().findFragmentByTag("1202Dialog").isAdded());
    ListView names = dialog.getListView();
    // The adapter lists 100 names; row 3 is Al-Malik, its index padded to two digits and followed
    // by a space.
    assertEquals(100, names.getAdapter().getCount());
    View row = names.getAdapter().getView(3, null, names);
    assertEquals("03 ", ((TextView) row.findViewById(R.id.tvNameIndex)).getText().toString());
    assertEquals("Al-Malik", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

    // Position and id 3 choose Al-Malik: the title changes and the list refills with that name's
    // entries.
    names.performItemClick(row, 3, 3);
    ShadowLooper.idleMainLooper();
    assertEquals("Dalil: Al-Malik", a.getTitle().toString());
    List<String> malik = list("Taha|Verse 114", "Al-Mu'minuun|Verse 116", "Al-Hasyr|Verse 23", "Al-Jumu'ah|Verse 1",
        "Hadith (Tirmidhi)|");
    assertEquals(malik, rows(a));

    // A view rebuilt without saved state (detach, then attach) keeps the chosen name.
    FragmentManager fm = a.getSupportFragmentManager();
    // Detach then attach rebuilds the fragment's view with no saved-state bundle; the intent still
    // says name_idx 1, so keeping Al-Malik's rows shows that the choice lives in the fragment
    // itself.
    fm.beginTransaction().detach(fm.findFragmentByTag("mDalilListFragment")).commitNow();
    fm.beginTransaction().attach(fm.findFragmentByTag("mDalilListFragment")).commitNow();
    ShadowLooper.idleMainLooper();
    assertEquals(malik, rows(a));
  }

  /**
   * The family name Robolectric records for the typeface, which the tests compare with asset font
   * paths.
   */
  private static String font(TextView view) {
    return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
  }

  @Test public void rowOpensTheVerseInItsFontWithTranslationAndUpGoesBack() {
    Context app = RuntimeEnvironment.getApplication();
    DalilListActivity list = open(DalilListActivity.class, new Intent(app, DalilListActivity.class).putExtra("name_idx", 1));
    ((RecyclerView) list.findViewById(android.R.id.list)).getChildAt(0).performClick();

    // The first row, Al-Faatihah verse 1, opens a screen titled "Al-Faatihah: 1".
    DalilActivity a = open(DalilActivity.class, shadowOf(list).getNextStartedActivity());
    assertEquals("Al-Faatihah: 1", a.getTitle().toString());
    TextView arabic = a.findViewById(R.id.tvDalil), trans = a.findViewById(R.id.tvDalilTrans);
    assertEquals(a.getString(R.string.quran_1_1), arabic.getText().toString());
    assertEquals("fonts/uthmanic_hafs1_ver09.otf", font(arabic));
    assertEquals(a.getString(R.string.quran_trans_1_1), trans.getText().toString());
    // A verse's translation is plain text; the hadith test below expects a Spanned one built from
    // HTML.
    assertFalse(trans.getText() instanceof Spanned);
    shadowOf(a).clickMenuItem(android.R.id.home);
    assertTrue(a.isFinishing());
  }

  @Test public void hadithShowsUnderItsOwnTitleInUthmanFontWithHtmlTranslation() {
    Context app = RuntimeEnvironment.getApplication();
    // The hadith is the table's last entry: index 79 of 80, as the table test checks.
    int hadith = Dalil.getAll(app).size() - 1;
    DalilActivity a = open(DalilActivity.class, new Intent(app, DalilActivity.class).putExtra("dalil_idx", hadith));
    assertEquals(a.getString(R.string.dalil_hadith_tirmidhi), a.getTitle().toString());
    TextView arabic = a.findViewById(R.id.tvDalil), trans = a.findViewById(R.id.tvDalilTrans);
    assertEquals(a.getString(R.string.quran_0_0), arabic.getText().toString());
    assertEquals("fonts/UthmanTN1.otf", font(arabic));
    assertTrue(trans.getText() instanceof Spanned);
    assertEquals(a.getString(R.string.quran_trans_0_0), trans.getText().toString());
  }

  @Test public void tableHasEveryRowWithItsTextsAndTheHadithForEveryName() {
    Context app = RuntimeEnvironment.getApplication();
    List<Dalil> all = Dalil.getAll(app);
    // 80 entries, each with its own position as index and nonzero Arabic and translation resource
    // ids.
    assertEquals(80, all.size());
    for (int i = 0; i < all.size(); i++) {
      assertEquals(i, all.get(i).getIndex());
      assertTrue(all.get(i).getArabicResId() != 0 && all.get(i).getTransResId() != 0);
    }
    Dalil hadith = all.get(79);
    assertTrue(hadith.isHadith());
    // Each name's list must end with this same hadith object, compared by identity and not by
    // equals.
    for (NameItem name : NameItem.getAll(app)) {
      List<Dalil> dalils = name.getDalils();
      assertTrue(dalils.get(dalils.size() - 1) == hadith);
    }
    // "08" is name 8 (decimal); names 22, 90 and 99 have only the hadith
    assertTrue(NameItem.getByIndex(app, 8).getDalils().contains(all.get(13)));
    // Entry 13 reads as the sura name, a colon and the verse number.
    assertEquals("Ali 'Imran: 62", all.get(13).toString());
    // With the ending check above, a list of size 1 means the hadith is the name's only entry.
    for (int only : new int[] {22, 90, 99}) assertEquals(1, NameItem.getByIndex(app, only).getDalils().size());
  }
}
