/*
 * Tests the menu plan builder service from two sides: what it writes and how it messages clients.
 * With the plan length set to 10 and the first run marked done, a launch plans all ten recipes,
 * and the grocery list is checked for sums per normalized name and unit. The second test binds a
 * Messenger and registers a client with message 1. It then starts the service and collects its
 * replies, then unregisters with message 2 and checks that a second build sends nothing more.
 */
package org.dravavo.sliding.amp.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.dravavo.sliding.amp.AppHost;
import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.provider.GroceryListContract;
import org.dravavo.sliding.amp.provider.MealPlanContract;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuPlanBuilderServiceTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	/**
	 * Returns the amount column for one name and unit as a list's toString, so a single row with
	 * amount 2 reads "[2]".
	 */
	private String amount(String name, String unit) {
		return host.column(GroceryListContract.CONTENT_URI, "ingredient_amount",
				"ingredient_name=? AND ingredient_amount_unit=?", name, unit).toString();
	}

	@Test
	public void aPlanOfAllTenRecipesSumsEachNormalizedIngredientAndUnitIntoOneRow() throws Exception {
		// commit() stores the length "10" and turns off the first-run flag before launch.
		PreferenceManager.getDefaultSharedPreferences(host.app).edit()
				.putString(host.app.getString(R.string.pref_key_menu_plan_length), "10")
				.putBoolean(host.app.getString(R.string.pref_key_first_run), false).commit();
		host.launch();
		// Ten distinct recipe ids mean every one of the ten bundled recipes is planned once.
		assertEquals(10, new HashSet<String>(host.column(MealPlanContract.CONTENT_URI, "recipe_id", null)).size());
		// "onion, diced" and "onion, chopped"; "rice (cooked)"; 1 1/2 counts 2; tbsp is tablespoons.
		assertEquals("[2]", amount("onion", "medium"));
		assertEquals("[2]", amount("onion", "small"));
		assertEquals("[8]", amount("rice", "cups"));
		assertEquals("[5]", amount("soy sauce", "tablespoons"));
		assertEquals("[9]", amount("garlic", "cloves"));
		// Salt with an empty unit and salt in teaspoons are kept as separate rows, because rows
		// are keyed by name and unit. The empty-unit row sums to 0.
		assertEquals("[0]", amount("salt", ""));
		assertEquals("[1]", amount("salt", "teaspoons"));
		assertEquals("[8]", amount("tortillas", ""));
	}

	@Test
	public void registeredClientsGetProgressForEachNewDayThenDoneAndUnregisteredOnesNothing() throws Exception {
		final List<Message> replies = new ArrayList<Message>();
		// Replies arrive on the main looper. Message.obtain(msg) keeps a copy, because the looper
		// recycles each message once it has been handled.
		Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		});
		Intent build = new Intent(host.app.getString(R.string.intent_action_menu_plan_bulider))
				.setPackage(host.app.getPackageName());
		MenuPlanBuilderService builder = (MenuPlanBuilderService) host.services.get(MenuPlanBuilderService.class.getName());
		// Wraps the binder returned by onBind in a Messenger, so messages sent to it reach the
		// service's handler.
		Messenger registered = new Messenger(builder.onBind(build));
		// Message 1 registers the client given in replyTo.
		Message register = Message.obtain(null, 1);
		register.replyTo = client;
		registered.send(register);
		host.app.startService(build);
		host.settle();

		List<Integer> what = new ArrayList<Integer>();
		List<Integer> current = new ArrayList<Integer>();
		for (Message reply : replies) {
			what.add(reply.what);
			// Message 4 carries progress with a maximum of 7, the default one-week plan. Its
			// current value counts up from 1 to 7, one per new day.
			if (reply.what == 4) {
				assertEquals(7, reply.getData().getInt(host.app.getString(R.string.progress_bundle_key_maximum_progress)));
				current.add(reply.getData().getInt(host.app.getString(R.string.progress_bundle_key_current_progress)));
			}
		}
		// Seven progress messages are followed by a single message 3, which closes the build.
		assertEquals(Arrays.asList(4, 4, 4, 4, 4, 4, 4, 3), what);
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), current);

		// Message 2 unregisters the same client. The second build adds no replies, so the count
		// stays at 8.
		Message unregister = Message.obtain(null, 2);
		unregister.replyTo = client;
		registered.send(unregister);
		host.app.startService(build);
		host.settle();
		assertEquals(8, replies.size());
	}
}
