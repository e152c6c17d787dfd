/*
 * Builds and shows the menu dialog for one album row and stores it in AlbumAdapter.menuDialog.
 * Each menu entry is wired to a listener that receives this object, which gives it the adapter,
 * the row holder and the position from bind time. Only one of the set-password and remove-password
 * entries is shown, depending on the album's password flag.
 */
package app.album;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.AlbumItem;

/**
 * The other menu listeners read these three fields to find the album, the row and the adapter to
 * notify.
 */
class AlbumMenuListener implements View.OnClickListener {
    final AlbumAdapter.AlbumViewHolder holder;
    final int position;
    final AlbumAdapter adapter;

    AlbumMenuListener(AlbumAdapter adapter, AlbumAdapter.AlbumViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();

        // Stored statically so the entry listeners can dismiss the menu without holding it.
        // Opening another menu replaces the reference.
        AlbumAdapter.menuDialog = new Dialog(context);
        AlbumAdapter.menuDialog.setContentView(app.res.LayoutIds.dialogAlbumMenu);
        AlbumAdapter.menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        AlbumAdapter.menuDialog.setCanceledOnTouchOutside(true);

        RelativeLayout dismissLayout = (RelativeLayout) AlbumAdapter.menuDialog.findViewById(app.res.ViewIds.menuDismiss);
        adapter.titleView = (TextView) AlbumAdapter.menuDialog.findViewById(app.res.ViewIds.menuTitle);

        // Copies the row's displayed name into the menu title.
        adapter.titleView.setText(holder.nameView.getText());

        dismissLayout.setOnClickListener(new MenuDismissListener(this));

        RelativeLayout cancelButton = (RelativeLayout) AlbumAdapter.menuDialog.findViewById(app.res.ViewIds.menuCancel);
        cancelButton.setOnClickListener(new MenuCancelListener(this));

        RelativeLayout renameButton = (RelativeLayout) AlbumAdapter.menuDialog.findViewById(app.res.ViewIds.menuRename);
        renameButton.setOnClickListener(new RenameDialogListener(this));

        RelativeLayout protectButton = (RelativeLayout) AlbumAdapter.menuDialog.findViewById(app.res.ViewIds.menuSetPassword);
        RelativeLayout removeProtectionButton = (RelativeLayout) AlbumAdapter.menuDialog.findViewById(app.res.ViewIds.menuRemovePassword);
        // A flag of "true" shows only the remove entry; any other value shows only the set entry.
        if (((AlbumItem) AlbumAdapter.albums.get(position)).getPasswordEnabled().equals("true")) {
            removeProtectionButton.setVisibility(View.VISIBLE);
            protectButton.setVisibility(View.GONE);
        } else {
            protectButton.setVisibility(View.VISIBLE);
            removeProtectionButton.setVisibility(View.GONE);
        }
        // The remove entry opens PasswordSetDialogListener, which asks for the current password.
        // The set entry, wired below, opens PasswordCheckDialogListener, which stores a new
        // password.
        removeProtectionButton.setOnClickListener(new PasswordSetDialogListener(this));

        RelativeLayout deleteButton = (RelativeLayout) AlbumAdapter.menuDialog.findViewById(app.res.ViewIds.menuDelete);
        deleteButton.setOnClickListener(new DeleteAlbumDialogListener(this));

        RelativeLayout openButton = (RelativeLayout) AlbumAdapter.menuDialog.findViewById(app.res.ViewIds.menuOpen);
        openButton.setOnClickListener(new OpenAlbumListener(this, context));

        protectButton.setOnClickListener(new PasswordCheckDialogListener(this));
        AlbumAdapter.menuDialog.show();
    }
}
