/*
 * Test activity that hosts a PermissionsHelperImp and forwards lifecycle events to it. Registered
 * Statable objects get the saved Bundle on save and on recreation, and every permission result
 * fans out to all registered result listeners.
 */
package su.j2e.af.system;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import su.j2e.af.base.Statable;

public class ExampleActivity extends Activity implements PermissionsHelper.PermissionsHost {
	/**
	 * Filled through add and walked in registration order for both save and restore.
	 */
	private List<Statable> mStatables = new ArrayList<>();
	private List<PermissionsHelper.PermissionsResultListener> mResultListeners = new ArrayList<>();
	PermissionsHelper mPermissionsHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is built before restoring, so any Statable added while it is constructed is
		// already in the list when the saved Bundle is replayed.
		mPermissionsHelper = new PermissionsHelperImp(this, this);
		// A null Bundle means a fresh start, so there is nothing to restore.
		if (savedInstanceState != null) {
			for (Statable statable : mStatables) {
				statable.restoreState(savedInstanceState);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		for (Statable statable : mStatables) {
			statable.saveState(outState);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Every listener sees every result, including request codes nobody asked for, so filtering
		// is left to the listener.
		for (PermissionsHelper.PermissionsResultListener listener : mResultListeners) {
			listener.onPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void add(Statable statable) {
		mStatables.add(statable);
	}

	@Override
	public void addPermissionsResultListener(PermissionsHelper.PermissionsResultListener listener) {
		mResultListeners.add(listener);
	}
}
