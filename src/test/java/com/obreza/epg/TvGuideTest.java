/*
 * Tests the TV guide screen, whose pager holds one TvGuideFragment per hour slot and whose channel
 * column runs beside the grid. page() waits until a page's grid adapter is in. The tests then
 * compare each grid row with what EpgApi airs on that row's channel in the page's hour, taking the
 * hour from the page's slotDate argument rather than the device clock. The filter dialog picks a
 * genre and a day, and the reload is recognised by a new pager adapter. Network loss is simulated
 * by clearing the active network info on Robolectric's connectivity shadow.
 */
package com.obreza.epg;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.obreza.R;
import com.obreza.activities.TvGuide;
import com.obreza.apphelpers.AppUtils;
import com.obreza.fragments.TvGuideFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import stub.Backend;
import stub.EpgApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TvGuideTest extends EpgTest {

    /** From the drawer the guide lists every channel, and its first page shows what each airs this hour. */
    @Test
    public void guideShowsTheChannelsAndWhatTheyShowThisHour() {
        TvGuide guide = (TvGuide) fromDrawer(1119);
        TvGuideFragment page = page(guide, 0, null);
        // The page's own slot time stands for "now", so the check follows the same clock the guide
        // used.
        LocalDateTime now = LocalDateTime.parse(page.getArguments().getString("slotDate"), EpgApi.COMPACT);
        List<String> column = rowTexts(guide.findViewById(R.id.channel_list));
        List<String> grid = rowTexts(page.listView);
        // The guide lists all seven channels in both the grid and the channel column.
        assertEquals(7, grid.size());
        assertEquals(7, column.size());
        for (int i = 0; i < grid.size(); i++) {
            // Row i of the grid shows the channel at index i of AppUtils.channelsByGenre.
            JsonObject channel = EpgApi.channel(AppUtils.channelsByGenre.get(i).channelid);
            // The window runs from the slot time to the top of the next hour, so for a slot at
            // 14:20 it ends at 15:00, and the first airing in it must appear in the row.
            String airing = EpgApi.airings(channel, now, now.withMinute(0).plusHours(1)).get(0).programme.get("programmename").getAsString();
            assertTrue(grid.get(i), grid.get(i).contains(airing));
            // A channel column row shows only its number, as "Ch. " plus the lcn and a newline.
            assertEquals("Ch. " + channel.get("lcn").getAsString() + "\n", column.get(i));
        }
        assertEquals("All, Today", ((TextView) guide.findViewById(R.id.txtDateGenreTitle)).getText().toString());
    }

    /** The filter's genre and day reload the channels and give one page per hour of that day. */
    @Test
    public void filterShowsAGenreOnAnotherDay() {
        TvGuide guide = open(TvGuide.class, null);
        // the guide's days count from the time of its first page
        LocalDate first = LocalDateTime.parse(page(guide, 0, null).getArguments().getString("slotDate"), EpgApi.COMPACT).toLocalDate();
        ViewPager pager = guide.findViewById(R.id.paging);
        // The pager gets a new adapter once the filter reloads, so the old one is kept to tell the
        // two apart.
        PagerAdapter today = pager.getAdapter();
        guide.findViewById(R.id.genreSelector).performClick();
        Dialog filter = dialog();
        // Genre row 2 and date row 1 give the "News, Tomorrow" title checked below.
        rows(filter.findViewById(R.id.list_genres)).get(2).findViewById(R.id.genrelayout).performClick();
        rows(filter.findViewById(R.id.list_dates)).get(1).findViewById(R.id.dateFilterItemLayout).performClick();
        filter.findViewById(R.id.btnDone).performClick();

        List<String> grid = rowTexts(page(guide, 0, today).listView);
        assertEquals("News, Tomorrow", ((TextView) guide.findViewById(R.id.txtDateGenreTitle)).getText().toString());
        // A day other than today has one page for each of its 24 hours.
        assertEquals(24, pager.getAdapter().getCount());
        assertEquals(2, grid.size());
        assertTrue(grid.get(0), grid.get(0).contains("12:00 AM Headlines Now"));
        assertTrue(grid.get(1), grid.get(1).contains("12:00 AM City Tonight"));
        // The request names both channels of the genre and starts at 0000 on the day after the
        // first page's date, formatted yyyyMMdd.
        assertTrue(Backend.LOG.toString(), Backend.LOG.contains("ScheduleForChannelListApi?channelcsv=10003,10004&starttime="
                + first.plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "0000"));
    }

    /** A channel with nothing in the hour shows no programme, also in a row that showed another channel. */
    @Test
    public void channelWithoutProgrammesShowsNoneInARecycledRow() {
        // The second channel has an empty programme list.
        Backend.route("ScheduleForChannelListApi", r -> "{'scheduleforchannellist':{'channel':[{'channelid':'10001','lcn':'101','programme':"
                + "[{'programmename':'The Silent River','starttime':'203001010000','endtime':'203001010200'}]},{'channelid':'10002','lcn':'102','programme':[]}]}}");
        ListView grid = page(open(TvGuide.class, null), 0, null).listView;
        // Row 0 is built fresh, then handed back as the recycled view for row 1.
        View row = grid.getAdapter().getView(0, null, grid);
        assertTrue(texts(row).contains("The Silent River"));
        // The recycled row must lose the first channel's title when it shows the channel with no
        // programmes.
        assertFalse(texts(grid.getAdapter().getView(1, row, grid)).contains("The Silent River"));
    }

    /** The help overlay shows on the first visit only; without a network the filter stays open with an error. */
    @Test
    public void overlayOnFirstVisitAndFilterNeedsTheNetwork() {
        TvGuide first = open(TvGuide.class, null);
        // The help overlay shows the first time the guide opens and not when it opens a second
        // time.
        assertEquals(View.VISIBLE, first.findViewById(R.id.rlOverlay).getVisibility());
        TvGuide second = open(TvGuide.class, null);
        assertEquals(View.INVISIBLE, second.findViewById(R.id.rlOverlay).getVisibility());

        // The first page loads before the network goes away.
        page(second, 0, null);
        ShadowConnectivityManager network = shadowOf(app.getSystemService(android.net.ConnectivityManager.class));
        // Without active network info the app treats the device as offline.
        network.setActiveNetworkInfo(null);
        second.findViewById(R.id.genreSelector).performClick();
        Dialog filter = dialog();
        filter.findViewById(R.id.btnDone).performClick();
        // Done with no network keeps the filter open.
        assertTrue(filter.isShowing());
        assertEquals("A network error has occurred", message());
    }

    /** Opened without a network the guide has no genres; back online, the filter's Done loads every channel. */
    @Test
    public void filterWithoutGenresLoadsEveryChannel() {
        android.net.ConnectivityManager manager = app.getSystemService(android.net.ConnectivityManager.class);
        // The online info is saved so it can be restored after the guide opens offline.
        android.net.NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        TvGuide guide = open(TvGuide.class, null);
        shadowOf(manager).setActiveNetworkInfo(online);
        guide.findViewById(R.id.genreSelector).performClick();
        dialog().findViewById(R.id.btnDone).performClick();
        // With no genre to choose, Done loads all seven channels.
        assertEquals(7, rowTexts(page(guide, 0, null).listView).size());
    }
}
