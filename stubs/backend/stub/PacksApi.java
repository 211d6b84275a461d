/*
 * Stand-in for the operator's pack catalogue and add-to-cart API (part of the stand-in backend,
 * see Backend.java). The catalogue of channels and bouquets is data/packs.json; what an account
 * subscribes comes from AccountApi's accounts. Lists mark each tenure as subscribed (the
 * account's service holds it) or selected (the app's cart holds it, sent in the request);
 * PostAddPurchase prices the plans to add, or the subscribed plans to remove, for one TV.
 * The cart itself lives in the app, so nothing here changes state.
 */
package stub;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stub.Backend.*;

public final class PacksApi {
    private static JsonObject catalog;
    private static final Map<String, JsonObject> CHANNELS = new LinkedHashMap<>();

    private PacksApi() {
    }

    public static void install() {
        catalog = Backend.data("packs.json").getAsJsonObject();
        for (JsonElement c : catalog.getAsJsonArray("channels"))
            CHANNELS.put(str(c, "id"), c.getAsJsonObject());
        Backend.route("PostListBouquets", PacksApi::listBouquets);
        Backend.route("PostListAlacarte", PacksApi::listAlacarte);
        Backend.route("GetBouquetChannels", PacksApi::bouquetChannels);
        Backend.route("PostAddPurchase", PacksApi::addPurchase);
    }

    /** bouquetdetails of one type ("broadcaster" or "serviceprovider") for the account's TV. */
    static Object listBouquets(Backend.Request req) {
        JsonObject service = service(req);
        String type = req.h("bouquettype");
        if (service == null || !("broadcaster".equals(type) || "serviceprovider".equals(type)))
            return wrap("errormsg", "Invalid request");
        Set<String> subscribed = subscribed(service);
        Set<String> selected = list(req.h("selectedbouquet"));
        // Broadcaster bouquets are add-ons to a base pack, subscribed or in the cart.
        boolean basePack = false;
        for (String poid : union(subscribed, selected))
            basePack |= bouquetOf(poid) != null && "serviceprovider".equals(str(bouquetOf(poid), "type"));
        JsonArray bouquets = new JsonArray();
        Set<String> broadcasters = new LinkedHashSet<>();
        for (JsonElement e : catalog.getAsJsonArray("bouquets")) {
            JsonObject b = e.getAsJsonObject();
            if (!type.equals(str(b, "type")) || ("broadcaster".equals(type) && !basePack))
                continue;
            JsonObject out = new JsonObject();
            out.addProperty("bouquetname", str(b, "bouquetname"));
            out.addProperty("planmasterid", str(b, "planmasterid"));
            out.addProperty("packtype", type);
            out.addProperty("broadcastername", str(b, "broadcastername"));
            out.addProperty("channelcount", String.valueOf(b.getAsJsonArray("channels").size()));
            out.addProperty("isbst", str(b, "isbst"));
            out.addProperty("isfta", str(b, "isfta"));
            out.addProperty("isenable", "1");
            out.addProperty("ncfchannelcount", String.valueOf(ncfCount(b)));
            out.addProperty("ncfincludedslabno", str(b, "ncfincludedslabno"));
            out.addProperty("channelidncfcount", channelIdNcfCount(b));
            out.addProperty("excludebouquetplanpoids", excluded(b));
            out.addProperty("strshowheader", str(b, "header"));
            out.add("tenures", tenures(str(b, "planmasterid"), Double.parseDouble(str(b, "price")), "1", subscribed, selected));
            bouquets.add(out);
            broadcasters.add(str(b, "broadcastername"));
        }
        JsonObject details = new JsonObject();
        details.add("bouquets", bouquets);
        details.add("durationdetails", months());
        details.add("filters", wrap("broadcaster", Backend.GSON.toJsonTree("broadcaster".equals(type) ? broadcasters : new LinkedHashSet<String>())));
        return pretty(wrap("bouquetdetails", details));
    }

