// Binding for the rating sheet that MainActivity shows in a BottomSheetDialog: five stars, a rate button and a close button.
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

import app.res.R;

/**
 * Binding for the rating sheet layout. All seven children are required, and a missing one makes
 * bind throw.
 */
public final class RateSheetBinding {

    /**
     * Private; getRootLayout returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView starOne;

    @NonNull
    public final ImageView starTwo;

    @NonNull
    public final ImageView starThree;

    @NonNull
    public final ImageView starFour;

    @NonNull
    public final ImageView starFive;

    @NonNull
    public final TextView rateButton;

    @NonNull
    public final ImageView closeButton;

    /**
     * Private; only bind builds an instance, with all seven children in hand.
     */
    private RateSheetBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView starOne,
            @NonNull ImageView starTwo,
            @NonNull ImageView starThree,
            @NonNull ImageView starFour,
            @NonNull ImageView starFive,
            @NonNull TextView rateButton,
            @NonNull ImageView closeButton) {
        this.rootView = rootView;
        this.starOne = starOne;
        this.starTwo = starTwo;
        this.starThree = starThree;
        this.starFour = starFour;
        this.starFive = starFive;
        this.rateButton = rateButton;
        this.closeButton = closeButton;
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    public static RateSheetBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, as for a sheet whose dialog adds the view
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RateSheetBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The view is inflated unattached and added by hand. When attachToParent is true, parent
        // must not be null.
        View root = inflater.inflate(R.layout.rate_sheet, parent, false);
        // The root is added only after inflating; with attachToParent false it stays detached.
        if (attachToParent) {
            parent.addView(root);
        }
        // The same bind is used whether or not the root was attached.
        return bind(root);
    }

    @NonNull
    public static RateSheetBinding bind(@NonNull View rootView) {
        // The children are checked in the order of the constructor arguments. id records the first
        // one that is missing, and the error names it.
        int id;
        // Each failed check breaks out of this block to the error path below, in place of nested
        // ifs.
        missingId: {
            id = R.id.starOne;
            ImageView starOne = ViewBindings.findChildViewById(rootView, id);
            if (starOne == null) break missingId;
            id = R.id.starTwo;
            ImageView starTwo = ViewBindings.findChildViewById(rootView, id);
            if (starTwo == null) break missingId;
            id = R.id.starThree;
            ImageView starThree = ViewBindings.findChildViewById(rootView, id);
            if (starThree == null) break missingId;
            id = R.id.starFour;
            ImageView starFour = ViewBindings.findChildViewById(rootView, id);
            if (starFour == null) break missingId;
            id = R.id.starFive;
            ImageView starFive = ViewBindings.findChildViewById(rootView, id);
            if (starFive == null) break missingId;
            id = R.id.rateButton;
            TextView rateButton = ViewBindings.findChildViewById(rootView, id);
            if (rateButton == null) break missingId;
            id = R.id.closeButton;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            // The last child to check; getting past it means the whole sheet is present.
            if (closeButton == null) break missingId;
            // A root of the wrong type fails here with ClassCastException.
            return new RateSheetBinding((LinearLayout) rootView, starOne, starTwo, starThree, starFour, starFive, rateButton, closeButton);
        }
        // The full resource name, of the form package:type/entry, makes the error say which child
        // is absent.
        String missingId1 = rootView.getResources().getResourceName(id);
        // Fails at once rather than returning a binding with null fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }
}
