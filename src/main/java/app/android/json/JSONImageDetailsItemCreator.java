/*
 * Parcelable creator for JSONImageDetailsItem; the untyped interface methods forward to helpers
 * that call the Parcel constructor or allocate a typed array.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONImageDetailsItemCreator implements Parcelable.Creator {

   @Override
   public Object createFromParcel(Parcel source) {
      return this.createItem(source);
   }

   @Override
   public Object[] newArray(int size) {
      return this.createArray(size);
   }

   public JSONImageDetailsItem createItem(Parcel source) {return new JSONImageDetailsItem(source);}

   public JSONImageDetailsItem[] createArray(int size) {return new JSONImageDetailsItem[size];}
}
