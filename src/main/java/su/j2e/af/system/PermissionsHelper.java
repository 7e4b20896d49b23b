/*
 * Declares how to request one runtime permission and receive the outcome as granted or denied
 * callbacks, with a bundle carried from request to callback. A host forwards raw platform results
 * to registered result listeners.
 */
package su.j2e.af.system;

import android.os.Bundle;
import android.support.annotation.Nullable;

import su.j2e.af.base.StatableHost;

public interface PermissionsHelper {
	void requestPermission(String permission, int requestCode, Bundle data);
	boolean hasPermission(String permission);
	void addPermissionsListener(PermissionsListener listener);
	/**
	 * Paired with parse, which reads back the name that this puts into a bundle.
	 */
	Bundle from(String name);
	String parse(Bundle data);

	interface PermissionsHost extends StatableHost {
		void addPermissionsResultListener(PermissionsResultListener listener);
	}

	interface PermissionsListener {
		void onPermissionGranted(int requestCode, @Nullable Bundle data);
		void onPermissionDenied(int requestCode, @Nullable Bundle data);
	}

	interface PermissionsResultListener {
		void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	}
}
