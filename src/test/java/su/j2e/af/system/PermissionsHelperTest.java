/*
 * Robolectric tests that drive a PermissionsHelper through ExampleActivity. listen attaches a
 * listener that records each grant or denial, with its parsed data, into mEvents. answer plays the
 * system's reply to the pending permission request. Each test then compares the recorded event
 * strings with the expected sequence.
 */
package su.j2e.af.system;

import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PermissionsHelperTest {
	/**
	 * Holds one entry per callback, as "granted" or "denied" plus the code and parsed data, so
	 * order and content are checked with a single equals.
	 */
	private final List<String> mEvents = new ArrayList<>();

	private PermissionsHelper listen(ExampleActivity activity) {
		// Reads the helper from the given activity, so after recreation the listener goes on the
		// new instance's helper.
		PermissionsHelper helper = activity.mPermissionsHelper;
		helper.addPermissionsListener(new PermissionsHelper.PermissionsListener() {
			public void onPermissionGranted(int requestCode, Bundle data) {
				// A null Bundle is written as the word null, which is how an unrequested code
				// shows up.
				mEvents.add("granted " + requestCode + " " + (data == null ? null : helper.parse(data)));
			}

			public void onPermissionDenied(int requestCode, Bundle data) {
				mEvents.add("denied " + requestCode + " " + (data == null ? null : helper.parse(data)));
			}
		});
		return helper;
	}

	/**
	 * Each int is one permission result, and the names array has matching length but holds only
	 * nulls.
	 */
	private void answer(Activity activity, int... results) {
		Intent answer = new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[results.length])
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
		// Consumes the next started activity-for-result, which is the permission request, and
		// finishes it with RESULT_OK so the activity receives it as a permissions result.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, answer);
	}

	@Test
	public void asksAndTellsListeners() {
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		PermissionsHelper helper = listen(activity);
		// CAMERA is not granted in a fresh Robolectric application, so the request must go to the
		// system.
		assertFalse(helper.hasPermission(CAMERA));
		helper.requestPermission(CAMERA, 7, helper.from("camera"));
		assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		answer(activity, PERMISSION_GRANTED);
		helper.requestPermission(CAMERA, 8, helper.from("mic"));
		// Sends empty name and result arrays, which the assertion expects to come out as a denial
		// for code 8.
		answer(activity);
		// Code 9 was never requested, so no data comes back and the listener sees null.
		activity.onRequestPermissionsResult(9, new String[] { CAMERA }, new int[] { PERMISSION_DENIED });

		// Once the permission is held, a request starts no activity and is reported granted at
		// once with its data.
		shadowOf(activity.getApplication()).grantPermissions(CAMERA);
		assertTrue(helper.hasPermission(CAMERA));
		helper.requestPermission(CAMERA, 10, helper.from("held"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// The expected order is 7 granted, 8 denied on an empty answer, 9 denied with null data,
		// and 10 granted without asking.
		assertEquals(List.of("granted 7 camera", "denied 8 mic", "denied 9 null", "granted 10 held"), mEvents);
	}

	@Test
	public void keepsRequestThroughRecreation() {
		ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
		PermissionsHelper helper = controller.get().mPermissionsHelper;
		// The request is made before recreation, so it is still pending when the activity is
		// destroyed.
		helper.requestPermission(CAMERA, 7, helper.from("camera"));
		controller.recreate();
		// The listener is attached only to the new activity's helper, and the old one never gets
		// it.
		listen(controller.get());
		// Answering on the new instance must still report code 7 with its "camera" data, so the
		// pending request has to survive save and restore.
		answer(controller.get(), PERMISSION_GRANTED);
		assertEquals(List.of("granted 7 camera"), mEvents);
	}
}
