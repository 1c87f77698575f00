/*
 * Shows the list of names in a pager over a background image and turns an audio player into a
 * full-screen slide show. onCreate loads the names and wires up the pager, media controller and
 * ads. It then either shows a dialog, chosen by connectivity, when resource 1 is not yet
 * downloaded, or loads the chosen background. onResume either waits for the background loader
 * through a listener or runs slideRunnable at once, and it re-enters slide mode when the player
 * holds a track. setFullscreen switches between slide mode and browse mode, guarded by
 * slideShowRunning. onPause and onDestroy detach the listeners and callbacks that the earlier
 * steps registered on shared objects.
 */
package com.talsano.android.asmaulhusna.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageSwitcher;

import com.google.ads.d_2;
import com.talsano.android.asmaulhusna.MyApplication;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.data.NameListLoader;
import com.talsano.android.asmaulhusna.fragment.dialog.DownloadDialogListener;
import com.talsano.android.asmaulhusna.fragment.dialog.ExitDialogListener;
import com.talsano.android.asmaulhusna.fragment.dialog.PageSelectionListener;
import com.talsano.android.asmaulhusna.fragment.dialog.TrackSelectionListener;
import com.talsano.android.asmaulhusna.player.Track;
import com.talsano.android.asmaulhusna.player.TrackListener;
import com.talsano.android.asmaulhusna.view.SlideMediaController;
import com.talsano.android.asmaulhusna.view.SwipeableViewPager;

import java.util.List;

/**
 * The implemented interfaces are the callbacks through which dialogs and the audio player drive
 * this activity.
 */
