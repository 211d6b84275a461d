package com.obreza;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.Backend;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Base of the app's tests: the stand-in backend runs at the address the app's URL strings name. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    private Thread.UncaughtExceptionHandler crashHandler;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Backend.start(Uri.parse(app.getString(R.string.base_url)).getPort());
        Backend.reset();
        com.obreza.apphelpers.AppUtils.prefs = null; // the store of the previous test's application
        com.obreza.apphelpers.PlanManager.getInstance().reset(); // the previous test's cart
    }

    /**
     * Leaves no process-wide state to the next test: ParentActivity's crash handler (which ends the
     * process), and the app's event bus, whose screens and the events that Otto keeps queued on this
     * thread when a handler failed must not reach the next test.
     */
    @After
    public void leaveSharedState() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        com.squareup.otto.Bus bus = com.obreza.apphelpers.BusProvider.getBus();
        for (String name : new String[]{"handlersByType", "producersByType"})
            ((java.util.Map<?, ?>) field(bus, name)).clear();
        ((java.util.Queue<?>) ((ThreadLocal<?>) field(bus, "eventsToDispatch")).get()).clear();
    }

    private static Object field(com.squareup.otto.Bus bus, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = com.squareup.otto.Bus.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(bus);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Picks an entry of the home screen's (ParentActivity's) navigation drawer, as the user does. */
    protected static void drawer(Activity home, int itemId) {
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
    }

    /** The rows of a list (RecyclerView or AdapterView) as its adapter binds them. */
    protected static List<View> rows(View list) {
        List<View> out = new ArrayList<>();
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> a = ((RecyclerView) list).getAdapter();
            for (int i = 0; a != null && i < a.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = a.createViewHolder((ViewGroup) list, a.getItemViewType(i));
                a.bindViewHolder(holder, i);
                out.add(holder.itemView);
            }
        } else {
            Adapter a = ((AdapterView<?>) list).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) out.add(a.getView(i, null, (ViewGroup) list));
        }
        return out;
    }

    /** Every text shown in a list's rows, one per line. */
    protected static String listed(View list) {
        StringBuilder sb = new StringBuilder();
        for (View row : rows(list)) sb.append(texts(row));
        return sb.toString();
    }

    /** Every text shown under a view, one per line. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
