package com.talsano.android.asmaulhusna.slideshow;

import android.content.res.AssetFileDescriptor;
import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.player.ui.ControllerLayout;
import com.talsano.android.asmaulhusna.player.util.MediaIdHelper;
import com.talsano.android.asmaulhusna.settings.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SlideShowTest {
  private SlideShowActivity show;

  @Before public void setUp() throws Exception {
    AppPreferences.getInstance(AppHost.install()).setShowSongChooser(false);
    try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd("audio/s01.ogg")) {
      // Long enough that the recitation is still on whatever time the screen's animations take
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd), new ShadowMediaPlayer.MediaInfo(600000, 0));
    }
    show = Robolectric.buildActivity(SlideShowActivity.class).setup().get();
    ShadowLooper.idleMainLooper();
    // Unpaused, Robolectric moves the clock a frame on each frame asked for: the pages' image fades, each started by
    // the next recited name, would run the recitation on to its end in any idle. Paused, frames come as time passes.
    ShadowChoreographer.setPaused(true);
  }

  /** Lets the given time pass frame by frame. */
  private static void idle(long millis) {
    for (long t = 0; t < millis; t += 16) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
  }

  private static MotionEvent down() {
    return touch(MotionEvent.ACTION_DOWN);
  }

  private static MotionEvent touch(int action) {
    return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
  }

  @Test public void pagerFollowsTheRecitationAndControlsHideAfterTheTimeout() {
    ViewPager pager = show.findViewById(R.id.pager);
    ControllerLayout strip = show.findViewById(R.id.lyController);
    View toolbar = show.findViewById(R.id.toolbar);
    assertEquals(100, pager.getAdapter().getCount());
    pager.setCurrentItem(7, false);
    ShadowLooper.idleMainLooper();
    View page = ((SlideShowFragment) pager.getAdapter().instantiateItem(pager, 7)).getView();
    assertEquals("07", ((TextView) page.findViewById(R.id.tvNameIndex)).getText().toString());
    assertEquals(show.getString(R.string.name07), ((TextView) page.findViewById(R.id.tvName)).getText().toString());
    assertEquals(show.getString(R.string.name_means07), ((TextView) page.findViewById(R.id.tvNameMeans)).getText().toString());
    assertTrue(pager.onTouchEvent(down())); // swipeable while not playing

    show.findViewById(R.id.btnStartPlay).performClick();
    idle(100);
    MediaControllerCompat controller = MediaControllerCompat.getMediaController(show);
    assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
    assertEquals(MediaIdHelper.toIndex(controller.getMetadata().getDescription().getMediaId()), pager.getCurrentItem());
    assertEquals(View.INVISIBLE, show.findViewById(R.id.btnStartPlay).getVisibility());
    assertFalse(pager.onTouchEvent(down()));
    assertTrue(strip.isControllerVisible());

    idle(4000); // the timeout: bars, toolbar and strip hide
    int recited = MediaIdHelper.toIndex(controller.getMetadata().getDescription().getMediaId());
    assertTrue(recited >= 15 && recited < 30); // about 5 names a second, not the rest of the recitation
    assertEquals(recited, pager.getCurrentItem());
    assertTrue((show.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    assertEquals(View.INVISIBLE, toolbar.getVisibility());
    assertFalse(strip.isControllerVisible());

    View interceptor = show.findViewById(R.id.interceptorView);
    interceptor.dispatchTouchEvent(down()); // a touch shows them
    idle(100);
    assertEquals(View.VISIBLE, toolbar.getVisibility());
    assertTrue(strip.isControllerVisible());

    interceptor.dispatchTouchEvent(touch(MotionEvent.ACTION_UP)); // hidden again after the timeout ...
    idle(3100);
    assertFalse(strip.isControllerVisible());
    interceptor.dispatchTouchEvent(down()); // ... a touch while they fade out brings the toolbar back too
    idle(1000);
    assertEquals(View.VISIBLE, toolbar.getVisibility());
    assertEquals(1f, toolbar.getAlpha(), 0f);

    show.onBackPressed();
    assertTrue(show.isFinishing());
  }
}
