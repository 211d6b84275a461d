/*
 * Opens channel detail screens from the TV guide, or directly through AppUtils' channel fields,
 * and checks the schedule, top programmes and similar channels tabs against the stub EPG data. The
 * expected schedule is rebuilt from EpgApi for the window the app itself asked for, read back from
 * the logged request with asked, so the checks hold at any hour. open, follow, page, tab, column,
 * rows, asked, image, user, pickInFilter and assertAsOf are inherited from EpgTest.
 */
package com.obreza.epg;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obreza.R;
import com.obreza.activities.ChannelDetailMain;
import com.obreza.activities.TvGuide;
import com.obreza.apphelpers.AppUtils;
import com.obreza.fragments.ChannelScheduleFragment;
import com.obreza.fragments.TopProgramsFragment;
import com.obreza.fragments.SimilarChannelsFragment;

import org.junit.Test;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import stub.Backend;
import stub.EpgApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChannelDetailTest extends EpgTest {

    /**
     * Reads the current text of a view by id; the view must be a TextView.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A channel of the guide opens with its schedule from this hour, its top programmes and similar channels. */
    @Test
    public void channelOpensWithScheduleTopProgrammesAndSimilarChannels() {
        TvGuide guide = open(TvGuide.class, null);
        // Clicking row 1 of the guide's first page starts the detail screen that follow then
        // builds.
        page(guide, 0, null).listView.performItemClick(null, 1, 1);
        Activity detail = follow(guide);
        waitFor(() -> text(detail, R.id.txtChannelName).equals("Reel Two"));
        assertEquals("102", text(detail, R.id.txtChannelLcn));
        assertEquals("Movies", text(detail, R.id.txtGenreSubgenre));

        // The window comes from the fromdate and todate of the logged schedule request, parsed
        // with COMPACT, so the expected airings match the run's own hour.
        List<EpgApi.Airing> today = EpgApi.airings(EpgApi.channel("10002"), LocalDateTime.parse(asked("ChannelScheduleApi", "fromdate"), EpgApi.COMPACT),
                LocalDateTime.parse(asked("ChannelScheduleApi", "todate"), EpgApi.COMPACT));
        List<String> schedule = column(tab(detail, ChannelScheduleFragment.class), R.id.textView34);
        assertEquals(today.size(), schedule.size());
        for (int i = 0; i < today.size(); i++) {
            assertEquals(today.get(i).programme.get("programmename").getAsString(), schedule.get(i));
        }
        RecyclerView top = tab(detail, TopProgramsFragment.class);
        waitFor(() -> top.getAdapter() != null);
        assertEquals(Arrays.asList("Desert Kings", "Monsoon Letters"), column(top, R.id.txtProgramName));

        ((ViewPager) detail.findViewById(R.id.htab_viewpager)).setCurrentItem(2);
        waitFor(() -> tab(detail, SimilarChannelsFragment.class).getAdapter() != null);
        RecyclerView similar = tab(detail, SimilarChannelsFragment.class);
        assertEquals(Arrays.asList("Reel One"), column(similar, R.id.textView31));
        assertEquals(Arrays.asList("Ch.101"), column(similar, R.id.textView30));
        // The expected now-playing title is the first airing of channel 10001 in the day starting
        // at the time t that assertAsOf supplies.
        assertAsOf(t -> Arrays.asList(EpgApi.airings(EpgApi.channel("10001"), t, t.plusDays(1)).get(0).programme.get("programmename").getAsString()),
                column(similar, R.id.txtNowProg));

        // Clicking the similar channel's card opens another detail screen, identified by its name.
        rows(similar).get(0).findViewById(R.id.cardTimeString).performClick();
        Activity other = follow(detail);
        waitFor(() -> text(other, R.id.txtChannelName).equals("Reel One"));
    }

    /** A similar channel of which the backend sends only what it shows now is listed with that. */
    @Test
    public void similarChannelWithOnlyItsCurrentProgrammeIsListed() {
        // The similar channel's programme list carries only a title and a start, and that title
        // alone must show as now playing.
        Backend.route("SimilarChannelsApi", r -> "{'SimilarChannelsWithNowNext':{'channel':[{'channelid':'10001','lcn':'101',"
                + "'channeldisplayname':'Reel One','programme':[{'title':'The Silent River','start':'203001010000'}]}]}}");
        // With no intent passed, the detail screen opened here shows the channel named by these
        // static AppUtils fields.
        AppUtils.channelName = "Reel Two";
        AppUtils.channelId = "10002";
        Activity detail = open(ChannelDetailMain.class, null);
        ((ViewPager) detail.findViewById(R.id.htab_viewpager)).setCurrentItem(2);
        waitFor(() -> tab(detail, SimilarChannelsFragment.class).getAdapter() != null);
        assertEquals(Arrays.asList("The Silent River"), column(tab(detail, SimilarChannelsFragment.class), R.id.txtNowProg));
    }

    /** The favourite icon toggles the channel on the backend; the guide and a reopened channel follow it. */
    @Test
    public void favouriteToggleIsKeptAndFollowedByTheGuide() {
        TvGuide guide = open(TvGuide.class, null);
        page(guide, 0, null).listView.performItemClick(null, 0, 0);
        Activity detail = follow(guide);
        ImageView favourite = detail.findViewById(R.id.imageView3);
        waitFor(favourite::hasOnClickListeners);
        // The not-favourite icon shows first; clicking switches it to the favourite icon and marks
        // the channel on the stub for this user.
        assertEquals(R.drawable.channel_icon_select_fav, image(favourite));

        favourite.performClick();
        waitFor(() -> image(favourite) == R.drawable.channel_icon_favorite);
        assertTrue(EpgApi.isFavourite(user(), "10001"));
        // The shared channelsByGenre entry is set to 1 as well, and the guide reopened below shows
        // the favourite mark.
        assertEquals("1", AppUtils.channelsByGenre.get(0).ischannelfavorite);

        Activity again = open(ChannelDetailMain.class, null);
        ImageView shown = again.findViewById(R.id.imageView3);
        waitFor(shown::hasOnClickListeners);
        assertEquals(R.drawable.channel_icon_favorite, image(shown));
        TvGuide guideAgain = open(TvGuide.class, null);
        page(guideAgain, 0, null);
        assertEquals(android.view.View.VISIBLE, rows(guideAgain.findViewById(R.id.channel_list)).get(0).findViewById(R.id.imgFavChannel).getVisibility());

        // Clicking on the reopened screen reverts both the icon and the backend flag.
        shown.performClick();
        waitFor(() -> image(shown) == R.drawable.channel_icon_select_fav);
        assertFalse(EpgApi.isFavourite(user(), "10001"));
    }

    /** A day picked in the schedule's date filter reloads the schedule from that day's midnight. */
    @Test
    public void dateFilterShowsAnotherDaysSchedule() {
        AppUtils.channelName = "Newsline";
        AppUtils.channelId = "10003";
        Activity detail = open(ChannelDetailMain.class, null);
        waitFor(() -> text(detail, R.id.txtChannelName).equals("Newsline"));
        // the filter's days count from the time of the first schedule asked
        LocalDateTime midnight = LocalDateTime.parse(asked("ChannelScheduleApi", "fromdate"), EpgApi.COMPACT).toLocalDate().plusDays(2).atStartOfDay();
        RecyclerView schedule = tab(detail, ChannelScheduleFragment.class);
        // The adapter is kept so that the wait below can detect the reload by the adapter being
        // replaced.
        RecyclerView.Adapter<?> today = schedule.getAdapter();

        // Entry 2 of the filter is that day; its label text is what the schedule title must echo.
        String day = ((TextView) pickInFilter(detail.findViewById(R.id.dateFilterLabel), 2).findViewById(R.id.txtDateTime)).getText().toString();

        waitFor(() -> schedule.getAdapter() != today);
        assertEquals("Schedule for " + day, text(detail, R.id.txtDateTitle));
        assertEquals(midnight.format(EpgApi.COMPACT), asked("ChannelScheduleApi", "fromdate"));
        List<String> titles = column(schedule, R.id.textView34);
        assertEquals("Headlines Now", titles.get(0));
        // The schedule now starts at that midnight, so its length equals the stub's airings for
        // that whole day.
        assertEquals(EpgApi.airings(EpgApi.channel("10003"), midnight, midnight.plusDays(1)).size(), titles.size());
    }
}
