/*
 * main hands the PNG path to the test through the system property start.png, because JUnitCore
 * creates the test class itself and passes it no arguments; start() reads the property back with
 * the same default. The test calls launch(), then visibleTexts() on the decor view and snapshot()
 * for the image, so the printout and the PNG both come from the same last activity. When launch()
 * returns null, the test ends without failing, and the process exits with 0 only when JUnit
 * reports success.
 */
package com.utility.secretVault;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start on the Robolectric host: resolves the launcher entry (MAIN/LAUNCHER) of the
 * manifest through the PackageManager, starts that activity, lets its handlers run and follows the
 * activities it starts, then prints the resumed activity's class and visible texts and saves a PNG
 * of its window to the path given as the first argument.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    public static void main(String[] args) {
        System.setProperty("start.png", args.length > 0 ? args[0] : "start.png");
        Result result = JUnitCore.runClasses(StartHost.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        if (activity == null) return;
        System.out.println("Resumed: " + activity.getClass().getName());
        // The decor view is the root of the whole window, so the walk covers more than the content
        // view the activity set.
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        String png = System.getProperty("start.png", "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the compressor ignores the quality value of 100.
            snapshot(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png);
    }

    /** Starts the launcher's activity and each activity it goes on to; returns the last one. */
    public static Activity launch() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Limiting the query to the app's own package keeps launcher entries of other packages out
        // of the result.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            System.out.println("The manifest has no launcher entry.");
            return null;
        }
        // When the manifest has several launcher entries, the first one the PackageManager returns
        // is used.
        ActivityInfo info = found.get(0).activityInfo;
        // For an activity-alias, name is the alias and targetActivity is the real class, which is
        // the only one Class.forName can load.
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        Class<? extends Activity> type;
        try {
            // asSubclass throws ClassCastException, which is not caught here, if the named class
            // is not an Activity.
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher's class " + name + " is not in the build yet.");
            return null;
        }
        // setup() runs create, start, post-create, resume and visible, so the activity is resumed
        // before the loop looks for what it started.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // At most ten hops, so two activities that start each other cannot loop forever; after the
        // tenth hop the last activity is returned without idling.
        for (int step = 0; step < 10; step++) {
            // Runs the main-looper tasks due within the next 20 seconds of simulated time, so a
            // start that was delayed by, say, 3000 ms through postDelayed happens now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            // The shadow removes the intent it hands out, so each started intent is seen once; if
            // several were started, only the first is followed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An implicit intent, one with no component, ends the chain at the current activity.
            if (next == null || next.getComponent() == null) break;
            try {
                type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                // A target class that cannot be loaded also ends the chain, and the activity that
                // started it is returned.
                break;
            }
            // The previous activity's controller is dropped without pausing or destroying that
            // activity.
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        return activity;
    }

    /** The texts of the shown TextViews (buttons and fields included) under the view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown() is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) return texts;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Only getText() is read, so an empty field that shows a hint adds nothing.
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first and in child order, so the texts follow the view tree from the root
            // down.
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(visibleTexts(group.getChildAt(i)));
        }
        return texts;
    }

    /** Draws the activity's window onto a bitmap. */
    public static Bitmap snapshot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Before the first layout pass the decor view is 0×0, and createBitmap rejects a zero
        // width or height, so a 480×800 layout is forced first.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 480×800 window needs 1,536,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing happens synchronously; the NATIVE graphics mode on the class makes the canvas
        // paint real pixels into the bitmap.
        root.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }
}
