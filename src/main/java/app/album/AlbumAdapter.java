/*
 * Shows albums in a RecyclerView as list or grid rows, each with a name, a count and a thumbnail.
 * A tap on a row opens the album's detail screen. If the album's password flag is the string
 * "true", a password dialog comes first, and the screen opens only when the entry matches exactly.
 * The album list, layout mode and row menu dialog are static. The listener classes in this package
 * read and change them through AlbumAdapter, and each new adapter replaces the list and mode of
 * the one before. Each row's menu button hands off to AlbumMenuListener, which is bound to that
 * row's position.
 */
package app.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AlbumItem;

import com.utility.secretVault.Activity.Activity_AlbumDetail;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    private Context context;
    /**
     * Static so that the menu listeners can read, change and remove entries by index. The elements
     * are AlbumItem and are cast on every read.
     */
    public static List albums;
    /**
     * 0 selects list rows; any other value selects grid rows. Both getItemViewType and
     * AlbumViewHolder read it.
     */
    public static int layoutMode;

    /**
     * The row menu opened most recently. Submenu listeners close it through this field, so only
     * one menu is tracked at a time.
     */
    public static Dialog menuDialog;
    /**
     * Set true when a row tap opens the detail screen, and false when the menu's open entry does.
     */
    public static boolean openedFromAlbum;

    /**
     * Reloaded with the shake animation on every wrong password, both here and in
     * PasswordSetConfirmListener.
     */
    Animation shakeAnimation;
    /**
     * AlbumMenuListener fills this with the title view of the menu it has just built.
     */
    TextView titleView;
    
    final int listViewType = 0;
    final int gridViewType = 1;
    /**
     * Set true after PasswordCheckConfirmListener stores a password, and false after
     * PasswordSetConfirmListener removes one.
     */
    public boolean passwordVerified = false;

    /**
     * Keeps the caller's list by reference in the static field, so later removals through
     * AlbumAdapter.albums also change the caller's list. A mode of 0 gives list rows.
     */
    public AlbumAdapter(Context context, ArrayList albums, int mode) {
        this.context = context;
        AlbumAdapter.albums = albums;
        AlbumAdapter.layoutMode = mode;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type picks the list or grid item layout. attachToRoot is false because
        // RecyclerView attaches the row itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(
                viewType == listViewType
                        ? app.res.LayoutIds.itemAlbumList
                        : app.res.LayoutIds.itemAlbumGrid,
                parent,
                false
        );
        return new AlbumViewHolder(root, viewType);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // Every row reads the same static list. A removal from it must be followed by a notify
        // call, as DeleteConfirmListener does.
        return albums.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type from the static mode: 0 maps to listViewType, and any other
        // value to gridViewType.
        return layoutMode == 0 ? listViewType : gridViewType;
    }

    /**
     * Fills one row from the AlbumItem at this position and binds its menu button;
     * onBindViewHolder delegates here.
     */
    public void bindItem(final AlbumViewHolder holder, final int position) {
        final AlbumItem item = (AlbumItem) albums.get(position);
        holder.nameView.setText(item.getName());
        holder.countView.setText(item.getCount());

        String path = item.getThumbPath();
        // With a null path the image view is not touched and keeps the bitmap it last showed.
        if (path != null) {
            Bitmap source;
            // The type is chosen by lowercase extension only. A path ending in something else,
            // such as ".JPG", sets no thumbnail.
            if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg")) {
                Uri uri = Uri.parse(path);
                // decodeFile reads the full-size image from this path. If decoding fails it
                // returns null, and setting null clears the image view.
                source = BitmapFactory.decodeFile(String.valueOf(uri));
                holder.thumbnailView.setImageBitmap(source);
            } else if (path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".wmv")) {
                // MINI_KIND requests a small frame from the video. A null result also clears the
                // view.
                Bitmap video = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                holder.thumbnailView.setImageBitmap(video);
            }
        }

        // The listener keeps the position from bind time, so the menu acts on whichever album is
        // at that index when the button is tapped.
        holder.menuButton.setOnClickListener(new AlbumMenuListener(this, holder, position));
    }

    /**
     * Holds one row's views and handles taps on it. The views are looked up according to the
     * static layoutMode, not the viewType argument.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final int listViewType = 0;
        final int gridViewType = 1;

        private final ImageView thumbnailView;
        final TextView nameView;
        private final TextView countView;
        private final ImageView menuButton;

        public AlbumViewHolder(View root, int viewType) {
            super(root);
            // Replaces the adapter's context with the row's context. The tap handlers later cast
            // it to Activity to start the detail screen.
            context = root.getContext();

            // Both branches look up the same four ids. Only the list branch also sets the list
            // menu icon.
            if (layoutMode == listViewType) {
                nameView = (TextView) root.findViewById(app.res.ViewIds.albumName);
                thumbnailView = (ImageView) root.findViewById(app.res.ViewIds.albumThumbnail);
                countView = (TextView) root.findViewById(app.res.ViewIds.albumCount);

                menuButton = (ImageView) root.findViewById(app.res.ViewIds.albumMenu);
                menuButton.setImageResource(app.res.DrawableIds.listMenuIcon);
            } else {
                nameView = (TextView) root.findViewById(app.res.ViewIds.albumName);
                thumbnailView = (ImageView) root.findViewById(app.res.ViewIds.albumThumbnail);
                countView = (TextView) root.findViewById(app.res.ViewIds.albumCount);
                menuButton = (ImageView) root.findViewById(app.res.ViewIds.albumMenu);
            }

            root.setClickable(true);
            root.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The album is looked up by getAdapterPosition when the tap happens, and its flag must
            // equal the string "true" exactly.
            if (((AlbumItem) albums.get(getAdapterPosition())).getPasswordEnabled().equals("true")) {
                final Dialog passwordDialog = new Dialog(context);
                passwordDialog.setContentView(app.res.LayoutIds.dialogAlbumPassword);
                passwordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // A touch outside the dialog closes it, the same as cancel but without hiding the
                // keyboard.
                passwordDialog.setCanceledOnTouchOutside(true);

                final EditText passwordField = (EditText) passwordDialog.findViewById(app.res.ViewIds.albumPasswordInput);
                passwordField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View z) {
                        passwordField.setCursorVisible(true);
                        passwordField.setError(null);
                    }
                });

                // After any edit that leaves four or more characters, the passwordLengthError
                // message is shown on the field. Shorter input leaves an error that is already
                // shown in place.
                passwordField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String input = passwordField.getText().toString();
                        if (input.length() >= 4) {
                            passwordField.requestFocus();
                            passwordField.setError(context.getString(app.res.StringIds.passwordLengthError));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });

                RelativeLayout cancelButton = (RelativeLayout) passwordDialog.findViewById(app.res.ViewIds.cancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View z) {
                        // Hides the soft keyboard before dismissing, so it does not stay up over
                        // the list.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
                        passwordDialog.dismiss();
                    }
                });

                RelativeLayout confirmButton = (RelativeLayout) passwordDialog.findViewById(app.res.ViewIds.confirm);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View z) {
                        // The entry must equal the stored password character for character. A
                        // mismatch only shakes the field and leaves the dialog open for another
                        // try.
                        String correctPassword = ((AlbumItem) albums.get(getAdapterPosition())).getPassword();
                        String entered = String.valueOf(passwordField.getText());
                        if (!entered.equals(correctPassword)) {
                            shakeAnimation = AnimationUtils.loadAnimation(context, app.res.AnimIds.shake);
                            passwordField.startAnimation(shakeAnimation);
                        } else {
                            // On a match, the same extras as the unprotected path are sent, then
                            // the keyboard is hidden and the dialog closed.
                            Intent detailIntent = new Intent(context, Activity_AlbumDetail.class);
                            String name = String.valueOf(nameView.getText());
                            int folderId = ((AlbumItem) albums.get(getAdapterPosition())).getId();
                            detailIntent.putExtra("folderName", name);
                            detailIntent.putExtra("folderID", folderId);
                            AlbumAdapter.openedFromAlbum = true;
                            Activity act = (Activity) context;
                            // Request code 0 is the same for every way the detail screen is
                            // opened.
                            act.startActivityForResult(detailIntent, 0);
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
                            passwordField.setError(null);
                            passwordDialog.dismiss();
                        }
                    }
                });

                passwordDialog.show();
            } else {

                // Unprotected album: opens at once, passing the displayed name as "folderName" and
                // the album id as "folderID".
                Intent detailIntent = new Intent(context, Activity_AlbumDetail.class);

                String name = String.valueOf(nameView.getText());
                int folderId = ((AlbumItem) albums.get(getAdapterPosition())).getId();
                detailIntent.putExtra("folderName", name);
                detailIntent.putExtra("folderID", folderId);
                AlbumAdapter.openedFromAlbum = true;
                Activity act = (Activity) context;
                act.startActivityForResult(detailIntent, 0);
            }
        }
    }
}
