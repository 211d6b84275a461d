/*
 * Tests the pack screens and the cart, mostly through the real drawer: fromDrawer logs in once per
 * test, taps the drawer entry whose title matches and whose item id is the TV's index, and returns
 * the intent that entry starts. start() builds each screen, records its controller and close()
 * ends them all after the test, newest first. Checks read the laid-out rows of the pack list by
 * name, the cart's count and total labels, and the PlanManager singleton's per-TV lists. Some
 * tests bypass the screens and load a hand-made login answer into PlanManager through
 * AppUtils.storeString and load. Backend.route swaps answers to drop a tenure, empty a filter or
 * hold a reply on a latch.
 */
package com.obreza.packs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obreza.AppTest;
import com.obreza.R;
import com.obreza.TestLogin;
import com.obreza.activities.BSTChangePlanActivity;
import com.obreza.activities.BouquetChannels;
import com.obreza.activities.PackFragmentsActivity;
import com.obreza.activities.ParentActivity;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.PlanManager;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.gson.LoginJsonObjects;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

import stub.Backend;
import stub.PacksApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J07-J12: the pack lists of a TV, opened from the drawer as a user does, and the cart they fill.
 * The test account's TV 1 holds the base pack "CableCo Value Pack", "Sunrise Family" and the
 * channel "Cinema One HD"; its cart starts with the due renewal of the base pack and the expired
 * "Melody" (Rs. 151), the base pack's NCF slab being included in it.
 */
@Config(qualifiers = "w480dp-h2400dp")
public class PacksTest extends AppTest {
    /**
     * Kept newest first (added at index 0), so close() ends later screens before the ones that
     * started them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Null until the first fromDrawer call of a test logs in and opens the home screen; JUnit
     * makes a new instance for each test, so every test logs in once.
     */
    private ParentActivity home;
    /**
     * The pack screen that open() started last, used by the row and cart helpers.
     */
    private PackFragmentsActivity packs;

    /** The pack screen picks its list in onItemSelected, which a spinner calls after layout. */
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** Ends the screens, so that they leave the app's event bus. */
    @After
    public void close() {
        // The property is cleared here so it does not carry over to other tests.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        for (ActivityController<?> c : started)
            c.pause().stop().destroy();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume, so its views are laid out when
        // it is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(0, c);
        return c.get();
    }

    @Test
    public void broadcasterBouquetsListCheapestFirst() {
        // TV index 0 is the account's first TV.
        open("Add Broadcaster Bouquet", 0);
        assertEquals(Arrays.asList("Bluewave Tamil", "Northstar Value", "Sunrise Family", "Northstar Premium"), names());
        // The card shows the tenure and its price on two lines.
        assertTrue(texts(row("Bluewave Tamil")).contains("1 month for\n\u20b9 9.00"));
    }

    @Test
    public void serviceProviderBouquetsListInSections() {
        open("Add CableCo Bouquet", 0);
        assertEquals(Arrays.asList("CableCo Value Pack", "CableCo Family Pack", "CableCo Sports Add-on"), names());
        // A section's header is part of its first row, so that row's text starts with the header.
        assertTrue(texts(row("CableCo Value Pack")).startsWith("Base Packs\n"));
        // The base pack the TV already holds reads SUBSCRIBED instead of SELECT.
        assertEquals("SUBSCRIBED", button(row("CableCo Value Pack")).getText().toString());
        assertTrue(texts(row("CableCo Sports Add-on")).startsWith("Add-on Packs\n"));
        assertEquals("SELECT", button(row("CableCo Sports Add-on")).getText().toString());
    }

