/*
 * Wraps one inflated layout and exposes its required child views as typed final fields. The
 * inflate overloads inflate the layout and pass it to bind. bind resolves each child by id in turn
 * and either builds the binding or throws NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.utility.secretVault.ads.TemplateView;

public final class CheckableItemBinding {

    /**
     * Unlike root below, this is the view passed to bind itself. root is a separate child found by
     * its own id lookup.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TemplateView ad;

    @NonNull
    public final CheckBox albumCheck;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView list;

    @NonNull
    public final TextView mediaCount;

    @NonNull
    public final TextView recordCount;

    @NonNull
    public final LinearLayout root;

    /**
     * Private, so instances come only from bind, after every view it receives has been checked for
     * null.
     */
    private CheckableItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull TemplateView ad,
            @NonNull CheckBox albumCheck,
            @NonNull ImageView iconView,
            @NonNull TextView list,
            @NonNull TextView mediaCount,
            @NonNull TextView recordCount,
            @NonNull LinearLayout root
    ) {
        this.rootView = rootView;
        this.ad = ad;
        this.albumCheck = albumCheck;
        this.iconView = iconView;
        this.list = list;
        this.mediaCount = mediaCount;
        this.recordCount = recordCount;
        this.root = root;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CheckableItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent is passed only for layout params; attachment happens through addView. That
        // call throws NullPointerException if attachToParent is true and parent is null.
        View root = inflater.inflate(LayoutIds.checkableItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CheckableItemBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so a failed lookup leaves id pointing at the missing view.
        // For example, a layout without a record count view stops at ViewIds.recordCount and
        // reports that name.
        int id;
        missingId: {
            id = ViewIds.ad;
            TemplateView ad = ViewBindings.findChildViewById(rootView, id);
            if (ad != null) {
                id = ViewIds.albumCheck;
                CheckBox albumCheck = ViewBindings.findChildViewById(rootView, id);
                if (albumCheck != null) {
                    // Several fields are found under ids whose names differ from the field names,
                    // for example iconView under ViewIds.albumIcon and list under
                    // ViewIds.albumList.
                    id = ViewIds.albumIcon;
                    ImageView iconView = ViewBindings.findChildViewById(rootView, id);
                    if (iconView != null) {
                        id = ViewIds.albumList;
                        TextView list = ViewBindings.findChildViewById(rootView, id);
                        if (list != null) {
                            id = ViewIds.albumMediaCount;
                            TextView mediaCount = ViewBindings.findChildViewById(rootView, id);
                            if (mediaCount != null) {
                                id = ViewIds.recordCount;
                                TextView recordCount = ViewBindings.findChildViewById(rootView, id);
                                if (recordCount != null) {
                                    id = ViewIds.albumRoot;
                                    LinearLayout root = ViewBindings.findChildViewById(rootView, id);
                                    if (root != null) {
                                        // The cast of rootView happens only here, after all seven
                                        // lookups succeed, so a non-LinearLayout root fails with
                                        // ClassCastException rather than the missing-view error.
                                        return new CheckableItemBinding((LinearLayout) rootView, ad, albumCheck, iconView, list, mediaCount, recordCount, root);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // If id is not known to the resources, getResourceName throws Resources.NotFoundException
        // instead of reaching the throw below.
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }
}
