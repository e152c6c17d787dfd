// Stand-in for the Matisse media picker (SelectionCreator): the picker's options; forResult starts
// ImagePickerActivity, which answers the calling activity with the chosen paths.
package picker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Set;

import engine.ImageLoaderEngine;

public class ImagePickerBuilder {

    static final String EXTRA_TYPES = "picker.types";
    static final String EXTRA_COUNTABLE = "picker.countable";
    static final String EXTRA_MAX = "picker.max";
    static final String EXTRA_ORIENTATION = "picker.orientation";
    static final String EXTRA_SCALE = "picker.scale";
    static final String EXTRA_CAPTURE = "picker.capture";
    static final String EXTRA_THEME = "picker.theme";

    // the engine of the picker being shown (an engine holds no context, so it may outlive the caller)
    static ImageLoaderEngine currentEngine;

    private final Activity activity;
    private final Set<PickerConfig> mediaTypes;
    private boolean countable;
    private int maxSelectable = 1;
    private int orientation = -1;
    private float thumbnailScale = 0.5f;
    private ImageLoaderEngine imageEngine;
    private boolean capture;
    private int themeId;

    ImagePickerBuilder(Activity activity, Set<PickerConfig> mediaTypes) {
        this.activity = activity;
        this.mediaTypes = mediaTypes;
    }

    public ImagePickerBuilder countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public ImagePickerBuilder maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        this.maxSelectable = maxSelectable;
        return this;
    }

    public ImagePickerBuilder restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public ImagePickerBuilder thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        this.thumbnailScale = scale;
        return this;
    }

    public ImagePickerBuilder imageEngine(ImageLoaderEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public ImagePickerBuilder capture(boolean enable) {
        this.capture = enable;
        return this;
    }

    public ImagePickerBuilder theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public void forResult(int requestCode) {
        ArrayList<String> types = new ArrayList<>();
        for (PickerConfig type : mediaTypes) {
            types.add(type.name());
        }
        currentEngine = imageEngine;
        Intent intent = new Intent(activity, ImagePickerActivity.class)
                .putStringArrayListExtra(EXTRA_TYPES, types)
                .putExtra(EXTRA_COUNTABLE, countable)
                .putExtra(EXTRA_MAX, maxSelectable)
                .putExtra(EXTRA_ORIENTATION, orientation)
                .putExtra(EXTRA_SCALE, thumbnailScale)
                .putExtra(EXTRA_CAPTURE, capture)
                .putExtra(EXTRA_THEME, themeId);
        activity.startActivityForResult(intent, requestCode);
    }
}