    @Test
    public void alacarteListsChannelsByGenre() {
        open("Add A-la-carte", 0);
        ExpandableListView genres = packs.findViewById(R.id.expandableListGenres);
        // The groups are filled after the list arrives, so the test waits for the first child
        // view.
        waitFor(() -> genres.getChildCount() > 0);
        String shown = texts(genres);
        // Each genre header shows its channel count in parentheses.
        for (String s : new String[]{"News (2)", "Metro News HD", "Movies (3)", "Cinema One HD", "Music (1)", "Melody"})
            assertTrue(s, shown.contains(s));
        // the arrows are set by their compiled ids
        ImageView arrow = genres.getChildAt(0).findViewById(R.id.imgHeaderArrow);
        assertEquals(R.drawable.arrow_small_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        // Melody is in the cart; Metro News comes with the base pack and is not for sale
        assertEquals("SELECTED", channelButton(genres, "Melody").getText().toString());
        // INVISIBLE rather than GONE: the button keeps its space but cannot be tapped.
        assertEquals(View.INVISIBLE, channelButton(genres, "Metro News").getVisibility());
        assertEquals(View.VISIBLE, channelButton(genres, "Metro News HD").getVisibility());
    }

    /** A channel not offered for the month shown is still listed, without a SELECT button. */
    @Test
    public void alacarteChannelWithoutTheMonthHasNoButton() {
        // The answer drops the first tenure of the second channel in the first genre.
        answerWithout1MonthTenure("PostListAlacarte", PacksApi::listAlacarte, root -> root.getAsJsonObject("alacartedetails")
                .getAsJsonArray("genres").get(0).getAsJsonObject().getAsJsonArray("channels").get(1));
        open("Add A-la-carte", 0);
        ExpandableListView genres = packs.findViewById(R.id.expandableListGenres);
        waitFor(() -> genres.getChildCount() > 0);
        assertEquals(View.INVISIBLE, channelButton(genres, "Metro News HD").getVisibility());
    }

    @Test
    public void searchFindsBouquetsWhateverTheCase() {
        open("Add Broadcaster Bouquet", 0);
        ((SearchView) packs.findViewById(R.id.searchViewBouquets)).setQuery("Northstar", false);
        waitFor(() -> names().equals(Arrays.asList("Northstar Value", "Northstar Premium")));
    }

    /** Clearing the search lists again only the service provider's bouquets offered for the month shown. */
    @Test
    public void clearedSearchLeavesOutBouquetsWithoutTheMonth() {
        // The answer drops the first tenure of the third bouquet.
        answerWithout1MonthTenure("PostListBouquets", PacksApi::listBouquets, root -> root.getAsJsonObject("bouquetdetails")
                .getAsJsonArray("bouquets").get(2));
        open("Add CableCo Bouquet", 0);
        SearchView search = packs.findViewById(R.id.searchViewBouquets);
        // The list is narrowed, then the query is cleared to rebuild it.
        search.setQuery("pack", false);
        search.setQuery("", false);
        waitFor(() -> true);
        assertEquals(Arrays.asList("CableCo Value Pack", "CableCo Family Pack"), names());
    }

    /** Search and filter used before the list arrives wait for it; a filter sent empty stays at "Select". */
    @Test
    public void alacarteSearchAndFilterBeforeTheListAndWithAnEmptyFilter() {
        // Holds back the a-la-carte answer until the search and the filter have been used.
        CountDownLatch listed = new CountDownLatch(1);
        Backend.route("PostListAlacarte", r -> {
            listed.await();
            // Every packtype array in the answer is emptied, so the filter has no options to
            // offer.
            return ((String) PacksApi.listAlacarte(r)).replaceAll("\"packtype\": \\[[^\\]]*\\]", "\"packtype\": []");
        });
        try {
            // open() returns as soon as the genre list view exists, so it does not wait for the
            // held answer.
            open("Add A-la-carte", 0);
            ((SearchView) packs.findViewById(R.id.searchViewAlacarte)).setQuery("Cinema", false);
            packs.findViewById(R.id.imageFilterAlacarte).performClick();
            // Releases the answer only after the query is typed and the filter is tapped.
            listed.countDown();
            ExpandableListView genres = packs.findViewById(R.id.expandableListGenres);
            waitFor(() -> genres.getChildCount() > 0);
            // The query typed earlier is applied once the list arrives, so a channel it does not
            // match is left out.
            assertFalse(texts(genres).contains("Melody"));
            packs.findViewById(R.id.imageFilterAlacarte).performClick();
            Dialog filter = ShadowDialog.getLatestDialog();
            filter.findViewById(R.id.butApplyFilters).performClick();
            // Apply with nothing chosen closes the filter.
            assertFalse(filter.isShowing());
        } finally {
            // Also counted down here, so a failed assertion still releases the held answer.
            listed.countDown();
        }
    }

    @Test
    public void bouquetCardShowsItsChannels() {
        open("Add Broadcaster Bouquet", 0);
        row("Northstar Value").findViewById(R.id.list_pack_card_view).performClick();
        Intent intent = shadowOf(packs).getNextStartedActivity();
        // The card's tap only records the intent, so the bouquet screen is started from it here.
        BouquetChannels channels = start(BouquetChannels.class, intent);
        ExpandableListView genres = channels.findViewById(R.id.expandableListGenres);
        waitFor(() -> genres.getChildCount() > 0);
        // The text is read from the whole scroll view, so tenures, channel count and genre lists
        // are all checked.
        String shown = texts(channels.findViewById(R.id.scrollViewMain));
        for (String s : new String[]{"1 month\n\u20b9 14.00", "3 months\n\u20b9 42.00", "Total Channels:2", "News", "Metro News", "Movies", "Cinema One"})
            assertTrue(s + " in " + shown, shown.contains(s));
    }

    @Test
    public void recycledChannelRowShowsOnlyItsOwnChannel() {
        // The second channel has only a woichannelname, with no display name or price.
        Backend.route("GetBouquetChannels", r -> "{'bouquetchannelslist':{'genrelist':[{'genre':'News','bouquetchannels':"
                + "[{'channeldisplayname':'Metro News','channelprice':'10.00'},{'woichannelname':'NEWS9'}]}]}}");
        open("Add Broadcaster Bouquet", 0);
        row("Northstar Value").findViewById(R.id.list_pack_card_view).performClick();
        ExpandableListView genres = start(BouquetChannels.class, shadowOf(packs).getNextStartedActivity()).findViewById(R.id.expandableListGenres);
        waitFor(() -> genres.getChildCount() > 0);
        // Row 0 is built fresh, then handed back as the recycled view for row 1.
        View row = genres.getExpandableListAdapter().getChildView(0, 0, false, null, genres);
        // The recycled row must show none of the first channel's text.
        assertEquals("", texts(genres.getExpandableListAdapter().getChildView(0, 1, true, row, genres)));
    }

    @Test
    public void choosingATenureAddsItToTheCart() {
        open("Add Broadcaster Bouquet", 0);
        // The starting cart: the base pack's renewal and the expired channel, 151.00 in all.
        cartIs("2", "151.00");
        add("Northstar Value", 0);
        // Tenure 0 of this bouquet adds 14.00, so 151.00 becomes 165.00, and the count goes from 2
        // to 3.
        cartIs("3", "165.00");
        assertEquals("SELECTED", button(row("Northstar Value")).getText().toString());
    }

    @Test
    public void deselectingTakesThePlanOutAgain() {
        open("Add Broadcaster Bouquet", 0);
        // this time through the bouquet's own page, which closes once the plan is in
        row("Sunrise Family").findViewById(R.id.list_pack_card_view).performClick();
        BouquetChannels page = start(BouquetChannels.class, shadowOf(packs).getNextStartedActivity());
        ListView tenures = page.findViewById(R.id.listviewtenures);
        // Tenure row 1 on the bouquet page; the page finishes once the plan is in the cart.
        tenures.getAdapter().getView(1, null, tenures).findViewById(R.id.butPriceSelect).performClick();
        waitFor(page::isFinishing);
        // The tenure chosen adds 48.00, as 151.00 rises to 199.00.
        cartIs("3", "199.00");
        // The button now reads SELECTED, and tapping it takes the plan out.
        button(row("Sunrise Family")).performClick();
        cartIs("2", "151.00");
        assertEquals("SELECT", button(row("Sunrise Family")).getText().toString());
    }

    @Test
    public void bouquetDropsTheBouquetItExcludesAndTheChannelsItCovers() {
        open("Add Broadcaster Bouquet", 0);
        add("Northstar Value", 0);
        cartIs("3", "165.00");
        // The count stays at 3 because the second bouquet replaces the first.
        add("Northstar Premium", 0);
        // Premium replaces Value in the cart, and the subscribed Cinema One HD is to be removed
        cartIs("3", "186.00");
        // The pending list is polled until it holds the one plan that the added bouquet marks for
        // removal.
        waitFor(() -> PlanManager.getInstance().getPendingPlans(0).size() == 1);
        LoginJsonObjects.Planexpirydetail pending = PlanManager.getInstance().getPendingPlans(0).get(0);
        assertEquals("A104-1", pending.planpoid);
        // relatedplanpoid ties the pending removal to the plan that caused it.
        assertEquals("BB2-1", pending.relatedplanpoid);
        // taking Premium out again keeps the channel
        button(row("Northstar Premium")).performClick();
        cartIs("2", "151.00");
        // Taking the bouquet out also clears its pending removal.
        waitFor(() -> PlanManager.getInstance().getPendingPlans(0).isEmpty());
    }

    @Test
    public void newBasePlanIsConfirmedAndReplacesTheOldOne() {
        // TV index 1's first tenure of the family pack is chosen; the change screen lists the new
        // pack and the old one with its channel count and price.
        BSTChangePlanActivity change = changeBasePlan(1, "CableCo Value Pack");
        String shown = texts(change.getWindow().getDecorView());
        assertTrue(shown, shown.contains("CableCo Family Pack\n") && shown.contains("CableCo Value Pack (5 Channels)\n1 month for Rs. 150.00"));
        change.findViewById(R.id.butProceed).performClick();
        waitFor(change::isFinishing);
        PlanManager cart = PlanManager.getInstance();
        // The new base plan is the first bouquet plan of TV index 1.
        assertEquals("SP1-1", cart.getBouquetPlans(1).get(0).planpoid);
        // the old base plan leaves with the new one
        waitFor(() -> !cart.getRemovedPlans(1).isEmpty());
        // The old base plan is recorded as removed, with relatedplanpoid pointing at the new plan.
        assertEquals("SP2-3", cart.getRemovedPlans(1).get(0).planpoid);
        assertEquals("SP1-1", cart.getRemovedPlans(1).get(0).relatedplanpoid);
    }

    @Test
    public void aBasePlanInTheCartStopsAnother() {
        // TV 0's cart already holds the base pack's renewal, so a second base plan is refused.
        BSTChangePlanActivity change = changeBasePlan(0, "CableCo Family Pack");
        change.findViewById(R.id.butProceed).performClick();
        assertTrue(texts(change.getWindow().getDecorView()).contains("BST Plan already exits in cart!"));
        // The refused change leaves the screen open and the cart with its one bouquet plan.
        assertFalse(change.isFinishing());
        assertEquals(1, PlanManager.getInstance().getBouquetPlans(0).size());
    }

    /** The screen puts the banner up as it opens (picking a list hides it): TV 1 has a flat discount, TV 2 none. */
    @Test
    public void discountBannerShowsOnlyForTheTvWithADiscount() {
        // Only create() runs, so the banner is read before a list is picked, since picking one
        // hides it.
        TextView banner = Robolectric.buildActivity(PackFragmentsActivity.class, fromDrawer("Add Broadcaster Bouquet", 0)).create().get().findViewById(R.id.txtvDiscount);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("ADDITIONAL FLAT DISCOUNT ONLY FOR YOU Rs.50", banner.getText().toString());
        // The same entry for TV index 1 gives a screen without the banner.
        banner = Robolectric.buildActivity(PackFragmentsActivity.class, fromDrawer("Add Broadcaster Bouquet", 1)).create().get().findViewById(R.id.txtvDiscount);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void ncfSlabsFollowTheChannelCount() {
        // A bare activity only serves as the context for storing and loading the login answer.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlanManager cart = PlanManager.getInstance();
        // no base pack: the count starts at slab 1's 25, plus one per channel of the cart bouquet
        assertEquals("[NCF Slab 1]", slabs(activity, 10, false));
        // 100 + entertainment tax 18 - discount 10, and slab 1's 130
        assertEquals(238, cart.getTotalAmount(0), 0.001);
        // 80 channels give a count of 25 + 80 = 105, past slab 1's end of 100, so slab 2 (101-125)
        // is added as well.
        assertEquals("[NCF Slab 1, NCF Slab 2]", slabs(activity, 80, false));
        // Slab 2's 20 on top of the earlier 238 gives 258.
        assertEquals(258, cart.getTotalAmount(0), 0.001);
        // Taking the bouquet out and working the slabs out again brings the count back to 25,
        // which is slab 1 only.
        cart.takeBouquetPlan(0, "B-1");
        cart.updateNcfSlabs(activity, 0);
        assertEquals("[NCF Slab 1]", names(cart.getNcfPlans(0)));
        // a slab the TV already holds, not yet due, is not charged again
        assertEquals("[NCF Slab 2]", slabs(activity, 80, true));
        // 108 for the bouquet plus slab 2's 20 gives 128, with no charge for slab 1.
        assertEquals(128, cart.getTotalAmount(0), 0.001);
    }

    /** Taking a bouquet's or a channel's tenures out of the cart takes each of them, also two in a row. */
    @Test
    public void tenuresNextToEachOtherAllLeaveTheCart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // %2$s repeats the plan name as the planpoid, so each plan's name and poid are the same.
        String plan = "{'plantype':'%s','planname':'%s','planpoid':'%2$s','plancalltype':'%s'}";
        // The login answer holds two bouquets and two a-la-carte plans to add, as TV 0's only
        // service.
        AppUtils.storeString(PrefKeys.LOGIN_RESPONSE, "{'accountdetail':{'services':[{'planexpirydetails':[" + String.format(plan, "bouquet", "B-1", "add") + ","
                + String.format(plan, "bouquet", "B-3", "add") + "," + String.format(plan, "alacarte", "A-1", "add") + "," + String.format(plan, "alacarte", "A-3", "add") + "]}]}}", activity);
        PlanManager cart = PlanManager.getInstance();
        cart.load(activity);
        // Each removal poid goes into the cart twice, through addPlanToService as a bouquet and
        // through addNewPlan as an a-la-carte plan.
        for (String poid : new String[]{"R-1", "R-3"}) {
            cart.addPlanToService(activity, 0, new Gson().fromJson(String.format(plan, "bouquet", poid, "remove"), LoginJsonObjects.Planexpirydetail.class));
            cart.addNewPlan(0, new Gson().fromJson(String.format(plan, "alacarte", poid, "remove"), LoginJsonObjects.Planexpirydetail.class));
        }
        // Every removal call names two plans at once.
        cart.takeBouquetPlan(0, "B-1", "B-3");
        cart.removeAlacartePlans(0, "A-1", "A-3");
        cart.removeRemovedPlans(0, "R-1", "R-3");
        cart.removePendingPlans(0, "R-1", "R-3");
        // All four lists must end empty, so "[]" four times.
        assertEquals("[][][][]", names(cart.getBouquetPlans(0)) + names(cart.getAlacartePlans(0)) + names(cart.getRemovedPlans(0)) + names(cart.getPendingPlans(0)));
    }

    // ---- helpers ----

    /** Logs in and opens a pack screen from TV tv's drawer entry, as the user does. */
    private void open(String entry, int tv) {
        // Each call replaces packs with the newly started screen.
        packs = start(PackFragmentsActivity.class, fromDrawer(entry, tv));
        // The a-la-carte screen is ready once its genre list exists; the other screens are ready
        // once the pack list has rows.
        waitFor(() -> packs.findViewById(R.id.expandableListGenres) != null
                || list() != null && list().getChildCount() > 0);
    }

    /** Logs in (once a test) and picks TV tv's drawer entry: the pack screen's intent. */
    private Intent fromDrawer(String entry, int tv) {
        if (home == null) {
            TestLogin.as(TestLogin.ACCOUNT);
            home = start(ParentActivity.class, null);
        }
        // The entries sit in submenus, so each submenu is searched.
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).hasSubMenu())
                for (int j = 0; j < menu.getItem(i).getSubMenu().size(); j++) {
                    MenuItem item = menu.getItem(i).getSubMenu().getItem(j);
                    // The item id must equal the TV's index and the title must match;
                    // contentEquals accepts any CharSequence the menu returns.
                    if (item.getItemId() == tv && entry.contentEquals(item.getTitle()))
                        ((MenuItemImpl) item).invoke();
                }
        // Null if no entry matched, because nothing was started.
        return shadowOf(home).getNextStartedActivity();
    }

    /** The backend's list answer without the 1-month tenure of one of its entries. */
    private static void answerWithout1MonthTenure(String resource, Backend.Route list, Function<JsonObject, JsonElement> entry) {
        // Wraps the given list answer: it is built as usual, parsed into JSON, and the chosen
        // entry loses the first item of its tenures array.
        Backend.route(resource, r -> {
            JsonObject root = Backend.GSON.fromJson(list.handle(r).toString(), JsonObject.class);
            entry.apply(root).getAsJsonObject().getAsJsonArray("tenures").remove(0);
            return root;
        });
    }

    /**
     * The pack list; open() allows for a screen where it is absent.
     */
    private RecyclerView list() {
        return packs.findViewById(R.id.listPacks);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++)
            names.add(((TextView) list().getChildAt(i).findViewById(R.id.txtvPackName)).getText().toString());
        return names;
    }

    private View row(String name) {
        // The row is waited for, so that its child index matches its position in names().
        waitFor(() -> names().contains(name));
        return list().getChildAt(names().indexOf(name));
    }

    private static TextView button(View row) {
        return row.findViewById(R.id.butPackSelect);
    }

    private static TextView channelButton(ExpandableListView genres, String channel) {
        for (int i = 0; i < genres.getChildCount(); i++) {
            // Genre headers have no channel name view, so a null name is skipped.
            TextView name = genres.getChildAt(i).findViewById(R.id.txtvChannnelName);
            if (name != null && channel.contentEquals(name.getText()))
                return genres.getChildAt(i).findViewById(R.id.butSelect);
        }
        // The channel's name is the message when no laid-out row shows it.
        throw new AssertionError(channel);
    }

    /** Chooses a base pack's first tenure on TV tv and confirms the change of base plan. */
    private BSTChangePlanActivity changeBasePlan(int tv, String bouquet) {
        open("Add CableCo Bouquet", tv);
        button(row(bouquet)).performClick();
        // SELECT on a bouquet opens a dialog listing its tenures.
        ListView months = ShadowDialog.getLatestDialog().findViewById(R.id.listPacksMonths);
        months.getAdapter().getView(0, null, months).findViewById(R.id.butPriceSelect).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing a base pack asks to confirm a change of base plan.
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains("change of base plan"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming finishes the pack screen and starts the change screen.
        waitFor(packs::isFinishing);
        return start(BSTChangePlanActivity.class, shadowOf(packs).getNextStartedActivity());
    }

    /** SELECT on a bouquet's row, then SELECT on its tenure number tenure in the dialog. */
    private void add(String bouquet, int tenure) {
        button(row(bouquet)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView months = dialog.findViewById(R.id.listPacksMonths);
        months.getAdapter().getView(tenure, null, months).findViewById(R.id.butPriceSelect).performClick();
        // The tenure dialog closes once the plan is in the cart.
        waitFor(() -> !dialog.isShowing());
    }

    private void cartIs(String count, String total) {
        // Polls until both the count and the total match, since the cart updates after the tap.
        waitFor(() -> count.contentEquals(((TextView) packs.findViewById(R.id.cartCount)).getText())
                && ("Rs. " + total).contentEquals(((TextView) packs.findViewById(R.id.txtMainTotal)).getText()));
    }

    /**
     * Loads a TV whose cart holds a bouquet (price 100, tax 18, discount -10) of the given number
     * of one-unit channels, with NCF slabs 25-100 (130), 101-125 and 126-150 (20 each), and works
     * out its slabs.
     */
    private String slabs(Activity activity, int channels, boolean holdsSlab1) {
        // Builds the bouquet's channel list as id~count pairs, each counting 1, so 3 channels give
        // "501~1,502~1,503~1".
        StringBuilder pairs = new StringBuilder();
        for (int i = 1; i <= channels; i++)
            pairs.append(i > 1 ? "," : "").append(500 + i).append("~1");
        // %1$d reuses the slab number in the poid and the name, so slab 2 becomes NCF-2 and "NCF
        // Slab 2".
        String slab = "{'slabno':'%d','slabstartcount':'%d','slabendcount':'%d','planpoid':'NCF-%1$d','planname':'NCF Slab %1$d','price':'%s','periodinmonths':'1'}";
        // Slab prices pass through Backend.encode, like the bouquet's price below.
        String login = "{'accountdetail':{'ncfslabs':[" + String.format(slab, 1, 25, 100, Backend.encode("130"))
                + "," + String.format(slab, 2, 101, 125, Backend.encode("20")) + "," + String.format(slab, 3, 126, 150, Backend.encode("20"))
                + "],'services':[{'ncfdetails':{'plan':[" + (holdsSlab1 ? "{'planpoid':'NCF-1','isplanexpiry':'0'}" : "")
                + "]},'planexpirydetails':[{'plantype':'bouquet','planname':'B','planpoid':'B-1','price':'" + Backend.encode("100")
                + "','etamount':'18','discount':'-10','channelidncfcount':'" + pairs + "'}]}]}}";
        // The login answer is stored as the app stores one, then loaded into the cart and the
        // slabs worked out for TV 0.
        AppUtils.storeString(PrefKeys.LOGIN_RESPONSE, login, activity);
        PlanManager.getInstance().load(activity);
        PlanManager.getInstance().updateNcfSlabs(activity, 0);
        return names(PlanManager.getInstance().getNcfPlans(0));
    }

    /**
     * Gives the plan names in list form, "[]" when there are none.
     */
    private static String names(List<LoginJsonObjects.Planexpirydetail> plans) {
        List<String> names = new ArrayList<>();
        for (LoginJsonObjects.Planexpirydetail p : plans)
            names.add(p.planname);
        return names.toString();
    }
}
