package tt.kaniti.fake.phone.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.FileNotFoundException;

public class MainActivity extends Activity {

	private static final int PICK_IMAGE = 1;

	private static final int CONTACT_PHOTO_SIZE = 140;

	private Uri contactImageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	/*
	 * Lets the user pick the caller's photo from the images on the phone.
	 */
	public void pickImage(View v) {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_IMAGE);
	}

	/*
	 * Keeps the picked photo and shows it in the contact photo view; a photo
	 * that cannot be opened is dropped and the default head photo stays.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {

			ImageView contactImageView = (ImageView) findViewById(R.id.contactImageView);

			try {
				contactImageView.setImageBitmap(decodeUri(this, data.getData()));
				// The Uri is kept only after decoding succeeded, so a photo that cannot be opened
				// leaves the previous value in place.
				contactImageUri = data.getData();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * Starts the fake incoming call with the typed name and number and the
	 * picked photo.
	 */
	public void startCall(View v) {
		Intent call = new Intent(this, CallRinging.class);

		EditText nameEditText = (EditText) findViewById(R.id.nameEditText);
		call.putExtra("name", nameEditText.getText().toString());

		EditText numberEditText = (EditText) findViewById(R.id.numberEditText);
		call.putExtra("number", numberEditText.getText().toString());

		// With no photo picked, the extra is an empty string rather than missing.
		call.putExtra("imageUri",
				contactImageUri == null ? "" : contactImageUri.toString());

		startActivity(call);
	}

	/*
	 * Decodes the image at the given Uri, scaled down by a power of two to
	 * contact photo size so that a large photo does not exhaust memory.
	 */
	public static Bitmap decodeUri(Context context, Uri selectedImage)
			throws FileNotFoundException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// This first pass reads only the size into outWidth and outHeight and allocates no pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(context.getContentResolver()
				.openInputStream(selectedImage), null, bounds);

		int scale = 1;
		// Doubles the sample size while both sides would still be at least 140 after halving. For
		// 600x400, scale 2 passes (300, 200) and scale 4 stops (150 wide but 100 high), giving
		// 300x200. A 200x100 photo stays at scale 1.
		while (bounds.outWidth / (scale * 2) >= CONTACT_PHOTO_SIZE
				&& bounds.outHeight / (scale * 2) >= CONTACT_PHOTO_SIZE) {
			scale *= 2;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		// The stream is opened again because the bounds pass has already read the first one.
		return BitmapFactory.decodeStream(context.getContentResolver()
				.openInputStream(selectedImage), null, options);
	}
}
