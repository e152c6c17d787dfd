// Stand-in for the Matisse media picker (an ImageEngine on Picasso): loads the picker's thumbnails.
package engine;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class ImageLoaderEngine {

    public void loadThumbnail(int resize, ImageView imageView, File file) {
        Picasso.get().load(file).resize(resize, resize).centerCrop().into(imageView);
    }

    // Stops a pending load into a recycled view and empties it.
    public void clear(ImageView imageView) {
        Picasso.get().cancelRequest(imageView);
        imageView.setImageDrawable(null);
    }
}
