/*
 * Shows a list of image URL strings in a RecyclerView through Picasso, with two tap modes: outside
 * selection mode a tap opens the image full screen, and inside it a tap toggles a check mark.
 * checkedStates (position to checked), selectedPaths (chosen URLs) and positions are shared by the
 * row taps and by click listeners that every bind attaches to static views on
 * DownLoadImageActivity. Those views enter selection mode (headerImage), select all eligible rows
 * (titleText), clear the selection (footerText) and send selectedPaths to Activity_MoveToFolder
 * (subtitleText). Item taps only toggle checks after headerImage has set selectionMode.
 */
package app.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.utility.secretVault.Activity.Activity_BreakFullScreen;
import com.utility.secretVault.Activity.Activity_MoveToFolder;
import com.utility.secretVault.Activity.DownLoadImageActivity;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsFlags extends RecyclerView.Adapter {
    Context context;
    /**
     * Entries are URL strings or null; a null entry is bound as a hidden zero-size row.
     */
    ArrayList items;
    /**
     * String form of positions.size(), refreshed by recordPosition.
     */
    String selectionCount;
    /**
     * String indices, appended by recordPosition and removed by list index in removePosition.
     */
    ArrayList positions = new ArrayList();
    /**
     * Static, so other classes can see that the move action was tapped.
     */
    public static boolean moveStarted = false;
    /**
     * Static; set when a row is tapped outside selection mode.
     */
    public static boolean imageClicked = false;
    /**
     * Holds the position string returned by the latest recordPosition call.
     */
    String selectedKey;
    /**
     * URLs handed to Activity_MoveToFolder under the "textData" extra.
     */
    ArrayList selectedPaths = new ArrayList();
    ArrayList pendingItems = new ArrayList();
    /**
     * Keyed by adapter position; a missing key counts as unchecked when a row is bound.
     */
    private HashMap checkedStates = new HashMap<Integer, Boolean>();
    boolean selectionMode = false;
    ArrayList history = new ArrayList();


    public SettingsFlags(Context context, ArrayList list) {
        this.context = context;
        this.items = list;
    }

    /**
     * Appends every index from 0 to items.size()-1, not just i, so each call grows positions by
     * the item count. For example, with 3 items and positions empty, positions becomes
     * ["0","1","2"] and selectionCount becomes "3". The return value is i as a string.
     */
    public String recordPosition(int i) {
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            this.positions.add(String.valueOf(i2));
            this.selectionCount = String.valueOf(this.positions.size());
        }
        return String.valueOf(i);
    }

    /**
     * Removes by list index (ArrayList.remove(int)), not by value, so i must be below
     * positions.size().
     */
    public String removePosition(int i) {
        this.positions.remove(i);
        return String.valueOf(i);
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id.
        return (long) i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder creates every holder.
        bindItem((ImageHolder) viewHolder, i);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.album_layout, viewGroup, false);
        return new ImageHolder(inflate);
    }

    public void bindItem(ImageHolder holder, int i) {
        Object obj = this.items.get(i);
        if (obj != null) {
            // The albumImage drawable shows while the image loads and also when loading fails.
            Picasso.get().load((String) this.items.get(i)).placeholder(DrawableIds.albumImage).error(DrawableIds.albumImage).into(holder.image);
            holder.image.setVisibility(View.VISIBLE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        } else {
            // Cancelling first stops a recycled view from later receiving an image requested for
            // its previous position.
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
            holder.image.setVisibility(View.GONE);
            // A 0x0 size makes null rows take no space while keeping positions aligned with items.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }

        holder.checkIcon.setVisibility(checkedStates.get(i) != null && ((Boolean) checkedStates.get(i)).booleanValue() == true ? View.VISIBLE : View.GONE);

        // These listeners sit on shared static views, so each bind replaces them and only the last
        // bound holder's set stays active.
        DownLoadImageActivity.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectionMode = true;
                DownLoadImageActivity.subtitleText.setVisibility(View.VISIBLE);
                DownLoadImageActivity.titleText.setVisibility(View.VISIBLE);
                // Unchecks every row and refreshes it, so selection mode starts empty.
                for (int i = 0; i < items.size(); i++) {
                    checkedStates.put(i, false);
                    notifyItemChanged(i);
                }
            }
        });


        DownLoadImageActivity.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownLoadImageActivity.footerText.setVisibility(View.VISIBLE);
                DownLoadImageActivity.titleText.setVisibility(View.GONE);
                for (int i = 0; i < items.size(); i++) {
                    // Checks only rows whose URL starts with one of the four encrypted-tbn
                    // prefixes; null and other rows are unchecked.
                    if (items.get(i) != null && items.get(i) != null && (((String) items.get(i)).startsWith("https://encrypted-tbn0.gstatic.com") ||
                            ((String) items.get(i)).startsWith("https://encrypted-tbn1.gstatic.com") ||
                            ((String) items.get(i)).startsWith("https://encrypted-tbn2.gstatic.com") ||
                            ((String) items.get(i)).startsWith("https://encrypted-tbn3.gstatic.com"))) {
                        checkedStates.put(i, true);
                        notifyItemChanged(i);
                    } else {
                        checkedStates.put(i, false);
                        notifyItemChanged(i);
                    }
                }

                selectedPaths.clear();
                // The loop above stored every index, so checkedStates.get(i) is never null here.
                for (int i = 0; i < items.size(); i++) {
                    if ((Boolean) checkedStates.get(i) == true) {
                        recordPosition(i);
                        // Each recordPosition call appends the full index range again; selectedKey
                        // ends as the last checked position.
                        selectedKey =recordPosition(i);
                        selectedPaths.add((String) items.get(i));
                    }
                }
            }
        });

        DownLoadImageActivity.footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownLoadImageActivity.footerText.setVisibility(View.GONE);
                DownLoadImageActivity.titleText.setVisibility(View.VISIBLE);
                // Autoboxed true matches the stored Boolean values, so this finds any checked row.
                if (checkedStates.containsValue(true)) {
                    if (items != null) {
                        for (int i = 0; i < items.size(); i++) {
                            checkedStates.put(i, false);
                            notifyItemChanged(i);
                        }
                        for (int j = 0; j < items.size(); j++) {
                            removePosition(holder.getAdapterPosition());
                        }
                    }
                }
                // positions and selectedPaths are emptied even when nothing was checked.
                positions.clear();
                selectedPaths.clear();
            }
        });

        DownLoadImageActivity.subtitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One launch carrying the whole list; nothing launches when selectedPaths is
                // empty. context must be an Activity for the cast, and results return under
                // request code 1001.
                moveStarted = true;
                if (!selectedPaths.isEmpty()) {
                    Intent intent = new Intent(context, Activity_MoveToFolder.class);
                    // The raw ArrayList goes through the Serializable overload of putExtra.
                    intent.putExtra("textData", selectedPaths);

                    ((Activity) context).startActivityForResult(intent, 1001);
                }

            }
        });

    }

    /**
     * Holds a row's image and check icon and acts as the row's own click listener.
     */
    public class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        ImageView checkIcon;

        public ImageHolder(View view) {
            super(view);
            image = view.findViewById(ViewIds.image);
            checkIcon = view.findViewById(ViewIds.checkIcon);
            view.setClickable(true);
            view.setOnClickListener(this);



        }

        @Override
        public void onClick(View view) {

            // Outside selection mode, a tap opens the URL full screen only when it has one of the
            // four prefixes.
            if (selectionMode == false) {
                imageClicked = true;
                if ((items.get(getAdapterPosition()) != null && ((String) items.get(getAdapterPosition())).startsWith("https://encrypted-tbn0.gstatic.com")) ||
                        ((String) items.get(getAdapterPosition())).startsWith("https://encrypted-tbn1.gstatic.com") ||
                        ((String) items.get(getAdapterPosition())).startsWith("https://encrypted-tbn2.gstatic.com") ||
                        ((String) items.get(getAdapterPosition())).startsWith("https://encrypted-tbn3.gstatic.com")) {
                    String s = (String) items.get(getAdapterPosition());
                    Intent intent = new Intent(context, Activity_BreakFullScreen.class);
                    // Activity_BreakFullScreen receives the URL under "download_imagePath".
                    intent.putExtra("download_imagePath", s);
                    context.startActivity(intent);
                }
            } else if (selectionMode) {
                // The icon's visibility serves as this row's checked state; only unchecked rows
                // with a prefixed URL can be checked.
                if (checkIcon.getVisibility() == View.GONE && items.get(getAdapterPosition()) != null && (((String) items.get(getAdapterPosition())).startsWith("https://encrypted-tbn0.gstatic.com") ||
                        ((String) items.get(getAdapterPosition())).startsWith("https://encrypted-tbn1.gstatic.com") ||
                        ((String) items.get(getAdapterPosition())).startsWith("https://encrypted-tbn2.gstatic.com") ||
                        ((String) items.get(getAdapterPosition())).startsWith("https://encrypted-tbn3.gstatic.com"))) {
                    checkIcon.setVisibility(View.VISIBLE);
                    checkedStates.put(getAdapterPosition(), true);
                    recordPosition(getAdapterPosition());
                    selectedKey =recordPosition(getAdapterPosition());
                    selectedPaths.add((String) items.get(getAdapterPosition()));
                } else if (checkIcon.getVisibility() == View.VISIBLE) {
                    // checkedStates is updated here, so a later bind restores the icon from
                    // it.
                    checkIcon.setVisibility(View.GONE);
                    checkedStates.put(getAdapterPosition(), false);
                    removePosition(getAdapterPosition());
                    removePosition(getAdapterPosition());
                    // remove(Object) drops only the first equal URL, so when a URL appears twice
                    // only one copy leaves.
                    selectedPaths.remove(items.get(getAdapterPosition()));
                }

            }
        }
    }
}
