/*
 * Parcelable creator for JSONGifItem: createFromParcel calls the Parcel constructor and newArray
 * allocates a typed array, both via typed helpers.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONGifItemCreator implements Parcelable.Creator {

   @Override
   public Object createFromParcel(Parcel source) {
      return this.createItem(source);
   }

   @Override
   public Object[] newArray(int size) {
      return this.createArray(size);
   }

   public JSONGifItem createItem(Parcel source) {return new JSONGifItem(source);}

   public JSONGifItem[] createArray(int size) {return new JSONGifItem[size];}
}
