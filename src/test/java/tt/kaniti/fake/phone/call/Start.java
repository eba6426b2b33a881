package tt.kaniti.fake.phone.call;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/*
 * The app's start under Robolectric, the host here in place of a phone:
 * launches the activity that the manifest names as the launcher and prints
 * the screen it shows. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Activity activity = MainActivityTest.launch();
		System.out.println("Started " + activity.getLocalClassName() + ": "
				+ activity.getTitle());
		// android.R.id.content holds the layout given to setContentView.
		print((ViewGroup) activity.findViewById(android.R.id.content));
	}

	/* Prints each view of the screen with its id and text or hint. */
	static void print(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i);
			// A view without an id is not printed, but its children are still walked below.
			if (view.getId() != View.NO_ID) {
				// getResourceEntryName throws for an id that has no resource entry.
				String line = "  " + view.getClass().getSimpleName() + " "
						+ view.getResources().getResourceEntryName(view.getId());
				if (view instanceof TextView) {
					TextView textView = (TextView) view;
					// A TextView without a hint prints null inside the parentheses.
					line += " \"" + textView.getText() + "\" (" + textView.getHint() + ")";
				}
				System.out.println(line);
			}
			if (view instanceof ViewGroup) {
				print((ViewGroup) view);
			}
		}
	}
}
