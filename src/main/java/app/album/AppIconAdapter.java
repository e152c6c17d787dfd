/*
 * Shows a list of app icon choices and lets the user switch the app icon by picking one. bindIcon
 * draws each row and reads the choice saved under key "position" in the "AppIconPref" preferences.
 * Tapping a row marks only that item and opens a dialog that previews its icon. Confirming runs
 * AppIconChangeListener, which enables the one package component tied to the item's name, disables
 * the other six, saves the item's position and dismisses the dialog. Cancelling the dialog clears
 * every selection, so the next bind falls back to the saved choice.
 */
package app.album;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AppIconItem;
import app.res.StringIds;
import app.res.ViewIds;

import java.util.ArrayList;

public class AppIconAdapter extends RecyclerView.Adapter {
   /**
    * AppIconItem entries behind the rows. Their selected flags are the shared state: bindIcon
    * reads them, and both click listeners and the cancel handler write them.
    */
   ArrayList icons;
   /**
    * Position string of the last confirmed item. AppIconChangeListener sets it just before writing
    * it to preferences.
    */
   String selectedPosition;
   /**
    * Used to open the preferences file and to read the package name and label in the click
    * handler.
    */
   Context context;

   public AppIconAdapter(Context context, ArrayList arrayList) {
      this.context = context;
      this.icons = arrayList;
   }
   /**
    * Binds one row. It sets the icon and check-mark images and attaches a click listener that
    * captures this item and position. It then shows the check mark only if the item is selected.
    * The mark is hidden first so a recycled holder never keeps a mark from its previous row.
    * Preferences are read on every bind, so a position saved by the confirm listener is picked up
    * on the next refresh.
    */
   public void bindIcon(final AppIconViewHolder exampleViewHolder, final int position) {
      exampleViewHolder.iconImage.setImageResource(((AppIconItem)icons.get(position)).getIconRes());
      exampleViewHolder.checkMark.setImageResource(((AppIconItem)icons.get(position)).getCheckRes());
      exampleViewHolder.checkMark.setVisibility(View.GONE);
      final AppIconItem currentItem = (AppIconItem)icons.get(position);

      exampleViewHolder.itemView.setOnClickListener(new AppIconClickListener(currentItem, position));

      SharedPreferences preferences;
      String savedPosition;
      // Same file name and key that AppIconChangeListener writes. Both places must keep them in
      // step, or the saved choice is never found again.
      preferences = context.getSharedPreferences("AppIconPref", Context.MODE_PRIVATE);
      savedPosition = preferences.getString("position","");
      // When no item is selected, marks the saved item selected in the model before this row's
      // check mark is set.
      boolean anySelected = false;
      // The first pass only detects whether any item is selected, so a live selection from a tap
      // always wins over the saved one. For example, if A is saved and B was just tapped,
      // anySelected is true, A stays unmarked and only B shows a check.
      for(AppIconItem selectedItem: (ArrayList<AppIconItem>) this.icons){
         if(selectedItem.isSelected()){
            anySelected = true;
         }
      }
      // Matching is by String equality of getPosition() with the saved value. If several items
      // share that position string, all of them get marked.
      for(AppIconItem currentItem1: (ArrayList<AppIconItem>) this.icons){
         if(!anySelected && currentItem1.getPosition().equals(savedPosition)){
            currentItem1.setSelected(true);
         }
      }
      // Read after both loops so that, on a fresh list, the saved item is marked in the same pass
      // that binds its row.
      boolean isChecked = currentItem.isSelected();
      if(isChecked){
         exampleViewHolder.checkMark.setVisibility(View.VISIBLE);
     }else{
         exampleViewHolder.checkMark.setVisibility(View.GONE);
     }
   }
   /**
    * Ignores the view type; every row uses the same layout and holder class.
    */
   public AppIconViewHolder onCreateViewHolder( ViewGroup viewGroup, int i) {
      return new AppIconViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(StringIds.appIconItem, viewGroup, false));}

   public int getItemCount() {
      return this.icons.size();
   }

   /**
    * The cast holds because onCreateViewHolder only ever creates AppIconViewHolder.
    */
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
      this.bindIcon((AppIconViewHolder)viewHolder, i);
   }

   /**
    * Holds the icon image and the check-mark overlay of one row; both are looked up once per
    * inflated view.
    */
   public class AppIconViewHolder extends RecyclerView.ViewHolder {
      ImageView iconImage;
      ImageView checkMark;

      public AppIconViewHolder(View itemView) {
         super(itemView);

         iconImage = itemView.findViewById(ViewIds.appIconImage);
         checkMark = itemView.findViewById(ViewIds.appIconCheck);
      }
   }
   /**
    * Row tap handler. The item and position are captured at bind time, and the position also
    * indexes icons to pick the dialog preview.
    */
   class AppIconClickListener implements View.OnClickListener {
      private final AppIconItem item;
      private final int position;

      public AppIconClickListener(AppIconItem item,int position){
         this.item = item;
         this.position = position;
      }

      /**
       * Clears the selected flag on every item, then marks only this one and refreshes. While the
       * dialog is open, the tapped row is then the single row with a check.
       */
      @Override
      public void onClick(final View view) {
         final Context context = view.getContext();
         for (AppIconItem item : (ArrayList<AppIconItem>) AppIconAdapter.this.icons) {
            item.setSelected(false);
            AppIconAdapter.this.notifyDataSetChanged();
         }
         item.setSelected(true);
         item.setPosition(item.getPosition());
         AppIconAdapter.this.notifyDataSetChanged();

         // Open a dialog to change app icon
         final Dialog dialog = new Dialog(context);
         // A new dialog is built on each tap. The transparent window background lets the layout
         // draw its own shape, and a touch outside cancels it.
         dialog.setContentView(StringIds.changeIconDialog);
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         dialog.setCanceledOnTouchOutside(true);
         // Closing without confirming clears the selection so the saved item is marked again.
         dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface cancelledDialog) {
               // Only cancel reaches here. The confirm path closes with dismiss, which does not
               // fire this listener, so a confirmed selection stays marked.
               for (AppIconItem icon : (ArrayList<AppIconItem>) AppIconAdapter.this.icons) {
                  icon.setSelected(false);
               }
               AppIconAdapter.this.notifyDataSetChanged();
            }
         });
         // Previews the icon at the tapped position, which is the same item this listener
         // captured.
         ImageView imageView = (ImageView)dialog.findViewById(ViewIds.dialogIconImage);
         imageView.setImageResource(((AppIconItem)AppIconAdapter.this.icons.get(this.position)).getIconRes());

         RelativeLayout confirm = dialog.findViewById(ViewIds.changeIconConfirm);
         Intent intent = new Intent();
         String packageName = AppIconAdapter.this.context.getPackageName();
         String appName;
         CharSequence appName1 = AppIconAdapter.this.context.getApplicationInfo().loadLabel(AppIconAdapter.this.context.getPackageManager());
         appName = String.valueOf(appName1);
         intent.setClassName(packageName, ".Activity.Activity_SplashScreen");
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

         // Set click listener

         AppIconItem item = this.item;
         int position = this.position;

         // Hands over the captured item, the package name used to build component names, and the
         // dialog so the change listener can close it.
         confirm.setOnClickListener(new AppIconChangeListener(item, position, packageName, dialog));

         dialog.show();
      }

      /**
       * Applies the confirmed choice. It branches on the item's name, with one branch for each
       * name from Secretvault1 to Secretvault6. Each branch enables one component, disables the
       * other six of the seven, marks the item and saves its position. A name matching none
       * changes no component and saves nothing, but the dialog is still dismissed.
       */
      class AppIconChangeListener implements View.OnClickListener {
         private final AppIconItem item;
         private final int position;
         private final String packageName;
         private final Dialog dialog;

         public AppIconChangeListener(AppIconItem item, int position, String packageName, Dialog dialog){
            this.item = item;
            this.position = position;
            this.packageName = packageName;
            this.dialog = dialog;
         }

         @Override
         public void onClick(final View view) {
            Context context1 = view.getContext();

            // Set before the name check so every branch can save it; it changes even when no
            // branch matches.
            AppIconAdapter.this.selectedPosition = this.item.getPosition();
            if (item.getName().equals("Secretvault1")) {
               Toast.makeText(context1, "AppIcon will change to " + item.getName() + " in 10 Seconds", Toast.LENGTH_SHORT).show();


               // icon1
               item.setSelected(true);
               // In these calls, state 1 enables and state 2 disables a component, and flag 1
               // (DONT_KILL_APP) keeps the running app from being stopped. The enable comes first,
               // so at no step are all seven components disabled at once.
               context1.getPackageManager().setComponentEnabledSetting(new ComponentName(this.packageName, this.packageName + ".SplashScreenRed1"), 1, 1);
               // The enable call sits outside this try, so a failure there propagates and skips
               // both the disables and the save. A failure inside only stops the remaining
               // disables; it is printed, and the position is still saved.
               try {
                  String a = this.packageName;
                  // With package name p, this disables p.SplashScreenRedDefault, then
                  // p.SplashScreenRed2 through p.SplashScreenRed6, leaving p.SplashScreenRed1 as
                  // the one of the seven this branch enables.
                  ComponentName comp = new ComponentName(a, a + ".SplashScreenRedDefault");
                  PackageManager manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed2");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed3");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);


                  comp = new ComponentName(a, a + ".SplashScreenRed4");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed5");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed6");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);
               } catch (Exception exception2) {
                  exception2.printStackTrace();
               }
               // apply writes asynchronously. bindIcon reads this value to re-mark the choice
               // after a cancel or on a later launch.
               SharedPreferences.Editor editor = context1.getSharedPreferences("AppIconPref", Context.MODE_PRIVATE).edit();
               editor.putString("position", AppIconAdapter.this.selectedPosition).apply();


            } else if (this.item.getName().equals("Secretvault2")) {
               // 0 is Toast.LENGTH_SHORT, the same duration as the first branch.
               Toast.makeText(context1, "AppIcon will change to " + this.item.getName() + " in 10 Seconds", 0).show();



               // icon2
               this.item.setSelected(true);
               // Same pattern as the first branch: enable SplashScreenRed2, then disable Red1 and
               // Red3 to Red6, with Default last.
               ComponentName enabledComponent = new ComponentName(this.packageName, this.packageName + ".SplashScreenRed2");
               context1.getPackageManager().setComponentEnabledSetting(enabledComponent, 1, 1);
               try {
                  String a = this.packageName;
                  ComponentName comp = new ComponentName(a, a + ".SplashScreenRed1");
                  PackageManager manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed3");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed4");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed5");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed6");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRedDefault");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);
               } catch (Exception exception3) {
                  exception3.printStackTrace();
               }

               // Same preference file and key as every other branch, so only the latest confirmed
               // position is kept.
               SharedPreferences.Editor editor = context1.getSharedPreferences("AppIconPref", Context.MODE_PRIVATE).edit();
               editor.putString("position", AppIconAdapter.this.selectedPosition).apply();

            } else if (this.item.getName().equals("Secretvault3")) {
               Toast.makeText(context1, "AppIcon will change to " + this.item.getName() + " in 10 Seconds", 0).show();



               // icon3
               this.item.setSelected(true);
               // Enables SplashScreenRed3, then disables the other six in the same order as
               // before.
               ComponentName enabledComponent = new ComponentName(this.packageName, this.packageName + ".SplashScreenRed3");
               context1.getPackageManager().setComponentEnabledSetting(enabledComponent, 1, 1);
               try {
                  String a = this.packageName;
                  ComponentName comp = new ComponentName(a, a + ".SplashScreenRed1");
                  PackageManager manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed2");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed4");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);


                  comp = new ComponentName(a, a + ".SplashScreenRed5");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed6");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRedDefault");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);
               } catch (Exception exception4) {
                  exception4.printStackTrace();
               }
               SharedPreferences.Editor editor = context1.getSharedPreferences("AppIconPref", Context.MODE_PRIVATE).edit();
               editor.putString("position", AppIconAdapter.this.selectedPosition).apply();

            } else if (this.item.getName().equals("Secretvault4")) {
               Toast.makeText(context1, "AppIcon will change to " + this.item.getName() + " in 10 Seconds", 0).show();

               // icon4
               this.item.setSelected(true);
               // Enables SplashScreenRed4; Red1 to Red3, Red5, Red6 and Default are disabled in
               // the try below.
               ComponentName enabledComponent = new ComponentName(this.packageName, this.packageName + ".SplashScreenRed4");
               context1.getPackageManager().setComponentEnabledSetting(enabledComponent, 1, 1);
               try {
                  String a = this.packageName;
                  ComponentName comp = new ComponentName(a, a + ".SplashScreenRed1");
                  PackageManager manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed2");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed3");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);


                  comp = new ComponentName(a, a + ".SplashScreenRed5");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed6");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRedDefault");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);
               } catch (Exception exception5) {
                  exception5.printStackTrace();
               }

               SharedPreferences.Editor editor = context1.getSharedPreferences("AppIconPref", Context.MODE_PRIVATE).edit();
               editor.putString("position", AppIconAdapter.this.selectedPosition).apply();
            } else if (this.item.getName().equals("Secretvault5")) {
               Toast.makeText(context1, "AppIcon will change to " + this.item.getName() + " in 10 Seconds", 0).show();


               // icon5
               this.item.setSelected(true);
               // Enables SplashScreenRed5; the try below disables the six others.
               ComponentName enabledComponent = new ComponentName(this.packageName, this.packageName + ".SplashScreenRed5");
               context1.getPackageManager().setComponentEnabledSetting(enabledComponent, 1, 1);
               try {
                  String a = this.packageName;
                  ComponentName comp = new ComponentName(a, a + ".SplashScreenRed1");
                  PackageManager manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed2");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed3");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed4");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);



                  comp = new ComponentName(a, a + ".SplashScreenRed6");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRedDefault");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);
               } catch (Exception exception6) {
                  exception6.printStackTrace();
               }

               SharedPreferences.Editor editor = context1.getSharedPreferences("AppIconPref", Context.MODE_PRIVATE).edit();
               editor.putString("position", AppIconAdapter.this.selectedPosition).apply();

            } else if (this.item.getName().equals("Secretvault6")) {
               Toast.makeText(context1, "AppIcon will change to " + this.item.getName() + " in 10 Seconds", 0).show();


               // icon 6
               this.item.setSelected(true);
               // Enables SplashScreenRed6; the try below disables Red1 to Red5 and Default.
               ComponentName enabledComponent = new ComponentName(this.packageName, this.packageName + ".SplashScreenRed6");
               context1.getPackageManager().setComponentEnabledSetting(enabledComponent, 1, 1);
               try {
                  String a = this.packageName;
                  ComponentName comp = new ComponentName(a, a + ".SplashScreenRed1");
                  PackageManager manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed2");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed3");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed4");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRed5");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);

                  comp = new ComponentName(a, a + ".SplashScreenRedDefault");
                  manager = context1.getPackageManager();
                  manager.setComponentEnabledSetting(comp, 2, 1);
               } catch (Exception exception7) {
                  exception7.printStackTrace();
               }
               SharedPreferences.Editor editor = context1.getSharedPreferences("AppIconPref", Context.MODE_PRIVATE).edit();
               editor.putString("position", AppIconAdapter.this.selectedPosition).apply();
            }
            // Runs after every branch, including when no name matched. It uses dismiss, so the
            // cancel listener does not clear the selection just made.
            this.dialog.dismiss();
         }
      }
   }
}
