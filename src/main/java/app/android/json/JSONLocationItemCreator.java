/*
 * Parcelable creator for JSONLocationItem: createFromParcel builds one via its Parcel constructor
 * and newArray allocates a typed array, each through a helper.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONLocationItemCreator implements Parcelable.Creator {

   @Override
   public Object createFromParcel(Parcel source) {
      return this.createItem(source);
   }

   @Override
   public Object[] newArray(int size) {
      return this.createArray(size);
   }

   public JSONLocationItem createItem(Parcel source) {return new JSONLocationItem(source);}

   public JSONLocationItem[] createArray(int size) {return new JSONLocationItem[size];}
}
