package com.tcc.android.common.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tcc.android.tuttoseried.R;

import app.video.ads.AdLogView;
import app.video.ads.AdsController;

/**
 * Fragment to host a video player.
 */
public class VideoFragment extends Fragment {

    /**
     * Public so the host activity can reach the controller directly; it is replaced on every
     * onCreateView.
     */
    public AdsController playerController;
    public OnViewReadyListener listener;
    public RelativeLayout exampleLayout;

    /**
     * Implemented by the host Activity to be notified when the fragment's views are ready.
     */
    public interface OnViewReadyListener {
        public void onViewReady();
    }

    /**
     * The host must implement OnViewReadyListener; otherwise attaching fails with a message naming
     * the host.
     */
    @Override
    public void onAttach(Context context) {
        try {
            listener = (OnViewReadyListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement "
                    + OnViewReadyListener.class.getName());
        }
        // The listener is set here, before onCreateView, so the ready callback below can reach the
        // host.
        super.onAttach(context);
    }
 
    @Override
    public View onCreateView (LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState)
    {
        // Inflate the player layout.
        View playerLayout = inflater.inflate(R.layout.video_player_fragment, container, false);

        // Find the player in the given layout.
        VideoPlayerWithAdPlayback videoPlayer =
                (VideoPlayerWithAdPlayback) playerLayout.findViewById(R.id.videoPlayerWithAdPlayback);

        // Find the container for the player and the playing ad.
        View videoAdContainer = playerLayout.findViewById(R.id.videoContainer);

        // Find the layout where the example should be added.
        exampleLayout = (RelativeLayout) playerLayout.findViewById(R.id.videoExampleLayout);

        // Create an AdLogView to display Fragment specific debug messages.
        TextView logText = (TextView) playerLayout.findViewById(R.id.logText);
        ScrollView logScroll = (ScrollView) playerLayout.findViewById(R.id.logScroll);
        // The controller gets the log view, so debug messages show in this fragment's layout.
        AdLogView adLogView = new AdLogView(this, logText, logScroll);

        // Create the controller that plays content and ads.
        playerController = new AdsController(getActivity(), videoPlayer, videoAdContainer, adLogView);
        
        // Notify that views are ready for access.
        if (listener != null) listener.onViewReady();
        
        // Return the player layout.
        return playerLayout;
    }

    @Override
    public void onPause()
    {
        if (playerController != null)
        {
        	// The position is stored before super.onPause, while the video view still reports it.
        	// The ad is paused only when an ads manager exists and an ad is on screen.
        	playerController.player.savedVideoPosition = playerController.player.videoPlayer.getCurrentPosition();
        	if (null != playerController.adsManager && playerController.player.adDisplayed)
        		playerController.adsManager.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
    	if (playerController != null)
        {
    		// Runs on every resume, including the first one, before any onPause has stored a
    		// position.
    		playerController.player.videoPlayer.seekTo(playerController.player.savedVideoPosition);
    		if (null != playerController.adsManager && playerController.player.adDisplayed)
    			playerController.adsManager.resume();
        }
        super.onResume();
    }
}
