/*
 * Wraps one inflated layout and exposes its required child views as typed final fields. Both
 * inflate overloads inflate the layout and pass the result to bind. bind looks up each child by id
 * in a fixed order and either builds the binding or throws NullPointerException naming the first
 * id not found. A built binding never changes, and getRoot returns the same view bind received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class AdListItemBinding {

    /**
     * This holds the same object as the root field: bind passes the cast rootView for both, so
     * getRoot() and root are interchangeable.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TemplateView ad;

    @NonNull
    public final EditText headerText;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView list;

    @NonNull
    public final ImageView more;

    @NonNull
    public final RelativeLayout nameLayout;

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final RecyclerView secondList;

    @NonNull
    public final LinearLayout upperView;

    @NonNull
    public final TextView viewAll;

    /**
     * Private, so instances come only from bind, which has already null-checked every argument.
     */
    private AdListItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull TemplateView ad,
            @NonNull EditText headerText,
            @NonNull ImageView icon,
            @NonNull TextView list,
            @NonNull ImageView more,
            @NonNull RelativeLayout nameLayout,
            @NonNull LinearLayout root,
            @NonNull RecyclerView secondList,
            @NonNull LinearLayout upperView,
            @NonNull TextView viewAll
    ) {
        this.rootView = rootView;
        this.ad = ad;
        this.headerText = headerText;
        this.icon = icon;
        this.list = list;
        this.more = more;
        this.nameLayout = nameLayout;
        this.root = root;
        this.secondList = secondList;
        this.upperView = upperView;
        this.viewAll = viewAll;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the inflated root gets no layout params generated from a parent
        // and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdListItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Always inflates with attachToRoot false and then adds the view by hand, so the value
        // handed to bind is the inflated view itself rather than the parent. If attachToParent is
        // true, parent must be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(LayoutIds.adListItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdListItemBinding bind(@NonNull View rootView) {
        // id is reassigned just before each lookup, so when a lookup returns null it still holds
        // that view's id. For example, if icon is absent, id equals ViewIds.icon and the thrown
        // message names it.
        int id;
        missingId: {
            id = ViewIds.ad;
            TemplateView ad = ViewBindings.findChildViewById(rootView, id);
            if (ad != null) {
                id = ViewIds.headerText;
                EditText headerText = ViewBindings.findChildViewById(rootView, id);
                if (headerText != null) {
                    id = ViewIds.icon;
                    ImageView icon = ViewBindings.findChildViewById(rootView, id);
                    if (icon != null) {
                        id = ViewIds.list;
                        TextView list = ViewBindings.findChildViewById(rootView, id);
                        if (list != null) {
                            id = ViewIds.more;
                            ImageView more = ViewBindings.findChildViewById(rootView, id);
                            if (more != null) {
                                id = ViewIds.nameLayout;
                                RelativeLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
                                if (nameLayout != null) {
                                    // Throws ClassCastException if the root is not a LinearLayout.
                                    // This cast is reached only after the first six lookups
                                    // succeed.
                                    LinearLayout root = (LinearLayout) rootView;
                                    id = ViewIds.secondList;
                                    RecyclerView secondList = ViewBindings.findChildViewById(rootView, id);
                                    if (secondList != null) {
                                        id = ViewIds.upperView;
                                        LinearLayout upperView = ViewBindings.findChildViewById(rootView, id);
                                        if (upperView != null) {
                                            id = ViewIds.viewAll;
                                            TextView viewAll = ViewBindings.findChildViewById(rootView, id);
                                            if (viewAll != null) {
                                                return new AdListItemBinding((LinearLayout) rootView, ad, headerText, icon, list, more, nameLayout, root, secondList, upperView, viewAll);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when some lookup fails; every fully successful path returns inside the
            // nested ifs.
            break missingId;
        }
        // getResourceName throws Resources.NotFoundException for an id unknown to the resources,
        // which would replace the NullPointerException below.
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }
}
