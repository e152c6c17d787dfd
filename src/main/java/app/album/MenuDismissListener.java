/*
 * Closes the row menu held in AlbumAdapter.menuDialog when its dismiss area is tapped.
 */
package app.album;

import android.view.View;

class MenuDismissListener implements View.OnClickListener {
    final AlbumMenuListener menuListener;
    MenuDismissListener(AlbumMenuListener menuListener) { this.menuListener = menuListener; }
    @Override
    public void onClick(View v) {
        AlbumAdapter.menuDialog.dismiss();
    }
}
