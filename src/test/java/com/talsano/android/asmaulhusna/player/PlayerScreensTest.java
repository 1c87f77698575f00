/*
 * Exercises the player from the user's side: the name list and favourites screens, their play
 * button, the control strip, the song chooser dialog and the error toast. Each of these talks to
 * the installed music service through the activity's media controller. setUp clears three
 * singletons so preferences and bookmarks start empty. The helpers then open activities, click
 * views and idle the main looper so the controller's callbacks land before each assertion. Timing
 * follows the service's recitation clock, where name 40 begins at 8000 ms.
 */
package com.talsano.android.asmaulhusna.player;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.bookmark.BookmarkManager;
import com.talsano.android.asmaulhusna.bookmark.BookmarkPreferences;
import com.talsano.android.asmaulhusna.bookmark.ui.BookmarkListActivity;
import com.talsano.android.asmaulhusna.name.list.NameListActivity;
import com.talsano.android.asmaulhusna.name.list.NameListAdapter;
import com.talsano.android.asmaulhusna.player.service.MusicService;
import com.talsano.android.asmaulhusna.player.util.MediaIdHelper;
import com.talsano.android.asmaulhusna.settings.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
  private MusicService service;
  private AppPreferences prefs;

  @Before public void setUp() throws Exception {
    // Resets the instance field of the preferences singleton and both bookmark singletons, so the
    // song choice, the chooser flag and saved favourites from another test do not carry over.
    for (Class<?> c : new Class<?>[] {AppPreferences.class, BookmarkManager.class, BookmarkPreferences.class}) {
      ReflectionHelpers.setStaticField(c, "instance", null);
    }
    service = AppHost.install();
    prefs = AppPreferences.getInstance(service);
  }

  /**
   * setup runs the whole lifecycle from create to visible; the extra idle lets the activity finish
   * connecting to the service before the caller inspects it.
   */
  private static <T extends Activity> T open(Class<T> type) {
    T activity = Robolectric.buildActivity(type).setup().get();
    ShadowLooper.idleMainLooper();
    return activity;
  }

  /**
   * Idling after the click lets the resulting transport command reach the service and its state
   * change come back to the views.
   */
  private static void click(Activity activity, int id) {
    activity.findViewById(id).performClick();
    ShadowLooper.idleMainLooper();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /**
   * Reads the controller the activity registered on itself, so the test sees the same state the
   * screen reacts to.
   */
  private static MediaControllerCompat controller(Activity activity) {
    return MediaControllerCompat.getMediaController(activity);
  }

  /**
   * getMetadata can be null before playback, as the service test's guard shows, so call this only
   * after something has played.
   */
  private static String mediaId(Activity activity) {
    return controller(activity).getMetadata().getDescription().getMediaId();
  }

  /**
   * Keep-screen-on is expected while playing and cleared when paused.
   */
  private static boolean screenOn(Activity activity) {
    return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
  }

  @Test public void playButtonStartsAndTheStripShowsAndDrivesPlayback() {
    // Turning the chooser off lets the first press of the play button start playback directly
    // instead of opening the dialog.
    prefs.setShowSongChooser(false);
    NameListActivity list = open(NameListActivity.class);
    View fab = list.findViewById(R.id.fabPlay);
    View strip = list.findViewById(R.id.lyController);
    assertEquals(View.VISIBLE, fab.getVisibility());
    assertEquals(View.GONE, strip.getVisibility());

    // Playing swaps the floating button for the control strip, and the strip shows the first
    // name's title.
    click(list, R.id.fabPlay);
    assertEquals(PlaybackStateCompat.STATE_PLAYING, controller(list).getPlaybackState().getState());
    assertEquals(View.GONE, fab.getVisibility());
    assertEquals(View.VISIBLE, strip.getVisibility());
    assertEquals("Asmaul Husna: Allah", text(list, R.id.tvPlayerTitle));
    assertEquals("Asmaul Husna (tone A)", text(list, R.id.tvPlayerSubtitle));
    assertTrue(screenOn(list));

    click(list, R.id.btnPlayerNext);
    assertEquals("Asmaul Husna: Ar-Rahman", text(list, R.id.tvPlayerTitle));
    // Previous from Ar-Rahman returns to name:00, so the list counts from index 0 with Allah
    // first.
    click(list, R.id.btnPlayerPrevious);
    assertEquals("name:00", mediaId(list));
    click(list, R.id.btnPlayerPlayPause);
    assertEquals(PlaybackStateCompat.STATE_PAUSED, controller(list).getPlaybackState().getState());
    assertEquals(list.getString(R.string.player_play_label),
        list.findViewById(R.id.btnPlayerPlayPause).getContentDescription());
    assertFalse(screenOn(list));
  }

  @Test public void nameListAndFavouritesHighlightTheRecitedName() {
    prefs.setShowSongChooser(false);
    NameListActivity list = open(NameListActivity.class);
    RecyclerView names = list.findViewById(android.R.id.list);
    click(list, R.id.fabPlay);
    // 8100 ms at 200 ms a name falls in name 40's slot; the check is >= 40 in case the clock lands
    // slightly further.
    ShadowLooper.idleMainLooper(8100, TimeUnit.MILLISECONDS); // name 40 starts at 8000 ms
    int recited = MediaIdHelper.toIndex(mediaId(list));
    assertTrue(recited >= 40);
    assertEquals(recited, ((NameListAdapter) names.getAdapter()).getSelectedPosition());
    // Measuring and laying out at a fixed phone size makes the RecyclerView bind rows; a view
    // holder exists for the recited position only if the list was scrolled to it.
    names.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    names.layout(0, 0, 1080, 1920);
    assertNotNull(names.findViewHolderForAdapterPosition(recited)); // snapped to it

    // One favourite is the name just after the recited one, so 200 ms later the recitation has
    // moved on and the favourites screen must follow it.
    BookmarkManager.getInstance(list).addBookmark(3);
    BookmarkManager.getInstance(list).addBookmark(recited + 1);
    BookmarkListActivity favourites = open(BookmarkListActivity.class);
    RecyclerView rows = favourites.findViewById(android.R.id.list);
    assertEquals(2, rows.getAdapter().getItemCount());
    ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    assertTrue(MediaIdHelper.toIndex(mediaId(favourites)) > recited);
    // The favourites adapter's selected position is compared with the recited name index itself.
    assertEquals(MediaIdHelper.toIndex(mediaId(favourites)), ((NameListAdapter) rows.getAdapter()).getSelectedPosition());
  }

  @Test public void songChooserOpensOnFirstPressAndOkPlaysTheChosenSong() {
    // The chooser flag is left at its default here, so the first press opens the dialog.
    NameListActivity list = open(NameListActivity.class);
    click(list, R.id.fabPlay);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView songs = dialog.findViewById(android.R.id.list);
    // Two songs are listed, and the first is checked while no song id is saved.
    assertEquals(2, songs.getCount());
    assertEquals(0, songs.getCheckedItemPosition());
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Cancel: nothing changes
    ShadowLooper.idleMainLooper();
    assertFalse(dialog.isShowing());
    assertTrue(prefs.isShowSongChooser());
    assertFalse(prefs.hasSongId());
    assertEquals(PlaybackStateCompat.STATE_NONE, controller(list).getPlaybackState().getState());

    // Picking row 1 saves s02, which is tone B, and keeps the chooser on because don't-show stays
    // unchecked.
    click(list, R.id.fabPlay); // OK: the chosen song plays from the first name
    chooseAndConfirm(1, false);
    assertEquals("s02", prefs.getSongId());
    assertTrue(prefs.isShowSongChooser());
    assertEquals(PlaybackStateCompat.STATE_PLAYING, controller(list).getPlaybackState().getState());
    assertEquals("Asmaul Husna (tone B)",
        controller(list).getMetadata().getString(MediaMetadataCompat.METADATA_KEY_ARTIST));

    // a new song while playing is taken from the current name (MusicServiceTest)
    ReflectionHelpers.callInstanceMethod(list, "playSong", ReflectionHelpers.ClassParameter.from(String.class, null));
    ShadowLooper.idleMainLooper();
    // Confirming the latest dialog with row 0 and don't-show checked switches back to tone A and
    // turns the chooser off.
    chooseAndConfirm(0, true);
    assertFalse(prefs.isShowSongChooser());
    assertEquals(PlaybackStateCompat.STATE_PLAYING, controller(list).getPlaybackState().getState());
    assertEquals("Asmaul Husna (tone A)",
        controller(list).getMetadata().getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
  }

  /**
   * Clicks the row through its child view, which matches the adapter position here because both
   * songs fit without scrolling, then sets the don't-show box, presses OK and idles so the choice
   * is applied.
   */
  private static void chooseAndConfirm(int position, boolean dontShow) {
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView songs = dialog.findViewById(android.R.id.list);
    songs.performItemClick(songs.getChildAt(position), position, position);
    ((CheckBox) dialog.findViewById(R.id.cbDontShow)).setChecked(dontShow);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
  }

  @Test public void errorStateIsShownAsToastOnTheNextPress() throws IOException {
    // Registers an IOException for the s02 asset's data source, so the media player fails to load
    // that recitation; the descriptor is closed once registered.
    try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd("audio/s02.ogg")) {
      ShadowMediaPlayer.addException(DataSource.toDataSource(afd), new IOException("unreadable"));
    }
    prefs.setShowSongChooser(false);
    prefs.setSongId("s02");
    NameListActivity list = open(NameListActivity.class);
    click(list, R.id.fabPlay);
    // The first press only puts the session into the error state; the toast with the song's name
    // comes from the second press, which finds that state.
    assertEquals(PlaybackStateCompat.STATE_ERROR, controller(list).getPlaybackState().getState());
    click(list, R.id.fabPlay);
    assertEquals("Cannot play the recitation Asmaul Husna (tone B).", ShadowToast.getTextOfLatestToast());
  }
}
