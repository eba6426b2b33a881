/*
 * Drives the in-call screen through the same steps a user takes. The helpers type a caller into
 * MainActivity, ring with it and press Answer, then build CallPickedUp from the intent that Answer
 * started, so every extra arrives the way the app passes it. The tests check the caller and photo
 * carried through that chain, and that the timer advances during the call and stops changing after
 * End. Native graphics mode makes a picked photo decode to its real pixel size.
 */
package tt.kaniti.fake.phone.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallPickedUpTest {

	/* Answers the given call and shows the in-call screen that Answer starts. */
	static ActivityController<CallPickedUp> answering(Intent call) {
		CallRinging ringing = CallRingingTest.ring(call);
		ringing.findViewById(R.id.wait_answer).performClick();
		// Takes the intent that Answer started, so the in-call screen gets exactly the extras the
		// ringing screen forwarded.
		Intent pickedUp = shadowOf(ringing).getNextStartedActivity();
		return Robolectric.buildActivity(CallPickedUp.class, pickedUp).setup();
	}

	static String text(CallPickedUp activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/* Runs what the in-call timer has posted to the UI thread until now. */
	static String timerAfter(CallPickedUp activity, long millis) throws Exception {
		// The sleep lets real time pass for the timer; idling the main looper then runs what was
		// posted meanwhile, so a zero wait only flushes pending updates.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
		return text(activity, R.id.timertext);
	}

	/* Presses End, then destroys the finished screen as the host does. */
	static void end(ActivityController<CallPickedUp> call) {
		call.get().findViewById(R.id.btnendcall).performClick();
		assertTrue(call.get().isFinishing());
		call.pause().stop().destroy();
	}

	@Test
	public void showsCallerAndRunningTimerUntilEnd() throws Exception {
		ActivityController<CallPickedUp> call = answering(MainActivityTest.callFromMainActivity());
		CallPickedUp activity = call.get();

		assertEquals("Alice", text(activity, R.id.nametext));
		assertEquals("555 0100", text(activity, R.id.mobilenotext));
		CallRingingTest.assertHeadPhoto((ImageView) activity.findViewById(R.id.image0));

		// Polls every 100 ms for at most ten seconds until two seconds show, so a slow timer fails
		// on the assertion instead of hanging the test.
		long deadline = System.currentTimeMillis() + 10000;
		String shown = text(activity, R.id.timertext);
		while (!shown.equals("00:00:02") && System.currentTimeMillis() < deadline) {
			shown = timerAfter(activity, 100);
		}
		assertEquals("00:00:02", shown);

		end(call);
		// Text read right after End must match text read 1.5 s later; a timer still running would
		// have ticked past it.
		String ended = timerAfter(activity, 0);
		assertEquals(ended, timerAfter(activity, 1500));
	}

	@Test
	public void showsPickedPhoto() throws Exception {
		MainActivity main = MainActivityTest.launch();
		Uri photo = MainActivityTest.writePhoto(200, 100);
		MainActivityTest.pick(main, photo);

		ActivityController<CallPickedUp> call = answering(MainActivityTest.call(main));

		Drawable shown = ((ImageView) call.get().findViewById(R.id.image0)).getDrawable();
		assertEquals(200, shown.getIntrinsicWidth());
		assertEquals(100, shown.getIntrinsicHeight());
		end(call);
	}
}
