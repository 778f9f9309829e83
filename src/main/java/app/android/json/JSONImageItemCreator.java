/*
 * Parcelable creator for JSONImageItem: createFromParcel builds one via its Parcel constructor and
 * newArray allocates a typed array, each through a helper.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONImageItemCreator implements Parcelable.Creator {

   @Override
   public Object createFromParcel(Parcel source) {
      return this.createItem(source);
   }

   @Override
   public Object[] newArray(int size) {
      return this.createArray(size);
   }

   public JSONImageItem createItem(Parcel source) {return new JSONImageItem(source);}

   public JSONImageItem[] createArray(int size) {return new JSONImageItem[size];}
}
