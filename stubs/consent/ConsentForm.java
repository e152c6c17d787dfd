// Stand-in for UMP's ConsentForm: the consent form type; with consent never required no form is ever built.
package consent;

import android.app.Activity;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    void show(Activity activity, OnConsentFormDismissedListener listener);
}
