/*
 * Tests image loading behind the name details screen under Robolectric, with Glide's URL loader
 * replaced so that each web fetch records its URL and then fails with an IOException. setUp
 * installs the app host and registers that loader. background opens NameDetailsActivity and then
 * idles the main looper until the expected number of fetches has been recorded or about a second
 * has passed. One test checks that the image manager singleton exists and refuses a second
 * initialize. The other goes offline and checks that neither image in the header's switcher got a
 * drawable.
 */
package com.talsano.android.asmaulhusna.image;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.talsano.android.asmaulhusna.AppHost;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.name.details.NameDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {

  /** URLs Glide fetched from the web; with no network every fetch fails, as it would on a device. */
  private final List<String> fetched = new CopyOnWriteArrayList<>();

  @Before public void setUp() throws Exception {
    AppHost.install();
    Context app = RuntimeEnvironment.getApplication();
    // Registering a factory for GlideUrl to InputStream sends Glide's URL loads through the
    // fetcher below, so no request reaches the network. It must be registered before any activity
    // starts a request.
    Glide.get(app).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
      @Override public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
        return (url, width, height) -> new DataFetcher<InputStream>() {
          @Override public InputStream loadData(Priority priority) throws IOException {
            // The URL is recorded before the throw, so background can count attempts even though
            // each one fails.
            fetched.add(url.toStringUrl());
            throw new IOException("no network");
          }
          @Override public void cleanup() {}
          // The URL also serves as this fetch's id for Glide.
          @Override public String getId() { return url.toStringUrl(); }
          @Override public void cancel() {}
        };
      }
      @Override public void teardown() {}
    });
  }

  private void goOffline() {
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network info, ConnectivityManager reports no connection, which is the offline
    // case the second test needs.
    shadowOf(cm).setActiveNetworkInfo(null);
  }

  /** Opens the details screen and waits for its background request to end. */
  private ViewSwitcher background(int fetches) throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameDetailsActivity.class);
    NameDetailsActivity a = Robolectric.buildActivity(NameDetailsActivity.class, intent).setup().get();
    ViewSwitcher bg = a.findViewById(R.id.bgSwitcher);
    // Polls in 10 ms steps for at most 100 rounds, about one second, until the requested number of
    // fetches is recorded. With fetches of 0 the body never runs. Each round idles the main looper
    // so results from the loader threads can be delivered.
    for (int i = 0; i < 100 && fetches > fetched.size(); i++) {
      Thread.sleep(10);
      ShadowLooper.idleMainLooper();
    }
    // The extra wait and idle let work posted after the last fetch reach the views before the
    // caller inspects them.
    Thread.sleep(100);
    ShadowLooper.idleMainLooper();
    return bg;
  }

  @Test public void theAppInitialisesItOnceAndASecondInitializeThrows() throws Exception {
    // Opening the screen leaves the app's image manager initialized, so getInstance must be
    // non-null and a further initialize must throw a RuntimeException.
    background(0);
    assertNotNull(ImageManager.getInstance());
    try {
      ImageManager.initialize(RuntimeEnvironment.getApplication());
      fail();
    } catch (RuntimeException expected) {
    }
  }

  @Test public void offlineWithNothingCachedTheHeaderHasNoBackgroundAndNoError() throws Exception {
    goOffline();
    ViewSwitcher bg = background(1);
    // Both children are checked, so whichever one the switcher shows, neither holds an image or an
    // error drawable.
    assertNull(((ImageView) bg.getChildAt(0)).getDrawable());
    assertNull(((ImageView) bg.getChildAt(1)).getDrawable());
  }
}
