// Stand-in for the Matisse media picker (MimeType): the kinds of media the picker lists, each known by
// its file extensions.
package picker;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * Matisse has a constant per format, with its MIME type; here only two.
 */
public enum PickerConfig {
    IMAGE("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"),
    VIDEO("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v", "ts", "mpeg", "mpg", "wmv", "flv");

    private final Set<String> extensions;

    PickerConfig(String... extensions) {
        this.extensions = Set.of(extensions);
    }

    public static Set<PickerConfig> ofAll() {
        return EnumSet.allOf(PickerConfig.class);
    }

    boolean matches(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 && extensions.contains(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
