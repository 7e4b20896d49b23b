/*
 * Requests one permission at a time and turns the platform result into granted or denied calls on
 * each registered listener. The constructor registers the helper with the host for both permission
 * results and state saving. The bundle given to requestPermission is held until the result
 * arrives, passed to every listener, then cleared; saveState copies it out so it can be restored
 * after recreation.
 */
package su.j2e.af.system;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import su.j2e.af.base.Statable;

public class PermissionsHelperImp implements PermissionsHelper, PermissionsHelper.PermissionsResultListener, Statable {
	private static final String KEY_DATA_STRING = PermissionsHelperImp.class.getName() + ".KEY_DATA_STRING";

	private Activity mActivity;
	private List<PermissionsListener> mListeners = new ArrayList<>();
	/**
	 * Null when no request is pending.
	 */
	@Nullable private Bundle mCurrentData;

	public PermissionsHelperImp(PermissionsHost permissionsHost, Activity activity) {
		mActivity = activity;
		permissionsHost.addPermissionsResultListener(this);
		permissionsHost.add(this);
	}

	@Override
	public void requestPermission(String permission, int requestCode, Bundle data) {
		mCurrentData = data;

		// When the permission is already granted, listeners are called at once and no system
		// dialog is shown.
		if (hasPermission(permission)) {
			notifyListeners(true, requestCode);
		} else {
			ActivityCompat.requestPermissions(mActivity, new String[] { permission }, requestCode);
		}
	}

	@Override
	public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array counts as denied; only the first entry is read because one
		// permission is requested.
		boolean permissionGranted = grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED;

		notifyListeners(permissionGranted, requestCode);
	}

	@Override
	public boolean hasPermission(String permission) {
		return ContextCompat.checkSelfPermission(mActivity, permission)
						== PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void addPermissionsListener(PermissionsListener listener) {
		mListeners.add(listener);
	}

	@Override
	public Bundle from(String name) {
		Bundle data = new Bundle();
		data.putString(KEY_DATA_STRING, name);
		return data;
	}

	@Override
	public String parse(Bundle data) {
		return data.getString(KEY_DATA_STRING);
	}

	private void notifyListeners(boolean permissionGranted, int requestCode) {
		for (PermissionsListener listener : mListeners) {
			if (permissionGranted) {
				listener.onPermissionGranted(requestCode, mCurrentData);
			} else {
				listener.onPermissionDenied(requestCode, mCurrentData);
			}
		}
		// Cleared so a later result does not get this request's data.
		mCurrentData = null;
	}

	@Override
	public void saveState(Bundle bundle) {
		if (mCurrentData != null) {
			bundle.putAll(mCurrentData);
		}
	}

	@Override
	public void restoreState(Bundle bundle) {
		// Takes the whole incoming bundle, which may hold keys beyond those saveState copied.
		mCurrentData = bundle;
	}
}
