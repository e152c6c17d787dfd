/*
 * Lists albums with their cover, name and count, and imports into the tapped album whatever the
 * host activity passed in its textData extra. A tap takes one of three branches. With
 * SettingsFlags.moveStarted set, it downloads each URL on a worker thread, inserts it with
 * GalleryDatabase and hands back to the main thread to open DownLoadImageActivity. With
 * AlbumAdapter2.moveMode set, it inserts each moved media item into the album. Otherwise it only
 * adds the item count to the album's stored count and returns the list to the caller. Per-item
 * values pass through shared instance fields, and the public static fields expose the chosen album
 * and the outcome to any other class.
 */
package app.album;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.GalleryFragment;
import app.model.AlbumItem;
import app.model.AlbumItem2;
import app.model.MediaItem;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.util.GalleryDatabase;

import com.utility.secretVault.Activity.DownLoadImageActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class ImportAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Each element is cast to AlbumItem when bound or tapped.
     */
    private ArrayList items;
    /**
     * These fields are static, so they outlive the adapter. selectedItems holds the list from the
     * last non-URL tap, and hasResult turns true only in the count branch. selectedId is the
     * tapped album's id, used as the insert target, and imported turns true after any URL insert.
     * Nothing here resets hasResult or imported.
     */
    public static ArrayList selectedItems;
    public static boolean hasResult;
    public static int selectedId;
    public static boolean imported;

    public ImportAdapter(Context context, ArrayList items)
    {
        this.context = context;
        this.items = items;
    }

    ArrayList importPaths;


    GalleryDatabase database;

    /**
     * mediaPath through dateTaken are scratch values refilled for each item just before
     * insertImage. The worker thread in the URL branch writes them too, so they hold whatever the
     * last item set.
     */
    String mediaPath;

    int counter = 0;

    String mediaDataPath;

    String destPath;

    String downloadPath;

    String itemName;

    String fileHash;

    int imageWidth;

    int imageHeight;

    String modifiedDate;

    String dateTaken;

    Calendar calendar;

    DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * A Handler made with no arguments posts to the looper of the thread that built the adapter,
     * and that is how the worker thread gets back to it.
     */
    private Handler mainHandler = new Handler();

    @Override
    public ImportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemImportAlbum, parent, false);
        return new ImportViewHolder(view);
    }

    public class ImportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView title;
        private ImageView thumbnail;
        private TextView subtitle;


        public ImportViewHolder(View itemView) {
            super(itemView);
            itemView.getContext();
            title = itemView.findViewById(ViewIds.albumNameText);
            thumbnail = itemView.findViewById(ViewIds.albumCoverImage);
            subtitle = itemView.findViewById(ViewIds.albumCountText);

            itemView.setOnClickListener(this);
            itemView.setClickable(true);

            }
        @Override
        public void onClick(View view)
        {

            Context context = view.getContext();
            // Read at tap time, and every branch stores into this album id.
            selectedId = ((AlbumItem) items.get(getAdapterPosition())).getId();

            // The passed items are URLs: download each one and store it in the chosen album
            if (SettingsFlags.moveStarted == true ) {
                // URL mode: every string in the "textData" extra is downloaded on a worker thread
                // and inserted unless its download failed; the screen closes on the main thread.
                importPaths = new ArrayList();
                // The extra must hold an ArrayList of URL strings.
                importPaths =  (ArrayList)((Activity)context).getIntent().getSerializableExtra("textData");
                Intent intent = new Intent();
                intent.putExtra("textData", importPaths);
                // Network reads are kept off the main thread, where Android forbids them.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                for (int i = 0; i<importPaths.size(); i++) {
                    // downloadFile stores its target in the downloadPath field, so that field must
                    // be read here, before the next call replaces it.
                    if (!downloadFile((String) importPaths.get(i))) continue;
                    // For a download saved as <files dir>/<uuid>.jpg, this yields <uuid>.jpg.
                    String fileName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1);

                    calendar = Calendar.getInstance();
                    // The listener is never attached to a dialog here. calendar keeps the current
                    // time, so dateTaken is the current date in the MMM dd-yyyy pattern with US
                    // month names.
                    dateSetListener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        }
                    };
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd-yyyy", Locale.US);
                    dateTaken = sdf.format(calendar.getTime());

                    fileHash = GalleryFragment.formatFileSize(new File(downloadPath));
                    File f = new File(downloadPath);
                    Date lastModDate = new Date(f.lastModified());
                    modifiedDate = sdf.format(lastModDate);


                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Bounds-only decoding reads the width and height without allocating pixels.
                    // For a file that is not a decodable image, both come back as -1.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                    imageWidth = options.outWidth;
                    imageHeight = options.outHeight;

                    // destPath points into the app data directory under the same file name, while
                    // the download itself lives in the files directory. Both paths go to
                    // insertImage.
                    destPath = context.getApplicationInfo().dataDir+File.separator+fileName;


                    database = new GalleryDatabase(context);
                    database.insertImage(selectedId, fileName, fileHash, imageHeight, imageWidth, downloadPath, destPath, modifiedDate, dateTaken, false);
                    imported = true;

            }
                // Starting and finishing activities must happen on the main thread, so this runs
                // once, after the whole loop.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                // Clearing the flag sends later taps into the other branches.
                SettingsFlags.moveStarted = false;
                Intent myIntent = new Intent(context, DownLoadImageActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing DownLoadImageActivity in the task is
                // brought forward instead of a new copy being stacked.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                ((Activity) context).startActivityForResult(myIntent, 1001);
                ((Activity) context).finish();
                    }
                });
                    }
                }).start();

} else {


                Activity activity = (Activity) context;

                activity.getIntent();


                selectedItems = (ArrayList) ((Activity) context).getIntent().getSerializableExtra("textData");
                if (AlbumAdapter2.moveMode == true) {
                    Intent intent = new Intent();
                    intent.putExtra("textData", selectedItems);
                    // Each element is cast to both MediaItem and AlbumItem2, so it must be of a
                    // type that satisfies both casts.
                    for (int i = 0; i < selectedItems.size(); i++) {
                        itemName = String.valueOf(((MediaItem) selectedItems.get(i)).getName());
                        mediaPath = ((MediaItem) selectedItems.get(i)).getPath();
                        mediaDataPath = mediaPath;
                        AlbumItem2 moved = (AlbumItem2) selectedItems.get(i);
                        fileHash = moved.getSize();
                        // Height and width are stored as strings. A non-numeric value throws
                        // NumberFormatException and stops the loop.
                        imageHeight = Integer.parseInt(moved.getHeight());
                        imageWidth = Integer.parseInt(moved.getWidth());
                        destPath = moved.getOriginalPath();
                        modifiedDate = moved.getCreatedDate();
                        dateTaken = moved.getFilePath();

                        // Both branches insert the same fields, taken from the moved row. A file
                        // that is not one of these images takes the second, as the album removes
                        // every moved row from itself.
                        if (mediaPath.toString().endsWith(".jpg") || mediaPath.toString().endsWith(".png") || mediaPath.toString().endsWith(".jpeg")) {

                            database = new GalleryDatabase(context);
                            database.insertImage(selectedId, itemName, fileHash, imageHeight, imageWidth, mediaPath, destPath, modifiedDate, dateTaken, false);
                            // finish only marks the activity to close, so the loop still runs
                            // through the remaining items.
                            activity.setResult(110, intent);
                            activity.finish();

                        } else {

                            database = new GalleryDatabase(context);
                            database.insertImage(selectedId, itemName, fileHash, imageHeight, imageWidth, mediaPath, destPath, modifiedDate, dateTaken, false);
                            activity.setResult(110, intent);
                            activity.finish();

                        }

                        if (GalleryFragment.singleSelect == true) {
                            // With singleSelect set, this deletes the MediaStore image row whose
                            // DATA column equals the original path. The path is bound through the
                            // ? placeholder rather than spliced into the query.
                            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{mediaDataPath});
                        }




                    }


                } else if (!AlbumAdapter2.moveMode) {

            database = new GalleryDatabase(context);
            // The album count is kept as a string. A stored "12" with 3 selected items is written
            // back as "15".
            int newCount =  Integer.parseInt(((AlbumItem) items.get(getAdapterPosition())).getCount()) + selectedItems.size();
            database.updateFolderCountImage(selectedId, String.valueOf(newCount));


            Intent intent = new Intent();
            intent.putExtra("textData", selectedItems);
            ((AlbumItem) items.get(getAdapterPosition())).getCount();

            hasResult = true;
            // The selected list travels back to the caller in the textData extra with RESULT_OK.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }



}

    }
    }


    @Override
    public int getItemCount() {
        return items.size();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ImportViewHolder) holder, position);

    }

    public void bindItem(ImportViewHolder holder, final int position)

    {
        String thumbnailPath = ((AlbumItem) items.get(position)).getThumbnailPath();

        // A row whose thumbnail path is null keeps whatever cover a recycled view showed before.
        if (thumbnailPath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(thumbnailPath);
            holder.thumbnail.setImageBitmap(bitmap);
        }
        holder.title.setText((((AlbumItem) items.get(position)).getName()));
        holder.subtitle.setText((((AlbumItem) items.get(position)).getCount()));
    }

    /**
     * Always saves into the files directory as a random UUID with ".jpg", whatever the content
     * type. Returns false when the download failed; downloadPath then names a file that may be
     * missing or partial.
     */
    public boolean downloadFile(final String urlStr) {


        // A random name keeps downloads from overwriting each other.
        String name = UUID.randomUUID().toString();
        downloadPath = context.getFilesDir().getPath() + File.separator + name + ".jpg";



            try {
                URL url = new URL(urlStr);
                // The whole response is buffered in memory, 1024 bytes per read, before anything
                // is written to disk.
                InputStream in = new BufferedInputStream(url.openStream());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n = 0;
                while (-1!=(n=in.read(buf)))
                {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
                byte[] response = out.toByteArray();
                FileOutputStream fos = new FileOutputStream(downloadPath);

                fos.write(response);
                fos.close();
                return true;
            }
            catch(MalformedURLException e)
            {
                // MalformedURLException is a subclass of IOException, so it has to be caught
                // first. Both cases return false.
                e.printStackTrace();
                return false;
            }
            catch(IOException e)
            {
                e.printStackTrace();
                return false;
            }




    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);



    }

}
