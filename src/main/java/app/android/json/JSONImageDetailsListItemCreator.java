/*
 * Rebuilds JSONImageDetailsListItem objects from a Parcel through their Parcel constructor and
 * allocates typed arrays, with both Parcelable.Creator methods forwarding to typed helpers.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

final class JSONImageDetailsListItemCreator implements Parcelable.Creator {

   @Override
   public Object createFromParcel(Parcel source) {
      return this.createItem(source);
   }

   @Override
   public Object[] newArray(int size) {
      return this.createArray(size);
   }

   public JSONImageDetailsListItem createItem(Parcel source) {return new JSONImageDetailsListItem(source);}

   public JSONImageDetailsListItem[] createArray(int size) {return new JSONImageDetailsListItem[size];}
}