    /** The a-la-carte channels by genre; channels of the bouquets held or chosen are not for sale. */
    public static Object listAlacarte(Backend.Request req) {
        JsonObject service = service(req);
        if (service == null)
            return wrap("errormsg", "Invalid request");
        Set<String> subscribed = subscribed(service);
        Set<String> selected = list(req.h("selectedalacarte"));
        Set<String> covered = new LinkedHashSet<>();
        for (String poid : union(subscribed, list(req.h("commaseparatedbouquetplanpoid"))))
            if (bouquetOf(poid) != null)
                for (JsonElement c : bouquetOf(poid).getAsJsonArray("channels"))
                    covered.add(c.getAsString());
        Map<String, JsonArray> genres = new LinkedHashMap<>();
        Set<String> languages = new LinkedHashSet<>(), packtypes = new LinkedHashSet<>(), broadcasters = new LinkedHashSet<>();
        for (JsonObject c : CHANNELS.values()) {
            if (Double.parseDouble(str(c, "price")) <= 0)
                continue;
            String enable = covered.contains(str(c, "id")) ? "0" : "1";
            JsonObject out = new JsonObject();
            out.addProperty("channelname", str(c, "name"));
            out.addProperty("logofileurl", "");
            out.addProperty("language", str(c, "language"));
            out.addProperty("packtype", str(c, "packtype"));
            out.addProperty("broadcaster", str(c, "broadcaster"));
            out.addProperty("isenable", enable);
            out.add("tenures", tenures("A" + str(c, "id"), Double.parseDouble(str(c, "price")), enable, subscribed, selected));
            genres.computeIfAbsent(str(c, "genre"), g -> new JsonArray()).add(out);
            languages.add(str(c, "language"));
            packtypes.add(str(c, "packtype"));
            broadcasters.add(str(c, "broadcaster"));
        }
        JsonObject filters = new JsonObject();
        filters.add("language", Backend.GSON.toJsonTree(languages));
        filters.add("packtype", Backend.GSON.toJsonTree(packtypes));
        filters.add("broadcaster", Backend.GSON.toJsonTree(broadcasters));
        JsonObject details = new JsonObject();
        details.add("durationdetails", months());
        details.add("filters", filters);
        details.add("genres", genres(genres, "genrename", "channels"));
        return pretty(wrap("alacartedetails", details));
    }

    /** A bouquet's channels grouped by genre. */
    static Object bouquetChannels(Backend.Request req) {
        JsonObject bouquet = bouquetOf(req.q("planmasterid") + "-");
        if (bouquet == null)
            return wrap("errormsg", "Invalid bouquet");
        Map<String, JsonArray> genres = new LinkedHashMap<>();
        for (JsonElement id : bouquet.getAsJsonArray("channels")) {
            JsonObject c = CHANNELS.get(id.getAsString());
            JsonObject out = new JsonObject();
            out.addProperty("channeldisplayname", str(c, "name"));
            out.addProperty("woichannelname", str(c, "name"));
            out.addProperty("woichannelid", str(c, "id"));
            out.addProperty("channelprice", str(c, "price"));
            out.addProperty("logofileurl", "");
            genres.computeIfAbsent(str(c, "genre"), g -> new JsonArray()).add(out);
        }
        return wrap("bouquetchannelslist", wrap("genrelist", genres(genres, "genre", "bouquetchannels")));
    }

    /**
     * addtocart.planexpirydetails for the plans in commaseparatedplanpoid: catalogue tenures to add,
     * or (plancalltype "remove") plans the TV subscribes, with their packageid. Prices are encoded
     * as the app decodes them. Plans that can't be added or removed are left out.
     */
    static Object addPurchase(Backend.Request req) {
        JsonObject account = AccountApi.account(Backend.decode(req.h("accountno")));
        JsonObject service = null;
        if (account != null)
            for (JsonObject s : AccountApi.services(account))
                if (str(s.getAsJsonObject("devicedetail"), "deviceid").equals(req.h("deviceid"))
                        && str(s.getAsJsonObject("devicedetail"), "servicepoid").equals(req.h("servicepoid")))
                    service = s;
        boolean remove = "remove".equalsIgnoreCase(req.h("plancalltype"));
        JsonArray details = new JsonArray();
        for (String poid : service == null ? new LinkedHashSet<String>() : list(req.h("commaseparatedplanpoid"))) {
            JsonObject held = subscribedPlan(service, poid);
            if (remove ? held == null : held != null)
                continue;
            JsonObject d = remove ? removal(account, held, poid) : addition(poid);
            if (d == null)
                continue;
            JsonObject device = service.getAsJsonObject("devicedetail");
            for (String k : new String[]{"deviceid", "servicepoid", "serviceaccountobj", "ismainconnection"})
                d.addProperty(k, str(device, k));
            d.addProperty("plancalltype", remove ? "remove" : "add");
            d.addProperty("packageid", held == null ? "" : str(held, "packageid"));
            d.addProperty("discount", "0");
            d.addProperty("etamount", "0");
            d.addProperty("planfromdate", date(0));
            d.addProperty("plantodate", date(Integer.parseInt(str(d, "periodinmonths"))));
            details.add(d);
        }
        return wrap("addtocart", wrap("planexpirydetails", details));
    }

