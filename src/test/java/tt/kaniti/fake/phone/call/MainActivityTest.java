/*
 * Tests the start screen and provides the helpers the other test classes build on. launch goes
 * through the manifest's launcher intent, writePhoto makes a real PNG, pick plays the image
 * picker's answer back into onActivityResult, and call presses the call button and takes the
 * intent it started. The tests check the extras on that intent, the power-of-two downscaling in
 * decodeUri, and that a photo that cannot be opened leaves the default picture and an empty
 * imageUri. Native graphics mode is needed so that bitmaps are really encoded and decoded at their
 * pixel sizes.
 */
package tt.kaniti.fake.phone.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/* Starts the activity that the manifest names as the launcher. */
	static MainActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("tt.kaniti.fake.phone.call");
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/* Writes a PNG photo of the given size and gives its file Uri. */
	static Uri writePhoto(int width, int height) throws Exception {
		File file = File.createTempFile("photo", ".png");
		// The file is removed only when the test JVM exits, so it stays readable for screens
		// started later in the same test.
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The Uri is returned only after the stream is closed, so a decoder reads the whole PNG.
		return Uri.fromFile(file);
	}

	/* Picks the given photo the way the image picker hands it back. */
	static void pick(MainActivity activity, Uri photo) {
		activity.findViewById(R.id.contactImageView).performClick();
		Intent pickIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.getAction());
		assertEquals("image/*", pickIntent.getType());
		// The result is delivered against the picker intent itself, so it carries the PICK_IMAGE
		// request code that onActivityResult checks.
		shadowOf(activity).receiveResult(pickIntent, Activity.RESULT_OK,
				new Intent().setData(photo));
	}

	static Intent call(MainActivity activity) {
		activity.findViewById(R.id.button2).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/* The Intent that the call button starts for Alice, typed in. */
	static Intent callFromMainActivity() {
		MainActivity activity = launch();
		((EditText) activity.findViewById(R.id.nameEditText)).setText("Alice");
		((EditText) activity.findViewById(R.id.numberEditText)).setText("555 0100");
		return call(activity);
	}

	@Test
	public void callButtonStartsRingingWithTypedCaller() {
		Intent ringing = callFromMainActivity();

		assertEquals(CallRinging.class.getName(), ringing.getComponent().getClassName());
		assertEquals("Alice", ringing.getStringExtra("name"));
		assertEquals("555 0100", ringing.getStringExtra("number"));
		// With no photo picked, contactImageUri is null and startCall sends an empty string
		// instead of leaving the extra out.
		assertEquals("", ringing.getStringExtra("imageUri"));
	}

	@Test
	public void pickedPhotoIsShownScaledDownAndPassedOn() throws Exception {
		MainActivity activity = launch();
		Uri photo = writePhoto(600, 400);

		pick(activity, photo);

		Bitmap shown = ((BitmapDrawable) ((ImageView) activity
				.findViewById(R.id.contactImageView)).getDrawable()).getBitmap();
		// Worked through decodeUri for 600 by 400: halving once gives 300 by 200, both at least
		// 140, so scale becomes 2; halving again gives 150 by 100, and 100 is under 140, so scale
		// stays 2.
		assertEquals(300, shown.getWidth());
		assertEquals(200, shown.getHeight());
		assertEquals(photo.toString(), call(activity).getStringExtra("imageUri"));
	}

	@Test
	public void photoThatCannotBeOpenedLeavesDefault() {
		MainActivity activity = launch();
		ImageView contactImageView = (ImageView) activity.findViewById(R.id.contactImageView);
		Drawable headPhoto = contactImageView.getDrawable();

		pick(activity, Uri.parse("file:///no/such/photo.png"));

		// Opening the missing file throws FileNotFoundException before setImageBitmap runs, so the
		// very same drawable object stays and contactImageUri is never set.
		assertSame(headPhoto, contactImageView.getDrawable());
		assertEquals("", call(activity).getStringExtra("imageUri"));
	}
}
