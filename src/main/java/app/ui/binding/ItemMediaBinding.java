/*
 * Wraps one inflated layout and exposes its required child views as typed final fields: image
 * slots, text labels and an inner LinearLayout. The inflate overloads inflate the layout and pass
 * it to bind. bind checks every child in a fixed order and either builds the binding or throws
 * NullPointerException naming the first absent id. No field changes after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class ItemMediaBinding {

    /**
     * The view given to bind, returned unchanged by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView fav;

    @NonNull
    public final TextView fileDuration;

    @NonNull
    public final ImageView firstMedia;

    @NonNull
    public final ImageView fourthMedia;

    @NonNull
    public final ImageView lastImage;

    @NonNull
    public final ImageView secondMedia;

    @NonNull
    public final ImageView thirdMedia;

    @NonNull
    public final LinearLayout llSquare;

    @NonNull
    public final TextView mediaCount;

    /**
     * Private, so only bind creates instances, and it has already verified that none of the views
     * is null.
     */
    private ItemMediaBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView fav,
            @NonNull TextView fileDuration,
            @NonNull ImageView firstMedia,
            @NonNull ImageView fourthMedia,
            @NonNull ImageView lastImage,
            @NonNull ImageView secondMedia,
            @NonNull ImageView thirdMedia,
            @NonNull LinearLayout llSquare,
            @NonNull TextView mediaCount) {
        this.rootView = rootView;
        this.fav = fav;
        this.fileDuration = fileDuration;
        this.firstMedia = firstMedia;
        this.fourthMedia = fourthMedia;
        this.lastImage = lastImage;
        this.secondMedia = secondMedia;
        this.thirdMedia = thirdMedia;
        this.llSquare = llSquare;
        this.mediaCount = mediaCount;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMediaBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout params are not generated from a parent, and the view
        // is returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMediaBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates unattached, then adds the view to parent only when asked. The inflated view,
        // not the parent, is passed to bind. A null parent with attachToParent true throws
        // NullPointerException at addView.
        View root = inflater.inflate(LayoutIds.itemMedia, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMediaBinding bind(@NonNull View rootView) {
        // Before each of the nine lookups, id is set to that lookup's id, so a null result leaves
        // id naming the view that was missing. If only thirdMedia is absent, the first six lookups
        // pass, id is ViewIds.thirdMedia, and that name appears in the message.
        int id;
        missingId: {
            id = ViewIds.fav;
            ImageView fav = ViewBindings.findChildViewById(rootView, id);
            if (fav != null) {
                id = ViewIds.fileDuration;
                TextView fileDuration = ViewBindings.findChildViewById(rootView, id);
                if (fileDuration != null) {
                    id = ViewIds.firstMedia;
                    ImageView firstMedia = ViewBindings.findChildViewById(rootView, id);
                    if (firstMedia != null) {
                        id = ViewIds.fourthMedia;
                        ImageView fourthMedia = ViewBindings.findChildViewById(rootView, id);
                        if (fourthMedia != null) {
                            id = ViewIds.lastImage;
                            ImageView lastImage = ViewBindings.findChildViewById(rootView, id);
                            if (lastImage != null) {
                                id = ViewIds.secondMedia;
                                ImageView secondMedia = ViewBindings.findChildViewById(rootView, id);
                                if (secondMedia != null) {
                                    id = ViewIds.thirdMedia;
                                    ImageView thirdMedia = ViewBindings.findChildViewById(rootView, id);
                                    if (thirdMedia != null) {
                                        id = ViewIds.llSquare;
                                        LinearLayout llSquare = ViewBindings.findChildViewById(rootView, id);
                                        if (llSquare != null) {
                                            id = ViewIds.mediaCount;
                                            TextView mediaCount = ViewBindings.findChildViewById(rootView, id);
                                            if (mediaCount != null) {
                                                // rootView is cast only here, after every lookup
                                                // succeeds, so a root that is not a LinearLayout
                                                // throws ClassCastException only when all children
                                                // exist.
                                                return new ItemMediaBinding((LinearLayout) rootView, fav, fileDuration, firstMedia, fourthMedia, lastImage, secondMedia, thirdMedia, llSquare, mediaCount);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only after a failed lookup; every fully successful path has already
            // returned.
            break missingId;
        }
        // An id unknown to the resources makes getResourceName throw Resources.NotFoundException
        // before the NullPointerException is built.
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }
}
