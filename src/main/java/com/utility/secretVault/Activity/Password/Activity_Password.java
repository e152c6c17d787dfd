/*
 * Collects a four-digit PIN twice, through two rows of one-character EditText boxes, and saves it
 * to the "myPref" shared preferences only when both entries match; it then opens
 * Activity_SetEmail. A TextWatcher on each box hides a filled box behind its indicator image and
 * moves focus forward, and key listeners for delete move focus back and show the earlier box
 * again. The title tap handler and the keyboard Done handlers share firstPin, confirmPin and
 * isConfirming, so either route can move from the first row to the confirm row or finish. onCreate
 * binds every view and loads shakeAnimation before any handler can run.
 */
package com.utility.secretVault.Activity.Password;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.res.R;
import app.util.LocaleHelper;

/**
 * Screen that sets a PIN. Each row keeps exactly one character per box, and the PIN is those four
 * boxes joined left to right.
 */
public class Activity_Password extends AppCompatActivity {

    /**
     * Images drawn in place of a filled box so the digit itself is not shown. Container taps and
     * delete keys hide them again.
     */
    private ImageView firstDigit1Indicator, firstDigit2Indicator, firstDigit3Indicator, firstDigit4Indicator;
    private ImageView confirmDigit1Indicator, confirmDigit2Indicator, confirmDigit3Indicator, confirmDigit4Indicator;
    /**
     * Tap targets that bring back a hidden box. They are also the views the shake animation runs
     * on.
     */
    RelativeLayout firstDigit1Container, firstDigit2Container, firstDigit3Container, firstDigit4Container;
    RelativeLayout confirmDigit1Container, confirmDigit2Container, confirmDigit3Container, confirmDigit4Container;
    /**
     * Works as the submit button as well as the heading. Its text changes to the confirm prompt
     * once the first PIN is accepted.
     */
    TextView titleText;
    private TextView firstHint, confirmHint;
    private TextView errorText;
    /**
     * Only one of these rows is shown at a time. The first-row handlers switch to confirmKeypad
     * when the first PIN is exactly four characters.
     */
    private RelativeLayout firstKeypad, confirmKeypad;
    private EditText firstDigit1, firstDigit2, firstDigit3, firstDigit4;
    private EditText confirmDigit1, confirmDigit2, confirmDigit3, confirmDigit4;

    ImageView backButton;

    /**
     * firstPin is captured from the first row before those boxes are cleared. confirmPin is
     * compared to it by value with equals.
     */
    String firstPin, confirmPin;
    /**
     * Picks which row the title tap handler reads. It becomes true only after a four-character
     * first PIN and is never set back to false.
     */
    private boolean isConfirming = false;


    /**
     * Tap on the third confirm container. The box is made visible again, focused and given the
     * keyboard, so a digit that was hidden can be typed over.
     */
    private void showConfirmDigit3(View v) {
        confirmDigit3.setCursorVisible(true);
        confirmDigit3Indicator.setVisibility(View.GONE);
        confirmDigit3.requestFocus();
        confirmDigit3.setVisibility(View.VISIBLE);
        InputMethodManager imgr11 = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr11.showSoftInput(confirmDigit3, InputMethodManager.SHOW_IMPLICIT);
    }

    private void showConfirmDigit4(View v) {
        confirmDigit4.setCursorVisible(true);
        confirmDigit4Indicator.setVisibility(View.GONE);
        confirmDigit4.requestFocus();
        confirmDigit4.setVisibility(View.VISIBLE);
        InputMethodManager imgr12 = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr12.showSoftInput(confirmDigit4, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Delete on box 4 moves focus to box 3 and shows it again. The key action is not checked, so
     * this runs on both press and release. Returning false lets the EditText still handle the
     * delete itself.
     */
    private boolean onConfirmDigit4Key(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            confirmDigit3.requestFocus(View.FOCUS_DOWN);
            confirmDigit3Indicator.setVisibility(View.GONE);
            confirmDigit3.setVisibility(View.VISIBLE);
            confirmDigit3.setCursorVisible(true);
        }
        return false;
    }

    /**
     * Same backward step from box 3 to box 2, used when delete is pressed in box 3.
     */
    private boolean onConfirmDigit3Key(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            confirmDigit2.requestFocus(View.FOCUS_DOWN);
            confirmDigit2Indicator.setVisibility(View.GONE);
            confirmDigit2.setVisibility(View.VISIBLE);
            confirmDigit2.setCursorVisible(true);
        }
        return false;
    }

