/*
 * Stand-in for the operator's programme-guide (EPG) service: genres, channels by genre, the hourly
 * grid, channel schedules, top and similar channels and programmes, cast and crew, search, and each
 * user's channel and programme favourites and reminders. Channels, programmes and the order in which
 * each channel repeats its programmes are in data/epg_channels.json and data/epg_programmes.json;
 * the schedule is laid out from midnight of yesterday to eight days ahead, so it always has content
 * around the current time.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stub.Backend.*;

public final class EpgApi {

    public static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    public static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);

    private static JsonArray genres, channels;
    private static final Map<String, JsonObject> PROGRAMMES = new LinkedHashMap<>();
    /** Favourite channel ids and programme ids of each user. */
    private static final Map<String, Set<String>> FAV_CHANNELS = new HashMap<>(), FAV_PROGRAMMES = new HashMap<>();
    /** Reminders by id: user, then schedule id. */
    private static final Map<String, String[]> REMINDERS = new LinkedHashMap<>();
    private static int nextReminder;

    /** One showing of a programme on a channel. */
    public static final class Airing {
        public final JsonObject channel, programme;
        public final LocalDateTime start, end;
        public final String scheduleid;

        Airing(JsonObject channel, JsonObject programme, LocalDateTime start, int minutes) {
            this.channel = channel;
            this.programme = programme;
            this.start = start;
            this.end = start.plusMinutes(minutes);
            this.scheduleid = str(channel, "channelid") + start.format(COMPACT);
        }

        String id() { return str(programme, "programid"); }
    }

    public static void install() {
        onReset(EpgApi::load);

        route("HathwayGetAllGenresList", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement g : genres) {
                JsonObject o = g.getAsJsonObject().deepCopy();
                o.addProperty("genreimagepath", "images/genre" + str(o, "Hybridcategoryid") + ".png");
                list.add(o);
            }
            return wrap("getchannelgenre", wrap("channelgenre", list));
        });

        // Channels of a genre ("All" or empty: every channel), with the user's favourite marks.
        route("HathwayChannelListByGerne", req -> {
            String genre = req.q("genrename");
            String user = user(req.q("channellistparam"));
            JsonArray list = new JsonArray();
            List<String> ids = new ArrayList<>();
            for (JsonObject ch : channels()) {
                if (genre == null || genre.isEmpty() || genre.equalsIgnoreCase("All") || genre.equalsIgnoreCase(str(ch, "genre"))) {
                    JsonObject o = channelInfo(ch, req);
                    o.addProperty("logofileurl", str(o, "channellogourl"));
                    o.addProperty("ischannelfavorite", favourite(FAV_CHANNELS, user, str(ch, "channelid")));
                    list.add(o);
                    ids.add(str(ch, "channelid"));
                }
            }
            JsonObject body = new JsonObject();
            body.add("channellist", wrap("channelcsv", String.join(",", ids)));
            body.add("channeldetails", wrap("channels", list));
            return wrap("scheduledchannelsbychannelgenreforheadend", body);
        });

        // The grid page: for each listed channel, what airs from starttime to the end of that hour.
        route("ScheduleForChannelListApi", req -> {
            LocalDateTime from = time(req.q("starttime"));
            JsonArray list = new JsonArray();
            for (String id : from == null || req.q("channelcsv") == null ? new String[0] : req.q("channelcsv").split(",")) {
                JsonObject ch = channel(id);
                if (ch == null) continue;
                JsonArray progs = new JsonArray();
                for (Airing a : airings(ch, from, from.withMinute(0).plusHours(1))) {
                    JsonObject p = new JsonObject();
                    p.addProperty("programmeid", a.id());
                    p.addProperty("programmename", str(a.programme, "programmename"));
                    p.addProperty("starttime", a.start.format(COMPACT));
                    p.addProperty("endtime", a.end.format(COMPACT));
                    progs.add(p);
                }
                JsonObject o = channelInfo(ch, req);
                o.addProperty("channellogo", str(o, "channellogourl"));
                o.add("programme", progs);
                list.add(o);
            }
            return wrap("scheduleforchannellist", wrap("channel", list));
        });

        route("ChannelScheduleApi", req -> {
            JsonObject ch = channel(req.q("channelname"));
            LocalDateTime from = time(req.q("fromdate")), to = time(req.q("todate"));
            if (ch == null || from == null || to == null) return wrap("Schedule", null);
            JsonArray progs = new JsonArray();
            for (Airing a : airings(ch, from, to)) {
                JsonObject p = new JsonObject();
                p.addProperty("title", str(a.programme, "programmename"));
                p.addProperty("programmeid", a.id());
                p.addProperty("scheduleid", a.scheduleid);
                p.addProperty("channelid", str(ch, "channelid"));
                p.addProperty("start", a.start.format(ISO));
                p.addProperty("stop", a.end.format(ISO));
                p.addProperty("duration", String.valueOf(Duration.between(a.start, a.end).toMinutes()));
                p.addProperty("genre", str(a.programme, "genre"));
                p.addProperty("subgenre", str(a.programme, "subgenre"));
                p.addProperty("timestring", timestring(a));
                p.addProperty("programmeurl", image(req, a.id()));
                progs.add(p);
            }
            JsonObject o = channelInfo(ch, req);
            o.addProperty("channelgenre", str(ch, "genre"));
            o.addProperty("isfav", favourite(FAV_CHANNELS, user(req.q("accountid")), str(ch, "channelid")));
            o.add("programme", progs);
            JsonArray one = new JsonArray();
            one.add(o);
            return wrap("Schedule", wrap("channel", one));
        });

        // The channel's best-rated programmes in the period, each at its first showing there.
        route("ChannelTopProgramApi", req -> {
            JsonObject ch = channel(req.q("channelname"));
            LocalDateTime from = time(req.q("fromdate")), to = time(req.q("todate"));
            if (ch == null || from == null || to == null) return wrap("topratedprogrammes", null);
            Map<String, Airing> first = new LinkedHashMap<>();
            for (Airing a : airings(ch, from, to)) {
                first.putIfAbsent(a.id(), a);
            }
            List<Airing> top = new ArrayList<>(first.values());
            top.sort(Comparator.comparingDouble((Airing a) -> -Double.parseDouble(str(a.programme, "rating"))));
            JsonArray list = new JsonArray();
            for (Airing a : top) {
                JsonObject p = airingInfo(a, req);
                p.addProperty("starttime", a.start.format(ISO));
                p.addProperty("m2esubcategoryname", str(a.programme, "subgenre"));
                list.add(p);
            }
            return wrap("topratedprogrammes", wrap("programme", list));
        });

        // Other channels of the same genre, with what they show now and next (the app shows both).
        route("SimilarChannelsApi", req -> {
            JsonObject ch = channel(req.q("channelid"));
            JsonArray list = new JsonArray();
            LocalDateTime now = LocalDateTime.now();
            for (JsonObject other : channels()) {
                if (ch == null || other == ch || !str(other, "genre").equals(str(ch, "genre"))) continue;
                List<Airing> nowNext = airings(other, now, now.plusDays(1));
                if (nowNext.size() < 2) continue;
                JsonArray progs = new JsonArray();
                for (Airing a : nowNext.subList(0, 2)) {
                    JsonObject p = new JsonObject();
                    p.addProperty("title", str(a.programme, "programmename"));
                    p.addProperty("programmeid", a.id());
                    p.addProperty("start", a.start.format(COMPACT));
                    p.addProperty("stop", a.end.format(COMPACT));
                    progs.add(p);
                }
                JsonObject o = channelInfo(other, req);
                o.addProperty("channelgenre", str(other, "genre"));
                o.add("programme", progs);
                list.add(o);
            }
            return wrap("SimilarChannelsWithNowNext", list.size() == 0 ? null : wrap("channel", list));
        });

        route("ChannelfavoriteApi", req -> {
            String user = user(req.q("userid"));
            if (user == null || channel(req.q("channelid")) == null) return status("false", "Channel or user not found", null);
            mark(FAV_CHANNELS, user, req.q("channelid"), "true".equalsIgnoreCase(req.q("like")));
            return status("true", "Favourite updated", null);
        });

        route("ProgramFavoriteApi", req -> {
            String user = user(req.q("userid"));
            if (user == null || !PROGRAMMES.containsKey(req.q("programmeid"))) return status("false", "Programme or user not found", null);
            mark(FAV_PROGRAMMES, user, req.q("programmeid"), "true".equalsIgnoreCase(req.q("like")));
            return status("true", "Favourite updated", null);
        });

        // One showing of a programme: the one at starttime on the channel, else its next one.
        route("ProgramFullDetailsForAppsApi", req -> {
            Airing a = showing(req.q("programmeid"), req.q("channelid"), req.q("starttime"));
            if (a == null) return wrap("programmefulldetailsForapp", null);
            String user = user(req.q("sessionid"));
            JsonObject p = airingInfo(a, req);
            JsonObject prog = a.programme;
            long minutes = Duration.between(a.start, a.end).toMinutes();
            p.addProperty("starttime", a.start.format(ISO));
            p.addProperty("endtime", a.end.format(ISO));
            p.addProperty("durationinminutes", String.valueOf(minutes));
            p.addProperty("durationinstring", ((minutes / 60 > 0 ? minutes / 60 + " hr " : "") + (minutes % 60 > 0 ? minutes % 60 + " min" : "")).trim());
            p.addProperty("synopsis", str(prog, "synopsis"));
            p.addProperty("productionyear", str(prog, "productionyear"));
            p.addProperty("rating", str(prog, "rating"));
            p.addProperty("scheduleid", a.scheduleid);
            p.addProperty("isfavorite", favourite(FAV_PROGRAMMES, user, a.id()));
            String reminder = reminderOf(user, a.scheduleid);
            p.addProperty("isreminder", reminder == null ? "0" : "1");
            p.addProperty("reminderid", reminder == null ? "0" : reminder);
            return wrap("programmefulldetailsForapp", wrap("programme", p));
        });

        route("CastCrewDetailApi", req -> {
            JsonObject prog = PROGRAMMES.get(req.q("programmeid"));
            if (prog == null) return wrap("castandcrew", null);
            JsonObject cc = new JsonObject();
            cc.add("actors", wrap("actor", people(prog, "cast", req)));
            cc.add("directors", wrap("director", people(prog, "directors", req)));
            return wrap("castandcrew", cc);
        });

        // Other programmes of the same genre, each at its next showing.
        route("SimilarProgramsApi", req -> {
            JsonObject prog = PROGRAMMES.get(req.q("programmeid"));
            JsonArray list = new JsonArray();
            for (JsonObject other : PROGRAMMES.values()) {
                if (prog == null || other == prog || !str(other, "genre").equals(str(prog, "genre"))) continue;
                Airing a = next(str(other, "programid"));
                if (a == null) continue;
                JsonObject p = airingInfo(a, req);
                p.addProperty("StartTime", a.start.format(ISO));
                p.addProperty("endtime", a.end.format(ISO));
                p.addProperty("scheduleid", a.scheduleid);
                list.add(p);
            }
            return wrap("programnextschedule", list.size() == 0 ? null : wrap("simillarprogram", list));
        });

        // The coming showings of a programme, other than the one shown (scheduleid), with the user's reminders.
        route("ProgramNextScheduleApi", req -> {
            String user = user(req.q("sessionid"));
            JsonArray list = new JsonArray();
            for (Airing a : showings(req.q("programmeid"))) {
                if (a.scheduleid.equals(req.q("scheduleid")) || a.start.isBefore(LocalDateTime.now()) || list.size() == 10) continue;
                JsonObject p = airingInfo(a, req);
                p.addProperty("starttime", a.start.format(ISO));
                p.addProperty("endtime", a.end.format(ISO));
                p.addProperty("scheduleid", a.scheduleid);
                String reminder = reminderOf(user, a.scheduleid);
                p.addProperty("isreminder", reminder == null ? "0" : "1");
                p.addProperty("reminderid", reminder == null ? "0" : reminder);
                list.add(p);
            }
            return wrap("programnextschedule", list.size() == 0 ? null : wrap("programme", list));
        });

        route("SetReminderApi", req -> {
            String user = user(req.q("apikey"));
            Airing a = showing(req.q("programmeid"), req.q("channelid"), req.q("starttime"));
            if (user == null || a == null || !a.start.format(COMPACT).equals(req.q("starttime"))) {
                return status("false", "This programme could not be found", null);
            }
            String id = addReminder(user, a.scheduleid);
            return id == null ? status("false", "A reminder is already set for this programme", null) : status("true", "Reminder set", id);
        });

        route("DeleteReminderApi", req -> deleteReminder(req.q("reminderid"))
                ? status("true", "Reminder deleted", null) : status("false", "No such reminder", null));

        route("SearchApi", req -> {
            String query = req.q("query") == null ? "" : req.q("query").trim().toLowerCase(Locale.ROOT);
            String model = req.q("assetmodel");
            String user = user(req.q("userid"));
            Map<Airing, Integer> found = new LinkedHashMap<>();
            for (JsonObject prog : PROGRAMMES.values()) {
                int score = query.isEmpty() ? 0 : score(prog, model, query);
                Airing a = next(str(prog, "programid"));
                if (score > 0 && a != null) found.put(a, score);
            }
            List<Airing> hits = new ArrayList<>(found.keySet());
            hits.sort("Date".equalsIgnoreCase(req.q("sorttype")) ? Comparator.comparing((Airing a) -> a.start)
                    : Comparator.comparing((Airing a) -> -found.get(a)).thenComparing(a -> a.start));
            JsonArray list = new JsonArray();
            for (Airing a : hits) {
                JsonObject p = new JsonObject();
                p.addProperty("ProgrammeID", a.id());
                p.addProperty("programmename", str(a.programme, "programmename"));
                p.addProperty("ChannelID", str(a.channel, "channelid"));
                p.addProperty("ChannelName", str(a.channel, "channelname"));
                p.addProperty("channeldisplayname", str(a.channel, "channeldisplayname"));
                p.addProperty("lcn", str(a.channel, "lcn"));
                p.addProperty("LogoFileURL", image(req, "ch" + str(a.channel, "channelid")));
                p.addProperty("imagefilepath", image(req, a.id()));
                p.addProperty("M2eCategoryName", str(a.programme, "genre"));
                p.addProperty("M2eSubCategoryName", str(a.programme, "subgenre"));
                p.addProperty("Synopsis", str(a.programme, "synopsis"));
                p.addProperty("Cast", String.join(", ", names(a.programme, "cast")));
                p.addProperty("Directors", String.join(", ", names(a.programme, "directors")));
                p.addProperty("StartTime", a.start.format(ISO));
                p.addProperty("EndTime", a.end.format(ISO));
                p.addProperty("timestring", timestring(a));
                p.addProperty("final_score", String.valueOf(found.get(a)));
                p.addProperty("isfavorite", favourite(FAV_PROGRAMMES, user, a.id()));
                list.add(p);
            }
            return wrap("Search", list.size() == 0 ? null : wrap("Programme", list));
        });
    }

    private static synchronized void load() {
        JsonObject c = data("epg_channels.json").getAsJsonObject();
        genres = c.getAsJsonArray("genres");
        channels = c.getAsJsonArray("channels");
        PROGRAMMES.clear();
        for (JsonElement p : data("epg_programmes.json").getAsJsonArray()) {
            PROGRAMMES.put(str(p.getAsJsonObject(), "programid"), p.getAsJsonObject());
        }
        FAV_CHANNELS.clear();
        FAV_PROGRAMMES.clear();
        REMINDERS.clear();
        nextReminder = 1;
    }

    /**
     * How well a programme answers a search: freetext weighs each word found in the title (3), cast or
     * directors (2), genre or sub-genre (1) and synopsis (1); the other models need the whole name.
     */
    private static int score(JsonObject prog, String model, String query) {
        switch (model == null ? "" : model.toLowerCase(Locale.ROOT)) {
            case "cast": return contains(names(prog, "cast"), query) ? 1 : 0;
            case "director": return contains(names(prog, "directors"), query) ? 1 : 0;
            case "category": return str(prog, "genre").equalsIgnoreCase(query) ? 1 : 0;
            case "subcategory": return str(prog, "subgenre").equalsIgnoreCase(query) ? 1 : 0;
            default:
                int score = 0;
                String people = String.join(" ", names(prog, "cast")) + " " + String.join(" ", names(prog, "directors"));
                for (String word : query.split("\\s+")) {
                    if (lower(prog, "programmename").contains(word)) score += 3;
                    if (people.toLowerCase(Locale.ROOT).contains(word)) score += 2;
                    if (lower(prog, "genre").contains(word) || lower(prog, "subgenre").contains(word)) score += 1;
                    if (lower(prog, "synopsis").contains(word)) score += 1;
                }
                return score;
        }
    }

    private static boolean contains(List<String> names, String name) {
        for (String n : names) if (n.equalsIgnoreCase(name)) return true;
        return false;
    }

    /** The schedule of a channel, showings that overlap [from, to), in time order. */
    public static List<Airing> airings(JsonObject ch, LocalDateTime from, LocalDateTime to) {
        List<Airing> out = new ArrayList<>();
        LocalDateTime t = LocalDate.now().minusDays(1).atStartOfDay();
        LocalDateTime last = LocalDate.now().plusDays(8).atStartOfDay();
        JsonArray rotation = ch.getAsJsonArray("rotation");
        for (int i = 0; t.isBefore(last) && t.isBefore(to); i++) {
            JsonArray slot = rotation.get(i % rotation.size()).getAsJsonArray();
            Airing a = new Airing(ch, PROGRAMMES.get(slot.get(0).getAsString()), t, slot.get(1).getAsInt());
            if (a.end.isAfter(from)) out.add(a);
            t = a.end;
        }
        return out;
    }

    /** Every showing of a programme on any channel, in time order. */
    public static List<Airing> showings(String programid) {
        List<Airing> out = new ArrayList<>();
        LocalDateTime from = LocalDate.now().minusDays(1).atStartOfDay(), to = LocalDate.now().plusDays(8).atStartOfDay();
        for (JsonObject ch : channels()) {
            for (Airing a : airings(ch, from, to)) if (a.id().equals(programid)) out.add(a);
        }
        out.sort(Comparator.comparing(a -> a.start));
        return out;
    }

    /** The next showing of a programme that has not ended yet. */
    public static Airing next(String programid) {
        for (Airing a : showings(programid)) if (a.end.isAfter(LocalDateTime.now())) return a;
        return null;
    }

    private static Airing showing(String programid, String channelid, String start) {
        for (Airing a : showings(programid)) {
            if (str(a.channel, "channelid").equals(channelid) && a.start.format(COMPACT).equals(start)) return a;
        }
        return next(programid);
    }

    /** A channel by id or display name. */
    public static JsonObject channel(String key) {
        for (JsonObject ch : channels()) {
            if (str(ch, "channelid").equals(key) || str(ch, "channeldisplayname").equalsIgnoreCase(key)) return ch;
        }
        return null;
    }

    private static List<JsonObject> channels() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : channels) out.add(e.getAsJsonObject());
        return out;
    }

    /** The user id of the account a request names by user id or account no; null when unknown. */
    static String user(String id) {
        JsonObject account = AccountApi.byId(id, "userid", "accountno");
        return account == null ? null : str(account.getAsJsonObject("basicdetail"), "userid");
    }

    /** Whether the user has favourited the id: "1" or "0". */
    private static synchronized String favourite(Map<String, Set<String>> favs, String user, String id) {
        return user != null && favs.getOrDefault(user, new HashSet<>()).contains(id) ? "1" : "0";
    }

    private static synchronized void mark(Map<String, Set<String>> favs, String user, String id, boolean on) {
        Set<String> set = favs.computeIfAbsent(user, k -> new HashSet<>());
        if (on) set.add(id); else set.remove(id);
    }

    /** A new reminder of the user for a showing; null if the user has one for it already. */
    private static synchronized String addReminder(String user, String scheduleid) {
        if (reminderOf(user, scheduleid) != null) return null;
        String id = String.valueOf(nextReminder++);
        REMINDERS.put(id, new String[]{user, scheduleid});
        return id;
    }

    private static synchronized boolean deleteReminder(String id) {
        return REMINDERS.remove(id) != null;
    }

    private static synchronized String reminderOf(String user, String scheduleid) {
        for (Map.Entry<String, String[]> r : REMINDERS.entrySet()) {
            if (r.getValue()[0].equals(user) && r.getValue()[1].equals(scheduleid)) return r.getKey();
        }
        return null;
    }

    /** The reminders a user holds, as schedule ids (tests check what the app set). */
    public static synchronized List<String> reminders(String user) {
        List<String> out = new ArrayList<>();
        for (String[] r : REMINDERS.values()) if (r[0].equals(user)) out.add(r[1]);
        return out;
    }

    /** Whether a user has favourited a channel (or programme) id. */
    public static boolean isFavourite(String user, String id) {
        return "1".equals(favourite(FAV_CHANNELS, user, id)) || "1".equals(favourite(FAV_PROGRAMMES, user, id));
    }

    private static JsonObject channelInfo(JsonObject ch, Request req) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"channelid", "lcn", "channelname", "channeldisplayname", "languagename"}) {
            o.addProperty(k, str(ch, k));
        }
        o.addProperty("channellogourl", image(req, "ch" + str(ch, "channelid")));
        return o;
    }

    /** The fields that every programme answer shares. */
    private static JsonObject airingInfo(Airing a, Request req) {
        JsonObject p = channelInfo(a.channel, req);
        p.addProperty("logofileurl", str(p, "channellogourl"));
        p.addProperty("programid", a.id());
        p.addProperty("programmename", str(a.programme, "programmename"));
        p.addProperty("genre", str(a.programme, "genre"));
        p.addProperty("subgenre", str(a.programme, "subgenre"));
        p.addProperty("timestring", timestring(a));
        p.addProperty("imagefilepath", image(req, a.id()));
        return p;
    }

    private static JsonArray people(JsonObject prog, String key, Request req) {
        JsonArray list = new JsonArray();
        for (String name : names(prog, key)) {
            JsonObject o = new JsonObject();
            o.addProperty("castname", name);
            o.addProperty("castid", name.toLowerCase(Locale.ROOT).replace(' ', '-'));
            o.addProperty("castimagefilepath", image(req, o.get("castid").getAsString()));
            list.add(o);
        }
        return list;
    }

    private static List<String> names(JsonObject prog, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : prog.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    private static String timestring(Airing a) {
        return a.start.format(CLOCK) + " - " + a.end.format(CLOCK);
    }

    /** A yyyyMMddHHmm time of a request, null when missing or unreadable. */
    private static LocalDateTime time(String s) {
        try {
            return LocalDateTime.parse(s, COMPACT);
        } catch (RuntimeException unreadable) {
            return null;
        }
    }

    /** Art is addressed on this server, like everything else. */
    private static String image(Request req, String name) {
        return req.url("images/" + name + ".png");
    }

    private static JsonObject status(String status, String message, String reminderid) {
        JsonObject r = new JsonObject();
        r.addProperty("responsestatus", status);
        r.addProperty("message", message);
        if (reminderid != null) r.addProperty("reminderid", reminderid);
        return wrap("response", r);
    }

    private static String lower(JsonObject o, String key) {
        return str(o, key).toLowerCase(Locale.ROOT);
    }
}
