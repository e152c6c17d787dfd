/*
 * Wraps a layout with one required text child and exposes it together with the root. The inflate
 * overloads inflate the layout and pass it to bind, which either builds the binding or throws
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

public final class SimpleTextBinding {

    /**
     * Same object as root: bind passes the cast rootView for both fields.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView text;

    private SimpleTextBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout root,
            @NonNull TextView text
    ) {
        this.rootView = rootView;
        this.root = root;
        this.text = text;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SimpleTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SimpleTextBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates with attachToRoot false and attaches by hand if asked, so bind always gets the
        // inflated view. attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(LayoutIds.simpleText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SimpleTextBinding bind(@NonNull View rootView) {
        // The cast runs before the lookup, so a root that is not a LinearLayout throws
        // ClassCastException even when the text view exists.
        LinearLayout root = (LinearLayout) rootView;
        // With a single lookup, id is set once before the labeled block and still names the text
        // view when the lookup fails.
        int id = ViewIds.text;
        missingId: {
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }
            return new SimpleTextBinding((LinearLayout) rootView, root, text);
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
