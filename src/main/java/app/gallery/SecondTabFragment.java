/*
 * Shows saved bookmarks from the gallery database in a two-column grid, can show a native ad, and
 * turns text entered in a search field into an address opened by the browser activity. onCreate
 * opens the database, and onCreateView loads the bookmarks into items, copies them into
 * adapterItems through setupAdapter and binds the adapter. Pressing Enter starts the browser with
 * request code 2. A result code of 2 hides the MainActivity tab icons and detaches and re-attaches
 * the fragment, which runs onCreateView again and reloads the bookmarks.
 */
package app.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.utility.secretVault.Activity.Activity_SplashScreen;
import com.utility.secretVault.Activity.MainActivity;
import com.utility.secretVault.Activity.SearchBrowserActivity;
import com.utility.secretVault.ads.TemplateView;

import java.util.ArrayList;
import java.util.List;

import app.album.BookmarkAdapter;
import app.model.BookmarkItem;
import app.res.R;
import app.util.GalleryDatabase;
import app.util.SettingsFlags;
import ads.AdListener;
import ads.NativeAdLoader;
import ads.AdRequest;
import ads.LoadAdError;

public class SecondTabFragment extends Fragment {


    RecyclerView recyclerView;
    /**
     * Bookmarks as returned by the repository; setupAdapter reads them, so they must be loaded
     * before it runs.
     */
    List items;
    BookmarkAdapter adapter;
    GalleryDatabase repository;

    private RelativeLayout searchLayout;
    /**
     * Copies of the bookmarks in items; this list is what the adapter displays.
     */
    private List adapterItems;
    private ImageView clearButton;
    private TextView searchField;

    /**
     * Static, so every instance shares them; the key listener sets both to true and nothing in
     * this class resets them.
     */
    public static boolean inputTouched;
    public static boolean inputSubmitted;
    /**
     * Starts as true and is not reassigned in this class, so each qualifying result triggers a
     * reload.
     */
    boolean reloadOnResult = true;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        repository = new GalleryDatabase(getContext());
        repository.getAllBookmarks();
        // The permissive policy applies to the current thread, so later disk or network work on
        // that thread is not flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        hideKeyboardFromFocus();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_layout, container, false);

        hideKeyboardFromFocus();
        items = new ArrayList();
        items.clear();
        // Replaces the empty list created just above with the repository's result.
        items = repository.getAllBookmarks();
        recyclerView = view.findViewById(R.id.bookmarkRecycler);
        registerForContextMenu(recyclerView);


        // The cast below works because GridLayoutManager extends LinearLayoutManager.
        RecyclerView.LayoutManager glm = new GridLayoutManager(getContext(), 2);
        ((LinearLayoutManager) glm).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(glm);

        adapterItems = new ArrayList();
        repository.getAllBookmarks();

        final TemplateView nativeAdView = view.findViewById(R.id.nativeAdTemplate);


        // The ad loads only when the flag is off, an ad unit id is set and the layout has the
        // template view.
        if (!SettingsFlags.flag) {

            if (Activity_SplashScreen.SearchbrowserNative != null && !Activity_SplashScreen.SearchbrowserNative.isEmpty() && nativeAdView != null) {
                NativeAdLoader result = new NativeAdLoader.NativeAdLoaderBuilder(getActivity(), Activity_SplashScreen.SearchbrowserNative).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // The template stays in its layout state until an ad arrives; a failed
                        // load leaves it unchanged.
                        nativeAdView.setVisibility(View.VISIBLE);
                        nativeAdView.setNativeAd(ad);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                    }
                }).withNativeAdOptions(new com.google.android.gms.ads.nativead.NativeAdOptions.Builder().build()).build();
                result.loadAd(new AdRequest.AdRequestBuilder().build());

            }

        }

        setupAdapter();

        searchField = (TextView) view.findViewById(R.id.searchInput);
        searchField.setFocusableInTouchMode(true);
        searchField.requestFocus();
        searchField.setImeActionLabel("Text", 66);

        searchField.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both flags are set on every key event, including key-up and keys other than
                // Enter.
                inputTouched = true;
                inputSubmitted = true;
                if ((event.getAction() == (KeyEvent.ACTION_DOWN)) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    String string = searchField.getText().toString();
                    // Text containing ".com" is opened as an address, anything else is searched
                    String url = string.contains(".com") ? "http://" + string : "https://www.google.com/search?q=" + Uri.encode(string);
                    Intent in = new Intent(getContext(), SearchBrowserActivity.class);
                    in.putExtra("URL", url);
                    ((Activity) v.getContext()).startActivityForResult(in, 2);
                    // Consuming the down event stops Enter from also reaching the text field; the
                    // matching up event falls through and returns false.
                    return true;
                }

                return false;
            }
        });

        clearButton = (ImageView) view.findViewById(R.id.clearSearch);

        searchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setCursorVisible(true);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this button again.
                searchField.setText("");
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field holds at least one character.
                if (searchField.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int i2, int i3, int i4) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        this.searchLayout = (RelativeLayout) view.findViewById(R.id.searchLayout);
        this.searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecondTabFragment.this.hideKeyboard(view);
            }
        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        hideKeyboardFromFocus();
    }

    private void setupAdapter() {
        // Each bookmark is rebuilt field by field, so the adapter holds its own objects rather
        // than the ones in items.
        for (int i = 0; i < this.items.size(); i++) {
            BookmarkItem item = new BookmarkItem();
            adapterItems.add(new BookmarkItem(((BookmarkItem) this.items.get(i)).getId(), ((BookmarkItem) this.items.get(i)).getTitle(), ((BookmarkItem) this.items.get(i)).getUrl(), ((BookmarkItem) this.items.get(i)).getIconRes(), ((BookmarkItem) this.items.get(i)).getThumbnailPath(), ((BookmarkItem) this.items.get(i)).getStatus()));
        }

        adapter = new BookmarkAdapter(adapterItems, getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Hides the soft keyboard attached to the window of the given view.
     */
    public void hideKeyboard(View view) {
        ((InputMethodManager) getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    public void hideKeyboardFromFocus() {
        // With no focused view there is no window token to use, so nothing is hidden; getActivity
        // must be non-null here.
        if (getActivity().getCurrentFocus() != null) {
            ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This compares the result code, not the request code, with 2.
        if (resultCode == 2) {
            MainActivity.firstTabIcon.setVisibility(View.GONE);
            MainActivity.thirdTabIcon.setVisibility(View.GONE);
            MainActivity.secondTabIcon.setVisibility(View.GONE);
            if (reloadOnResult) {
                items.clear();
                // commitNow runs both transactions at once, so onCreateView rebuilds the list
                // before this method returns.
                getFragmentManager().beginTransaction().detach(this).commitNow();
                getFragmentManager().beginTransaction().attach(this).commitNow();
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The fragment manager is null while the fragment is not attached, so the rebuild is
        // skipped then; commit schedules the transactions instead of running them immediately.
        if (isVisibleToUser && getFragmentManager() != null) {
            // Detach and re-attach to rebuild the view
            getFragmentManager().beginTransaction().detach(this).commit();
            getFragmentManager().beginTransaction().attach(this).commit();

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
