/*
 * Groups stateless helpers behind one lazily created instance. The ingredient helpers feed the
 * list adapters: formatAmount and formatUnit build the displayed text, and normalizeUnit and
 * normalizeIngredientName reduce free-form text to canonical forms using string-array resources.
 * buildSelection and buildSelectionArgs produce a matching SQL where clause and its arguments.
 * Other methods parse relative dates, test the API level and screen, read ingredient XML with
 * Simple XML's Persister, and set up ad requests, preference screens or a rating prompt.
 */
package org.dravavo.sliding.amp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.rating.prompt.RatingPrompter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.binding.Ingredient;
import org.dravavo.sliding.binding.Ingredients;
import org.simpleframework.xml.core.Persister;

public class AppUtils {

    public static final String TAG = AppUtils.class.getSimpleName();

    private static AppUtils instance = null;

    private AppUtils() {

    }

    /**
     * Created on first call and shared afterwards; the object holds no fields, so every caller
     * sees the same behaviour.
     */
    public static AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }

        return instance;
    }

    public void openPreferences(Context context) {
        openPreferenceScreen(context, true);
    }

    /**
     * root selects between two actions read from string resources; the intent is implicit, so
     * startActivity throws ActivityNotFoundException if nothing handles the action.
     */
    public void openPreferenceScreen(Context context, boolean root) {
        Intent intent = new Intent();

        String action = "";
        if (root) {
            action = context.getString(R.string.intent_action_pref_root);
        } else {
            action = context.getString(R.string.intent_action_amp_preference_activity);
        }

        intent.setAction(action);
        context.startActivity(intent);
    }

    public String joinValues(Iterable<? extends Object> values) {
        StringBuilder sb = null;

        if (values != null) {

            Iterator<? extends Object> iter = values.iterator();

            if (iter.hasNext()) {
                // The first element starts the text so separators only go between elements;
                // String.valueOf turns a null element into "null". Null or empty input yields "".
                sb = new StringBuilder(String.valueOf(iter.next()));

                while (iter.hasNext()) {
                    sb.append("OV=I=XseparatorX=I=VO").append(iter.next());
                }
            }
        }

        return (sb != null) ? sb.toString() : "";
    }

    public ArrayList<String> splitValues(String value, String delimeterParam) {

        ArrayList<String> array = null;

        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(delimeterParam)) {
            // String.split treats the delimiter as a regular expression and drops trailing empty
            // pieces, e.g. "a,b,," split on "," gives [a, b]. An empty value or delimiter returns
            // null, not an empty list.
            String[] data = value.split(delimeterParam);

            array = new ArrayList<String>(data.length);
            for (String element : data) {
                array.add(element);
            }
        }

        return array;
    }

    public Date parseDate(Context context, String dateLongName, String direction) {

        // Starts at the current date and time; empty input or a parse failure returns that moment
        // unchanged.
        Calendar calendar = Calendar.getInstance();

        if (TextUtils.isEmpty(dateLongName)) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "Returing today's date. Input date is empty.");
            }
        } else {
            dateLongName = dateLongName.trim();

            try {
                // Header texts are matched as prefixes, so any text starting with the today or
                // tomorrow header counts. Other text is parsed as MM/dd/yyyy and lands at
                // midnight, while the header cases keep the current time.
                if (dateLongName.startsWith(context.getString(R.string.today_header_text))) {
                    // it's today and no modifications need to be made
                } else if (dateLongName.startsWith(context
                        .getString(R.string.tomorrow_header_text))) {

                    // starts with tomorrow. it _is_ tomorrow.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                } else {
                    // try to parse the string
                    calendar.setTime(DateFormats.NUMERIC_DATE_FORMAT.parse(dateLongName));
                }

                // Applied after the base date and only when parsing succeeded, e.g. a tomorrow
                // header with PREVIOUS_DATE gives today; any other direction leaves the date as
                // is.
                if (direction.equals("NEXT_DATE")) {
                    calendar.add(Calendar.DATE, 1);
                } else if (direction.equals("PREVIOUS_DATE")) {
                    calendar.add(Calendar.DATE, -1);
                }

            } catch (ParseException e) {
                if (Log.isLoggable(TAG, Log.ERROR)) {
                    Log.e(TAG, "Exception parsing the date.", e);
                }
            }
        }

        return calendar.getTime();
    }

    public String formatIngredient(Context context, Ingredient ingredient) {

        // Amount "2" with unit "cups" gives "2" then " cups", i.e. "2 cups"; when the amount is
        // the no-amount string the unit is left off.
        StringBuilder builder = new StringBuilder(formatAmount(context, ingredient));

        if (!TextUtils.isEmpty(builder)
                && !builder.toString().equals(context.getString(R.string.ingredient_no_amount))) {
            builder.append(formatUnit(context, ingredient));
        }

        return builder.toString();
    }

    public String formatAmount(Context context, Ingredient ingredient) {

        StringBuilder builder = new StringBuilder();

        // Null, empty or a trimmed "0" (so " 0 " too) counts as no amount; any other value, even
        // "0.0", is returned as stored, untrimmed.
        if (TextUtils.isEmpty(ingredient.amount) || ingredient.amount.trim().equals("0")) {
            builder.append(context.getString(R.string.ingredient_no_amount));
        } else {

            builder.append(ingredient.amount);
        }

        return builder.toString();
    }

    public String formatUnit(Context context, Ingredient ingredient) {

        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(ingredient.unit)) {
            // The leading space lets callers append the result directly after the amount.
            builder.append(" ").append(ingredient.unit);
        }

        return builder.toString();
    }

    public String buildSelection(Context context, Ingredient ingredient) {

        StringBuilder builder = null;

        // Gives "ingredient_name=? AND ingredient_amount_unit=?" for a named ingredient and null
        // otherwise, to be paired with buildSelectionArgs.
        if (!TextUtils.isEmpty(ingredient.name)) {
            builder = new StringBuilder();
            builder.append("ingredient_name").append("=?");
            builder.append(" AND ");
            builder.append("ingredient_amount_unit").append("=?");
        }

        return (builder != null) ? builder.toString() : null;
    }

    public String[] buildSelectionArgs(Context context, Ingredient ingredient) {

        ArrayList<String> selectionValues = new ArrayList<String>();

        // Name then unit, the order of the placeholders in buildSelection; an empty name gives an
        // empty array, matching its null selection.
        if (!TextUtils.isEmpty(ingredient.name)) {
            selectionValues.add(ingredient.name);
            selectionValues.add(ingredient.unit);
        }

        return selectionValues.toArray(new String[selectionValues.size()]);
    }

    public long parseAmount(String amount) {
        long result = 0;

        if (!TextUtils.isEmpty(amount)) {
            // Sums space-separated parts into a whole count: a fraction counts 1, a decimal is
            // truncated then incremented, and a whole number is parsed. E.g. "1 1/2" gives 2 and
            // "2.5" gives 3.
            String[] parts = amount.split(" ");
            for (String part : parts) {

                try {

                    long partialValue = 0;
                    if (part.contains("/")) {
                        // Fraction
                        partialValue = 1;

                    } else if (part.contains(",") || part.contains(".")) {
                        // Real Number
                        partialValue = (long) (Double.parseDouble(part));
                        partialValue += 1; // Round up

                    } else {
                        // Whole Number
                        partialValue = Integer.parseInt(part);
                    }

                    result += partialValue;

                } catch (NumberFormatException e) {
                    // A part that fails to parse, such as a word, an empty piece from doubled
                    // spaces or an int overflow, is logged and adds nothing.
                    if (Log.isLoggable(TAG, Log.ERROR)) {
                        Log.e(TAG, "Ingredient amount part [" + part
                                + "] isn't a number. Amount = " + amount, e);
                    }
                }
            }
        }

        return result;
    }

    public String normalizeUnit(Context context, String unitParam) {
        String normalizedUnit = unitParam;

        if (TextUtils.isEmpty(unitParam)) {

            // Null becomes ""; only a zero-length string reaches the trim branch, since a blank
            // like "  " is not empty and falls through to the lookups.
            if (unitParam == null) {

                normalizedUnit = "";
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Input unit null. Returning an empty string.");
                }

            } else {
                normalizedUnit = unitParam.trim();
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Input unit is an empty string. Returning it trimmed.");
                }
            }

        } else if (listContains(unitParam,
                context.getResources().getStringArray(R.array.tablespoon_variations))) {
            // Lists are checked in this order and the first match wins, so a spelling found in two
            // arrays maps to the earlier unit. Matching is whole-string and case-insensitive via
            // listContains, and the arrays are re-read from resources on every call.
            normalizedUnit = context.getString(R.string.text_tablespoons);

        } else if (listContains(unitParam,
                context.getResources().getStringArray(R.array.teaspoon_variations))) {
            normalizedUnit = context.getString(R.string.text_teaspoons);

        } else if (listContains(unitParam,
                context.getResources().getStringArray(R.array.quart_variations))) {
            normalizedUnit = context.getString(R.string.text_quarts);

        } else if (listContains(unitParam,
                context.getResources().getStringArray(R.array.pint_variations))) {
            normalizedUnit = context.getString(R.string.text_pints);

        } else if (listContains(unitParam,
                context.getResources().getStringArray(R.array.cup_variations))) {
            normalizedUnit = context.getString(R.string.text_cups);

        } else if (listContains(unitParam,
                context.getResources().getStringArray(R.array.ounce_variations))) {
            normalizedUnit = context.getString(R.string.text_ounces);

        } else if (listContains(unitParam,
                context.getResources().getStringArray(R.array.lb_variations))) {
            normalizedUnit = context.getString(R.string.text_pounds);

        } else if (listContains(unitParam,
                context.getResources().getStringArray(R.array.small_variations))) {
            normalizedUnit = context.getString(R.string.text_small);

        } else if (listContains(unitParam,
                context.getResources().getStringArray(R.array.medium_variations))) {
            normalizedUnit = context.getString(R.string.text_medium);

        } else if (listContains(unitParam,
                context.getResources().getStringArray(R.array.large_variations))) {
            normalizedUnit = context.getString(R.string.text_large);

        } else if (listContains(unitParam,
                context.getResources().getStringArray(R.array.can_variations))) {
            normalizedUnit = context.getString(R.string.text_cans);

        } else if (listContains(unitParam,
                context.getResources().getStringArray(R.array.envelope_variations))) {
            normalizedUnit = context.getString(R.string.text_envelope);

        } else {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                // An unrecognized unit is returned as given, not trimmed.
                Log.d(TAG, "Unrecognized unit [" + unitParam + "]. Returning it unmodified.");
            }
        }

        return normalizedUnit;
    }

    public String normalizeIngredientName(Context context, String ingredient) {

        StringBuilder normalized = null;

        if (!TextUtils.isEmpty(ingredient)) {
            normalized = new StringBuilder(ingredient);

            int firstKeyIndex = -1;

            String[] normalizationKeys = context.getResources().getStringArray(
                    R.array.ingredient_prep_method_separators);

            // Finds the earliest position of any separator; a key that does not occur leaves the
            // current minimum unless none was found yet.
            for (String key : normalizationKeys) {

                int index = normalized.indexOf(key);

                if (firstKeyIndex == -1 || (index != -1 && index < firstKeyIndex)) {
                    firstKeyIndex = index;
                }

            }

            if (firstKeyIndex != -1) {

                // Cuts from the first separator to the end, and the result is trimmed on return.
                // E.g. with "," among the separators, "onion, diced" becomes "onion".
                normalized.delete(firstKeyIndex, normalized.length());

                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Normalized [" + ingredient + "] into ["
                            + normalized.toString().trim() + "]");
                }

            } else {
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "No prep methods in ingredient [" + ingredient + "].");
                }
            }

        } else {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Unable to normalize ingredient name. Input Name = [" + ingredient + "]");
            }

            // Null or empty input returns "".
            normalized = new StringBuilder("");
        }

        return normalized.toString().trim();
    }

    public boolean listContains(String value, String[] list) {
        boolean result = false;

        for (String string : list) {
            // Null or empty entries are skipped with a warning for each, so they never match; a
            // null value matches nothing, as equalsIgnoreCase(null) is false.
            if (TextUtils.isEmpty(string)) {

                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "The list [ " + TextUtils.join(",", list)
                            + " ] has an null or empty entry in it.");
                }
                continue; // to the next iteration of the loop
            }

            if (string.equalsIgnoreCase(value)) {
                result = true;
                break; // break out of the loop
            }
        }

        return result;
    }

    public boolean isHoneycombOrNewer() {
        // Honeycomb is API level 11; isTablet builds on this check.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
    }

    public boolean isIceCreamSandwichOrNewer() {
        // Ice Cream Sandwich is API level 14.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    public boolean isXLargeScreen(Context context) {
        // Masks out the screen-size bits of screenLayout and accepts xlarge or any larger size
        // value.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public boolean isTablet(Context context) {
        // Needs both the API level and an xlarge screen; a large screen is not enough.
        return isHoneycombOrNewer() && isXLargeScreen(context);
    }

    public void underlineText(TextView tview) {
        if (!TextUtils.isEmpty(tview.getText())) {
            SpannableString spannableString = new SpannableString(tview.getText());
            // One span covers the whole text; empty text is left unchanged.
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            tview.setText(spannableString);
        }
    }

    public String getWeeklyPlanLength(Context context) {
        return context.getString(R.string.pref_value_menu_plan_length_weekly);
    }

    public boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is read; foreground means its top activity belongs to this
        // package. No task listed means not in the foreground.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (runningTasks.isEmpty()) {
            return false;
        }

        ActivityManager.RunningTaskInfo info = runningTasks.get(0);
        ComponentName topActivity = info.topActivity;

        String topActivityPackage = topActivity.getPackageName();

        return context.getPackageName().equals(topActivityPackage);
    }

    /**
     * Reads a recipe's ingredients XML; null when it can't be read.
     */
    public Ingredients parseIngredients(String xml) {
        Ingredients ingredients = null;
        try {
            // Any exception from Persister.read, not only malformed XML, is caught and logged
            // together with the full input text.
            ingredients = new Persister().read(Ingredients.class, xml);
        } catch (Exception e) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "Unable to read ingredients [" + xml + "].", e);
            }
        }
        return ingredients;
    }

    public AdRequest buildAdRequest() {
        // Test devices for AdMob
        AdRequest request = new AdRequest();

        request.a("AA69AA91995FF749FD21FF32177BD655");
        request.a("938EED3CC29C8D579147A1F40B76E6A3");
        request.a("0375A1B934D04EB3D0B5FA7A390BDEAB");

        request.a("B87720415C7164270101660A8586946C");
        request.a("E587777DA5A7CA0811A5D2309B33F057");
        request.a("119F02D845295B118A447AE003E2500D");

        request.a(AdRequest.a);

        return request;
    }

    public void promptRating(Activity activity) {
        // The market URI names this app's package; queryIntentActivities with flags 0 lists the
        // activities able to open it.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        if (activities.size() > 0) {

            // Only prompt when a market app can handle the rating link
            new RatingPrompter(activity)
                    .setDaysUntilPrompt(3L)
                    .setLaunchesUntilPrompt(10L)
                    .setEnabled(true)
                    .init();
        }
    }
}
