package tt.kaniti.fake.phone.call;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileNotFoundException;

public class CallRinging extends Activity {

	MediaPlayer mp;
	private Ringtone ringtone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incommingcall_htcone);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Uri ringtoneUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);

		// The ringing sound starts as soon as the screen opens; both answerCall and declineCall
		// stop it.
		mp = MediaPlayer.create(this, R.raw.mp);
		mp.start();

		Intent data = getIntent();

		TextView nameTextView = (TextView) findViewById(R.id.person_name);
		nameTextView.setText(data.getStringExtra("name"));

		TextView numberTextView = (TextView) findViewById(R.id.phone_number);
		numberTextView.setText(data.getStringExtra("number"));

		ImageView contactImageView = (ImageView) findViewById(R.id.Person_photo);

		/*
		 * Fetches the Uri of the contact photo and shows the image in the
		 * contact photo view, falling back to the default head photo.
		 */
		String uriString = data.getStringExtra("imageUri");
		// A missing or empty imageUri extra shows the default head photo.
		if (uriString != null && !uriString.equals("")) {

			Uri contactImageUri = Uri.parse(uriString);

			try {
				contactImageView.setImageBitmap(MainActivity.decodeUri(this,
						contactImageUri));
			} catch (FileNotFoundException e) {
				contactImageView.setImageResource(R.drawable.htc_one_head_photo);
				e.printStackTrace();
			}
		} else {
			contactImageView.setImageResource(R.drawable.htc_one_head_photo);
		}

	}

	/*
	 * This function will finish the current activity and after that will start
	 * the Call PickUp screen.
	 */
	public void answerCall(View v) {
		mp.stop();
		Intent pickUpCall = new Intent(this, CallPickedUp.class);

		// Copies every extra, including name, number and imageUri, so the pickup screen shows the
		// same caller.
		pickUpCall.putExtras(getIntent());

		startActivity(pickUpCall);

		// Finishing removes the ringing screen, so Back from the pickup screen does not return to
		// it.
		finish();

	}

	/*
	 * When user declines the call, immediately the current activity is
	 * finished.
	 */

	public void declineCall(View v) {
		mp.stop();
		finish();
	}

	/*
	 * Releases the ringing media player when the screen goes away, so that
	 * it does not ring on after the user leaves it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player whenever the screen is destroyed, whether or not a button stopped it
		// first.
		mp.release();
	}
}
