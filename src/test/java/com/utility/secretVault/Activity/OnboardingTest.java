/*
 * Robolectric tests that walk the first run of the app: choosing a language, the start screen's
 * share, rate and privacy buttons and its agreement box, setting and confirming a PIN, entering a
 * recovery e-mail, and the subscription offer. Screens are reached either through AppFlow.launch,
 * the launcher route, or directly through screen(). The screens hand state on only through private
 * preference files ("Language", "myPref", "emailPref"), which prefs() reads back for the
 * assertions. setUp resets shared static state before each test, because SettingsFlags.flag
 * outlives a single test.
 */
package com.utility.secretVault.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.utility.secretVault.AppFlow;
import com.utility.secretVault.Activity.Password.Activity_Login;
import com.utility.secretVault.Activity.Password.Activity_Password;
import com.utility.secretVault.Activity.Password.Activity_SetEmail;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.res.ColorIds;
import app.res.R;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.SettingsFlags;

/** The first run, from the launcher through onboarding to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Runs before every test. SettingsFlags.flag is static and so survives from one test to the
     * next, and the offer test expects it to stay false after an unpaid purchase attempt.
     */
    @Before
    public void setUp() {
        AppFlow.grantAll();
        SettingsFlags.flag = false; // what the billing stand-in answers
    }

    /**
     * Opens the named private preference file of the application context, the same store the
     * screens write to, so assertions read exactly what a screen saved.
     */
    private static SharedPreferences prefs(String name) {
        return AppFlow.context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Puts one character of pin into each of the first four fields and then sends IME_ACTION_DONE
     * from the fourth, which is what makes the screen check the entry. pin needs at least four
     * characters and ids at least four entries, or substring or the array index throws. For
     * example, "2580" fills the fields with 2, 5, 8 and 0.
     */
    private static void typePin(Activity a, String pin, int... ids) {
        for (int i = 0; i < 4; i++) ((EditText) a.findViewById(ids[i])).setText(pin.substring(i, i + 1));
        ((EditText) a.findViewById(ids[3])).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Same as typePin, but on the confirmation row of fields.
     */
    private static void confirmPin(Activity a, String pin) {
        typePin(a, pin, R.id.confirmDigit1, R.id.confirmDigit2, R.id.confirmDigit3, R.id.confirmDigit4);
    }

    /**
     * Starts the given screen directly with an explicit intent, so a test can begin in the middle
     * of the flow instead of at the launcher.
     */
    private static <T extends Activity> T screen(Class<T> type) {
        return AppFlow.start(type, new Intent(AppFlow.context(), type));
    }

    @Test
    public void countryScreenSavesTheLanguageAndGoesToStart() {
        // On a fresh run nothing is stored yet, and the launch lands on the language screen, as
        // the next line checks.
        Activity country = AppFlow.launch();
        assertEquals(CountryActivity.class, country.getClass());
        RadioGroup group = country.findViewById(R.id.languageGroup);
        // Index 2 of the group is the French option. The "fr" expected two lines down depends on
        // this child order.
        AppFlow.click(group.getChildAt(2)); // Français
        AppFlow.click(country.findViewById(R.id.languageContinue));
        assertEquals("fr", prefs("Language").getString("LanguageStrings", ""));
        assertEquals(StartActivity.class, AppFlow.next(country).getClass());
    }

    @Test
    public void startScreenSharesRatesShowsPrivacyAndContinuesToThePin() {
        Activity start = screen(StartActivity.class);
        AppFlow.click(start.findViewById(R.id.shareButton));
        // The share action starts a chooser, so the real ACTION_SEND intent is wrapped in
        // EXTRA_INTENT and has to be unwrapped before it can be checked.
        Intent send = AppFlow.nextIntent(start).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.utility.secretVault.provider", stream.getAuthority());
        // A non-zero length proves the screen wrote the PNG into the external cache, not just a
        // content URI that points at nothing.
        assertTrue(new File(start.getExternalCacheDir(), "image.png").length() > 0);
        assertEquals("https://play.google.com/store/apps/details?id=com.utility.secretVault", send.getStringExtra(Intent.EXTRA_TEXT));
        AppFlow.click(start.findViewById(R.id.rateButton));
        assertEquals("market://details?id=com.utility.secretVault", AppFlow.nextIntent(start).getDataString());
        AppFlow.click(start.findViewById(R.id.privacyButton));
        assertEquals("https://policy.example/home", AppFlow.nextIntent(start).getDataString());
        // Continue only goes ahead here because the agreement box is left in its initial state.
        AppFlow.click(start.findViewById(R.id.continueButton));
        assertEquals(Activity_Password.class, AppFlow.next(start).getClass());
        // The start screen finishes itself as it opens the PIN screen.
        assertTrue(start.isFinishing());
    }

    @Test
    public void untickedAgreeBoxWarnsAndStays() {
        Activity start = screen(StartActivity.class);
        CheckBox agree = start.findViewById(R.id.agreeCheckBox);
        // One click toggles the box and leaves it unticked, so the box starts out ticked.
        AppFlow.click(agree);
        AppFlow.click(start.findViewById(R.id.continueButton));
        assertEquals("Please Check this button", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the box's tint switches to the warning colour.
        assertEquals(start.getColor(ColorIds.warningTint), agree.getButtonTintList().getDefaultColor());
        // A null next intent means no screen was started, so the user stays on the start screen.
        assertNull(AppFlow.nextIntent(start));
    }

    @Test
    public void pinSetHereOpensThePinPadAndUnlocksAtTheNextLaunch() {
        Activity pin = screen(Activity_Password.class);
        // The first row is submitted through IME_ACTION_DONE before the confirmation row is typed.
        // Only a matching second entry stores the PIN.
        typePin(pin, "2580", R.id.firstDigit1, R.id.firstDigit2, R.id.firstDigit3, R.id.firstDigit4);
        confirmPin(pin, "2580");
        // The lock secret and its kind are stored together in myPref, under cPassword and type.
        assertEquals("2580", prefs("myPref").getString("cPassword", ""));
        assertEquals("PIN", prefs("myPref").getString("type", ""));
        // on through the e-mail screen (skipped) and the offer to the main screen, which ends the first run
        Activity email = AppFlow.next(pin);
        // Skipping the e-mail goes through a dialog. Its OK button is what moves on to the offer.
        AppFlow.click(email.findViewById(ViewIds.changeEmail));
        AppFlow.click(ShadowDialog.getLatestDialog().findViewById(ViewIds.dialogOk));
        Activity offer = AppFlow.next(email);
        AppFlow.click(offer.findViewById(R.id.subscriptionClose));
        assertEquals(MainActivity.class, AppFlow.next(offer).getClass());

        // A second launch, now with a PIN stored, opens the lock screen instead of the language
        // screen.
        Activity login = AppFlow.launch();
        assertEquals(Activity_Login.class, login.getClass());
        assertEquals(View.VISIBLE, login.findViewById(R.id.pinLayout).getVisibility());
        assertEquals(login.getString(R.string.enterPassword), ((TextView) login.findViewById(R.id.textView39)).getText().toString());
        int[] ids = {R.id.num1_loginActivity, R.id.num2_loginActivity, R.id.num3_loginActivity, R.id.num4_loginActivity};
        // The lock screen's digit fields are filled without an editor action. Its next button
        // submits them.
        for (int i = 0; i < 4; i++) ((EditText) login.findViewById(ids[i])).setText("2580".substring(i, i + 1));
        AppFlow.click(login.findViewById(R.id.buttonNextFrom_loginActivity));
        // SettingsFlags.flag is false, so the user is not premium, and a correct PIN leads to the
        // subscription offer rather than the main screen.
        assertEquals(SubscriptionActivity.class.getName(), AppFlow.nextIntent(login).getComponent().getClassName());
    }

    @Test
    public void mismatchedPinShakesAndShowsTheError() {
        Activity pin = screen(Activity_Password.class);
        typePin(pin, "1234", R.id.firstDigit1, R.id.firstDigit2, R.id.firstDigit3, R.id.firstDigit4);
        confirmPin(pin, "4321");
        // The shake shows up as an animation set on the container of the confirmation fields.
        assertNotNull(pin.findViewById(R.id.confirmDigit1Container).getAnimation());
        assertEquals(View.VISIBLE, pin.findViewById(R.id.errorText).getVisibility());
        // A mismatch stores nothing, not even the first entry.
        assertFalse(prefs("myPref").contains("cPassword"));
        assertNull(AppFlow.nextIntent(pin));
    }

    @Test
    public void recoveryEmailIsSavedAndLeadsToTheOffer() {
        Activity email = screen(Activity_SetEmail.class);
        ((EditText) email.findViewById(ViewIds.emailInput)).setText("owner@mail.com");
        AppFlow.click(email.findViewById(ViewIds.saveEmail));
        assertEquals("owner@mail.com", prefs("emailPref").getString("email", ""));
        // the recovery account exists: a reset mail to it completes
        assertTrue(FirebaseAuth.getInstance().sendPasswordResetEmail("owner@mail.com").isSuccessful());
        Intent next = AppFlow.nextIntent(email);
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        // The e-mail screen always opens the offer with ads set to true. The offer test below
        // relies on that extra to choose where closing goes.
        assertTrue(next.getBooleanExtra("ads", false));
    }

    @Test
    public void recoveryEmailTakesAnyWellFormedAddressWithoutItsSpaces() {
        Activity email = screen(Activity_SetEmail.class);
        ((EditText) email.findViewById(ViewIds.emailInput)).setText(" Owner+vault@Mail.example.co.uk ");
        AppFlow.click(email.findViewById(ViewIds.saveEmail));
        // The spaces around the address are dropped. Upper case, the plus sign and the multi-part
        // domain are kept as typed.
        assertEquals("Owner+vault@Mail.example.co.uk", prefs("emailPref").getString("email", ""));
        assertTrue(FirebaseAuth.getInstance().sendPasswordResetEmail("Owner+vault@Mail.example.co.uk").isSuccessful());
    }

    @Test
    public void emptyOrMalformedEmailShowsTheScreensError() {
        Activity email = screen(Activity_SetEmail.class);
        EditText input = email.findViewById(ViewIds.emailInput);
        // Three inputs are tried: an empty one, a domain with no dot, and a space where the @
        // should be. Each one must be rejected.
        for (String typed : new String[]{"", "owner@mail", "owner mail.com"}) {
            input.setText(typed);
            AppFlow.click(email.findViewById(ViewIds.saveEmail));
            // String.valueOf turns a missing error into the text "null", so a field with no error
            // fails the comparison instead of throwing.
            assertEquals(email.getString(StringIds.invalidEmail), String.valueOf(input.getError()));
        }
        assertFalse(prefs("emailPref").contains("email"));
        assertNull(AppFlow.nextIntent(email));
    }

    @Test
    public void offerIsAnsweredUnpaidAndClosesWhereTheCallerExpects() {
        Activity offer = AppFlow.start(SubscriptionActivity.class,
                new Intent(AppFlow.context(), SubscriptionActivity.class).putExtra("ads", true));
        AppFlow.click(offer.findViewById(R.id.subscribeButton));
        // Pending work is run before the toast is read, so the purchase answer has arrived by the
        // time of the check.
        AppFlow.idle(2);
        assertEquals("The purchase isn't available right now.", ShadowToast.getTextOfLatestToast());
        // A purchase that didn't happen leaves the premium flag unset.
        assertFalse(SettingsFlags.flag);
        AppFlow.click(offer.findViewById(R.id.subscriptionClose));
        Intent main = AppFlow.nextIntent(offer);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // When opened with ads, closing goes on to the main screen with Login set to true.
        assertTrue(main.getBooleanExtra("Login", false));

        // When opened with ivpro instead, closing starts no screen and only finishes the offer,
        // handing control back to whatever opened it.
        Activity fromPro = AppFlow.start(SubscriptionActivity.class,
                new Intent(AppFlow.context(), SubscriptionActivity.class).putExtra("ivpro", true));
        AppFlow.click(fromPro.findViewById(R.id.subscriptionClose));
        assertNull(AppFlow.nextIntent(fromPro));
        assertTrue(fromPro.isFinishing());
    }
}
