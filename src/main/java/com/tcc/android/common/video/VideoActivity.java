/*
 * Starts a full-screen video with ads: onCreate reads the video URL, description URL, page and ad
 * flag from the launch intent into static fields. It then hands the video URL and ad request to
 * the AdsController of the layout's VideoFragment.
 */
package com.tcc.android.common.video;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseAdActivity;
import app.video.ads.AdsController;

public class VideoActivity extends BaseAdActivity
					   implements VideoFragment.OnViewReadyListener
{
	
	/**
	 * Static, so each new instance overwrites these values for the whole process.
	 */
	public static String videoUrl;
	public static String descriptionUrl;
	public static String page;
	public static boolean showAdvertising = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView adds content.
		getDelegate().requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
		setContentView(R.layout.video_player_activity);
		
		setupToolbar(savedInstanceState, true, true);
		
		videoUrl        = getIntent().getExtras().getString("url_video");
		descriptionUrl  = getIntent().getExtras().getString("url_desc");
		page            = getIntent().getExtras().getString("pagina");
		// getBoolean yields false when "adv" is absent, replacing the default true.
		showAdvertising = getIntent().getExtras().getBoolean("adv");
		
		VideoFragment videoFragment = (VideoFragment) getSupportFragmentManager().findFragmentById(R.id.videoFregment);
		if (null != videoFragment)
		{
			// Play any ads and content.
			AdsController playerController = videoFragment.playerController;
			// The fragment sets playerController in onCreateView; while it is null, no video or
			// ads start.
			if (playerController != null)
			{
				playerController.player.setContentVideoPath(videoUrl);
				videoFragment.playerController.requestAds(descriptionUrl, page, showAdvertising);
			}
		}
	}
	
	@Override
	public void onViewReady ()
	{
	}
}
