/*
 * Closes the row menu when its cancel entry is tapped and leaves the album data unchanged.
 */
package app.album;

import android.view.View;

class MenuCancelListener implements View.OnClickListener {
    final AlbumMenuListener menuListener;
    MenuCancelListener(AlbumMenuListener menuListener) { this.menuListener = menuListener; }
    @Override
    public void onClick(View v) { AlbumAdapter.menuDialog.dismiss(); }
}
