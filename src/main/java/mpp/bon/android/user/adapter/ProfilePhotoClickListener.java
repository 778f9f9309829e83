/*
 * Click handler that opens the image viewer for a user's profile photo, passing the image URL, the
 * image id and the user id as strings, along with the USER_PHOTO source type.
 */
package mpp.bon.android.user.adapter;

import android.app.Activity;
import android.view.View;

import app.android.json.JSONUserItem;
import mpp.bon.android.photo.PhotoSourceType;
import app.bon.android.util.NavigationHelper;

class ProfilePhotoClickListener implements View.OnClickListener
{
	final UserProfileAdapter owner;
	final JSONUserItem item;

	ProfilePhotoClickListener(final UserProfileAdapter owner, final JSONUserItem item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(final View v)
	{
		// The owner's context is cast to Activity, so the adapter must be built with an Activity.
		// item.getImage() must be non-null, which UserProfileAdapter ensures by attaching this
		// listener only when the image URL is present, non-empty and not the transpix resource
		// string.
		NavigationHelper.openImageViewerForUrl((Activity) owner.getContext(), item.getImage().getUrl(), String.valueOf(item.getImage().getId()), String.valueOf(item.getId()),
				PhotoSourceType.USER_PHOTO);
	}
}
