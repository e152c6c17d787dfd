/*
 * Lists saved bookmarks with a title, an icon and a thumbnail decoded from a file path, and opens
 * a bookmark in SearchBrowserActivity when its row is tapped. Each bind also rewires two
 * MainActivity title views that switch a select-all mode on and off. That mode lives in
 * checkedStates, a map from row position to a flag that decides whether the row's check mark
 * shows. Tapping a visible check mark opens a dialog that, on confirm, deletes the bookmark from
 * GalleryDatabase by id and from the list by position.
 */
package app.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BookmarkItem;
import app.res.StringIds;
import app.res.TextAppearanceIds;
import app.res.ViewIds;
import app.util.GalleryDatabase;

import com.utility.secretVault.Activity.MainActivity;
import com.utility.secretVault.Activity.SearchBrowserActivity;

import java.util.HashMap;
import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter {
   /**
    * View type returned for BookmarkItem entries; getItemViewType gives -1 for any other entry.
    */
   private final int bookmarkType = 0;
   private final int otherType = 1;
   /**
    * Keyed by row position, valued Boolean. A missing key counts as unchecked.
    */
   private final HashMap checkedStates = new HashMap();
   final List bookmarks;
   /**
    * Each BookmarkViewHolder overwrites this with its view's context; the delete listener later
    * opens the database with it.
    */
   Context context;
   /**
    * Public and static, so it stays set across adapter instances until other code resets it.
    */
   public static boolean openedFromBookmark;



   public BookmarkAdapter(List bookmarks,Context context){
      this.bookmarks = bookmarks;
      this.context = context;
   }

   /**
    * Ignores viewType: every row gets the bookmark layout and holder, whatever getItemViewType
    * returns.
    */
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder viewHolder;
      View view;
      Context context = parent.getContext();
      LayoutInflater inflater = LayoutInflater.from(context);
      view = inflater.inflate(StringIds.bookmarkItem, parent, false);
      viewHolder = new BookmarkViewHolder(view);
      return viewHolder;
   }

   @Override
   public int getItemCount() {
      return bookmarks.size();
   }

   @Override
   public int getItemViewType(int position) {
      if (bookmarks.get(position) instanceof BookmarkItem) {
         return bookmarkType;
      }else {
         return -1; // or some other default value
      }
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      getItemViewType(position);

      final BookmarkViewHolder bookmarkViewHolder;

      bookmarkViewHolder = (BookmarkViewHolder) holder;
      // Every entry must be a BookmarkItem; any other type fails this cast.
      final BookmarkItem item = (BookmarkItem) bookmarks.get(position);
      bookmarkViewHolder.titleView.setText(item.getTitle());
      bookmarkViewHolder.iconView.setImageResource(item.getIconRes());


      // The path is parsed as a Uri and turned back into a string before decoding. decodeFile
      // returns null for a missing or unreadable file, which leaves the thumbnail empty.
      Bitmap bmp = BitmapFactory.decodeFile(String.valueOf(Uri.parse(item.getThumbnailPath())));
      ((BookmarkViewHolder) holder).thumbnailView.setImageBitmap(bmp);
      bookmarkViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            String url = item.getUrl();
            // Sends both the adapter position and the database id. Request code 2 lets the
            // starting Activity match the result, and the tapped view's context must be an
            // Activity for the cast below.
            int bookMarkPosition = item.getId();
            openedFromBookmark = true;
            Intent intentBook = new Intent(context,SearchBrowserActivity.class);
            intentBook.putExtra("URL",url);
            intentBook.putExtra("bookMarkPosition",position);
            intentBook.putExtra("bookMarkPosition1",bookMarkPosition);
            ((Activity)v.getContext()).startActivityForResult(intentBook,2);
         }
      });
      ((BookmarkViewHolder) holder).checkMark.setVisibility(checkedStates.get(position) != null && (boolean) checkedStates.get(position) ? View.VISIBLE : View.GONE);
      ((BookmarkViewHolder) holder).checkMark.setOnClickListener(new BookmarkMenuListener(item,position));



      // These listeners sit on shared MainActivity views and are replaced on every bind, so the
      // holder they refer to is the last one bound. Select-all sets every position to true and
      // notifies each row so it rebinds with its mark visible.
      MainActivity.secondPageTitle.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            new GalleryDatabase(context);
            MainActivity.secondPageTitle.setVisibility(View.GONE);
            MainActivity.thirdPageTitle.setVisibility(View.VISIBLE);
            for (int j = 0; j < bookmarks.size(); j++) {
               checkedStates.put(j, true);
               notifyItemChanged(j);
            }
            ((BookmarkViewHolder) holder).checkMark.setVisibility(View.VISIBLE);
         }
      });
      MainActivity.thirdPageTitle.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            MainActivity.secondPageTitle.setVisibility(View.VISIBLE);
            MainActivity.thirdPageTitle.setVisibility(View.GONE);
            // Writes false rather than removing the keys; either way the marks hide on rebind.
            for (int j = 0; j < bookmarks.size(); j++) {
               checkedStates.put(j, false);
               notifyItemChanged(j);
            }
         }
      });

   }


   public class BookmarkViewHolder extends RecyclerView.ViewHolder{
      private final TextView titleView;
      private final ImageView iconView;
      private final ImageView thumbnailView;
      public ImageView checkMark;

      public BookmarkViewHolder(View view){
         super(view);
         context = view.getContext();

         titleView = view.findViewById(ViewIds.bookmarkTitle);
         iconView = view.findViewById(ViewIds.bookmarkIcon);
         thumbnailView = view.findViewById(ViewIds.bookmarkThumbnail);
         checkMark = view.findViewById(ViewIds.bookmarkCheck);
      }
   }

   /**
    * Opened from a row's check mark; the item and position are captured when the row was bound.
    */
   class BookmarkMenuListener implements View.OnClickListener {
      private BookmarkItem item;
      private int position;
      public BookmarkMenuListener(BookmarkItem item, int position){
         this.item = item;
         this.position = position;
      }
      @Override
      public void onClick(final View v) {
         final Context context = v.getContext();
         final Dialog dialog = new Dialog(context);
         dialog.setContentView(StringIds.deleteBookmarkDialog);
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         dialog.setCanceledOnTouchOutside(true);
         // get  bookmark name from bookmark items
         final String title = item.getTitle();
         TextView bookmarkNameTextView = dialog.findViewById(ViewIds.deleteDialogMessage);
         bookmarkNameTextView.setTypeface(bookmarkNameTextView.getTypeface(),Typeface.BOLD);
         // Builds the prompt string, a space, the title and a question mark: prompt P and title T
         // give "P T?".
         bookmarkNameTextView.setText(context.getString(TextAppearanceIds.deleteBookmarkPrompt)+ " " + title + "?");

         RelativeLayout cancel = dialog.findViewById(ViewIds.deleteDialogCancel);
         cancel.setOnClickListener(new CancelClickListener(dialog));

         RelativeLayout delete = dialog.findViewById(ViewIds.deleteDialogConfirm);
         delete.setOnClickListener(new DeleteBookmarkListener(dialog));

         dialog.show();
      }
      class CancelClickListener implements View.OnClickListener {
         private final Dialog dialog;
         public CancelClickListener(Dialog dialog){
            this.dialog = dialog;
         }
         @Override
         public void onClick(View v) {
            dialog.dismiss();
         }
      }
      class DeleteBookmarkListener implements View.OnClickListener {
         private final Dialog dialog;
         public DeleteBookmarkListener(Dialog dialog){
            this.dialog = dialog;
         }
         @Override
         public void onClick(View v) {
            // Deletes the database row by id first, then removes the list entry at the position
            // captured at bind time and notifies the adapter.
            GalleryDatabase rdb = new GalleryDatabase(context);
            rdb.deleteBookmark(item.getId());
            // between the brackets tells us where to delete in the array
            bookmarks.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, bookmarks.size());
            notifyDataSetChanged();
            rdb.getAllBookmarks();
            dialog.dismiss();
         }
      }
   }
}
