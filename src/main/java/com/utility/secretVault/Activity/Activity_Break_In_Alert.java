// The break-in alerts screen: the intruder photos stored in the break_in_alert table, in a grid
// through BreakInPhotoAdapter. The select and cancel texts in the title bar are the static views the
// adapter binds; the close button leaves the screen.
package com.utility.secretVault.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.album.BreakInPhotoAdapter;
import app.res.R;
import app.util.GalleryDatabase;
import app.util.LocaleHelper;

import java.util.List;

public class Activity_Break_In_Alert extends AppCompatActivity {
    // Read and bound by BreakInPhotoAdapter: "select" shows every row's check mark, "cancel" clears them
    public static TextView breakInTitleText, breakInSubtitleText;
    RecyclerView breakInRecycler;
    BreakInPhotoAdapter breakInAdapter;
    TextView emptyText;
    ImageView closeButton;
    List breakInList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied before setContentView so the layout's texts are inflated
        // in it; with nothing saved an empty string goes to LocaleHelper unchanged.
        SharedPreferences languages = getSharedPreferences("Language", Context.MODE_PRIVATE);
        LocaleHelper.setLocale(this, languages.getString("LanguageStrings", ""));
        setContentView(R.layout.activity_break_in_alert);

        breakInTitleText = findViewById(R.id.breakInTitleText);
        breakInSubtitleText = findViewById(R.id.breakInSubtitleText);
        emptyText = findViewById(R.id.breakInEmptyText);
        breakInRecycler = findViewById(R.id.breakInRecyclerView);

        // Rows are read once here, and showListState checks this same list object, the one handed
        // to the adapter, without asking the database again.
        breakInList = new GalleryDatabase(this).getAllBreakInAlerts();
        breakInAdapter = new BreakInPhotoAdapter(breakInList, this);
        // Two photos per row.
        breakInRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        breakInRecycler.setAdapter(breakInAdapter);
        // the adapter deletes rows itself and then notifies: keep the empty note and the title texts in step
        breakInAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showListState();
            }
        });
        // The observer reacts only to later changes, so the state for the list as first loaded is
        // set here; an empty table shows the note and hides both title texts at once.
        showListState();

        closeButton = findViewById(R.id.breakInCloseButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this screen is finished, so the screen below it in the back stack shows
                // again.
                finish();
            }
        });
    }

    /**
     * Shows the empty note exactly when the list is empty; a non-empty list hides the note and
     * leaves the title texts' visibility untouched.
     */
    private void showListState() {
        boolean empty = breakInList.isEmpty();
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            breakInTitleText.setVisibility(View.GONE);
            breakInSubtitleText.setVisibility(View.GONE);
        }
    }
}
