/*
 * Shows break-in photos in a RecyclerView and lets the user select, clear, delete or open them.
 * Each bind decodes the row's image file and shows the select icon from checkedStates, which is
 * keyed by position. It shows the delete button from the model's selected flag, so the two kinds
 * of selection are tracked apart. Bind also re-installs the click listeners on the static title
 * and subtitle views of Activity_Break_In_Alert, which select or clear every position. Tapping a
 * select icon makes that row the single selected model, its delete button removes the database
 * row, photo file and list entry, and tapping the row opens the full-screen viewer.
 */
package app.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BreakInAlertModel;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.util.GalleryDatabase;

import com.utility.secretVault.Activity.Activity_BreakFullScreen;
import com.utility.secretVault.Activity.Activity_Break_In_Alert;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class BreakInPhotoAdapter extends RecyclerView.Adapter {

    Context context;

    /**
     * Elements are cast to BreakInAlertModel wherever they are read, so an element of any other
     * type fails with ClassCastException.
     */
    List items;

    /**
     * Maps an adapter position (Integer) to a Boolean, and a missing key counts as unchecked. Keys
     * are positions, so after a removal an entry stays with its position rather than with the
     * photo.
     */
    private HashMap checkedStates = new HashMap();



    public BreakInPhotoAdapter(List items, Context context) {

        this.items = items;

        this.context = context;

    }



    @Override

    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemBreakIn, parent, false);

        return new PhotoViewHolder(view);

    }



    @Override

    public int getItemCount() {

        return items.size();

    }



    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((PhotoViewHolder) holder, position);

    }



    public void bindItem(final PhotoViewHolder holder, final int position) {



        BreakInAlertModel item = (BreakInAlertModel) items.get(position);



        Uri imgUri = Uri.parse(item.getImagePath());

        // String.valueOf gives back the parsed string, so getImagePath must hold a plain file
        // path. decodeFile returns null for an unreadable file, and setImageBitmap(null) leaves
        // the thumbnail empty.
        Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(imgUri));

        holder.thumbnail.setImageBitmap(bitmap);



        holder.caption.setText(item.getCaption());



        // The null check comes first because unboxing a missing entry would throw
        // NullPointerException.
        if (checkedStates.get(position) != null && ((Boolean) checkedStates.get(position)) == true) {

            holder.selectedIcon.setVisibility(View.VISIBLE);

        }

        else {

            holder.selectedIcon.setVisibility(View.GONE);

        }



        // Mark every item as checked

        Activity_Break_In_Alert.breakInTitleText.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Every bind replaces this listener, so holder is the last row bound. Other rows
                // get their icons from the notifyItemChanged rebinds below.
                Activity_Break_In_Alert.breakInTitleText.setVisibility(View.GONE);

                Activity_Break_In_Alert.breakInSubtitleText.setVisibility(View.VISIBLE);

                for (int i = 0; i < items.size(); i++) {

                    // Select-all touches only checkedStates, not the models' selected flags, so
                    // the delete buttons stay as they were.
                    checkedStates.put(i, true);

                    notifyItemChanged(i);

                }

                holder.selectedIcon.setVisibility(View.VISIBLE);

            }

        });

        // Clear every checked item

        Activity_Break_In_Alert.breakInSubtitleText.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                Activity_Break_In_Alert.breakInTitleText.setVisibility(View.VISIBLE);

                Activity_Break_In_Alert.breakInSubtitleText.setVisibility(View.GONE);



                for (int i = 0; i < items.size(); i++) {

                    checkedStates.put(i, false);

                    // the row's delete button follows the model's flag on the next bind
                    ((BreakInAlertModel) items.get(i)).setSelected(false);

                    notifyItemChanged(i);

                }

                holder.selectedIcon.setVisibility(View.GONE);

                holder.deleteButton.setVisibility(View.GONE);

            }

        });

        holder.selectedIcon.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {



                // Clearing every model before setting this one leaves at most one selected.
                // notifyDataSetChanged then rebinds all rows so that only this row's delete button
                // shows.
                for (BreakInAlertModel m : (List<BreakInAlertModel>) items) {

                    m.setSelected(false);

                }

                item.setSelected(true);



                notifyDataSetChanged();

            }

        });



        if(item.isSelected()) {

            holder.deleteButton.setVisibility(View.VISIBLE);

        } else {

            holder.deleteButton.setVisibility(View.GONE);

        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                Context context = v.getContext();



                // The database row and its photo file are removed first, then the list entry, and
                // notify runs last so getItemCount already reflects the smaller list.
                GalleryDatabase dbInstance=new GalleryDatabase(context);



                dbInstance.deleteBreakInAlert(item.getId());

                // File.delete reports failure by returning false, which is ignored here.
                new File(item.getImagePath()).delete();



                // getAdapterPosition is read at click time, so it names the row's current position
                // even if rows above it were removed since bind.
                items.remove(holder.getAdapterPosition());

                notifyItemRangeChanged(holder.getAdapterPosition(), items.size());

                notifyDataSetChanged();



                dbInstance.getAllBreakInAlerts();



            }

        });

    }





    /**
     * Holds the row's views. The whole row is clickable and opens the photo full screen.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {



        private ImageView thumbnail;

        private TextView caption;

        private ImageView selectedIcon;

        RelativeLayout deleteButton;



        public PhotoViewHolder(View itemView) {

            super(itemView);

            thumbnail = itemView.findViewById(ViewIds.breakInImage);

            caption = itemView.findViewById(ViewIds.breakInCaption);

            selectedIcon = itemView.findViewById(ViewIds.breakInSelectIcon);

            deleteButton = itemView.findViewById(ViewIds.breakInDeleteLayout);



            itemView.setClickable(true);

            itemView.setOnClickListener(this);

        }





        @Override

        public void onClick(View view) {

            Context context = view.getContext();



            String imagePath = ((BreakInAlertModel) items.get(getAdapterPosition())).getImagePath();



            // a break-in photo, not a downloaded image: the viewer branches on this flag
            SettingsFlags.imageClicked = false;

            Intent intent = new Intent(context, Activity_BreakFullScreen.class);

            // The viewer receives the path under the key image_path.
            intent.putExtra("image_path", imagePath);

            context.startActivity(intent);

        }

    }



}
