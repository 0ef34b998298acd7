package org.dravavo.sliding.amp.ui;

import android.os.Bundle;
import android.os.Handler;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;

import org.dravavo.sliding.amp.R;

/**
 * Launcher: runs the license check and hands its answer to {@link LicenseResultRunnable}, which
 * opens the menu plan.
 */
public class StartupActivity extends SherlockActivity implements LicenseCheckerCallback {

	static final String TAG = StartupActivity.class.getSimpleName();

	/**
	 * The publisher's licensing key is not part of this source.
	 */
	private static final String BASE64_PUBLIC_KEY = "";

	private Handler handler;
	private LicenseChecker checker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);

		// The checker may answer on another thread; the handler brings the answer to this one.
		handler = new Handler();
		checker = new LicenseChecker(this, new StrictPolicy(), BASE64_PUBLIC_KEY);
		checker.checkAccess(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		checker.onDestroy();
	}

	@Override
	public void allow(int reason) {
		handler.post(new LicenseResultRunnable(this, false));
	}

	@Override
	public void dontAllow(int reason) {
		handler.post(new LicenseResultRunnable(this, true));
	}

	@Override
	public void applicationError(int errorCode) {
		handler.post(new LicenseResultRunnable(this, true));
	}
}
