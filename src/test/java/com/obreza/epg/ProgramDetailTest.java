/*
 * Tests the programme detail screen, which most tests reach as a user does:
 * openTomorrowsFirstProgramme opens a channel's schedule, switches its date filter to the next
 * day, taps the first row and follows the activity it starts. Along the way it records tomorrow's
 * midnight stamp in a static field, which later checks use to rebuild the exact backend request
 * and the reminder id. The tests then tap the card's heart and reminder icons, page through the
 * tabs and open the cast list, and check both the drawables shown and the state kept by EpgApi and
 * TestCalendar. Any reminder tap is followed by chooseCalendar, because the app first asks which
 * calendar to use. Two tests swap a backend resource's answer through Backend.route before
 * opening, to feed a trimmed or unreadable reply.
 */
package com.obreza.epg;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obreza.R;
import com.obreza.activities.ChannelDetailMain;
import com.obreza.activities.ProgramDetailMain;
import com.obreza.apphelpers.AppUtils;
import com.obreza.fragments.ChannelScheduleFragment;
import com.obreza.fragments.ProgramCastFragment;
import com.obreza.fragments.ProgramNextScheduleFragment;
import com.obreza.fragments.SimilarProgramsFragment;

import org.junit.Test;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stub.Backend;
import stub.EpgApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProgramDetailTest extends EpgTest {

    /** Tomorrow's midnight (yyyyMMddHHmm) for the channel screen: the day after the first schedule it asked. */
    private static String tomorrow;

    /** Reel One's first programme tomorrow (The Silent River, at midnight), chosen in the channel's schedule. */
    static Activity openTomorrowsFirstProgramme() {
        // The channel screen is opened with no intent, so these shared fields are what tell it
        // which channel to show.
        AppUtils.channelName = "Reel One";
        AppUtils.channelId = "10001";
        Activity channel = open(ChannelDetailMain.class, null);
        RecyclerView schedule = tab(channel, ChannelScheduleFragment.class);
        // The first schedule has to load before its request is in Backend.LOG for the next line to
        // read.
        waitFor(() -> schedule.getAdapter() != null);
        // Whatever time the first schedule asked from, this keeps only its day, adds one and sets
        // the time to 0000, so a fromdate on day D at any hour gives day D+1 at midnight.
        tomorrow = LocalDateTime.parse(asked("ChannelScheduleApi", "fromdate"), EpgApi.COMPACT).toLocalDate().plusDays(1).atStartOfDay().format(EpgApi.COMPACT);
        // The schedule gets a new adapter when the new day loads, so the old one is kept to tell
        // when the reload is done.
        RecyclerView.Adapter<?> today = schedule.getAdapter();
        // Row 1 of the date filter is the day after the first one shown.
        pickInFilter(channel.findViewById(R.id.dateFilterLabel), 1);
        waitFor(() -> schedule.getAdapter() != today);
        // The first row of tomorrow's schedule is the midnight programme.
        rows(schedule).get(0).findViewById(R.id.cardlayoutItem).performClick();
        Activity programme = follow(channel);
        // The details load after the screen opens, so the title is polled until it matches.
        waitFor(() -> ((TextView) programme.findViewById(R.id.txtvTitle)).getText().toString().equals("The Silent River"));
        return programme;
    }

    /** Picks the first calendar in the app's calendar chooser. */
    static void chooseCalendar() {
        ((AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
    }

    /**
     * The first row of the cast tab is the card that holds the details, director list, "view all"
     * buttons and reminder icon.
     */
    static View card(Activity programme) {
        return rows(tab(programme, ProgramCastFragment.class)).get(0);
    }

    /** The programme chosen opens with its details, cast and crew, and the programmes like it. */
    @Test
    public void chosenProgrammeShowsItsDetailsCastAndSimilarProgrammes() {
        Activity programme = openTomorrowsFirstProgramme();
        // The whole request string is matched, so the parameters must appear in this order, with
        // the user id as the session id and the display's size as the image bounds.
        assertTrue(Backend.LOG.contains("ProgramFullDetailsForAppsApi?programmeid=P1001&channelid=10001&starttime=" + tomorrow
                + "&sessionid=" + user() + "&withimage=true&maxwidth=" + app.getResources().getDisplayMetrics().widthPixels
                + "&maxheight=" + app.getResources().getDisplayMetrics().heightPixels));
        assertEquals("(2014)", ((TextView) programme.findViewById(R.id.txtvProdYear)).getText().toString());
        View card = card(programme);
        String shown = texts(card);
        // Each expected part is checked on its own, and the full card text is the failure message.
        for (String part : new String[]{"Two brothers return", "Movies", "Drama", "Reel One", "(Ch.101)", "(2 hr)"}) {
            assertTrue(shown, shown.contains(part));
        }
        // The director list holds exactly one name.
        assertEquals(Arrays.asList("Ravi Menon"), column(card.findViewById(R.id.directorList), R.id.textView26));
        assertEquals(View.VISIBLE, card.findViewById(R.id.btnViewAllCast).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.btnViewAllDirector).getVisibility());

        ((ViewPager) programme.findViewById(R.id.htab_viewpager)).setCurrentItem(1);
        // The similar-programmes tab only gets its adapter after the pager moves to page 1.
        waitFor(() -> tab(programme, SimilarProgramsFragment.class).getAdapter() != null);
        assertEquals(Arrays.asList("Night Train", "Monsoon Letters", "Desert Kings"), column(tab(programme, SimilarProgramsFragment.class), R.id.textView34));
    }

    /** The heart toggles the programme's favourite on the backend. */
    @Test
    public void heartTogglesTheProgrammeFavourite() {
        Activity programme = openTomorrowsFirstProgramme();
        ImageView heart = programme.findViewById(R.id.imgfav);
        // The empty heart shows that the programme is not yet a favourite.
        assertEquals(R.drawable.ic_favorite_border_white, image(heart));
        heart.performClick();
        // The backend is checked only after the icon changes, so the check comes after the
        // toggle's answer has arrived.
        waitFor(() -> image(heart) == R.drawable.ic_favorite_white);
        assertTrue(EpgApi.isFavourite(user(), "P1001"));
        heart.performClick();
        waitFor(() -> image(heart) == R.drawable.ic_favorite_border_white);
        assertFalse(EpgApi.isFavourite(user(), "P1001"));
    }

    /** The reminder icon adds an event to the chosen calendar and sets the reminder; a second tap deletes it. */
    @Test
    public void reminderAddsACalendarEventAndIsKeptUntilDeleted() {
        Activity programme = openTomorrowsFirstProgramme();
        // A grey icon means no reminder is set.
        assertEquals(R.drawable.reminder_grey, image(card(programme).findViewById(R.id.imgReminder)));
        card(programme).findViewById(R.id.imgReminder).performClick();
        // The calendar chooser opens on the tap, so a calendar must be picked before the reminder
        // is set.
        chooseCalendar();
        waitFor(() -> image(card(programme).findViewById(R.id.imgReminder)) == R.drawable.reminder_red);
        // A reminder is stored under the channel id followed by the start stamp, for example
        // "10001" plus tomorrow's yyyyMMdd0000.
        assertEquals(Collections.singletonList("10001" + tomorrow), EpgApi.reminders(user()));

        // TestCalendar clears its lists when it is created for each test, so index 0 is this
        // test's event.
        ContentValues event = TestCalendar.EVENTS.get(0);
        assertEquals("The Silent River", event.getAsString("title"));
        assertEquals("Reel One (Ch. 101)", event.getAsString("eventLocation"));
        // dtstart is compared as epoch milliseconds of tomorrow's midnight in the device's default
        // time zone.
        assertEquals(LocalDateTime.parse(tomorrow, EpgApi.COMPACT).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), (long) event.getAsLong("dtstart"));
        // The reminder the app inserts fires 15 minutes ahead.
        assertEquals(15, (int) TestCalendar.REMINDERS.get(0).getAsInteger("minutes"));

        // TestCalendar.delete keeps its rows, so after the second tap only the icon and the
        // backend's reminders are checked.
        card(programme).findViewById(R.id.imgReminder).performClick();
        waitFor(() -> image(card(programme).findViewById(R.id.imgReminder)) == R.drawable.reminder_grey);
        assertTrue(EpgApi.reminders(user()).isEmpty());
    }

    /** A programme whose duration and rating the backend leaves out opens all the same and takes a reminder. */
    @Test
    public void programmeWithoutADurationOrRatingOpensAndTakesAReminder() {
        // The answer below holds only the names, ids, times and flags, with no duration or rating
        // fields, and starts at the next local midnight.
        LocalDateTime midnight = LocalDate.now().plusDays(1).atStartOfDay();
        Backend.route("ProgramFullDetailsForAppsApi", r -> "{'programmefulldetailsForapp':{'programme':{'programid':'P1001','channelid':'10001',"
                + "'programmename':'The Silent River','starttime':'" + midnight.format(EpgApi.ISO) + "','endtime':'"
                + midnight.plusHours(2).format(EpgApi.ISO) + "','isfavorite':'0','isreminder':'0','reminderid':'0'}}}");
        // Opened directly, the detail screen reads its programme, channel and start time from
        // these shared fields.
        AppUtils.programId = "P1001";
        AppUtils.channelId = "10001";
        AppUtils.programStartTime = midnight.format(EpgApi.COMPACT);
        Activity programme = open(ProgramDetailMain.class, null);
        // The cast tab's adapter appears once the details are in.
        waitFor(() -> tab(programme, ProgramCastFragment.class).getAdapter() != null);
        assertEquals("The Silent River", ((TextView) programme.findViewById(R.id.main_textview_title)).getText().toString());
        card(programme).findViewById(R.id.imgReminder).performClick();
        chooseCalendar();
        waitFor(() -> image(card(programme).findViewById(R.id.imgReminder)) == R.drawable.reminder_red);
    }

    /** A reminder set on one of the coming showings in the Schedule tab marks that showing. */
    @Test
    public void reminderOnAComingShowingMarksThatShowing() {
        // Page 2 of the pager is the Schedule tab with the coming showings.
        Activity programme = openTomorrowsFirstProgramme();
        ((ViewPager) programme.findViewById(R.id.htab_viewpager)).setCurrentItem(2);
        waitFor(() -> tab(programme, ProgramNextScheduleFragment.class).getAdapter() != null);
        RecyclerView showings = tab(programme, ProgramNextScheduleFragment.class);
        rows(showings).get(0).findViewById(R.id.imgReminder).performClick();
        chooseCalendar();
        waitFor(() -> image(rows(showings).get(0).findViewById(R.id.imgReminder)) == R.drawable.reminder_red);
        // the first showing listed: the next one from the backend's time, other than the one shown
        assertAsOf(t -> {
            // Walks the programme's showings in the order EpgApi gives them and takes the first
            // that has not started by t, skipping the one already open.
            for (EpgApi.Airing a : EpgApi.showings("P1001"))
                if (!a.start.isBefore(t) && !a.scheduleid.equals("10001" + tomorrow)) return Collections.singletonList(a.scheduleid);
            return null;
        }, EpgApi.reminders(user()));
        // Only the showing tapped is marked; the next one stays grey.
        assertEquals(R.drawable.reminder_grey, image(rows(showings).get(1).findViewById(R.id.imgReminder)));
    }

    /** Coming showings that the backend sends unreadable leave the Schedule tab saying there are none. */
    @Test
    public void unreadableComingShowingsSaySo() {
        // The answer is cut off after its first key, so it cannot be parsed.
        Backend.route("ProgramNextScheduleApi", r -> "{'programnextschedule':");
        Activity programme = openTomorrowsFirstProgramme();
        ((ViewPager) programme.findViewById(R.id.htab_viewpager)).setCurrentItem(2);
        // The no-data message sits beside the list in the tab's page, so it is found through the
        // list's parent.
        View page = (View) tab(programme, ProgramNextScheduleFragment.class).getParent();
        TextView message = page.findViewById(R.id.txtNoDataMsg);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        // Only the fact that some text is shown is checked, not its wording.
        assertFalse(message.getText().toString().isEmpty());
    }

    /** "View all" lists the whole cast; a name searches the programmes with that actor. */
    @Test
    public void viewAllListsTheCastAndSearchesAnActor() {
        Activity programme = openTomorrowsFirstProgramme();
        card(programme).findViewById(R.id.btnViewAllCast).performClick();
        // "View all" starts the cast list screen, which is opened from the intent it started.
        Activity cast = follow(programme);
        List<String> names = column(cast.findViewById(R.id.searchResultList), R.id.textView26);
        assertEquals(Arrays.asList("Asha Rao", "Vikram Sen", "Meera Das", "Kabir Khan", "Nina Paul"), names);

        // Tapping a name starts a search for that actor's programmes.
        rows(cast.findViewById(R.id.searchResultList)).get(0).findViewById(R.id.castDirLayout).performClick();
        Activity search = follow(cast);
        RecyclerView results = search.findViewById(R.id.searchResultList);
        waitFor(() -> results.getAdapter() != null);
        // Results are compared as sets, so their order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("The Silent River", "Monsoon Letters")), new HashSet<>(column(results, R.id.textView34)));
    }
}
