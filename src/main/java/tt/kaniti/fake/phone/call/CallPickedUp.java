package tt.kaniti.fake.phone.call;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class CallPickedUp extends Activity {

	private TextView elapsedTimeTextView;

	private static long elapsedTime;

	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.incomingcall_pickup_screen);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		/*
		 * fetches intent data and sets it to the relevant views.
		 */
		Intent data = getIntent();

		TextView nameTextView = (TextView) findViewById(R.id.nametext);
		nameTextView.setText(data.getStringExtra("name"));

		TextView numberTextView = (TextView) findViewById(R.id.mobilenotext);
		numberTextView.setText(data.getStringExtra("number"));

		ImageView contactImageView = (ImageView) findViewById(R.id.image0);
		
		/*
		 * Fetches the Uri of the contact photo and shows the image in the
		 * contact photo view, falling back to the default head photo.
		 */
		String uriString = data.getStringExtra("imageUri");
		if (uriString != null && !uriString.equals("")) {

			Uri contactImageUri = Uri.parse(uriString);

			try {

				contactImageView.setImageURI(contactImageUri);
			} catch (Exception e) {
				contactImageView
						.setBackgroundResource(R.drawable.htc_one_head_photo);
				e.printStackTrace();
			}

		} else {
			contactImageView.setImageResource(R.drawable.htc_one_head_photo);
		}

		/*
		 * Time setting.
		 */

		elapsedTime = 0;
		elapsedTimeTextView = (TextView) findViewById(R.id.timertext);
		timer = new Timer();
		// The first tick comes after one second and shows the value before adding 1000, so the
		// display starts at 00:00:00 and then counts up once a second.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's background thread, and views may only be changed
				// on the UI thread; this also keeps every elapsedTime update on one thread.
				runOnUiThread(new Runnable() {
					public void run() {

						// Example: 3725000 ms shows 01:02:05; hours wrap back to 00 after 23.
						int seconds = (int) (elapsedTime / 1000) % 60;
						int minutes = (int) (elapsedTime / (1000 * 60) % 60);
						int hours = (int) (elapsedTime / (1000 * 60 * 60) % 24);

						elapsedTimeTextView.setText(String.format(
								"%02d:%02d:%02d", hours, minutes, seconds));

						elapsedTime += 1000;
					}
				});
			}
		}, 1000, 1000);

	}

	// This function will finish this activity at the click of the endCall
	// button
	public void endCall(View v) {

		finish();
	}

	/*
	 * Stops the timer when the screen goes away, so that it does not run on
	 * after the user leaves the call.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without cancel, the timer thread keeps posting updates after the screen is gone.
		timer.cancel();
	}
}
