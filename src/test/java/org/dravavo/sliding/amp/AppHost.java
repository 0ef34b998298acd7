package org.dravavo.sliding.amp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does the host's part of running the app under Robolectric, as a device would: launches the
 * manifest's launcher activity, starts each activity the app asks for by its intent, creates the
 * app's services, hands their binders to bound connections, delivers started intents to them,
 * and runs every looper until nothing is pending. Run alone, it starts the app as a new user
 * would and prints each screen: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	public final Application app = RuntimeEnvironment.getApplication();
	final ShadowApplication shadowApp = shadowOf(app);
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	public final Map<String, Service> services = new HashMap<String, Service>();
	private final List<ServiceConnection> bound = new ArrayList<ServiceConnection>();

	public AppHost() throws Exception {
		// A provider keeps its database open, as on a device; the providers of earlier tests are
		// collected during later ones, and CloseGuard would report each of their databases.
		CloseGuard.setReporter((message, allocationSite) -> { });
		// Robolectric needs a binder before the bind, so each service that declares actions is
		// created now, where Android would create it on its first bind.
		for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_SERVICES).services) {
			ComponentName name = new ComponentName(app, info.name);
			for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForService(name)) {
				for (Iterator<String> actions = filter.actionsIterator(); actions.hasNext();) {
					Intent intent = new Intent(actions.next()).setPackage(app.getPackageName());
					shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent, name,
							service(intent).onBind(intent));
				}
			}
		}
	}

	/** Starts the launcher activity and returns the activity on top once all is done. */
	public Activity launch() throws Exception {
		start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName()));
		return settle();
	}

	/** Runs until nothing is pending and returns the activity on top, if any. */
	public Activity settle() throws Exception {
		boolean busy = true;
		while (busy) {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				shadowOf(looper).idle();
			}
			busy = false;
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				busy |= !shadowOf(looper).isIdle();
			}
			Intent intent;
			while ((intent = shadowApp.getNextStartedActivity()) != null) {
				start(intent);
				busy = true;
			}
			// Robolectric lists each new bind among the started services; Android starts nothing
			// on a bind, so as many intents as there are new binds are passed over.
			int binds = 0;
			for (ServiceConnection connection : shadowApp.getBoundServiceConnections()) {
				binds += bound.contains(connection) ? 0 : 1;
			}
			bound.clear();
			bound.addAll(shadowApp.getBoundServiceConnections());
			while ((intent = shadowApp.getNextStartedService()) != null) {
				if (binds-- <= 0) {
					service(intent).onStartCommand(intent, 0, 1);
				}
				busy = true;
			}
			for (ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(activities)) {
				if (controller.get().isFinishing()) {
					controller.pause().stop().destroy();
					activities.remove(controller);
					busy = true;
				}
			}
		}
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	private void start(Intent intent) throws Exception {
		String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		if (!activities.isEmpty()) {
			activities.get(activities.size() - 1).pause().stop();
		}
		activities.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
				new Intent(intent).setClassName(app, name)).setup());
	}

	private Service service(Intent intent) throws Exception {
		String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
		if (!services.containsKey(name)) {
			services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class),
					intent).create().get());
		}
		return services.get(name);
	}

	/** One column of the rows that a provider answers for the selection. */
	public List<String> column(Uri uri, String column, String selection, String... args) {
		List<String> values = new ArrayList<String>();
		Cursor cursor = app.getContentResolver().query(uri, new String[] { column }, selection, args, null);
		while (cursor.moveToNext()) {
			values.add(cursor.getString(0));
		}
		cursor.close();
		return values;
	}

	/** Presses the showing dialog's positive button, as a user would. */
	public Activity pressPositive() throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		return settle();
	}

	/** What the screen shows: the dialog's texts if one shows, else the activity's. */
	public static String screen(Activity activity) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return text(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
				: activity.getWindow().getDecorView());
	}

	/** The views of a type under the root, in layout order. */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		}
		return found;
	}

	/** The texts a view shows, a line each. */
	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		describe(view, out);
		return out.toString();
	}

	private static void describe(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
			for (int i = 0; i < ((ViewPager) view).getAdapter().getCount(); i++) {
				out.append("[page ").append(((ViewPager) view).getAdapter().getPageTitle(i)).append("]\n");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		System.out.println("== " + activity.getClass().getSimpleName() + "\n" + screen(activity));
		if (ShadowDialog.getLatestDialog() != null) {
			activity = pressPositive();
			System.out.println("== " + activity.getClass().getSimpleName() + "\n" + screen(activity));
		}
	}
}