    /** A catalogue tenure (bouquet or a-la-carte) as a plan to add, or null. */
    private static JsonObject addition(String poid) {
        JsonObject tenure = tenureOf(poid);
        if (tenure == null)
            return null;
        JsonObject b = bouquetOf(poid);
        JsonObject d = new JsonObject();
        d.addProperty("planpoid", poid);
        d.addProperty("periodinmonths", str(tenure, "periodinmonths"));
        d.addProperty("price", Backend.encode(str(tenure, "price")));
        if (b != null) {
            boolean sp = "serviceprovider".equals(str(b, "type"));
            d.addProperty("planname", str(b, "bouquetname"));
            d.addProperty("plantype", "1".equals(str(b, "isbst")) ? "bst" : "bouquet");
            d.addProperty("bouquettype", sp ? "hathway bouquet" : "broadcaster bouquet");
            d.addProperty("isfta", str(b, "isfta"));
            d.addProperty("ncfincludedslabno", str(b, "ncfincludedslabno"));
            d.addProperty("channelidncfcount", channelIdNcfCount(b));
            d.addProperty("ncfchannelcount", String.valueOf(ncfCount(b)));
            d.addProperty("excludebouquetplanpoids", excluded(b));
        } else {
            JsonObject c = CHANNELS.get(poid.substring(1, poid.indexOf('-')));
            d.addProperty("planname", str(c, "name"));
            d.addProperty("plantype", "alacarte");
            d.addProperty("bouquettype", "");
            d.addProperty("channelidncfcount", str(c, "id") + "~" + str(c, "ncf"));
            d.addProperty("ncfchannelcount", str(c, "ncf"));
            d.addProperty("excludebouquetplanpoids", "");
        }
        return d;
    }

    /** A subscribed plan as a plan to remove: an NCF slab, or a catalogue tenure. */
    private static JsonObject removal(JsonObject account, JsonObject held, String poid) {
        for (JsonElement e : account.getAsJsonArray("ncfslabs")) {
            JsonObject slab = e.getAsJsonObject();
            if (poid.equals(str(slab, "planpoid"))) {
                JsonObject d = new JsonObject();
                d.addProperty("planpoid", poid);
                d.addProperty("planname", str(slab, "planname"));
                d.addProperty("plantype", "ncf");
                d.addProperty("bouquettype", "");
                d.addProperty("periodinmonths", str(slab, "periodinmonths"));
                d.addProperty("price", str(slab, "price"));
                d.addProperty("channelidncfcount", "");
                d.addProperty("excludebouquetplanpoids", "");
                return d;
            }
        }
        return addition(poid);
    }

    // ---- the account's TV and what it holds ----

    /** The TV of a list request: the account's service on that connection and device type. */
    private static JsonObject service(Backend.Request req) {
        JsonObject account = AccountApi.account(Backend.decode(req.h("accountno")));
        if (account == null)
            return null;
        Set<String> held = union(list(req.h("subscribedbouquet")), list(req.h("subscribedalacarte")));
        JsonObject found = null;
        for (JsonObject s : AccountApi.services(account)) {
            JsonObject device = s.getAsJsonObject("devicedetail");
            if (str(device, "ismainconnection").equals(req.h("connectionnumber")) && str(device, "devicetype").equals(req.h("devicetype"))
                    && (found == null || subscribed(s).containsAll(held)))
                found = s;
        }
        return found;
    }

    private static Set<String> subscribed(JsonObject service) {
        Set<String> poids = new LinkedHashSet<>();
        for (JsonObject plan : plans(service))
            poids.add(str(plan, "planpoid"));
        return poids;
    }

    private static JsonObject subscribedPlan(JsonObject service, String poid) {
        for (JsonObject plan : plans(service))
            if (poid.equals(str(plan, "planpoid")))
                return plan;
        return null;
    }

    private static List<JsonObject> plans(JsonObject service) {
        List<JsonObject> plans = new ArrayList<>();
        for (String group : new String[]{"ncfdetails", "hathwaybouquetdetails", "broadcasterbouquetdetails", "alacartedetails"})
            if (service.has(group) && service.getAsJsonObject(group).has("plan"))
                for (JsonElement p : service.getAsJsonObject(group).getAsJsonArray("plan"))
                    plans.add(p.getAsJsonObject());
        return plans;
    }

    // ---- the catalogue ----

