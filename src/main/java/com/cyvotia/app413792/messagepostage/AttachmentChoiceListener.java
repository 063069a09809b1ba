/*
 * Handles a pick in the attachment dialog by starting the image gallery or the camera for a
 * result. The request codes, 1 for gallery and 0 for camera, are the ones the activity's
 * onActivityResult switches on.
 */
package com.cyvotia.app413792.messagepostage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class AttachmentChoiceListener implements DialogInterface.OnClickListener {
	private MessagePostageActivity activity;
	private CharSequence[] items;
	private String galleryItemName;

	AttachmentChoiceListener(MessagePostageActivity activity, CharSequence[] items, String galleryItemName) {
		this.activity = activity;
		this.items = items;
		this.galleryItemName = galleryItemName;
	}

	@Override
	public final void onClick(DialogInterface dialog, int item) {
		// The choice is made by caption text, so any item other than the gallery caption starts
		// the camera.
		if (items[item].equals(galleryItemName)) {
			// get picture from gallery

			Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(pickPhotoIntent, 1);
		} else {
			// get picture from camera

			Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the photo straight into the activity's cameraFile, so
			// onActivityResult needs no data from the result intent.
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraFile));
			activity.startActivityForResult(takePhotoIntent, 0);
		}
	}
}