public class SlideShowActivity 
	extends android.support.v7.a.f
	implements TrackListener, PageSelectionListener, TrackSelectionListener, DownloadDialogListener, ExitDialogListener {

	/**
	 * Parsed once in onCreate from the "background" preference and passed to BackgroundLoader.load
	 * and canLoad; a change made later in settings is not seen until onCreate runs again.
	 */
	private int backgroundIndex;
	
	private SharedPreferences preferences;
	
	private SwipeableViewPager viewPager;
	List items;
	ImageSwitcher backgroundSwitcher;
	SlideMediaController mediaController;

	private com.google.ads.h adView;
	com.google.ads.j interstitialAd;
	Handler handler = new Handler();
	/**
	 * Run directly from onResume once the background is available; onPause removes any pending
	 * posts of it from handler.
	 */
	Runnable slideRunnable = new SlideRunnable(this);
	
	/**
	 * True while slide mode is on; setFullscreen compares against it, so asking for the current
	 * mode again does nothing.
	 */
	private boolean slideShowRunning;
	
	com.b.a.b.a.d imageLoadListener = new SlideImageLoadingListener(this);

	private com.talsano.android.asmaulhusna.player.PlaybackListener playbackListener = new SlidePlaybackListener(this);
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		((MyApplication) getApplication()).applyLanguage();
		super.onCreate(savedInstanceState);
		setTitle(R.string.actvt_name_slide_show_title);
		setContentView(R.layout.activity_slide_show);
        n_2.b().a();
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		this.items = NameListLoader.load(this);
		
		viewPager = (SwipeableViewPager)findViewById(R.id.pager);
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new SlidePagerAdapter(this, b_3));
		// The listener added here is removed in onDestroy, keeping the registration paired.
		com.talsano.android.asmaulhusna.player.AudioPlayer.getInstance(this).addPlaybackListener(playbackListener);
		mediaController = new SlideMediaController(this);
		mediaController.setAnchorView((ViewGroup)findViewById(R.id.mainContainer));
		mediaController.setMediaPlayer(com.talsano.android.asmaulhusna.player.AudioPlayer.getInstance(this).getController());
		
		adView = com.talsano.android.lib.app.ads.AdHelper.addAdView(this, "YOUR_AD_UNIT_ID", R.id.lyContent);
		
		interstitialAd = new com.google.ads.j(this, "YOUR_AD_UNIT_ID");
        interstitialAd.a(new InterstitialListener(this));
        interstitialAd.a(new d_2());
        
		// With no stored value the default "1" is used; the stored string must be numeric, or
		// parseInt throws NumberFormatException.
		backgroundIndex = Integer.parseInt(preferences.getString("background", "1"));
		// The background is loaded here only when resource 1 is already downloaded; otherwise a
		// dialog is shown, with id 1204 when there is no active, connected network and 1205 when
		// there is one.
		if (!com.talsano.android.asmaulhusna.resource.ResourceDownloader.getInstance().isDownloaded(1)) {
			ConnectivityManager cm = (ConnectivityManager) 
					this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when there is no default network, so null is
			// treated the same as disconnected.
			if (info == null || !info.isConnected()) {
				com.talsano.android.asmaulhusna.util.DialogHelper.showDialog(b_3, 1204, null);
			} else {
				com.talsano.android.asmaulhusna.util.DialogHelper.showDialog(b_3, 1205, null);
			}
		} else {
			loadBackground();
		}
		
	}
	

	
	@Override
	public void setContentView(int id) {
        n_2.g();
		super.setContentView(id);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The downloader's listener is cleared and currentId reset to -1, so the listener set in
		// initBackground does not outlive this activity.
		com.talsano.android.asmaulhusna.resource.ResourceDownloader.getInstance().setListener(null);
		com.talsano.android.asmaulhusna.resource.ResourceDownloader.getInstance().currentId = -1;
		// The listener that onResume set while the background was loading holds this activity.
		com.talsano.android.asmaulhusna.resource.BackgroundLoader.getInstance().setListener(null);
		
		com.b.a.b.f.a().g();
		
		// Undoes the media controller and playback listener setup from onCreate; the ad objects
		// are null-checked because either one may not have been created.
		mediaController.release();
		com.talsano.android.asmaulhusna.player.AudioPlayer.getInstance(this).removePlaybackListener(playbackListener);
		if (interstitialAd != null) {
			interstitialAd.a.z();
		}
		if (adView != null) {
			adView.a();
		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_slide_show, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			com.google.a.a.a.n.b().a("Action Bar", "Home", "Home", 0L);
			finish();
			break;
		case R.id.action_play:
        	com.google.a.a.a.n.b().a("Action Bar", "Play", "Play", 0L);
			// Three cases: with no track, dialog 1201 is shown; with a track that is not playing,
			// playback starts and slide mode begins; with a track already playing, nothing
			// happens.
			if (com.talsano.android.asmaulhusna.player.AudioPlayer.getInstance(this).hasTrack() == false) {
				// no items to play
				com.talsano.android.asmaulhusna.util.DialogHelper.showDialog(b_3, 1201, null);
			} else if (!com.talsano.android.asmaulhusna.player.AudioPlayer.getInstance(this).isPlaying()) {
				com.talsano.android.asmaulhusna.player.AudioPlayer.getInstance(this).start();
				startSlideShow();
			}
			break;
		case R.id.action_goto:
        	com.google.a.a.a.n.b().a("Action Bar", "Goto", "Goto", 0L);
			com.talsano.android.asmaulhusna.util.DialogHelper.showDialog(b_3, 1202, null);
			break;
		case R.id.action_settings:
        	com.google.a.a.a.n.b().a("Action Bar", "Settings", "Settings", 0L);
        	startActivity(new Intent(this, SettingsActivity.class));
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
		}

		return retVal;
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Any touch or key shows the controls, but only when the player holds a track.
		if (com.talsano.android.asmaulhusna.player.AudioPlayer.getInstance(this).hasTrack()) {
			mediaController.showControls();
		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume runs many times, but the switcher is looked up and given a factory only once;
		// ViewSwitcher.setFactory adds two child views, and a switcher refuses more than two.
		if (backgroundSwitcher == null) {
			backgroundSwitcher = (ImageSwitcher)findViewById(R.id.bgSwitcher);
			backgroundSwitcher.setFactory(new BackgroundViewFactory(this));
		}
		
		com.talsano.android.asmaulhusna.resource.BackgroundLoader loader = com.talsano.android.asmaulhusna.resource.BackgroundLoader.getInstance();
        // If no background is loaded yet, a listener waits for it; otherwise slideRunnable runs at
        // once on this thread.
        if (loader.getLoadedBackground() == null) {
        	// wait until the background is loaded
        	loader.setListener(new BackgroundLoadListener(this));
        } else {
        	slideRunnable.run();
        }
        
		// Resuming with a track in the player goes straight back into slide mode.
		if (com.talsano.android.asmaulhusna.player.AudioPlayer.getInstance(this).hasTrack()) {
			startSlideShow();
		}
	}

	final public void startSlideShow() {
		Log.d("TEST", "startSlideShow");
		setFullscreen(true);
		// Makes this activity the player's track listener; pauseSlideShow removes it again.
		com.talsano.android.asmaulhusna.player.AudioPlayer.getInstance(this).setTrackListener(this);
	}

	@SuppressWarnings("deprecation")
	@TargetApi(14)
	final private void setFullscreen(boolean isFullscreen) {
		if (slideShowRunning != isFullscreen) {
			slideShowRunning = isFullscreen;

			viewPager.getAdapter().a.notifyChanged();
			if (isFullscreen) {
				viewPager.setSwipeable(false);
				if (adView != null) {
					adView.setVisibility(View.GONE);
				}
				// SYSTEM_UI_FLAG_LOW_PROFILE exists only from API 14, so older devices get only
				// the window flags below.
				if (Build.VERSION.SDK_INT >= 14) {
					viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}
		        n_2.b().d();
				// FLAG_FULLSCREEN hides the status bar and FLAG_KEEP_SCREEN_ON stops the screen
				// timing out during the show; the else branch clears the same pair.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | 
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				viewPager.setSwipeable(true);
				if (adView != null) {
					adView.setVisibility(View.VISIBLE);
				}
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | 
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		        n_2.b().c();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
    	com.google.a.a.a.n.a().a(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
    	com.google.a.a.a.n.a().b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Pending slide steps are removed before pausing, and the slide show is left without the
		// ad branch.
		handler.removeCallbacks(slideRunnable);
		pauseSlideShow(false);
	}

	/**
	 * Detaches the track listener first, so no more track events arrive. If withAd is true and the
	 * interstitial exists and passes its check, the interstitial's branch runs and
	 * setFullscreen(false) is not called here.
	 */
	final void pauseSlideShow(boolean withAd) {
		com.talsano.android.asmaulhusna.player.AudioPlayer.getInstance(this).removeTrackListener(this);
		// show ad first
		if (withAd && interstitialAd != null && interstitialAd.a.q()) {
			interstitialAd.a.y();
		} else {
			// just exit the slide mode
			setFullscreen(false);
		}
	}

	@Override
	final public void setCurrentPage(int index) {
		viewPager.setCurrentItem$2563266(index);
	}

	@Override
	final public void selectPage(int index, boolean relative, boolean backward) {
		// In relative mode index is ignored: backward false goes to page 0, and backward true goes
		// to one below the adapter's c() value; for example, 99 gives page 98.
		if (viewPager != null) {
			if (relative) {
				// jump to the first or the last page
				viewPager.setCurrentItem(!backward ? 0 : (viewPager.getAdapter().c() - 1));
			} else {
				viewPager.setCurrentItem$2563266(index);
			}
		}
	}

	@Override
	final public void playTrack(Track track) {
		// The track is set before start so that playback begins on the chosen track.
		com.talsano.android.asmaulhusna.player.AudioPlayer.getInstance(this).setTrack(track);
		com.talsano.android.asmaulhusna.player.AudioPlayer.getInstance(this).start();
	}

	@Override
	final public void onBackgroundLoadRequested() {
		loadBackground();
	}

	@Override
	final public void onFinishRequested() {
		finish();
	}

	/**
	 * Uses the backgroundIndex read in onCreate.
	 */
	protected final void loadBackground() {
		com.talsano.android.asmaulhusna.resource.BackgroundLoader.getInstance().load(backgroundIndex);
	}

	@Override
	final public void initBackground() {
		// The listener is set before download starts, so no callback from it is missed; the
		// background is then loaded at once only if canLoad accepts the current index.
		com.talsano.android.asmaulhusna.resource.ResourceDownloader.getInstance().setListener(new SlideDownloadListener(this));
		com.talsano.android.asmaulhusna.resource.ResourceDownloader.getInstance().download(1);
		if (com.talsano.android.asmaulhusna.resource.BackgroundLoader.getInstance().canLoad(backgroundIndex)) {
			loadBackground();
		}
	}

	@Override
	final public void onExitRequested() {
		finish();
	}

}