    /** The bouquet whose tenure poid is "<planmasterid>-<months>", or null. */
    private static JsonObject bouquetOf(String poid) {
        for (JsonElement e : catalog.getAsJsonArray("bouquets"))
            if (poid.startsWith(str(e, "planmasterid") + "-"))
                return e.getAsJsonObject();
        return null;
    }

    /** The tenure of a bouquet or a-la-carte ("A<channel id>-<months>") poid, or null. */
    private static JsonObject tenureOf(String poid) {
        int dash = poid.lastIndexOf('-');
        if (dash < 0 || !months().getAsJsonArray("month").contains(Backend.GSON.toJsonTree(poid.substring(dash + 1))))
            return null;
        String id = poid.substring(0, dash);
        JsonObject b = bouquetOf(poid);
        double price;
        if (b != null && id.equals(str(b, "planmasterid")))
            price = Double.parseDouble(str(b, "price"));
        else if (id.startsWith("A") && CHANNELS.containsKey(id.substring(1)) && Double.parseDouble(str(CHANNELS.get(id.substring(1)), "price")) > 0)
            price = Double.parseDouble(str(CHANNELS.get(id.substring(1)), "price"));
        else
            return null;
        JsonObject tenure = new JsonObject();
        tenure.addProperty("periodinmonths", poid.substring(dash + 1));
        tenure.addProperty("price", money(price * Integer.parseInt(poid.substring(dash + 1))));
        return tenure;
    }

    /** One tenure per month on offer; prices are sent plain, as the lists show them. */
    private static JsonArray tenures(String id, double monthly, String enable, Set<String> subscribed, Set<String> selected) {
        JsonArray tenures = new JsonArray();
        for (JsonElement m : months().getAsJsonArray("month")) {
            String poid = id + "-" + m.getAsString();
            JsonObject t = new JsonObject();
            t.addProperty("planpoid", poid);
            t.addProperty("periodinmonths", m.getAsString());
            t.addProperty("price", money(monthly * m.getAsInt()));
            t.addProperty("isenable", enable);
            t.addProperty("issubscribed", subscribed.contains(poid) ? "1" : "0");
            t.addProperty("isselected", selected.contains(poid) ? "1" : "0");
            tenures.add(t);
        }
        return tenures;
    }

    private static String channelIdNcfCount(JsonObject bouquet) {
        List<String> pairs = new ArrayList<>();
        for (JsonElement id : bouquet.getAsJsonArray("channels"))
            pairs.add(id.getAsString() + "~" + str(CHANNELS.get(id.getAsString()), "ncf"));
        return String.join(",", pairs);
    }

    private static int ncfCount(JsonObject bouquet) {
        int n = 0;
        for (JsonElement id : bouquet.getAsJsonArray("channels"))
            n += Integer.parseInt(str(CHANNELS.get(id.getAsString()), "ncf"));
        return n;
    }

    /** Every tenure poid of the bouquets this one replaces. */
    private static String excluded(JsonObject bouquet) {
        List<String> poids = new ArrayList<>();
        for (JsonElement id : bouquet.getAsJsonArray("exclude"))
            for (JsonElement m : months().getAsJsonArray("month"))
                poids.add(id.getAsString() + "-" + m.getAsString());
        return String.join(",", poids);
    }

    private static JsonObject months() {
        return wrap("month", catalog.getAsJsonArray("months"));
    }

    // ---- helpers ----

    private static Set<String> list(String commaSeparated) {
        Set<String> set = new LinkedHashSet<>();
        if (commaSeparated != null)
            for (String s : commaSeparated.split(","))
                if (!s.trim().isEmpty())
                    set.add(s.trim());
        return set;
    }

    private static Set<String> union(Set<String> a, Set<String> b) {
        Set<String> u = new LinkedHashSet<>(a);
        u.addAll(b);
        return u;
    }

    /** Each genre in order as {name: genre, items: its entries}. */
    private static JsonArray genres(Map<String, JsonArray> genres, String name, String items) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> g : genres.entrySet()) {
            JsonObject genre = wrap(name, g.getKey());
            genre.add(items, g.getValue());
            list.add(genre);
        }
        return list;
    }

    private static String money(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format(Locale.ROOT, "%.2f", amount);
    }

    private static String date(int monthsAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, monthsAhead);
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(c.getTime());
    }

    /** Pretty JSON writes "key": value, the spacing the app expects when it maps isselected "0"/"1". */
    private static String pretty(JsonObject root) {
        return new GsonBuilder().setPrettyPrinting().create().toJson(root);
    }
}
