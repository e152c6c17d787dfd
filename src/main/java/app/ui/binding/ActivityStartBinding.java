// Binding for the start screen (StartActivity): the progress spinner, the native ad and the share, rate,
// privacy and continue buttons of layout activity_start.
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.utility.secretVault.ads.TemplateView;

/**
 * Binding for the start screen layout. Every listed child must be present, or bind throws.
 */
public final class ActivityStartBinding {

    /**
     * Private; callers reach the root through getRootLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TemplateView nativeAdView;

    @NonNull
    public final TextView shareButton;

    @NonNull
    public final TextView rateButton;

    @NonNull
    public final TextView privacyButton;

    @NonNull
    public final Button continueButton;

    /**
     * Private, so instances come only from bind, after every child has been found.
     */
    private ActivityStartBinding(
            @NonNull LinearLayout rootView,
            @NonNull ProgressBar progressBar,
            @NonNull TemplateView nativeAdView,
            @NonNull TextView shareButton,
            @NonNull TextView rateButton,
            @NonNull TextView privacyButton,
            @NonNull Button continueButton
    ) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.nativeAdView = nativeAdView;
        this.shareButton = shareButton;
        this.rateButton = rateButton;
        this.privacyButton = privacyButton;
        this.continueButton = continueButton;
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root is inflated and left unattached; its layout_ attributes then get
        // no parent to apply them to.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityStartBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The view is inflated unattached and added by hand. When attachToParent is true, parent
        // must not be null.
        View root = inflater.inflate(R.layout.activity_start, parent, false);
        // The view is attached only after inflating, and then bind runs on the same root either
        // way.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStartBinding bind(@NonNull View rootView) {
        // id holds the id of the first lookup that fails, and that id is reported in the
        // exception.
        int id;
        // A labeled block, so that leaving it by falling through the nested ifs leads straight to
        // the error path.
        missingId: {
            // id is set before each lookup, so on failure it still names the missing child; for
            // example, without rateButton the message names R.id.rateButton.
            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar != null) {
                id = R.id.nativeAdView;
                // findChildViewById is generic, so the result is typed from the variable, here the
                // custom TemplateView.
                TemplateView nativeAdView = ViewBindings.findChildViewById(rootView, id);
                if (nativeAdView != null) {
                    id = R.id.shareButton;
                    TextView shareButton = ViewBindings.findChildViewById(rootView, id);
                    if (shareButton != null) {
                        id = R.id.rateButton;
                        TextView rateButton = ViewBindings.findChildViewById(rootView, id);
                        if (rateButton != null) {
                            id = R.id.privacyButton;
                            TextView privacyButton = ViewBindings.findChildViewById(rootView, id);
                            if (privacyButton != null) {
                                id = R.id.continueButton;
                                Button continueButton = ViewBindings.findChildViewById(rootView, id);
                                if (continueButton != null) {
                                    // Reached only when all six children exist; the root is cast
                                    // to LinearLayout, and a root of another type throws
                                    // ClassCastException.
                                    return new ActivityStartBinding((LinearLayout) rootView, progressBar, nativeAdView, shareButton, rateButton, privacyButton, continueButton);
                                }
                            }
                        }
                    }
                }
            }
            // This is reached only when a child is absent. The error message names its id.
            break missingId;
        }
        // getResourceName gives the full "package:type/entry" name of the missing id, for the
        // error message.
        String missingId1 = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so callers never hold a half-built binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }
}