    /**
     * Backward step from box 2 to box 1. Box 1 has no key listener, so deletion goes no further
     * back than this.
     */
    private boolean onConfirmDigit2Key(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            confirmDigit1.requestFocus(View.FOCUS_DOWN);
            confirmDigit1Indicator.setVisibility(View.GONE);
            confirmDigit1.setVisibility(View.VISIBLE);
            confirmDigit1.setCursorVisible(true);
        }
        return false;
    }

    /**
     * Tap on box 1 itself. Unlike the container handlers, it does not request focus or change
     * visibility; it only shows the cursor and asks for the keyboard.
     */
    private void focusConfirmDigit1(View v) {
        confirmDigit1.setCursorVisible(true);
        InputMethodManager imgr10 = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr10.showSoftInput(confirmDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    private void showConfirmDigit1(View v) {
        confirmDigit1.setCursorVisible(true);
        confirmDigit1Indicator.setVisibility(View.GONE);
        confirmDigit1.requestFocus();
        confirmDigit1.setVisibility(View.VISIBLE);
        InputMethodManager imgr7 = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr7.showSoftInput(confirmDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    private void showConfirmDigit2(View v) {
        confirmDigit2.setCursorVisible(true);
        confirmDigit2Indicator.setVisibility(View.GONE);
        confirmDigit2.requestFocus();
        confirmDigit2.setVisibility(View.VISIBLE);
        InputMethodManager imgr8 = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr8.showSoftInput(confirmDigit2, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Does nothing when no view has focus, because it needs a focused view's window token.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Done action on confirm box 4. Joins the four boxes into confirmPin and acts only when the
     * result is exactly four characters. For example, "1","2","3","4" gives "1234": if firstPin is
     * "1234" the PIN is saved, otherwise the row resets and shakes. A short entry such as "123"
     * (length 3) matches neither branch and only hides the keyboard. Returns true for Done so the
     * editor does not also run its default action.
     */
    private boolean submitConfirmPin(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The empty-string prefix makes the + operations string concatenation of the four
            // Editable texts.
            String pin = "" + confirmDigit1.getText() + confirmDigit2.getText() + confirmDigit3.getText() + confirmDigit4.getText();


            confirmPin = pin;

            if (confirmPin.length() >= 4) {
                if (confirmPin.length() == 4) {
                    if (!confirmPin.equals(firstPin)) {
                        // PINs differ: reset the confirm fields and shake them
                        confirmDigit1Indicator.setVisibility(View.GONE);
                        confirmDigit2Indicator.setVisibility(View.GONE);
                        confirmDigit3Indicator.setVisibility(View.GONE);
                        confirmDigit1.setCursorVisible(true);
                        confirmDigit2.setCursorVisible(false);
                        confirmDigit3.setCursorVisible(false);
                        confirmDigit4.setCursorVisible(false);
                        // Clearing fires the confirm TextWatchers: box 1 at length 0 keeps focus,
                        // and the others see count 0 and pass focus back toward box 1.
                        confirmDigit1.getText().clear();
                        confirmDigit2.getText().clear();
                        confirmDigit3.getText().clear();
                        confirmDigit4.getText().clear();
                        confirmDigit1.setVisibility(View.VISIBLE);
                        confirmDigit2.setVisibility(View.VISIBLE);
                        confirmDigit3.setVisibility(View.VISIBLE);
                        confirmDigit4.setVisibility(View.VISIBLE);
                        // One shared Animation instance runs on all four containers, so they shake
                        // together.
                        confirmDigit1Container.startAnimation(shakeAnimation);
                        confirmDigit2Container.startAnimation(shakeAnimation);
                        confirmDigit3Container.startAnimation(shakeAnimation);
                        confirmDigit4Container.startAnimation(shakeAnimation);
                        errorText.setVisibility(View.VISIBLE);
                        // The user stays on the confirm row after a mismatch, so focus returns to
                        // box 1 and the keyboard is forced open again.
                        confirmDigit1.requestFocus();

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                    } else {
                        errorText.setVisibility(View.INVISIBLE);
                        hideKeyboard();

                        // Saves the confirmed PIN under "cPassword", sets "type" to "PIN" and sets
                        // "isSetPassword" to true. The chained apply() on the same editor already
                        // writes all three pending values asynchronously.
                        SharedPreferences prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("cPassword", confirmPin);
                        editor.putString("type", "PIN");
                        editor.putBoolean("isSetPassword", true).apply();
                        editor.apply();

                        // This activity is not finished here, so going back from the next screen
                        // returns to it.
                        Intent intent = new Intent(Activity_Password.this, Activity_SetEmail.class);
                        startActivity(intent);
                    }
                }
            }

            // Runs after every Done outcome, whether the PIN was too short, mismatched or saved.
            // It always leaves the confirm row showing.
            hideKeyboard();
            firstKeypad.setVisibility(View.GONE);
            confirmKeypad.setVisibility(View.VISIBLE);

            return true;
        }
        return false;
    }

    /**
     * Loaded near the end of onCreate and null before that point. Handlers that use it only run on
     * user events after onCreate returns.
     */
    private Animation shakeAnimation;

    /**
     * Sets up the locale and status bar, binds every view, then registers the watchers, key
     * listeners, tap listeners and editor listeners for both rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is set before setContentView so the layout inflates with the strings of the
        // stored language.
        SharedPreferences sharedPreferences = getSharedPreferences("Language", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("LanguageStrings", "");
        LocaleHelper.setLocale(this, language);
        setContentView(R.layout.activity_set__password);


        // setStatusBarColor takes effect only when the window draws system bar backgrounds and is
        // not translucent, so both flags are adjusted first.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.orangeColor));

        firstKeypad = findViewById(R.id.firstKeypad);
        confirmKeypad = findViewById(R.id.confirmKeypad);
        titleText = findViewById(R.id.titleText);

        firstDigit1 = findViewById(R.id.firstDigit1);
        // The first box gets focus and the keyboard is forced open, so typing can start at once.
        firstDigit1.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        firstDigit2 = findViewById(R.id.firstDigit2);
        firstDigit3 = findViewById(R.id.firstDigit3);
        firstDigit4 = findViewById(R.id.firstDigit4);

        confirmDigit1 = findViewById(R.id.confirmDigit1);
        confirmDigit2 = findViewById(R.id.confirmDigit2);
        confirmDigit3 = findViewById(R.id.confirmDigit3);
        confirmDigit4 = findViewById(R.id.confirmDigit4);

        firstDigit1Container = findViewById(R.id.firstDigit1Container);
        firstDigit2Container = findViewById(R.id.firstDigit2Container);
        firstDigit3Container = findViewById(R.id.firstDigit3Container);
        firstDigit4Container = findViewById(R.id.firstDigit4Container);


        confirmDigit1Container = findViewById(R.id.confirmDigit1Container);
        confirmDigit2Container = findViewById(R.id.confirmDigit2Container);
        confirmDigit3Container = findViewById(R.id.confirmDigit3Container);
        confirmDigit4Container = findViewById(R.id.confirmDigit4Container);

        firstDigit1Indicator = findViewById(R.id.firstDigit1Indicator);
        firstDigit2Indicator = findViewById(R.id.firstDigit2Indicator);
        firstDigit3Indicator = findViewById(R.id.firstDigit3Indicator);
        firstDigit4Indicator = findViewById(R.id.firstDigit4Indicator);

        confirmDigit1Indicator = findViewById(R.id.confirmDigit1Indicator);
        confirmDigit2Indicator = findViewById(R.id.confirmDigit2Indicator);
        confirmDigit3Indicator = findViewById(R.id.confirmDigit3Indicator);
        confirmDigit4Indicator = findViewById(R.id.confirmDigit4Indicator);
        backButton = findViewById(R.id.backButton);

        // Back closes the screen without saving anything.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        confirmHint = findViewById(R.id.confirmHint);
        firstHint = findViewById(R.id.firstHint);
        errorText = findViewById(R.id.errorText);

        // Title tap submits the row in use. isConfirming decides whether it reads the confirm
        // boxes and checks them against firstPin, or reads the first boxes and moves to the
        // confirm row.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isConfirming) {

                    // A toast is shown only when all four boxes are empty. Any non-empty box lets
                    // processing go on, so a partial entry such as "5" gives length 1 and changes
                    // nothing but the keypad visibility.
                    if (!(confirmDigit1.getText().toString().isEmpty() && confirmDigit2.getText().toString().isEmpty() && confirmDigit3.getText().toString().isEmpty() && confirmDigit4.getText().toString().isEmpty())) {


                        String pin = "" + confirmDigit1.getText() + confirmDigit2.getText() + confirmDigit3.getText() + confirmDigit4.getText();


                        confirmPin = pin;

                        if (confirmPin.length() >= 4) {
                            if (confirmPin.length() == 4) {
                                // Same mismatch and save logic as submitConfirmPin, repeated for
                                // the title tap path.
                                if (!confirmPin.equals(firstPin)) {
                                    confirmDigit1Indicator.setVisibility(View.GONE);
                                    confirmDigit2Indicator.setVisibility(View.GONE);
                                    confirmDigit3Indicator.setVisibility(View.GONE);
                                    confirmDigit1.setCursorVisible(true);
                                    confirmDigit2.setCursorVisible(false);
                                    confirmDigit3.setCursorVisible(false);
                                    confirmDigit4.setCursorVisible(false);
                                    confirmDigit1.getText().clear();
                                    confirmDigit2.getText().clear();
                                    confirmDigit3.getText().clear();
                                    confirmDigit4.getText().clear();
                                    confirmDigit1.setVisibility(View.VISIBLE);
                                    confirmDigit2.setVisibility(View.VISIBLE);
                                    confirmDigit3.setVisibility(View.VISIBLE);
                                    confirmDigit4.setVisibility(View.VISIBLE);
                                    confirmDigit1Container.startAnimation(shakeAnimation);
                                    confirmDigit2Container.startAnimation(shakeAnimation);
                                    confirmDigit3Container.startAnimation(shakeAnimation);
                                    confirmDigit4Container.startAnimation(shakeAnimation);
                                    errorText.setVisibility(View.VISIBLE);
                                    confirmDigit1.requestFocus();

                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                                } else {
                                    errorText.setVisibility(View.INVISIBLE);
                                    hideKeyboard();

                                    SharedPreferences prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("cPassword", confirmPin);
                                    editor.putString("type", "PIN");
                                    editor.putBoolean("isSetPassword", true).apply();

                                    editor.apply();

                                    Intent intent = new Intent(Activity_Password.this, Activity_SetEmail.class);
                                    startActivity(intent);
                                }
                            }
                        }
                        // Like the Done handler, this runs for every non-empty outcome and keeps
                        // the confirm row on screen.
                        hideKeyboard();

                        firstKeypad.setVisibility(View.GONE);
                        confirmKeypad.setVisibility(View.VISIBLE);

                    } else {
                        Toast.makeText(Activity_Password.this, "Enter data", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // First-row submit. It needs at least one non-empty box, otherwise a toast is
                    // shown.
                    if (!(firstDigit1.getText().toString().isEmpty() && firstDigit2.getText().toString().isEmpty() && firstDigit3.getText().toString().isEmpty() && firstDigit4.getText().toString().isEmpty())) {


                        String pin = "" + firstDigit1.getText() + firstDigit2.getText() + firstDigit3.getText() + firstDigit4.getText();


                        // firstPin is stored before the boxes are cleared. The boxes are cleared
                        // even when the entry is too short, so "12" is dropped and the user starts
                        // the first row again.
                        firstPin = pin;

                        // Clearing fires the first-row TextWatchers, which pass focus back toward
                        // box 1 before the explicit requestFocus below.
                        firstDigit1.getText().clear();
                        firstDigit2.getText().clear();
                        firstDigit3.getText().clear();
                        firstDigit4.getText().clear();
                        firstDigit1.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);


                        // Only an exact length of 4 switches to the confirm row, sets isConfirming
                        // and moves focus and the keyboard to confirm box 1.
                        if (firstPin.length() >= 4) {
                            if (firstPin.length() == 4) {
                                confirmHint.setVisibility(View.VISIBLE);
                                firstHint.setVisibility(View.GONE);
                                firstKeypad.setVisibility(View.GONE);
                                confirmKeypad.setVisibility(View.VISIBLE);
                                titleText.setText(getResources().getString(R.string.confirm_your_pin));
                                isConfirming = true;
                                confirmDigit1.requestFocus();
                                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm2.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                            }
                        }
                    } else {
                        Toast.makeText(Activity_Password.this, "Enter data first", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Box 1 watcher: one character hides the box behind its indicator and moves focus to box
        // 2. An empty box keeps focus on itself.
        firstDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 1) {
                    firstDigit1.setVisibility(View.INVISIBLE);
                    firstDigit1Indicator.setVisibility(View.VISIBLE);
                    firstDigit2.requestFocus();
                } else if (s.length() == 0) {
                    firstDigit1.requestFocus();

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // count 0 means the change added no text, as in a deletion or a clear, so focus steps back
        // to box 1. A single character hides box 2 behind its indicator and moves on to box 3.
        firstDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (count == 0) {
                    firstDigit1.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    firstDigit2.setVisibility(View.INVISIBLE);
                    firstDigit3.requestFocus(View.FOCUS_DOWN);
                    firstDigit2Indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same forward and backward focus rules for box 3, linking box 2 and box 4.
        firstDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (count == 0) {
                    firstDigit2.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    firstDigit3.setVisibility(View.INVISIBLE);
                    firstDigit4.requestFocus(View.FOCUS_DOWN);
                    firstDigit3Indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Box 4 is never hidden when filled. It only steps focus back on deletion, and its Done
        // action submits the row.
        firstDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (count == 0) {
                    firstDigit3.requestFocus(View.FOCUS_DOWN);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Delete pressed in box 4 brings back box 3. This fires even when box 4 is empty, when no
        // text change would reach the watcher. Returning false lets the delete still edit box 4.
        firstDigit4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    firstDigit3.requestFocus(View.FOCUS_DOWN);
                    firstDigit3Indicator.setVisibility(View.GONE);
                    firstDigit3.setVisibility(View.VISIBLE);
                    firstDigit3.setCursorVisible(true);
                }
                return false;
            }
        });
        // Delete in box 3 shows and focuses box 2 again, with a visible cursor.
        firstDigit3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    firstDigit2.requestFocus(View.FOCUS_DOWN);
                    firstDigit2Indicator.setVisibility(View.GONE);
                    firstDigit2.setVisibility(View.VISIBLE);
                    firstDigit2.setCursorVisible(true);

                }
                return false;
            }
        });
        // Delete in box 2 shows box 1 again. There is no listener on box 1, so nothing moves
        // further back.
        firstDigit2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    firstDigit1.requestFocus(View.FOCUS_DOWN);
                    firstDigit1Indicator.setVisibility(View.GONE);
                    firstDigit1.setVisibility(View.VISIBLE);
                    firstDigit1.setCursorVisible(true);

                }
                return false;
            }
        });

        // A tap directly on box 1 only shows the cursor and keyboard. It leaves visibility and
        // focus unchanged.
        firstDigit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstDigit1.setCursorVisible(true);
                InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(firstDigit1, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Container taps undo the hiding done by the watchers: the indicator is removed, the box
        // is shown and focused, and the keyboard is requested.
        firstDigit1Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstDigit1.setCursorVisible(true);
                firstDigit1Indicator.setVisibility(View.GONE);
                firstDigit1.requestFocus();
                firstDigit1.setVisibility(View.VISIBLE);
                InputMethodManager imgr2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr2.showSoftInput(firstDigit1, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        firstDigit2Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstDigit2.setCursorVisible(true);
                firstDigit2Indicator.setVisibility(View.GONE);
                firstDigit2.requestFocus();
                firstDigit2.setVisibility(View.VISIBLE);
                InputMethodManager imgr3 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr3.showSoftInput(firstDigit2, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        firstDigit3Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstDigit3.setCursorVisible(true);
                firstDigit3Indicator.setVisibility(View.GONE);
                firstDigit3.requestFocus();
                firstDigit3.setVisibility(View.VISIBLE);
                InputMethodManager imgr4 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr4.showSoftInput(firstDigit3, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        firstDigit4Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstDigit4.setCursorVisible(true);
                firstDigit4Indicator.setVisibility(View.GONE);
                firstDigit4.requestFocus();
                firstDigit4.setVisibility(View.VISIBLE);
                InputMethodManager imgr5 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr5.showSoftInput(firstDigit4, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        //FIRST PIN END HERE


        //CONFIRM PIN STARTS FROM HERE

        confirmDigit1.addTextChangedListener(new TextWatcher() {
            // Confirm row watchers mirror the first row. Box 1 moves forward on one character and
            // holds focus when empty.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 1) {
                    confirmDigit1.setVisibility(View.INVISIBLE);
                    confirmDigit1Indicator.setVisibility(View.VISIBLE);
                    confirmDigit2.requestFocus();
                } else if (s.length() == 0) {
                    confirmDigit1.requestFocus();

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Confirm box 2: a change that adds no text steps back to box 1, and one character hides
        // the box and moves to box 3.
        confirmDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (count == 0) {
                    confirmDigit1.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    confirmDigit2.setVisibility(View.INVISIBLE);
                    confirmDigit3.requestFocus(View.FOCUS_DOWN);
                    confirmDigit2Indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Confirm box 3 links box 2 and box 4 with the same rules.
        confirmDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (count == 0) {
                    confirmDigit2.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    confirmDigit3.setVisibility(View.INVISIBLE);
                    confirmDigit4.requestFocus(View.FOCUS_DOWN);
                    confirmDigit3Indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Confirm box 4, like first box 4, is not hidden when filled. It only passes focus back on
        // deletion.
        confirmDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (count == 0) {
                    confirmDigit3.requestFocus(View.FOCUS_DOWN);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Confirm-row key and tap handlers are bound to the private methods above. They match the
        // inline listeners used for the first row.
        confirmDigit4.setOnKeyListener((v, i, keyEvent) -> onConfirmDigit4Key(v, i, keyEvent));
        confirmDigit3.setOnKeyListener((v, i, keyEvent) -> onConfirmDigit3Key(v, i, keyEvent));
        confirmDigit2.setOnKeyListener((v, i, keyEvent) -> onConfirmDigit2Key(v, i, keyEvent));
        confirmDigit1.setOnClickListener(v -> focusConfirmDigit1(v));
        confirmDigit1Container.setOnClickListener(v -> showConfirmDigit1(v));

        confirmDigit2Container.setOnClickListener(v -> showConfirmDigit2(v));

        confirmDigit3Container.setOnClickListener(v -> showConfirmDigit3(v));

        confirmDigit4Container.setOnClickListener(v -> showConfirmDigit4(v));


        // Makes the keyboard show a Done action for first box 4, which the listener below waits
        // for.
        firstDigit4.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Done on first box 4 repeats the title tap's first-row logic without the all-empty check.
        // An empty row gives "" (length 0), so the boxes are cleared and the screen stays on the
        // first row.
        firstDigit4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String pin = "" + firstDigit1.getText() + firstDigit2.getText() + firstDigit3.getText() + firstDigit4.getText();


                    firstPin = pin;

                    firstDigit1.getText().clear();
                    firstDigit2.getText().clear();
                    firstDigit3.getText().clear();
                    firstDigit4.getText().clear();
                    firstDigit1.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

                    if (firstPin.length() >= 4) {
                        if (firstPin.length() == 4) {
                            confirmHint.setVisibility(View.VISIBLE);
                            firstHint.setVisibility(View.GONE);
                            firstKeypad.setVisibility(View.GONE);
                            confirmKeypad.setVisibility(View.VISIBLE);
                            titleText.setText(getResources().getString(R.string.confirm_your_pin));
                            isConfirming = true;
                            confirmDigit1.requestFocus();
                            InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm2.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                        }
                    }

                    return true;
                }
                return false;
            }
        });

        // Loaded after all listeners are registered. That is still in time, because none of them
        // can fire until onCreate has returned.
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

        // Done on confirm box 4 goes to submitConfirmPin, which compares the row against firstPin.
        confirmDigit4.setOnEditorActionListener((v, i, keyEvent) -> submitConfirmPin(v, i, keyEvent));


    }


}
