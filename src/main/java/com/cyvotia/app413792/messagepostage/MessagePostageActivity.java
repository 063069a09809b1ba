package com.cyvotia.app413792.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.R;
import com.cyvotia.app413792.activity.BaseActivity;
import com.cyvotia.app413792.storage.ExternalStorageSupport;

import java.io.File;
import java.security.InvalidParameterException;

/**
 * A user-facing UI element that allows sending messages to server.
 */
public class MessagePostageActivity extends BaseActivity {
	/**
	 * Opens the attachment source choice dialog when clicked.
	 */
	private Button attachmentButton;

	/**
	 * Used internally as an HTTP address where device data and user message
	 * should be sent.
	 */
	String url;
	/**
	 * Used internally. Tells whether the message should be submitted through
	 * the HTTP client provided by the network utilities instead of the default
	 * one.
	 */
	boolean useHttpClient;
	/**
	 * Used in conjunction with {@link #cameraFile}.
	 */
	File attachmentFile;
	/**
	 * Temporary file that is used and managed internally to store photo
	 * captured by camera and send it to server along with other data.
	 */
	File cameraFile;
	ImageView attachmentIndicator;
	EditText messageEditor;
	Button submitButton;
	/**
	 * Set by SubmitCallback before dialog 5 is shown. 1 means a server status error, 2 a secure
	 * connection error, 3 a network error and 4 a missing attachment. Any other value shows the
	 * general error.
	 */
	int errorCode;

	// --- UI methods

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh start reads the URL from the launching intent. A restore reads it, and any
		// chosen attachment path, from the saved state instead.
		if (savedInstanceState == null) {
			Intent callingIntent = getIntent();
			if (callingIntent.hasExtra("com.cyvotia.app413792.UiExtra.URL")) {
				url = callingIntent.getStringExtra("com.cyvotia.app413792.UiExtra.URL");
			} else {
				// Without the URL extra there is nowhere to post, so the screen refuses to start.
				throw new InvalidParameterException();
			}
		} else {
			url = savedInstanceState.getString("com.cyvotia.app413792.UiExtra.URL");
			String attachmentPath = savedInstanceState.getString("attachment_picture_file_path");
			if (attachmentPath != null) {
				attachmentFile = new File(attachmentPath);
			}
		}
		// This applies to both paths: a blank or whitespace-only URL also aborts creation.
		if (url == null || url.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		// When true, SubmitClickListener replaces the task's HTTP client with one from
		// NetworkUtils.
		useHttpClient = AppContainer.getInstance().getConfigModule().getAppConfig()
				.getAllowUntrustedSslCertificates();

		// The camera app writes its photo to this fixed file, and every capture reuses the same
		// path.
		if (ExternalStorageSupport.isAvailable()) {
			cameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_picture.jpg");
		} else {
			// Builds the per-app external files path by hand. For example, package com.example.app
			// gives <external>/Android/data/com.example.app/files/camera_picture.jpg.
			File legacyFilesDir = new File(Environment.getExternalStorageDirectory(),
					String.format("/Android/data/%s/files/", getPackageName()));
			legacyFilesDir.mkdirs();
			cameraFile = new File(legacyFilesDir, "camera_picture.jpg");
		}

		setContentView(R.layout.message_postage_activity);
		messageEditor = (EditText) findViewById(R.id.message_postage_activity_text_editor);
		attachmentButton = (Button) findViewById(R.id.message_postage_activity_attachment_button);
		attachmentIndicator = (ImageView) findViewById(R.id.message_postage_activity_attachment_indicator);
		submitButton = (Button) findViewById(R.id.message_postage_activity_submission_button);

		messageEditor.addTextChangedListener(new MessageTextWatcher(this));
		attachmentButton.setOnClickListener(new AttachmentClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);

		// These keys must match the ones read back in onCreate.
		state.putString("com.cyvotia.app413792.UiExtra.URL", url);
		if (attachmentFile != null) {
			state.putString("attachment_picture_file_path", attachmentFile.getPath());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Zero for both resources turns off the exit animation.
		overridePendingTransition(0, 0);
	}

	// --- dialog methods

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Dialog ids are 2 for the attachment source choice, 3 for progress, 4 for success and 5
		// for errors. They match the showDialog calls in the listeners and SubmitCallback.
		switch (id) {
		case 2:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String galleryCaption = getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
			CharSequence[] items = new CharSequence[] {
					galleryCaption,
					getString(R.string.message_postage_activity_attachment_dialog_camera_item_name) };

			builder.setCancelable(true)
					.setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
					.setItems(items, new AttachmentChoiceListener(this, items, galleryCaption));
			dialog = builder.create();

			break;

		case 3:
			ProgressDialog progressDialog = new ProgressDialog(this);

			progressDialog.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
			// Not cancelable, so it stays up until SubmitCallback removes it.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);

			dialog = progressDialog;

			break;

		case 4:
			dialog = createNotificationDialog(getString(R.string.message_postage_activity_success_notification));

			break;

		case 5:
			String errorMessage;
			// The text is chosen when the dialog is built, from the errorCode that SubmitCallback
			// stored.
			switch (errorCode) {
			case 3:
				errorMessage = getString(R.string.message_postage_activity_network_error_notification);
				break;
			case 2:
				errorMessage = getString(R.string.message_postage_activity_secure_connection_error_notification);
				break;
			case 1:
				errorMessage = getString(R.string.message_postage_activity_server_error_notification);
				break;
			case 4:
				errorMessage = getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
				break;
			default:
				errorMessage = getString(R.string.message_postage_activity_general_error_notification);
			}
			dialog = createNotificationDialog(errorMessage);

			break;

		default:
			dialog = null;
		}

		return dialog;
	}

	private AlertDialog createNotificationDialog(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCancelable(false).setMessage(text)
				.setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DismissClickListener(this));

		return builder.create();
	}

	// --- helpers

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or capture leaves any earlier attachment unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 0 is the camera. The photo was written to cameraFile, so the result intent
			// is not read.
			case 0:
				attachmentFile = cameraFile;

				break;

			// Request 1 is the gallery. The content URI is resolved to a file path through the
			// DATA column so the picture can be sent as a file. A picture without a row or a local
			// path is treated as a cancelled pick.
			case 1:
				Cursor cursor = managedQuery(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null,
						null);
				String filePath = cursor != null && cursor.moveToFirst()
						? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
				if (filePath == null) {
					return;
				}
				attachmentFile = new File(filePath);

				break;
			default:
			}

			attachmentIndicator.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * temporary files have to be removed when leaving this activity
	 */
	@Override
	protected void onDestroy() {
		// The captured photo is kept only until this screen is left; a screen recreated after a
		// rotation still attaches it.
		if (isFinishing()) {
			cameraFile.delete();
		}

		super.onDestroy();
	}
}
