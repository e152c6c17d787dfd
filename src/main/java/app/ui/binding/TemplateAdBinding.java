/*
 * Wraps one inflated layout and exposes its required child views as typed final fields. The
 * inflate overloads inflate the layout and pass it to bind. bind checks each child by id in a
 * fixed order and either builds the binding or throws NullPointerException naming the first
 * missing id. getRoot returns the view bind received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.utility.secretVault.ads.TemplateView;

public final class TemplateAdBinding {

    /**
     * Same object as rootCtl: bind passes the cast rootView for both.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TemplateView ad;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView list;

    @NonNull
    public final RecyclerView recyclerview;

    @NonNull
    public final RelativeLayout relativeLayout;

    @NonNull
    public final LinearLayout rootCtl;

    @NonNull
    public final TextView viewAll;

    /**
     * Private, so instances exist only through bind, which has already null-checked every
     * argument.
     */
    private TemplateAdBinding(
            @NonNull LinearLayout rootView,
            @NonNull TemplateView ad,
            @NonNull ImageView iconView,
            @NonNull TextView list,
            @NonNull RecyclerView recyclerview,
            @NonNull RelativeLayout relativeLayout,
            @NonNull LinearLayout rootCtl,
            @NonNull TextView viewAll
    ) {
        this.rootView = rootView;
        this.ad = ad;
        this.iconView = iconView;
        this.list = list;
        this.recyclerview = recyclerview;
        this.relativeLayout = relativeLayout;
        this.rootCtl = rootCtl;
        this.viewAll = viewAll;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TemplateAdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TemplateAdBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The view is inflated unattached and added to parent by hand when requested, so bind
        // receives the inflated view. parent must be non-null when attachToParent is true, or
        // addView throws NullPointerException.
        View root = inflater.inflate(LayoutIds.templateAd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TemplateAdBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so a null result leaves it set to the missing view's
        // id. For example, if recyclerview is absent, the message names ViewIds.recyclerview.
        int id;
        missingId: {
            id = ViewIds.ad;
            TemplateView ad = ViewBindings.findChildViewById(rootView, id);
            if (ad != null) {
                id = ViewIds.iconView;
                ImageView iconView = ViewBindings.findChildViewById(rootView, id);
                if (iconView != null) {
                    id = ViewIds.list;
                    TextView list = ViewBindings.findChildViewById(rootView, id);
                    if (list != null) {
                        id = ViewIds.recyclerview;
                        RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
                        if (recyclerview != null) {
                            // relativeLayout is found under the nameLayout id, so renaming that id
                            // in ViewIds also affects this lookup.
                            id = ViewIds.nameLayout;
                            RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
                            if (relativeLayout != null) {
                                // Throws ClassCastException if the root is not a LinearLayout.
                                // This is reached only after the first five lookups succeed.
                                LinearLayout rootCtl = (LinearLayout) rootView;
                                id = ViewIds.viewAll;
                                TextView viewAll = ViewBindings.findChildViewById(rootView, id);
                                if (viewAll != null) {
                                    return new TemplateAdBinding((LinearLayout) rootView, ad, iconView, list, recyclerview, relativeLayout, rootCtl, viewAll);
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // getResourceName throws Resources.NotFoundException for an unknown id, which would
        // replace the NullPointerException below.
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }
}
