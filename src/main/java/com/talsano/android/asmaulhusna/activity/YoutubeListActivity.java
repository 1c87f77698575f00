/*
 * Hosts YoutubeListFragment, which receives the launching intent's extras, and shows the video
 * chosen from it in an external activity. Both the menu search and playVideo build an intent that
 * is aimed at the package returned by a_2.b(this) when a check passes and left untargeted
 * otherwise. Ad and shared-object calls are paired over the lifecycle: onStart and onStop pass the
 * activity to the same object through two calls, and onDestroy cleans up the ad view made in
 * onCreate.
 */
package com.talsano.android.asmaulhusna.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.talsano.android.asmaulhusna.MyApplication;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.data.YoutubeVideo;
import com.talsano.android.asmaulhusna.fragment.VideoSelectionListener;
import com.talsano.android.asmaulhusna.fragment.YoutubeListFragment;

public class YoutubeListActivity extends android.support.v7.a.f implements VideoSelectionListener {

	private com.google.ads.h adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		((MyApplication) getApplication()).applyLanguage();
		super.onCreate(savedInstanceState);
		setTitle(R.string.actvt_youtube_list_title);
		setContentView(R.layout.activity_youtube_list);
        n_2.b().a();

		// The fragment is added only on first creation; on recreation the fragment manager
		// restores it, and adding it again would give two copies in the container.
		if (savedInstanceState == null) {
			// The intent extras become the fragment's arguments unchanged, and may be null.
			Bundle args = getIntent().getExtras();
			Fragment fragment = Fragment.a(this, YoutubeListFragment.class.getName(), args);
			b_3.a()
					.a(R.id.fragment_container, fragment)
					.a();
		}
		
		// Uses createAdView rather than addAdView, and keeps the result for onDestroy.
		adView = com.talsano.android.lib.app.ads.AdHelper.createAdView(this, "YOUR_AD_UNIT_ID");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_youtube_list, menu);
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
		case R.id.action_new_window:
        	com.google.a.a.a.n.b().a("Action Bar", "Search Youtube", "Search Youtube", 0L);
			// The query goes into a plain search intent with no package when the first condition
			// holds with a_2.a(this) below Integer.MAX_VALUE, or when the package from a_2.b(this)
			// cannot resolve a search intent; otherwise the search intent is aimed at that
			// package.
			Intent intent;
			
			// search inside the YouTube app only when it can handle the search intent
			if ((com.google.android.a.a.a.a_2.a(getPackageManager())
					&& com.google.android.a.a.a_2.a(this) < Integer.MAX_VALUE) ||
					!com.google.android.a.a.a_2.a(this, 
							new Intent(Intent.ACTION_SEARCH).setPackage(com.google.android.a.a.a_2.b(this)))) {
				intent = new Intent(Intent.ACTION_SEARCH);
				intent.putExtra("query", "asmaul husna");
			} else {
				intent = new Intent(Intent.ACTION_SEARCH)
						.setPackage(com.google.android.a.a.a_2.b(this))
						.putExtra("query", "asmaul husna");
			}
			// NO_HISTORY keeps the launched activity off the back stack once the user leaves it,
			// and CLEAR_WHEN_TASK_RESET removes it when the task is reset.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(intent);
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
		}
		 
		return retVal;
		 
	}
	
    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
    	super.onStart();
    	com.google.a.a.a.n.a().a(this);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
    	super.onStop();
    	com.google.a.a.a.n.a().b(this);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (adView != null) {
    		adView.a();
    	}
    }

	@Override
	final public void playVideo(YoutubeVideo video) {
		Intent intent;
		// The check uses the watch address with no video id appended, aimed at the package from
		// a_2.b(this). If that check fails, an untargeted view intent lets any handler open the
		// address. Only the targeted intent carries the force_fullscreen and finish_on_ended
		// extras, both false.
		if (!com.google.android.a.a.a_2.a(this,
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="))
						.setPackage(com.google.android.a.a.a_2.b(this)))) {
			intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("http://www.youtube.com/watch?v="+video.videoId));
		} else {
	        intent = new Intent(Intent.ACTION_VIEW,
	                Uri.parse("http://www.youtube.com/watch?v="+video.videoId))
	                .setPackage(com.google.android.a.a.a_2.b(this))
	                .putExtra("force_fullscreen", false)
	                .putExtra("finish_on_ended", false);
		}
		// The same flags as the search intent, so the player does not stay in the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(intent);
	}

}
