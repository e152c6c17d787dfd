/*
 * Plays one video full screen, taking its URI string from the imagePath intent extra and attaching
 * a MediaController anchored to the VideoView.
 */
package com.utility.secretVault.Activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.res.R;
import app.util.LocaleHelper;

public class Activity_VideoFullScreen extends AppCompatActivity {
    Context context = this;
    String imagePath = "";
    private VideoView videoView;
    private MediaController mediaController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(Activity_VideoFullScreen.this, getSharedPreferences("Language", Context.MODE_PRIVATE).getString("LanguageStrings", ""));
        setContentView(R.layout.activity_video_full_screen);

        // Hides the status bar for full-screen playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videoView = (VideoView) findViewById(R.id.video_view);

        imagePath = getIntent().getStringExtra("imagePath");

        // The controller is created only once per activity instance and attached before the video
        // URI is set.
        if (mediaController == null) {
            mediaController = new MediaController(context);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
        }
        videoView.setVideoURI(Uri.parse(imagePath));
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs right after onCreate, so start is called twice on first launch. Later
        // it resumes playback when the activity becomes visible again.
        videoView.start();
    }
}
