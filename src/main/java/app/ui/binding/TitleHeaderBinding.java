/*
 * Wraps a layout with one required title text child and exposes it with the root. The inflate
 * overloads inflate the layout and pass it to bind, which either returns the binding or throws
 * NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class TitleHeaderBinding {

    /**
     * rootView and root hold the same object, because bind passes the cast rootView for both.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView title;

    private TitleHeaderBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout root,
            @NonNull TextView title
    ) {
        this.rootView = rootView;
        this.root = root;
        this.title = title;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleHeaderBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating with attachToRoot false means bind always gets the inflated view itself.
        // Attaching is done manually and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutIds.titleHeader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleHeaderBinding bind(@NonNull View rootView) {
        // Casting before the lookup means a root that is not a LinearLayout fails with
        // ClassCastException before the title is even searched for.
        LinearLayout root = (LinearLayout) rootView;
        int id = ViewIds.title;
        missingId: {
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            return new TitleHeaderBinding((LinearLayout) rootView, root, title);
        }

        // If the id is unknown to the resources, getResourceName throws
        // Resources.NotFoundException instead of the NullPointerException below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
