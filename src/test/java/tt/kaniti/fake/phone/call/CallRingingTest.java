/*
 * Checks the ringing screen that MainActivity's call button starts: caller name, number and photo,
 * the ringtone playing, and what Answer, Decline and Back do to the ringtone and to the next
 * screen. The ringtone state is read from Robolectric's shadow of the activity's mp field, so each
 * test builds its activity through ringing, which registers the ringtone before the activity
 * starts. The other test classes reuse ring and assertHeadPhoto to reach and check later screens.
 */
package tt.kaniti.fake.phone.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CallRingingTest {

	/* Rings with the given call, the ringtone made playable for the host. */
	static ActivityController<CallRinging> ringing(Intent call) {
		// The shadow player can only load a data source it has media info for; this one gets a 100
		// ms duration and no preparation delay, so playback can start at once.
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://tt.kaniti.fake.phone.call/" + R.raw.mp),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		return Robolectric.buildActivity(CallRinging.class, call).setup();
	}

	static CallRinging ring(Intent call) {
		return ringing(call).get();
	}

	static State ringtone(CallRinging activity) {
		// Reads the shadow's state rather than asking the player, which lets the tests tell a
		// stopped player (STOPPED) from a released one (END).
		return ((ShadowMediaPlayer) Shadow.extract(activity.mp)).getState();
	}

	static void assertHeadPhoto(ImageView imageView) {
		// Compares the resource the drawable was created from, so any other picture, a decoded
		// photo included, fails.
		assertEquals(R.drawable.htc_one_head_photo,
				shadowOf(imageView.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void ringsWithCallerAndHeadPhoto() {
		CallRinging activity = ring(MainActivityTest.callFromMainActivity());

		assertEquals("Alice", ((TextView) activity.findViewById(R.id.person_name)).getText().toString());
		assertEquals("555 0100", ((TextView) activity.findViewById(R.id.phone_number)).getText().toString());
		assertEquals(State.STARTED, ringtone(activity));
		assertHeadPhoto((ImageView) activity.findViewById(R.id.Person_photo));
	}

	@Test
	public void photoThatCannotBeOpenedShowsHeadPhoto() {
		Intent call = MainActivityTest.callFromMainActivity().putExtra("imageUri", "file:///no/such/photo.png");

		CallRinging activity = ring(call);

		assertHeadPhoto((ImageView) activity.findViewById(R.id.Person_photo));
	}

	@Test
	public void answerStopsRingtoneAndPicksUp() {
		Intent call = MainActivityTest.callFromMainActivity();
		CallRinging activity = ring(call);

		activity.findViewById(R.id.wait_answer).performClick();

		assertEquals(State.STOPPED, ringtone(activity));
		Intent pickedUp = shadowOf(activity).getNextStartedActivity();
		assertEquals(CallPickedUp.class.getName(), pickedUp.getComponent().getClassName());
		// All three extras must come through unchanged, including an empty imageUri when no photo
		// was picked.
		for (String extra : new String[] { "name", "number", "imageUri" }) {
			assertEquals(call.getStringExtra(extra), pickedUp.getStringExtra(extra));
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void declineStopsRingtoneAndCloses() {
		CallRinging activity = ring(MainActivityTest.callFromMainActivity());

		activity.findViewById(R.id.wait_endcall).performClick();

		assertEquals(State.STOPPED, ringtone(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backReleasesRingtone() {
		ActivityController<CallRinging> ringing = ringing(MainActivityTest.callFromMainActivity());
		CallRinging activity = ringing.get();

		// The controller then takes the activity through pause, stop and destroy, as the system
		// does after a finish; only after that is the player expected to be in END, its state
		// after release.
		activity.onBackPressed();
		ringing.pause().stop().destroy();

		assertEquals(State.END, ringtone(activity));
	}
}
