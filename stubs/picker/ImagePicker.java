// Stand-in for the Matisse media picker (Matisse): entry point of the picker and reader of its result.
package picker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ImagePicker {

    static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final Activity activity;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker from(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePickerBuilder choose(Set<PickerConfig> mediaTypes) {
        return new ImagePickerBuilder(activity, mediaTypes);
    }

    // The paths the user chose, in the order of choosing.
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        return paths != null ? paths : new ArrayList<>();
    }
}
