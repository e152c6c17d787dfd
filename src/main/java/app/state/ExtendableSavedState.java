/*
 * Saved view state that carries a map of named Bundles alongside the parent state, and writes it
 * to and rebuilds it from a Parcel. The parcel layout is the parent state, an int count, that many
 * keys as a string array, then that many Bundles as a typed array. The reading constructor must
 * consume them in that same order.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

public class ExtendableSavedState extends androidx.customview.view.AbsSavedState {
   /**
    * The class-loader variant passes its loader so the parent state can be unpacked with it; the
    * plain variant passes null.
    */
   public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
      public ExtendableSavedState createFromParcel(Parcel in) {
         return new ExtendableSavedState(in, null);
      }

      public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
         return new ExtendableSavedState(in, loader);
      }

      public ExtendableSavedState[] newArray(int size) {
         return new ExtendableSavedState[size];
      }
   };
   public final SimpleArrayMap<String, Bundle> states;

   private ExtendableSavedState(Parcel in, ClassLoader loader) {
      super(in, loader);
      // The count sizes both arrays, so the keys and Bundles read must number exactly as many as
      // were written.
      int progressState = in.readInt();
      String[] progressKeys = new String[progressState];
      in.readStringArray(progressKeys);
      Bundle[] progressBundles = new Bundle[progressState];
      in.readTypedArray(progressBundles, Bundle.CREATOR);
      // Sized to the count up front; a count of zero gives an empty map.
      this.states = new SimpleArrayMap<>(progressState);

      for(int i = 0; i < progressState; ++i) {
         this.states.put(progressKeys[i], progressBundles[i]);
      }

   }

   public String toString() {
      return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
   }

   public void writeToParcel(Parcel dest, int type) {
      super.writeToParcel(dest, type);
      int sidProgress = this.states.size();
      dest.writeInt(sidProgress);
      String[] gettingCount = new String[sidProgress];
      Bundle[] gotCount = new Bundle[sidProgress];

      // Keys and values are copied by the same index, so key i pairs with Bundle i when read back.
      for(int progress = 0; progress < sidProgress; ++progress) {
         gettingCount[progress] = (String)this.states.keyAt(progress);
         gotCount[progress] = (Bundle)this.states.valueAt(progress);
      }

      dest.writeStringArray(gettingCount);
      dest.writeTypedArray(gotCount, 0);
   }

   /**
    * Wraps the parent state with an empty map for callers to fill before the state is written.
    */
   public ExtendableSavedState(Parcelable superState) {
      super(superState);
      this.states = new SimpleArrayMap<>();
   }
}
