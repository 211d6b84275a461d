package com.obreza.epg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obreza.AppTest;
import com.obreza.R;
import com.obreza.TestLogin;
import com.obreza.activities.ParentActivity;
import com.obreza.activities.TvGuide;
import com.obreza.adapters.FragmentListPagerAdapter;
import com.obreza.apphelpers.AppUtils;
import com.obreza.fragments.TvGuideFragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import stub.AccountApi;
import stub.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The EPG screens' tests start logged in, with a device calendar to add reminders to. */
abstract class EpgTest extends AppTest {
    /** When the test began; the backend's clock in its answers is between this and the test's check. */
    private static LocalDateTime began;

    @Before
    public void loginWithCalendar() {
        began = LocalDateTime.now();
        AppUtils.currentDialog = null;
        Robolectric.buildContentProvider(TestCalendar.class).create("com.android.calendar");
        TestLogin.as(TestLogin.ACCOUNT);
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen the activity started last. */
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError(from.getClass().getSimpleName() + " opened nothing");
        try {
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a drawer entry of the home screen (ParentActivity) and returns the screen it starts. */
    static Activity fromDrawer(int itemId) {
        Activity home = open(ParentActivity.class, null);
        drawer(home, itemId);
        return follow(home);
    }

    /** A page of the TV guide once its grid is in (after the pager adapter other than before). */
    static TvGuideFragment page(TvGuide guide, int index, PagerAdapter before) {
        ViewPager pager = guide.findViewById(R.id.paging);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter() != before
                && ((TvGuideFragment) ((FragmentListPagerAdapter) pager.getAdapter()).getItem(index)).hasAdapter());
        return (TvGuideFragment) ((FragmentListPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** The list of the tab (fragment) of a detail screen. */
    static RecyclerView tab(Activity screen, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.listSummary);
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The drawable resource an image view shows. */
    static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The text of each row, one string a row. */
    static List<String> rowTexts(View list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) out.add(texts(row));
        return out;
    }

    /** The text of one view (by id) in each row of a list. */
    static List<String> column(View list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) out.add(((TextView) row.findViewById(id)).getText().toString());
        return out;
    }

    /** Opens a date (or sort) filter with its button, picks row n and taps Done; returns the row picked. */
    static View pickInFilter(View button, int n) {
        button.performClick();
        Dialog filter = dialog();
        View row = rows(filter.findViewById(R.id.list_dates)).get(n);
        row.findViewById(R.id.channelDateFilterLayout).performClick();
        filter.findViewById(R.id.btnDone).performClick();
        return row;
    }

    /** The dialog showing last (a filter or the calendar chooser). */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the app's message dialog (AppUtils.showMessageDialog) showing, or null. */
    static String message() {
        Dialog d = AppUtils.currentDialog;
        return d != null && d.isShowing() ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** A parameter of the last request the backend received for a resource. */
    static String asked(String resource, String param) {
        for (int i = Backend.LOG.size() - 1; i >= 0; i--) {
            String request = Backend.LOG.get(i);
            if (request.startsWith(resource + "?")) return Backend.params(request.substring(resource.length() + 1)).get(param);
        }
        return null;
    }

    /**
     * Checks what the backend worked out from its clock against what is expected at the test's start
     * or, if a programme or day began meanwhile, at the check.
     */
    static <T> void assertAsOf(Function<LocalDateTime, T> expected, T actual) {
        if (!expected.apply(began).equals(actual)) assertEquals(expected.apply(LocalDateTime.now()), actual);
    }

    /** The user id of the logged-in test account, under which the backend keeps favourites and reminders. */
    static String user() {
        return AccountApi.account(TestLogin.ACCOUNT).getAsJsonObject("basicdetail").get("userid").getAsString();
    }
}
