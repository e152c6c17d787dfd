/*
 * Handles the menu's open entry. It closes the menu, then for a protected album runs the same
 * password dialog as a row tap. Otherwise it starts the detail screen directly with the album id
 * and the displayed name.
 */
package app.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.model.AlbumItem;

import com.utility.secretVault.Activity.Activity_AlbumDetail;

class OpenAlbumListener implements View.OnClickListener {
    final AlbumMenuListener menuListener;
    final Context context;

    OpenAlbumListener(AlbumMenuListener menuListener, Context context) {
        this.menuListener = menuListener;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        AlbumAdapter.menuDialog.dismiss();

        // For a protected album, the holder's onClick is reused, so the prompt looks up the album
        // by getAdapterPosition rather than by the menu's position.
        if (((AlbumItem) AlbumAdapter.albums.get(menuListener.position)).getPasswordEnabled().equals("true")) {
            menuListener.holder.onClick(v);
            return;
        }

        int folderId = ((AlbumItem) AlbumAdapter.albums.get(menuListener.position)).getId();
        String albumName = String.valueOf(menuListener.holder.nameView.getText());

        Intent detailIntent = new Intent(context, Activity_AlbumDetail.class);
        detailIntent.putExtra("folderID", folderId);
        detailIntent.putExtra("folderName", albumName);
        // A row tap sets this flag true; opening from the menu sets it false.
        AlbumAdapter.openedFromAlbum = false;

        ((Activity) context).startActivityForResult(detailIntent, 0);
    }
}
