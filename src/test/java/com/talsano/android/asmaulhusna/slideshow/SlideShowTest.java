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
  }

  private static MotionEvent down() {
    return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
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
    ShadowLooper.idleMainLooper();
    MediaControllerCompat controller = MediaControllerCompat.getMediaController(show);
    assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
    assertEquals(MediaIdHelper.toIndex(controller.getMetadata().getDescription().getMediaId()), pager.getCurrentItem());
    assertEquals(View.INVISIBLE, show.findViewById(R.id.btnStartPlay).getVisibility());
    assertFalse(pager.onTouchEvent(down()));
    assertTrue(strip.isControllerVisible());

    ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // the timeout: bars, toolbar and strip hide
    int recited = MediaIdHelper.toIndex(controller.getMetadata().getDescription().getMediaId());
    assertTrue(recited >= 15);
    assertEquals(recited, pager.getCurrentItem());
    assertTrue((show.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    assertEquals(View.INVISIBLE, toolbar.getVisibility());
    assertFalse(strip.isControllerVisible());

    show.findViewById(R.id.interceptorView).dispatchTouchEvent(down()); // a touch shows them
    ShadowLooper.idleMainLooper();
    assertEquals(View.VISIBLE, toolbar.getVisibility());
    assertTrue(strip.isControllerVisible());

    show.onBackPressed();
    assertTrue(show.isFinishing());
  }
}
