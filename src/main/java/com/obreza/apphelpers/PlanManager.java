/*
 * Keeps a per-service cart of TV plans built from the stored login response, and turns that cart
 * into the JSON stored under PrefKeys.CART. load parses the response into the shared static
 * loginRoot and creates one ServicePlans per account service, in the same order, so each
 * serviceIndex argument addresses both services and loginRoot's service list. Most PlanManager
 * methods forward to that ServicePlans; the NCF, bouquet and a-la-carte getters and the total hide
 * a service marked unavailable. ServicePlans sorts plans by type, counts NCF channels, picks NCF
 * slab plans and posts remove calls whose replies fill the purchased, pending and removed lists.
 */
package com.obreza.apphelpers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obreza.R;
import com.obreza.gson.AlacarteJsonObjects;
import com.obreza.gson.BouquetsJsonObjects;
import com.obreza.gson.LoginJsonObjects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PlanManager {
    /**
     * Created eagerly when the class loads. reset replaces it, so a reference taken from
     * getInstance earlier still points at the old object and its services.
     */
    private static PlanManager instance = new PlanManager();

    public static boolean enabled = false;
    /**
     * One entry per service of the login response, in that order. It is null until load runs, and
     * each index-taking method calls get on it, so calling any of them before load throws
     * NullPointerException.
     */
    private List<ServicePlans> services = null;
    /**
     * Sent as the apikey header of both remove calls posted from ServicePlans.
     */
    private String apiKey = "YOUR_API_KEY";
    /**
     * Static, so it is shared by every ServicePlans and survives reset; only load overwrites it.
     * The count, slab and remove logic reads loginRoot.accountdetail.services.get(serviceIndex)
     * without null checks, so load must have parsed a response that lists that service.
     */
    private static LoginJsonObjects.LoginRoot loginRoot;

    private PlanManager() {
    }

    public static PlanManager getInstance() {
        return instance;
    }

    /**
     * Delegates with the same index, because the inner method needs it again to look up that
     * service's subscribed plans in loginRoot.
     */
    public int getNcfCount(int serviceIndex) {
        return services.get(serviceIndex).getNcfCount(serviceIndex);
    }

    public void setAlacarteRoot(int serviceIndex, AlacarteJsonObjects.AlacarteRoot root) {
        services.get(serviceIndex).setAlacarteRoot(root);
    }

    public void setBroadcasterBouquet(int serviceIndex, BouquetsJsonObjects.BouquetsRoot broadcasterBouquet) {
        services.get(serviceIndex).setBroadcasterBouquet(broadcasterBouquet);
    }

    /**
     * Marks the plan as new before applyPlanChange files it as an a-la-carte addition or a pending
     * removal. It then turns the service back on, so the filtered getters and the total include it
     * again.
     */
    public void addNewPlan(int serviceIndex, LoginJsonObjects.Planexpirydetail planexpirydetail) {
        planexpirydetail.isNew = true;
        services.get(serviceIndex).applyPlanChange(planexpirydetail);

        if (!isAvailable(serviceIndex)) {
            setAvailable(serviceIndex, true);
        }
    }

    /**
     * With false, BST packs stop adding their channels in getNcfCount and stop exempting slabs in
     * updateNcfSlabs, until the updateNcfSlabs reply sets the flag back to true.
     */
    public void setBstEnabled(int serviceIndex, boolean enabled) {
        services.get(serviceIndex).setBstEnabled(enabled);
    }

    /**
     * Removes each pending plan whose planpoid equals one of planPoids, ignoring case. After a
     * removal j is decremented, so the element that slid into slot j is checked next; the break
     * stops the inner loop because that slot now holds another plan. Example: pending [A, B, C]
     * with poids "b" and "c" removes B at j=1, then removes C, now at index 1, on the next pass,
     * leaving [A].
     */
    public void removePendingPlans(int serviceIndex, String... planPoids) {
        for (int j = 0; j < services.get(serviceIndex).getPendingPlans().size(); j++) {
            for (int k = 0; k < planPoids.length; k++) {
                if (services.get(serviceIndex).getPendingPlans().get(j).planpoid.equalsIgnoreCase(planPoids[k])) {
                    services.get(serviceIndex).getPendingPlans().remove(j--);
                    break;
                }
            }
        }
    }

    /**
     * Regenerates the service's NCF slab items. ServicePlans.updateNcfSlabs may also start a
     * remove call whose reply arrives later.
     */
    public void updateNcfSlabs(final Activity activity, final int serviceIndex) {
        services.get(serviceIndex).updateNcfSlabs(activity, serviceIndex);
    }

    /**
     * Like addNewPlan, but it goes through ServicePlans.addPlan, which files the plan as a bouquet
     * addition or a removal and may post a remove call for subscribed plans the bouquet replaces.
     * The service is marked available at once, before any reply arrives.
     */
    public void addPlanToService(final Activity activity, final int serviceIndex, final LoginJsonObjects.Planexpirydetail planexpirydetail) {
        planexpirydetail.isNew = true;
        services.get(serviceIndex).addPlan(activity, planexpirydetail, serviceIndex);

        if (!isAvailable(serviceIndex)) {
            setAvailable(serviceIndex, true);
        }
    }

    /**
     * Rebuilds the cart stored under PrefKeys.CART. With planexpirydetails null it serializes
     * every available service from its lists; otherwise it serializes only the given plans, under
     * serviceIndex. Each service entry carries the NCF channel count, element 5 of the device
     * details as deviceid, the plans, and the comma-joined poids of the plans the login response
     * lists as subscribed.
     */
    public void syncServicePlans(final Activity activity, LoginJsonObjects.LoginRoot loginRoot, List<LoginJsonObjects.Planexpirydetail> planexpirydetails, int serviceIndex) {
        // Cleared first. If no service yields a plan, or services is null, the stored cart ends up
        // empty.
        AppUtils.storeString(PrefKeys.CART, "", activity);

        String json = AppUtils.getStoredString(PrefKeys.LOGIN_RESPONSE, activity);
        LoginJsonObjects.LoginRoot loginRoot1 = new Gson().fromJson(json, LoginJsonObjects.LoginRoot.class);

        getInstance();
        if (getServices() != null) {
            JsonArray array = new JsonArray();


            // Services with isAvailable false are skipped entirely, so their plans never reach the
            // cart.
            if (planexpirydetails == null) {
                for (int j = 0; j < getServices().size(); j++) {
                    if (isAvailable(j)) {
                        JsonArray planexpirydetailsJson = new JsonArray();

                        // The serialized array follows this order: purchased, removed, pending,
                        // NCF, bouquet, then a-la-carte. A plan held in two lists appears twice.
                        // For an available service the filtered getters return the live lists, so
                        // the same plan objects are serialized.
                        List<LoginJsonObjects.Planexpirydetail> planexpirydetailList = new ArrayList<>();

                        if (getPurchasedPlans(j) != null && getPurchasedPlans(j).size() > 0) {
                            planexpirydetailList.addAll(getPurchasedPlans(j));
                        }

                        if (getRemovedPlans(j) != null && getRemovedPlans(j).size() > 0) {
                            planexpirydetailList.addAll(getRemovedPlans(j));
                        }

                        if (getPendingPlans(j) != null && getPendingPlans(j).size() > 0) {
                            planexpirydetailList.addAll(getPendingPlans(j));
                        }

                        if (getNcfPlans(j) != null && getNcfPlans(j).size() > 0) {
                            planexpirydetailList.addAll(getNcfPlans(j));
                        }

                        if (getBouquetPlans(j) != null && getBouquetPlans(j).size() > 0) {
                            planexpirydetailList.addAll(getBouquetPlans(j));
                        }

                        if (getAlacartePlans(j) != null && getAlacartePlans(j).size() > 0) {
                            planexpirydetailList.addAll(getAlacartePlans(j));
                        }

                        Gson gson = new GsonBuilder()
                                .create();

                        // Index m of prices matches index m of planexpirydetailList, and the
                        // restore loop below relies on that.
                        String[] prices = new String[planexpirydetailList.size()];
                        for (int m = 0; m < planexpirydetailList.size(); m++) {
                            LoginJsonObjects.Planexpirydetail planexpirydetail = planexpirydetailList.get(m);
                            // The decoded price is written into the plan object itself, the same
                            // one held in the service's lists, only while the cart is serialized.
                            prices[m] = planexpirydetail.price;
                            planexpirydetail.price = com.obreza.apphelpers.StringEncoder.decode(planexpirydetail.price);
                            planexpirydetailList.set(m, planexpirydetail);
                        }

                        planexpirydetailsJson = gson.toJsonTree(planexpirydetailList).getAsJsonArray();
                        // Put back last to first, so a plan listed twice ends with its first, undecoded price.
                        for (int m = prices.length - 1; m >= 0; m--)
                            planexpirydetailList.get(m).price = prices[m];

                        // Subscribed poids come from AppUtils.loginResponse, not from loginRoot,
                        // in this order: NCF, the non-broadcaster bouquet list, broadcaster
                        // bouquets, then a-la-carte. services.get(j) expects that response to list
                        // at least j+1 services.
                        List<String> subscribedPlans = new ArrayList<>();
                        if (AppUtils.loginResponse != null) {
                            if (AppUtils.loginResponse.accountdetail != null) {
                                if (AppUtils.loginResponse.accountdetail.services != null && AppUtils.loginResponse.accountdetail.services.size() > 0) {

                                    if (AppUtils.loginResponse.accountdetail.services.get(j).ncfdetails != null) {
                                        if (AppUtils.loginResponse.accountdetail.services.get(j).ncfdetails.plan != null && AppUtils.loginResponse.accountdetail.services.get(j).ncfdetails.plan.size() > 0) {

                                            for (LoginJsonObjects.Plan plan : AppUtils.loginResponse.accountdetail.services.get(j).ncfdetails.plan) {
                                                subscribedPlans.add(plan.planpoid);
                                            }
                                        }
                                    }

                                    if (AppUtils.loginResponse.accountdetail.services.get(j).hathwaybouquetdetails != null) {
                                        if (AppUtils.loginResponse.accountdetail.services.get(j).hathwaybouquetdetails.plan != null && AppUtils.loginResponse.accountdetail.services.get(j).hathwaybouquetdetails.plan.size() > 0) {

                                            for (LoginJsonObjects.Plan plan : AppUtils.loginResponse.accountdetail.services.get(j).hathwaybouquetdetails.plan) {
                                                subscribedPlans.add(plan.planpoid);
                                            }
                                        }
                                    }

                                    if (AppUtils.loginResponse.accountdetail.services.get(j).broadcasterbouquetdetails != null) {
                                        if (AppUtils.loginResponse.accountdetail.services.get(j).broadcasterbouquetdetails.plan != null && AppUtils.loginResponse.accountdetail.services.get(j).broadcasterbouquetdetails.plan.size() > 0) {

                                            for (LoginJsonObjects.Plan plan : AppUtils.loginResponse.accountdetail.services.get(j).broadcasterbouquetdetails.plan) {
                                                subscribedPlans.add(plan.planpoid);
                                            }
                                        }
                                    }

                                    if (AppUtils.loginResponse.accountdetail.services.get(j).alacartedetails != null) {
                                        if (AppUtils.loginResponse.accountdetail.services.get(j).alacartedetails.plan != null && AppUtils.loginResponse.accountdetail.services.get(j).alacartedetails.plan.size() > 0) {

                                            for (LoginJsonObjects.Plan plan : AppUtils.loginResponse.accountdetail.services.get(j).alacartedetails.plan) {
                                                subscribedPlans.add(plan.planpoid);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // A service with no plans adds no entry, and getNcfCount and
                        // getDeviceDetails run only for services that have plans.
                        if (planexpirydetailsJson.size() > 0) {
                            JsonObject serviceAccount = new JsonObject();
                            serviceAccount.addProperty("ncfchannelcount", getNcfCount(j));
                            serviceAccount.addProperty("deviceid", AppUtils.getDeviceDetails(activity, j).get(5));
                            serviceAccount.add("planexpirydetails", planexpirydetailsJson);
                            serviceAccount.addProperty("subscribedplanpoids", TextUtils.join(",", subscribedPlans));
                            array.add(serviceAccount);
                        }
                    }
                }
            } else {
                // With an explicit plan list only serviceIndex is serialized, and its availability
                // flag is not checked.
                JsonArray planexpirydetailsJson = new JsonArray();

                if (planexpirydetails != null) {
                    Gson gson = new GsonBuilder()
                            .create();

                    // The price on each passed plan object is replaced by its decoded form before
                    // the list is serialized.
                    for (int m = 0; m < planexpirydetails.size(); m++) {
                        LoginJsonObjects.Planexpirydetail planexpirydetail = planexpirydetails.get(m);
                        planexpirydetail.price = com.obreza.apphelpers.StringEncoder.decode(planexpirydetail.price);
                        planexpirydetails.set(m, planexpirydetail);
                    }

                    planexpirydetailsJson = gson.toJsonTree(planexpirydetails).getAsJsonArray();
                }

                List<String> subscribedPlans = new ArrayList<>();
                if (AppUtils.loginResponse != null) {
                    if (AppUtils.loginResponse.accountdetail != null) {
                        if (AppUtils.loginResponse.accountdetail.services != null && AppUtils.loginResponse.accountdetail.services.size() > 0) {

                            if (AppUtils.loginResponse.accountdetail.services.get(serviceIndex).ncfdetails != null) {
                                if (AppUtils.loginResponse.accountdetail.services.get(serviceIndex).ncfdetails.plan != null && AppUtils.loginResponse.accountdetail.services.get(serviceIndex).ncfdetails.plan.size() > 0) {

                                    for (LoginJsonObjects.Plan plan : AppUtils.loginResponse.accountdetail.services.get(serviceIndex).ncfdetails.plan) {
                                        subscribedPlans.add(plan.planpoid);
                                    }
                                }
                            }

                            if (AppUtils.loginResponse.accountdetail.services.get(serviceIndex).hathwaybouquetdetails != null) {
                                if (AppUtils.loginResponse.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan != null && AppUtils.loginResponse.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan.size() > 0) {

                                    for (LoginJsonObjects.Plan plan : AppUtils.loginResponse.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan) {
                                        subscribedPlans.add(plan.planpoid);
                                    }
                                }
                            }

                            if (AppUtils.loginResponse.accountdetail.services.get(serviceIndex).broadcasterbouquetdetails != null) {
                                if (AppUtils.loginResponse.accountdetail.services.get(serviceIndex).broadcasterbouquetdetails.plan != null && AppUtils.loginResponse.accountdetail.services.get(serviceIndex).broadcasterbouquetdetails.plan.size() > 0) {

                                    for (LoginJsonObjects.Plan plan : AppUtils.loginResponse.accountdetail.services.get(serviceIndex).broadcasterbouquetdetails.plan) {
                                        subscribedPlans.add(plan.planpoid);
                                    }
                                }
                            }

                            if (AppUtils.loginResponse.accountdetail.services.get(serviceIndex).alacartedetails != null) {
                                if (AppUtils.loginResponse.accountdetail.services.get(serviceIndex).alacartedetails.plan != null && AppUtils.loginResponse.accountdetail.services.get(serviceIndex).alacartedetails.plan.size() > 0) {

                                    for (LoginJsonObjects.Plan plan : AppUtils.loginResponse.accountdetail.services.get(serviceIndex).alacartedetails.plan) {
                                        subscribedPlans.add(plan.planpoid);
                                    }
                                }
                            }
                        }
                    }
                }

                // An empty plan list adds no entry, and the cart then stays as cleared at the
                // start of the method.
                if (planexpirydetailsJson.size() > 0) {
                    JsonObject serviceAccount = new JsonObject();
                    serviceAccount.addProperty("ncfchannelcount", getNcfCount(serviceIndex));
                    serviceAccount.addProperty("deviceid", AppUtils.getDeviceDetails(activity, serviceIndex).get(5));
                    serviceAccount.add("planexpirydetails", planexpirydetailsJson);
                    serviceAccount.addProperty("subscribedplanpoids", TextUtils.join(",", subscribedPlans));
                    array.add(serviceAccount);
                }
            }

            // Stored shape: {"services":[{"ncfchannelcount", "deviceid", "planexpirydetails",
            // "subscribedplanpoids"}, ...]}.
            if (array.size() > 0) {
                JsonObject account = new JsonObject();
                account.add("services", array);

                AppUtils.storeString(PrefKeys.CART, account.toString(), activity);
            }
        } else {
            AppUtils.storeString(PrefKeys.CART, "", activity);
        }
    }

    /**
     * Rebuilds services from the response stored under PrefKeys.LOGIN_RESPONSE and replaces the
     * static loginRoot. One ServicePlans is added per account service, with an empty list when
     * that service has no planexpirydetails, so index j here is index j everywhere else. If
     * nothing is stored, Gson returns null, the dereference throws, and the catch leaves services
     * as an empty list. Earlier cart edits and availability flags are always discarded.
     */
    public void load(Context context) {
        services = null;

        if (services == null) {
            services = new ArrayList<>();
            
            String json = AppUtils.getStoredString(PrefKeys.LOGIN_RESPONSE, context);
            loginRoot = new Gson().fromJson(json, LoginJsonObjects.LoginRoot.class);

            try {
                if (loginRoot.accountdetail != null) {
                    if (loginRoot.accountdetail.services != null && loginRoot.accountdetail.services.size() > 0) {
                        for (int j = 0; j < loginRoot.accountdetail.services.size(); j++) {
                            if (loginRoot.accountdetail.services.get(j).planexpirydetails != null && loginRoot.accountdetail.services.get(j).planexpirydetails.size() > 0) {
                                // The ServicePlans keeps this same list as allPlans, so its plan
                                // objects are shared with loginRoot.
                                services.add(new ServicePlans(loginRoot.accountdetail.services.get(j).planexpirydetails));
                            } else {
                                services.add(new ServicePlans(new ArrayList<LoginJsonObjects.Planexpirydetail>()));
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Counts slots from the subscribed data in loginRoot; the cart plays no part.
     */
    public int getNcfSlotTotal(int serviceIndex) {
        return services.get(serviceIndex).getTotalNcfSlots(serviceIndex);
    }

    public List<ServicePlans> getServices() {
        return services;
    }

    public void setHathwayBouquet(int serviceIndex, BouquetsJsonObjects.BouquetsRoot hathwayBouquet) {
        services.get(serviceIndex).setHathwayBouquet(hathwayBouquet);
    }

    /**
     * Removes every bouquet entry with the same planpoid, ignoring case, including duplicates; j--
     * re-checks the shifted slot. Any exception, such as a null planpoid, is printed, and the list
     * keeps the removals made up to that point.
     */
    public void removeBouquetPlan(int serviceIndex, LoginJsonObjects.Planexpirydetail planexpirydetail) {
        try {
            for (int j = 0; j < services.get(serviceIndex).getBouquetPlans().size(); j++) {
                if (services.get(serviceIndex).getBouquetPlans().get(j).planpoid.equalsIgnoreCase(planexpirydetail.planpoid)) {
                    services.get(serviceIndex).getBouquetPlans().remove(j--);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setAvailable(int serviceIndex, boolean available) {
        services.get(serviceIndex).setAvailable(available);
    }

    /**
     * Same matching and index handling as removePendingPlans, applied to the live a-la-carte list
     * whether or not the service is available.
     */
    public void removeAlacartePlans(int serviceIndex, String... planPoids) {
        for (int j = 0; j < services.get(serviceIndex).getAlacartePlans().size(); j++) {
            for (int k = 0; k < planPoids.length; k++) {
                if (services.get(serviceIndex).getAlacartePlans().get(j).planpoid.equalsIgnoreCase(planPoids[k])) {
                    services.get(serviceIndex).getAlacartePlans().remove(j--);
                    break;
                }
            }
        }
    }

    /**
     * An unavailable service gets a new empty list, so adding to that result changes nothing. The
     * live list is returned only for an available service.
     */
    public List<LoginJsonObjects.Planexpirydetail> getNcfPlans(int serviceIndex) {

        if (isAvailable(serviceIndex)) {
            return services.get(serviceIndex).getNcfPlans();
        } else {
            return new ArrayList<>(0);
        }
    }

    /**
     * Only the singleton is swapped. The static loginRoot and enabled keep their values, and the
     * new instance has services null until load is called.
     */
    public void reset() {
        instance = new PlanManager();
    }

    /**
     * Removes all a-la-carte entries with a matching poid, like removeBouquetPlan does, but
     * without the catch, so a null planpoid propagates to the caller.
     */
    public void removeAlacartePlan(int serviceIndex, LoginJsonObjects.Planexpirydetail planexpirydetail) {
        for (int j = 0; j < services.get(serviceIndex).getAlacartePlans().size(); j++) {
            if (services.get(serviceIndex).getAlacartePlans().get(j).planpoid.equalsIgnoreCase(planexpirydetail.planpoid)) {
                services.get(serviceIndex).getAlacartePlans().remove(j--);
            }
        }
    }

    /**
     * Same matching and index handling as removePendingPlans, applied to the removed list.
     */
    public void removeRemovedPlans(int serviceIndex, String... planPoids) {
        for (int j = 0; j < services.get(serviceIndex).getRemovedPlans().size(); j++) {
            for (int k = 0; k < planPoids.length; k++) {
                if (services.get(serviceIndex).getRemovedPlans().get(j).planpoid.equalsIgnoreCase(planPoids[k])) {
                    services.get(serviceIndex).getRemovedPlans().remove(j--);
                    break;
                }
            }
        }
    }

    /**
     * Removes every bouquet entry whose planpoid matches any given poid and returns the last one
     * removed, or null when nothing matched. Example: bouquet list [X, Y] with poids "y" and "x"
     * removes X at j=0, then Y, now at index 0, and returns Y.
     */
    public LoginJsonObjects.Planexpirydetail takeBouquetPlan(int serviceIndex, String... planPoids) {
        LoginJsonObjects.Planexpirydetail planexpirydetail = null;

        for (int j = 0; j < services.get(serviceIndex).getBouquetPlans().size(); j++) {
            for (int k = 0; k < planPoids.length; k++) {
                if (services.get(serviceIndex).getBouquetPlans().get(j).planpoid.equalsIgnoreCase(planPoids[k])) {
                    planexpirydetail = services.get(serviceIndex).getBouquetPlans().get(j);
                    services.get(serviceIndex).getBouquetPlans().remove(j--);
                    break;
                }
            }
        }

        return planexpirydetail;
    }

    /**
     * The purchased, removed and pending lists are returned live whatever the service's
     * availability; only the NCF, bouquet and a-la-carte getters filter.
     */
    public List<LoginJsonObjects.Planexpirydetail> getPurchasedPlans(int serviceIndex) {
        return services.get(serviceIndex).getPurchasedPlans();
    }

    public List<LoginJsonObjects.Planexpirydetail> getBouquetPlans(int serviceIndex) {
        if (isAvailable(serviceIndex)) {
            return services.get(serviceIndex).getBouquetPlans();
        } else {
            return new ArrayList<>(0);
        }
    }

    public List<LoginJsonObjects.Planexpirydetail> getRemovedPlans(int serviceIndex) {
        return services.get(serviceIndex).getRemovedPlans();
    }

    public List<LoginJsonObjects.Planexpirydetail> getAlacartePlans(int serviceIndex) {
        if (isAvailable(serviceIndex)) {
            return services.get(serviceIndex).getAlacartePlans();
        } else {
            return new ArrayList<>(0);
        }
    }

    public List<LoginJsonObjects.Planexpirydetail> getPendingPlans(int serviceIndex) {
        return services.get(serviceIndex).getPendingPlans();
    }

    public BouquetsJsonObjects.BouquetsRoot getBroadcasterBouquet(int serviceIndex) {
        return services.get(serviceIndex).getBroadcasterBouquet();
    }

    public BouquetsJsonObjects.BouquetsRoot getHathwayBouquet(int serviceIndex) {
        return services.get(serviceIndex).getHathwayBouquet();
    }

    public AlacarteJsonObjects.AlacarteRoot getAlacarteRoot(int serviceIndex) {
        return services.get(serviceIndex).getAlacarteRoot();
    }

    /**
     * Returns 0.0 for an unavailable service; otherwise returns the sum computed by
     * ServicePlans.getTotalAmount.
     */
    public double getTotalAmount(int serviceIndex) {
        if (isAvailable(serviceIndex)) {
            return services.get(serviceIndex).getTotalAmount();
        } else {
            return 0.0;
        }
    }

    /**
     * Reads the live bouquet list directly, so unlike getBouquetPlans it also returns poids of an
     * unavailable service.
     */
    public List<String> getBouquetPlanIds(int serviceIndex) {
        List<String> planIds = new ArrayList<>();
        for (int j = 0; j < services.get(serviceIndex).getBouquetPlans().size(); j++) {
            planIds.add(services.get(serviceIndex).getBouquetPlans().get(j).planpoid);
        }
        return planIds;
    }

    public List<String> getAlacartePlanIds(int serviceIndex) {
        List<String> planIds = new ArrayList<>();
        for (int j = 0; j < services.get(serviceIndex).getAlacartePlans().size(); j++) {
            planIds.add(services.get(serviceIndex).getAlacartePlans().get(j).planpoid);
        }
        return planIds;
    }

    /**
     * Drives the filtering in the list getters, getTotalAmount and syncServicePlans. A service
     * starts available, and addNewPlan and addPlanToService set it back to true.
     */
    public boolean isAvailable(int serviceIndex) {
        return services.get(serviceIndex).isAvailable();
    }

    /**
     * Cart state for one service. The constructor sorts the login plans into bouquet, a-la-carte
     * and NCF lists. addPlan and applyPlanChange add items or queue removals, updateNcfSlabs
     * regenerates NCF slab items from the channel count, and the remove-call replies fill
     * purchasedPlans, pendingPlans and removedPlans. As an inner class it reaches the enclosing
     * PlanManager through PlanManager.this, and it reads the static loginRoot for subscribed
     * plans.
     */
    public class ServicePlans {
        private List<LoginJsonObjects.Planexpirydetail> ncfPlans = new ArrayList<>();
        /**
         * Holds subscribed NCF plans returned by the updateNcfSlabs remove-call reply.
         * updateNcfSlabs does not request again any poid already in this list.
         */
        private List<LoginJsonObjects.Planexpirydetail> purchasedPlans = new ArrayList<>();
        private List<LoginJsonObjects.Planexpirydetail> bouquetPlans = new ArrayList<>();
        /**
         * Bouquet plans queued for removal. They come from addPlan remove calls and from addPlan's
         * remove-call replies, where relatedplanpoid records the bouquets that caused each one.
         */
        private List<LoginJsonObjects.Planexpirydetail> removedPlans = new ArrayList<>();
        private List<LoginJsonObjects.Planexpirydetail> alacartePlans = new ArrayList<>();
        /**
         * A-la-carte plans queued for removal, filled by applyPlanChange remove calls and by
         * addPlan's remove-call replies.
         */
        private List<LoginJsonObjects.Planexpirydetail> pendingPlans = new ArrayList<>();
        private BouquetsJsonObjects.BouquetsRoot hathwayBouquet = null;
        private BouquetsJsonObjects.BouquetsRoot broadcasterBouquet = null;
        private AlacarteJsonObjects.AlacarteRoot alacarteRoot = null;

        /**
         * The same list object passed to the constructor, not a copy. Plans of any other type are
         * kept only here.
         */
        public List<LoginJsonObjects.Planexpirydetail> allPlans = new ArrayList<>();
        /**
         * Maps channel id to NCF count, taken from the id~count entries of added plans and removed
         * by id for removals. put overwrites an id that was seen before.
         */
        private LinkedHashMap<String, String> relatedChannels = new LinkedHashMap<>();

        private int slotCount = 0;
        /**
         * When false, BST packs neither count their channels in getNcfCount nor exempt slabs in
         * updateNcfSlabs.
         */
        private Boolean bstEnabled = true;
        /**
         * Read by PlanManager to hide this service's NCF, bouquet and a-la-carte lists and its
         * total.
         */
        private Boolean available = true;

        /**
         * Sums over the NCF, bouquet and a-la-carte lists. For each plan it adds etamount when
         * above zero, discount when non-zero, and price after StringEncoder.decode. The discount
         * is added as stored, so only a negative one lowers the total. Example: etamount "18",
         * discount "-5" and decoded price "100" add 113. A null or empty etamount or discount is
         * skipped, but the decoded price must parse, or NumberFormatException is thrown.
         */
        public double getTotalAmount() {
            double totalAmount = 0.0;

            for (int start = 0; start < getNcfPlans().size(); start++) {
                if (getNcfPlans().get(start).etamount != null && !getNcfPlans().get(start).etamount.equalsIgnoreCase("") && Double.parseDouble(getNcfPlans().get(start).etamount) > 0.0) {
                    totalAmount += Double.parseDouble(getNcfPlans().get(start).etamount);
                }

                if (getNcfPlans().get(start).discount != null && !getNcfPlans().get(start).discount.equalsIgnoreCase("") && Double.parseDouble(getNcfPlans().get(start).discount) != 0.0) {
                    totalAmount += Double.parseDouble(getNcfPlans().get(start).discount);
                }

                totalAmount += Double.parseDouble(com.obreza.apphelpers.StringEncoder.decode(getNcfPlans().get(start).price));
            }

            for (int start = 0; start < getBouquetPlans().size(); start++) {
                if (getBouquetPlans().get(start).etamount != null && !getBouquetPlans().get(start).etamount.equalsIgnoreCase("") && Double.parseDouble(getBouquetPlans().get(start).etamount) > 0.0) {
                    totalAmount += Double.parseDouble(getBouquetPlans().get(start).etamount);
                }

                if (getBouquetPlans().get(start).discount != null && !getBouquetPlans().get(start).discount.equalsIgnoreCase("") && Double.parseDouble(getBouquetPlans().get(start).discount) != 0.0) {
                    totalAmount += Double.parseDouble(getBouquetPlans().get(start).discount);
                }

                totalAmount += Double.parseDouble(com.obreza.apphelpers.StringEncoder.decode(getBouquetPlans().get(start).price));
            }

            for (int start = 0; start < getAlacartePlans().size(); start++) {
                if (getAlacartePlans().get(start).etamount != null && !getAlacartePlans().get(start).etamount.equalsIgnoreCase("") && Double.parseDouble(getAlacartePlans().get(start).etamount) > 0.0) {
                    totalAmount += Double.parseDouble(getAlacartePlans().get(start).etamount);
                }

                if (getAlacartePlans().get(start).discount != null && !getAlacartePlans().get(start).discount.equalsIgnoreCase("") && Double.parseDouble(getAlacartePlans().get(start).discount) != 0.0) {
                    totalAmount += Double.parseDouble(getAlacartePlans().get(start).discount);
                }

                totalAmount += Double.parseDouble(com.obreza.apphelpers.StringEncoder.decode(getAlacartePlans().get(start).price));
            }

            return totalAmount;
        }

        /**
         * Counts NCF channels for the service. It takes the distinct id~count pairs from the
         * cart's bouquet and a-la-carte plans and from the subscribed plans in loginRoot, and sums
         * their count parts. It adds slab 1's start count unless a BST pack is present and
         * bstEnabled is true. Pairs are compared with Pair.equals, so a channel listed twice with
         * the same count is counted once, while an id with two different counts is counted twice.
         * The removed and pending lists are not consulted.
         */
        public int getNcfCount(int serviceIndex) {
            boolean isBst = false;

            // Collects the poids of cart bouquet and a-la-carte plans; subscribed bouquets whose
            // poid is here are skipped below.
            List<String> planPoids = new ArrayList<>();
            List<Pair<String, String>> channelCounts = new ArrayList<>();
            List<Pair<String, String>> uniqueChannelCounts = new ArrayList<>();

            if (getBouquetPlans() != null && getBouquetPlans().size() > 0) {
                for (LoginJsonObjects.Planexpirydetail planexpirydetail : getBouquetPlans()) {
                    planPoids.add(planexpirydetail.planpoid);

                    // A BST pack sets isBst even when bstEnabled is false, but its channels are
                    // counted only when bstEnabled is true.
                    if (planexpirydetail.plantype.equalsIgnoreCase("bst")) {
                        isBst = true;

                        if (bstEnabled) {
                            if (planexpirydetail.channelidncfcount != null && !planexpirydetail.channelidncfcount.equalsIgnoreCase("")) {
                                // The format is comma-separated id~count entries, such as
                                // "10~1,11~2". An entry without ~ makes channels[1] throw
                                // ArrayIndexOutOfBoundsException.
                                String[] strings = planexpirydetail.channelidncfcount.split(",");
                                for (String string : strings) {
                                    String[] channels = string.split("~");
                                    channelCounts.add(new Pair<>(channels[0], channels[1]));

                                    if (!uniqueChannelCounts.contains(new Pair<>(channels[0], channels[1]))) {
                                        uniqueChannelCounts.add(new Pair<>(channels[0], channels[1]));
                                    }
                                }
                            }
                        }
                    } else {
                        if (planexpirydetail.channelidncfcount != null && !planexpirydetail.channelidncfcount.equalsIgnoreCase("")) {
                            String[] split = planexpirydetail.channelidncfcount.split(",");
                            for (String string : split) {
                                String[] channels = string.split("~");
                                channelCounts.add(new Pair<>(channels[0], channels[1]));

                                if (!uniqueChannelCounts.contains(new Pair<>(channels[0], channels[1]))) {
                                    uniqueChannelCounts.add(new Pair<>(channels[0], channels[1]));
                                }
                            }
                        }
                    }
                }
            }

            if (getAlacartePlans() != null && getAlacartePlans().size() > 0) {
                for (LoginJsonObjects.Planexpirydetail planexpirydetail : getAlacartePlans()) {
                    planPoids.add(planexpirydetail.planpoid);

                    if (planexpirydetail.channelidncfcount != null && !planexpirydetail.channelidncfcount.equalsIgnoreCase("")) {
                        String[] split = planexpirydetail.channelidncfcount.split(",");
                        for (String string : split) {
                            String[] channels = string.split("~");
                            channelCounts.add(new Pair<>(channels[0], channels[1]));

                            if (!uniqueChannelCounts.contains(new Pair<>(channels[0], channels[1]))) {
                                uniqueChannelCounts.add(new Pair<>(channels[0], channels[1]));
                            }
                        }
                    }
                }
            }

            // For subscribed non-broadcaster bouquets, BST is marked by isbst "1" rather than by
            // plantype, and the same bstEnabled rule applies. Plans already in the cart are
            // skipped.
            if (loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails != null
                    && loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan != null
                    && loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan.size() > 0) {
                for (LoginJsonObjects.Plan plan : loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan) {
                    if (!planPoids.contains(plan.planpoid)) {
                        if (plan.channelidncfcount != null && !plan.channelidncfcount.equalsIgnoreCase("")) {
                            if (plan.isbst.equalsIgnoreCase("1")) {
                                isBst = true;

                                if (bstEnabled) {
                                    String[] strings = plan.channelidncfcount.split(",");
                                    for (String string : strings) {
                                        String[] channels = string.split("~");
                                        channelCounts.add(new Pair<>(channels[0], channels[1]));

                                        if (!uniqueChannelCounts.contains(new Pair<>(channels[0], channels[1]))) {
                                            uniqueChannelCounts.add(new Pair<>(channels[0], channels[1]));
                                        }
                                    }
                                }
                            } else {
                                String[] strings = plan.channelidncfcount.split(",");
                                for (String string : strings) {
                                    String[] channels = string.split("~");
                                    channelCounts.add(new Pair<>(channels[0], channels[1]));

                                    if (!uniqueChannelCounts.contains(new Pair<>(channels[0], channels[1]))) {
                                        uniqueChannelCounts.add(new Pair<>(channels[0], channels[1]));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Subscribed broadcaster bouquets that are not in the cart are always counted.
            if (loginRoot.accountdetail.services.get(serviceIndex).broadcasterbouquetdetails != null
                    && loginRoot.accountdetail.services.get(serviceIndex).broadcasterbouquetdetails.plan != null
                    && loginRoot.accountdetail.services.get(serviceIndex).broadcasterbouquetdetails.plan.size() > 0) {
                for (LoginJsonObjects.Plan plan : loginRoot.accountdetail.services.get(serviceIndex).broadcasterbouquetdetails.plan) {
                    if (!planPoids.contains(plan.planpoid)) {
                        if (plan.channelidncfcount != null && !plan.channelidncfcount.equalsIgnoreCase("")) {
                            String[] split = plan.channelidncfcount.split(",");
                            for (String string : split) {
                                String[] channels = string.split("~");
                                channelCounts.add(new Pair<>(channels[0], channels[1]));

                                if (!uniqueChannelCounts.contains(new Pair<>(channels[0], channels[1]))) {
                                    uniqueChannelCounts.add(new Pair<>(channels[0], channels[1]));
                                }
                            }
                        }
                    }
                }
            }

            // Subscribed a-la-carte plans are counted without a cart check. A cart entry with the
            // same pair is still counted only once, because of the unique list.
            if (loginRoot.accountdetail.services.get(serviceIndex).alacartedetails != null
                    && loginRoot.accountdetail.services.get(serviceIndex).alacartedetails.plan != null
                    && loginRoot.accountdetail.services.get(serviceIndex).alacartedetails.plan.size() > 0) {
                for (LoginJsonObjects.Plan plan : loginRoot.accountdetail.services.get(serviceIndex).alacartedetails.plan) {
                    if (plan.channelidncfcount != null && !plan.channelidncfcount.equalsIgnoreCase("")) {
                        String[] split = plan.channelidncfcount.split(",");
                        for (String string : split) {
                            String[] channels = string.split("~");
                            channelCounts.add(new Pair<>(channels[0], channels[1]));

                            if (!uniqueChannelCounts.contains(new Pair<>(channels[0], channels[1]))) {
                                uniqueChannelCounts.add(new Pair<>(channels[0], channels[1]));
                            }
                        }
                    }
                }
            }

            int total = 0;

            // Without an active BST pack the count starts at the first NCF slab's start count
            if ((!isBst || !bstEnabled) && loginRoot.accountdetail.ncfslabs != null && loginRoot.accountdetail.ncfslabs.size() > 0) {
                for (LoginJsonObjects.Ncfslab ncfslab : loginRoot.accountdetail.ncfslabs) {
                    // Slab 1 is found by slabno, not by position. If no slab has slabno "1",
                    // nothing is added.
                    if (ncfslab.slabno.equalsIgnoreCase("1")) {
                        total += Integer.parseInt(ncfslab.slabstartcount);
                        break;
                    }
                }
            }

            // Example: cart bouquet "10~1,11~2", subscribed a-la-carte "11~2,12~1", no BST, and
            // slab 1 start "25". The unique pairs (10,1), (11,2) and (12,1) sum to 4, for a total
            // of 29.
            for (Pair<String, String> channelCount : uniqueChannelCounts) {
                total += Integer.parseInt(channelCount.second);
            }

            return total;
        }

        /**
         * Keeps the given list and sorts its plans by plantype, ignoring case: bouquet and bst go
         * to bouquetPlans, while alacarte and ncf go to their own lists. A null plantype throws
         * NullPointerException. Each construction resets the shared AppUtils.plansChanged flag, so
         * load clears it.
         */
        public ServicePlans(List<LoginJsonObjects.Planexpirydetail> planexpirydetails) {
            allPlans = planexpirydetails;

            for (LoginJsonObjects.Planexpirydetail planexpirydetail : allPlans) {
                if (planexpirydetail.plantype.equalsIgnoreCase("bouquet") || planexpirydetail.plantype.equalsIgnoreCase("bst")) {
                    bouquetPlans.add(planexpirydetail);
                } else if (planexpirydetail.plantype.equalsIgnoreCase("alacarte")) {
                    alacartePlans.add(planexpirydetail);
                } else if (planexpirydetail.plantype.equalsIgnoreCase("ncf")) {
                    ncfPlans.add(planexpirydetail);
                }
            }

            AppUtils.plansChanged = false;
        }

        /**
         * Rebuilds the NCF items for the current channel count. It drops previously generated
         * items, selects the slabs up to the one that holds getNcfCount, removes the slabs a BST
         * pack covers, puts back subscribed expiring slab plans from the login data, and adds a
         * new NCF item for each slab left. When a BST pack covers slabs the service already
         * subscribes to, it also posts a remove call, whose later reply only updates
         * purchasedPlans and bstEnabled.
         */
        public void updateNcfSlabs(final Activity activity, final int serviceIndex) {
            List<LoginJsonObjects.Planexpirydetail> tempNcfPlans2 = new ArrayList<>();
            for (LoginJsonObjects.Planexpirydetail planexpirydetail : getNcfPlans()) {
                if (planexpirydetail.isNew) {
                    tempNcfPlans2.add(planexpirydetail);
                }
            }
            // Generated items are removed first, so only NCF plans that came from the login data
            // remain before the clearing step below.
            getNcfPlans().removeAll(tempNcfPlans2);

            List<LoginJsonObjects.Ncfslab> addedSlabs = new ArrayList<>();
            // addedSlabPlanPoids is filled before any BST trimming, so it still lists slabs the
            // pack later excludes. The clearing step further down matches against it.
            List<String> addedSlabPlanPoids = new ArrayList<>();

            // Collect every slab up to the one containing the current NCF channel count
            if (loginRoot != null && loginRoot.accountdetail != null && loginRoot.accountdetail.ncfslabs != null && loginRoot.accountdetail.ncfslabs.size() > 0) {
                for (LoginJsonObjects.Ncfslab ncfslab : loginRoot.accountdetail.ncfslabs) {
                    // Slabs are visited in the order loginRoot lists them, and getNcfCount is
                    // recomputed for each comparison. Example: slabs [1..100], [101..125] and
                    // [126..150] with a count of 130. The first two end below 130 and are added;
                    // the third contains 130, so it is added and ends the loop, giving three
                    // slabs. A slab that starts above the count is neither added nor stops the
                    // loop.
                    if (getNcfCount(serviceIndex) > Integer.parseInt(ncfslab.slabendcount)) {
                        addedSlabs.add(ncfslab);
                        addedSlabPlanPoids.add(ncfslab.planpoid);
                    } else if ((getNcfCount(serviceIndex) >= Integer.parseInt(ncfslab.slabstartcount) && getNcfCount(serviceIndex) <= Integer.parseInt(ncfslab.slabendcount))) {
                        addedSlabs.add(ncfslab);
                        addedSlabPlanPoids.add(ncfslab.planpoid);
                        break;
                    }
                }
            }

            boolean isBstEnabled = false;
            int slotsToExclude = 0;

            // A BST pack includes some NCF slabs, which are then not charged
            if (bstEnabled) {
                if (getBouquetPlans() != null && getBouquetPlans().size() > 0) {
                    for (LoginJsonObjects.Planexpirydetail planexpirydetail : getBouquetPlans()) {
                        // A BST bouquet in the cart with ncfincludedslabno n drops the first n
                        // selected slabs, or all of them when n is at least the number selected.
                        // Example: three selected slabs and n = 1 leave slabs 2 and 3. With
                        // several BST packs each one trims again, and the last one sets
                        // slotsToExclude.
                        if (planexpirydetail.plantype.toLowerCase().equalsIgnoreCase("bst")) {
                            if (planexpirydetail.ncfincludedslabno != null && !planexpirydetail.ncfincludedslabno.equalsIgnoreCase("")) {
                                if (addedSlabs.size() > Integer.parseInt(planexpirydetail.ncfincludedslabno)) {
                                    for (int j = 1; j <= Integer.parseInt(planexpirydetail.ncfincludedslabno); j++) {
                                        addedSlabs.remove(0);
                                    }
                                } else {
                                    addedSlabs.clear();
                                }

                                isBstEnabled = true;
                                slotsToExclude = Integer.parseInt(planexpirydetail.ncfincludedslabno);
                            }
                        }
                    }
                }

                // Subscribed bouquets with isbst "1" are checked only when no cart BST pack was
                // found. A count equal to n empties the list through the remove loop, the same
                // result as clear.
                if (!isBstEnabled && loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails != null
                        && loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan != null
                        && loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan.size() > 0) {
                    for (LoginJsonObjects.Plan plan : loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan) {
                        if (plan.isbst.equalsIgnoreCase("1")) {
                            if (plan.ncfincludedslabno != null && !plan.ncfincludedslabno.equalsIgnoreCase("")) {
                                if (addedSlabs.size() < Integer.parseInt(plan.ncfincludedslabno)) {
                                    addedSlabs.clear();
                                } else {
                                    for (int j = 1; j <= Integer.parseInt(plan.ncfincludedslabno); j++) {
                                        addedSlabs.remove(0);
                                    }
                                }

                                isBstEnabled = true;
                                slotsToExclude = Integer.parseInt(plan.ncfincludedslabno);
                            }
                        }
                    }
                }
            }

            // The covered slabs are the first slotsToExclude entries of ncfslabs by position, so
            // ncfslabs needs at least that many entries. Subscribed NCF plans among them are sent
            // in a single remove call, minus any already in purchasedPlans. If every such plan was
            // already purchased, no call is made.
            if (isBstEnabled && slotsToExclude != 0) {
                List<String> tempNcfPlans = new ArrayList<>();
                if (loginRoot.accountdetail.ncfslabs != null && loginRoot.accountdetail.ncfslabs.size() > 0) {
                    for (int j = 0; j < slotsToExclude; j++) {
                        tempNcfPlans.add(loginRoot.accountdetail.ncfslabs.get(j).planpoid);
                    }
                }

                List<String> planPoids = new ArrayList<>();
                if (loginRoot.accountdetail.services.get(serviceIndex).ncfdetails != null
                        && loginRoot.accountdetail.services.get(serviceIndex).ncfdetails.plan != null
                        && loginRoot.accountdetail.services.get(serviceIndex).ncfdetails.plan.size() > 0) {
                    for (LoginJsonObjects.Plan plan : loginRoot.accountdetail.services.get(serviceIndex).ncfdetails.plan) {
                        if (tempNcfPlans.contains(plan.planpoid)) {
                            planPoids.add(plan.planpoid);
                        }
                    }
                }

                for (LoginJsonObjects.Planexpirydetail planexpirydetail : getPurchasedPlans()) {
                    if (planPoids.contains(planexpirydetail.planpoid)) {
                        planPoids.remove(planexpirydetail.planpoid);
                    }
                }

                if (planPoids.size() > 0) {
                    // Uses the same header set as addPlan's remove call. Device details elements
                    // 5, 2 and 3 become deviceid, serviceaccountobj and servicepoid, the account
                    // number goes through StringEncoder.encode, and the plan poids are
                    // comma-joined.
                    HashMap header = new HashMap<>();
                    header.put("Content-Type", "application/json");
                    header.put("apikey", apiKey);
                    header.put("responseformat", "json");
                    header.put("responselanguage", "english");
                    header.put("context", activity.getResources().getString(R.string.HathwayPreContext) + ";outdatetimeformat=dd-MMM-yyyy");
                    header.put("userid", AppUtils.getStoredString(PrefKeys.USER_ID, activity));
                    header.put("accountno", com.obreza.apphelpers.StringEncoder.encode(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, activity)));
                    header.put("deviceid", AppUtils.getDeviceDetails(activity, serviceIndex).get(5));
                    header.put("accountobj", AppUtils.getStoredString(PrefKeys.ACCOUNT_OBJ, activity));
                    header.put("serviceaccountobj", AppUtils.getDeviceDetails(activity, serviceIndex).get(2));
                    header.put("servicepoid", AppUtils.getDeviceDetails(activity, serviceIndex).get(3));
                    header.put("commaseparatedplanpoid", TextUtils.join(",", planPoids));
                    header.put("plancalltype", "remove");

                    NetworkWrapper wrapper = new NetworkWrapper(header, activity);

                    // The method does not wait for the reply, so the NCF list below is rebuilt
                    // before the callback runs.
                    wrapper.executeJsonPost(activity.getResources().getString(R.string.PostAddPurchase),
                            "0",
                            true,
                            false,
                            activity.getString(R.string.pleasewait),
                            new ResponseCallback() {
                                @Override
                                public void onResult(ApiResponse response) {
                                    // On a reply that lists plans, each returned plan matching a
                                    // subscribed NCF plan gets that plan's packageid. It is added
                                    // to purchasedPlans unless a plan with that poid is already
                                    // there, and bstEnabled is then set to true. A network error
                                    // shows a dialog; other errors and any exception are only
                                    // printed.
                                    try {
                                        if (response.getError() == null) {
                                            String responseBody = response.getResponse();
                                            if (responseBody != null && responseBody.length() > 0) {
                                                LoginJsonObjects.AddPurchaseRoot addPurchaseRoot = new Gson().fromJson(responseBody, LoginJsonObjects.AddPurchaseRoot.class);
                                                if (addPurchaseRoot != null && addPurchaseRoot.addtocart != null && addPurchaseRoot.addtocart.planexpirydetails != null && addPurchaseRoot.addtocart.planexpirydetails.size() > 0) {
                                                    List<LoginJsonObjects.Planexpirydetail> tempServiceCart = new ArrayList<LoginJsonObjects.Planexpirydetail>();

                                                    for (LoginJsonObjects.Plan plan : loginRoot.accountdetail.services.get(serviceIndex).ncfdetails.plan) {
                                                        for (LoginJsonObjects.Planexpirydetail planexpirydetail : addPurchaseRoot.addtocart.planexpirydetails) {
                                                            if (plan.planpoid.equalsIgnoreCase(planexpirydetail.planpoid)) {

                                                                planexpirydetail.packageid = plan.packageid;

                                                                boolean canAdd = true;

                                                                for (LoginJsonObjects.Planexpirydetail planexpirydetail1 : getPurchasedPlans()) {
                                                                    if (planexpirydetail1.planpoid.equalsIgnoreCase(planexpirydetail.planpoid)) {
                                                                        canAdd = false;
                                                                        break;
                                                                    }
                                                                }

                                                                if (canAdd) {
                                                                    tempServiceCart.add(planexpirydetail);
                                                                }
                                                            }
                                                        }
                                                    }

                                                    getPurchasedPlans().addAll(tempServiceCart);

                                                    setBstEnabled(true);
                                                }
                                            }
                                        } else {
                                            if (response.getError() instanceof NetworkException) {
                                                AppUtils.showMessageDialog(activity, "A network error has occurred");
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                }
            }

            // If there are at least as many remaining NCF items as selected slabs, all of them are
            // cleared. Otherwise only items whose poid was among the selected slabs, counted
            // before BST trimming, are removed. Example: one remaining item and two selected slabs
            // removes that item only if its poid belongs to one of those slabs.
            if (getNcfPlans().size() >= addedSlabs.size()) {
                getNcfPlans().clear();
            } else if (getNcfPlans().size() < addedSlabs.size()) {
                List<LoginJsonObjects.Planexpirydetail> tempNcfPlans = new ArrayList<>();
                for (LoginJsonObjects.Planexpirydetail planexpirydetail : getNcfPlans()) {
                    if (addedSlabPlanPoids.contains(planexpirydetail.planpoid)) {
                        tempNcfPlans.add(planexpirydetail);
                    }
                }
                getNcfPlans().removeAll(tempNcfPlans);
            }

            // A selected slab whose poid is a subscribed NCF plan is not generated again. If that
            // plan has isplanexpiry "1", its entries from the service's planexpirydetails in the
            // login data go back into the NCF list instead.
            List<LoginJsonObjects.Ncfslab> subscribedSlabs = new ArrayList<LoginJsonObjects.Ncfslab>();
            for (LoginJsonObjects.Ncfslab ncfslab : addedSlabs) {
                if (loginRoot.accountdetail.services.get(serviceIndex).ncfdetails != null
                        && loginRoot.accountdetail.services.get(serviceIndex).ncfdetails.plan != null
                        && loginRoot.accountdetail.services.get(serviceIndex).ncfdetails.plan.size() > 0) {
                    for (LoginJsonObjects.Plan plan : loginRoot.accountdetail.services.get(serviceIndex).ncfdetails.plan) {
                        if (ncfslab.planpoid.equalsIgnoreCase(plan.planpoid)) {
                            subscribedSlabs.add(ncfslab);

                            if (plan.isplanexpiry.equalsIgnoreCase("1")) {
                                for (LoginJsonObjects.Planexpirydetail planexpirydetail : loginRoot.accountdetail.services.get(serviceIndex).planexpirydetails) {
                                    if (planexpirydetail.planpoid.equalsIgnoreCase(plan.planpoid)) {
                                        getNcfPlans().add(planexpirydetail);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (subscribedSlabs.size() > 0) {
                addedSlabs.removeAll(subscribedSlabs);
            }

            LoginJsonObjects.Planexpirydetail planexpirydetail;

            // Each remaining slab becomes a new NCF item created through objects.new, because
            // Planexpirydetail needs a LoginJsonObjects outer instance. It is marked isNew so the
            // next run removes it. canAdd turns true when an NCF item with the same planname
            // already exists, and the item is added only while canAdd stays false.
            for (LoginJsonObjects.Ncfslab ncfslab : addedSlabs) {
                LoginJsonObjects objects = new LoginJsonObjects();
                planexpirydetail = objects.new Planexpirydetail();
                planexpirydetail.planname = ncfslab.planname;
                planexpirydetail.plantype = "NCF";
                planexpirydetail.periodinmonths = ncfslab.periodinmonths;
                planexpirydetail.price = ncfslab.price;
                planexpirydetail.planpoid = ncfslab.planpoid;
                planexpirydetail.etamount = ncfslab.etamount;
                planexpirydetail.discount = ncfslab.discount;
                planexpirydetail.isNew = true;

                boolean canAdd = false;

                for (LoginJsonObjects.Planexpirydetail planexpirydetail1 : getNcfPlans()) {
                    if (planexpirydetail1.planname.equalsIgnoreCase(planexpirydetail.planname)) {
                        canAdd = true;
                    }
                }

                if (!canAdd) {
                    getNcfPlans().add(planexpirydetail);
                }
            }
        }

        /**
         * Handles a bouquet-side change. Unless it is a remove call, the plan is added to
         * bouquetPlans when no plan of that name is there. The method then drops cart a-la-carte
         * items the bouquet's channels cover and cart bouquets it excludes, and queues covered or
         * excluded subscribed plans for one remove call. A remove call instead adds the plan to
         * removedPlans when no plan of that name is there. In both cases relatedChannels is
         * updated without waiting for any reply.
         */
        public void addPlan(final Activity activity, final LoginJsonObjects.Planexpirydetail planexpirydetail, final int serviceIndex) {
            boolean canAdd = true;

            // plancalltype, channelidncfcount and excludebouquetplanpoids must be non-null on this
            // path. The first is compared here, and the other two are split before any null check.
            if (!planexpirydetail.plancalltype.equalsIgnoreCase("remove")) {
                for (LoginJsonObjects.Planexpirydetail planexpirydetail1 : getBouquetPlans()) {
                    // The duplicate check is by planname, ignoring case; without a break the loop
                    // simply runs to the end.
                    if (planexpirydetail1.planname.equalsIgnoreCase(planexpirydetail.planname)) {
                        canAdd = false;
                    }
                }

                if (canAdd) {
                    getBouquetPlans().add(planexpirydetail);

                    List<String> planpoids = new ArrayList<>();
                    List<String> packageids = new ArrayList<>();
                    // Entries are whole id~count strings. A cart a-la-carte plan is dropped only
                    // when its entire channelidncfcount equals one entry, such as "11~2" against
                    // the bouquet "10~1,11~2".
                    List<String> allBouquetNames1 = Arrays.asList(planexpirydetail.channelidncfcount.split(","));

                    List<LoginJsonObjects.Planexpirydetail> coveredAlacartePlans = new ArrayList<LoginJsonObjects.Planexpirydetail>();

                    for (LoginJsonObjects.Planexpirydetail planexpirydetail1 : getAlacartePlans()) {
                        if (allBouquetNames1.contains(planexpirydetail1.channelidncfcount)) {
                            coveredAlacartePlans.add(planexpirydetail1);
                        }
                    }
                    getAlacartePlans().removeAll(coveredAlacartePlans);

                    // Subscribed a-la-carte plans whose channels the new bouquet covers get removed
                    if (loginRoot.accountdetail.services.get(serviceIndex).alacartedetails != null
                            && loginRoot.accountdetail.services.get(serviceIndex).alacartedetails.plan != null
                            && loginRoot.accountdetail.services.get(serviceIndex).alacartedetails.plan.size() > 0) {
                        for (LoginJsonObjects.Plan plan : loginRoot.accountdetail.services.get(serviceIndex).alacartedetails.plan) {
                            List<String> newPlanChannels = Arrays.asList(planexpirydetail.channelidncfcount.split(","));
                            List<String> subscribedChannels = Arrays.asList(plan.channelidncfcount.split(","));

                            boolean hasMatches;

                            // A subscribed plan matches when any of its id~count entries is among
                            // the new bouquet's entries. A single entry uses plain contains, and
                            // longer lists use containsAny from Commons Collections. Each match is
                            // queued with its packageid at the same index of the two parallel
                            // lists.
                            if (subscribedChannels.size() == 1) {
                                hasMatches = newPlanChannels.contains(subscribedChannels.get(0));
                            } else {
                                hasMatches = org.apache.commons.collections4.CollectionUtils.containsAny(newPlanChannels, subscribedChannels);
                            }

                            if (hasMatches) {
                                planpoids.add(plan.planpoid);
                                packageids.add(plan.packageid);
                            }
                        }
                    }

                    // Lists the bouquet poids this plan replaces. Cart bouquets with those poids
                    // are removed at once, and subscribed ones from either bouquet list are queued
                    // for the remove call.
                    List<String> excludedPlanPoids = Arrays.asList(planexpirydetail.excludebouquetplanpoids.split(","));

                    List<LoginJsonObjects.Planexpirydetail> excludedBouquetPlans = new ArrayList<LoginJsonObjects.Planexpirydetail>();

                    for (LoginJsonObjects.Planexpirydetail planexpirydetail1 : getBouquetPlans()) {
                        if (excludedPlanPoids.contains(planexpirydetail1.planpoid)) {
                            excludedBouquetPlans.add(planexpirydetail1);
                        }
                    }
                    getBouquetPlans().removeAll(excludedBouquetPlans);

                    if (loginRoot.accountdetail.services.get(serviceIndex).broadcasterbouquetdetails != null
                            && loginRoot.accountdetail.services.get(serviceIndex).broadcasterbouquetdetails.plan != null
                            && loginRoot.accountdetail.services.get(serviceIndex).broadcasterbouquetdetails.plan.size() > 0) {
                        for (LoginJsonObjects.Plan plan : loginRoot.accountdetail.services.get(serviceIndex).broadcasterbouquetdetails.plan) {

                            excludedPlanPoids = Arrays.asList(planexpirydetail.excludebouquetplanpoids.split(","));

                            if (excludedPlanPoids.contains(plan.planpoid)) {
                                planpoids.add(plan.planpoid);
                                packageids.add(plan.packageid);
                            }
                        }
                    }

                    if (loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails != null
                            && loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan != null
                            && loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan.size() > 0) {
                        for (LoginJsonObjects.Plan plan : loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan) {

                            excludedPlanPoids = Arrays.asList(planexpirydetail.excludebouquetplanpoids.split(","));

                            if (excludedPlanPoids.contains(plan.planpoid)) {
                                planpoids.add(plan.planpoid);
                                packageids.add(plan.packageid);
                            }
                        }
                    }

                    // One call is posted, with the same headers as in updateNcfSlabs and all
                    // queued poids comma-joined.
                    if (planpoids.size() > 0) {
                        HashMap header = new HashMap<>();
                        header.put("Content-Type", "application/json");
                        header.put("apikey", apiKey);
                        header.put("responseformat", "json");
                        header.put("responselanguage", "english");
                        header.put("context", activity.getResources().getString(R.string.HathwayPreContext) + ";outdatetimeformat=dd-MMM-yyyy");
                        header.put("userid", AppUtils.getStoredString(PrefKeys.USER_ID, activity));
                        header.put("accountno", com.obreza.apphelpers.StringEncoder.encode(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, activity)));
                        header.put("deviceid", AppUtils.getDeviceDetails(activity, serviceIndex).get(5));
                        header.put("accountobj", AppUtils.getStoredString(PrefKeys.ACCOUNT_OBJ, activity));
                        header.put("serviceaccountobj", AppUtils.getDeviceDetails(activity, serviceIndex).get(2));
                        header.put("servicepoid", AppUtils.getDeviceDetails(activity, serviceIndex).get(3));
                        header.put("commaseparatedplanpoid", TextUtils.join(",", planpoids));
                        header.put("plancalltype", "remove");

                        NetworkWrapper wrapper = new NetworkWrapper(header, activity);

                        wrapper.executeJsonPost(activity.getResources().getString(R.string.PostAddPurchase),
                                "0",
                                true,
                                false,
                                activity.getString(R.string.pleasewait),
                                new ResponseCallback() {
                                    @Override
                                    public void onResult(ApiResponse response) {
                                        // Each returned plan gets the packageid queued at the
                                        // index of its poid. A-la-carte replies go to the pending
                                        // list, and bouquet or bst replies go to the removed list,
                                        // both reached through PlanManager.this by serviceIndex. A
                                        // plan already in that list is taken out, gets this
                                        // bouquet's poid appended to relatedplanpoid, and is added
                                        // again at the end; a new plan starts with just this poid.
                                        // Example: pending plan A tied to "B1", then bouquet "B2"
                                        // also covers A, so relatedplanpoid becomes "B1,B2".
                                        try {
                                            if (response.getError() == null) {
                                                String responseBody = response.getResponse();
                                                if (responseBody != null && responseBody.length() > 0) {
                                                    LoginJsonObjects.AddPurchaseRoot addPurchaseRoot = new Gson().fromJson(responseBody, LoginJsonObjects.AddPurchaseRoot.class);
                                                    // The options menu is refreshed on any non-empty
                                                    // reply, before the reply is checked for plans.
                                                    activity.invalidateOptionsMenu();

                                                    if (addPurchaseRoot != null && addPurchaseRoot.addtocart != null && addPurchaseRoot.addtocart.planexpirydetails != null && addPurchaseRoot.addtocart.planexpirydetails.size() > 0) {
                                                        for (LoginJsonObjects.Planexpirydetail planexpirydetail1 : addPurchaseRoot.addtocart.planexpirydetails) {

                                                            for (int j = 0; j < planpoids.size(); j++) {
                                                                if (planexpirydetail1.planpoid.equalsIgnoreCase(planpoids.get(j))) {
                                                                    planexpirydetail1.packageid = packageids.get(j);
                                                                }
                                                            }

                                                            if (planexpirydetail1.plantype.equalsIgnoreCase("alacarte")) {
                                                                List<LoginJsonObjects.Planexpirydetail> planexpirydetails
                                                                        = PlanManager.this.getPendingPlans(serviceIndex);

                                                                LoginJsonObjects.Planexpirydetail tempPlan = null;

                                                                for (LoginJsonObjects.Planexpirydetail planexpirydetail2
                                                                        : planexpirydetails) {
                                                                    if (planexpirydetail2.planpoid.equalsIgnoreCase(planexpirydetail1.planpoid)) {
                                                                        tempPlan = planexpirydetail2;
                                                                    }
                                                                }

                                                                if (tempPlan == null) {
                                                                    planexpirydetail1.relatedplanpoid = planexpirydetail.planpoid;
                                                                    PlanManager.this.getPendingPlans(serviceIndex).add(planexpirydetail1);
                                                                } else {
                                                                    PlanManager.this.getPendingPlans(serviceIndex).remove(tempPlan);
                                                                    tempPlan.relatedplanpoid = tempPlan.relatedplanpoid + "," + planexpirydetail.planpoid;

                                                                    PlanManager.this.getPendingPlans(serviceIndex).add(tempPlan);
                                                                }
                                                            } else if (planexpirydetail1.plantype.equalsIgnoreCase("bouquet") || planexpirydetail1.plantype.equalsIgnoreCase("bst")) {
                                                                List<LoginJsonObjects.Planexpirydetail> planexpirydetails
                                                                        = PlanManager.this.getRemovedPlans(serviceIndex);
                                                                LoginJsonObjects.Planexpirydetail tempPlan = null;

                                                                for (LoginJsonObjects.Planexpirydetail planexpirydetail2
                                                                        : planexpirydetails) {
                                                                    if (planexpirydetail2.planpoid.equalsIgnoreCase(planexpirydetail1.planpoid)) {
                                                                        tempPlan = planexpirydetail2;
                                                                    }
                                                                }

                                                                if (tempPlan == null) {
                                                                    planexpirydetail1.relatedplanpoid = planexpirydetail.planpoid;
                                                                    PlanManager.this.getRemovedPlans(serviceIndex).add(planexpirydetail1);
                                                                } else {
                                                                    PlanManager.this.getRemovedPlans(serviceIndex).remove(tempPlan);
                                                                    tempPlan.relatedplanpoid = tempPlan.relatedplanpoid + "," + planexpirydetail.planpoid;

                                                                    PlanManager.this.getRemovedPlans(serviceIndex).add(tempPlan);
                                                                }
                                                            }
                                                        }
                                                    }

                                                    // Events are posted after the lists are updated. If
                                                    // posting fails, the cart and answer events are
                                                    // posted again without ServiceChangedEvent, and a
                                                    // second failure is only printed.
                                                    try {
                                                        BusProvider.getBus().post(new CartChangedEvent(true));
                                                        BusProvider.getBus().post(new AnswerEvent(true));
                                                        BusProvider.getBus().post(new ServiceChangedEvent(serviceIndex));
                                                    } catch (Exception ex) {
                                                        try {
                                                            BusProvider.getBus().post(new CartChangedEvent(true));
                                                            BusProvider.getBus().post(new AnswerEvent(true));
                                                        } catch (Exception ex2) {
                                                            try {
                                                                ex2.printStackTrace();
                                                            } catch (Exception ex3) {
                                                                ex3.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                if (response.getError() instanceof NetworkException) {
                                                    AppUtils.showMessageDialog(activity, "A network error has occurred");
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                    }

                    // Each id~count entry of the added bouquet is recorded in relatedChannels at
                    // once, keyed by channel id.
                    if (planexpirydetail.channelidncfcount != null && !planexpirydetail.channelidncfcount.equalsIgnoreCase("")) {
                        String[] split = planexpirydetail.channelidncfcount.split(",");
                        for (String string : split) {
                            String[] channels = string.split("~");
                            relatedChannels.put(channels[0], channels[1]);
                        }
                    }
                }
            } else if (planexpirydetail.plancalltype.equalsIgnoreCase("remove")) {
                // For a remove call, the plan is queued in removedPlans, deduplicated by planname,
                // and its channel ids are removed from relatedChannels.
                for (LoginJsonObjects.Planexpirydetail planexpirydetail1 : getRemovedPlans()) {
                    if (planexpirydetail1.planname.equalsIgnoreCase(planexpirydetail.planname)) {
                        canAdd = false;
                    }
                }

                if (canAdd) {
                    getRemovedPlans().add(planexpirydetail);

                    if (planexpirydetail.channelidncfcount != null && !planexpirydetail.channelidncfcount.equalsIgnoreCase("")) {
                        String[] split = planexpirydetail.channelidncfcount.split(",");
                        for (String string : split) {
                            String[] channels = string.split("~");
                            relatedChannels.remove(channels[0]);
                        }
                    }
                }
            }
        }

        public void setAlacarteRoot(AlacarteJsonObjects.AlacarteRoot alacarteRoot) {
            this.alacarteRoot = alacarteRoot;
        }

        public void setBroadcasterBouquet(BouquetsJsonObjects.BouquetsRoot broadcasterBouquet) {
            this.broadcasterBouquet = broadcasterBouquet;
        }

        /**
         * The a-la-carte counterpart of addPlan, with no network call. Additions go to
         * alacartePlans and removals to pendingPlans, each deduplicated by planname ignoring case,
         * and relatedChannels gains or loses the plan's channel ids. plancalltype must be
         * non-null; a null or empty channelidncfcount only skips the channel update.
         */
        public void applyPlanChange(LoginJsonObjects.Planexpirydetail planexpirydetail) {
            boolean canAdd = true;

            if (!planexpirydetail.plancalltype.equalsIgnoreCase("remove")) {
                for (LoginJsonObjects.Planexpirydetail planexpirydetail1 : getAlacartePlans()) {
                    if (planexpirydetail1.planname.equalsIgnoreCase(planexpirydetail.planname)) {
                        canAdd = false;
                    }
                }

                if (canAdd) {
                    getAlacartePlans().add(planexpirydetail);

                    if (planexpirydetail.channelidncfcount != null && !planexpirydetail.channelidncfcount.equalsIgnoreCase("")) {
                        String[] split = planexpirydetail.channelidncfcount.split(",");
                        for (String string : split) {
                            String[] channels = string.split("~");
                            relatedChannels.put(channels[0], channels[1]);
                        }
                    }
                }
            } else if (planexpirydetail.plancalltype.equalsIgnoreCase("remove")) {
                for (LoginJsonObjects.Planexpirydetail planexpirydetail1 : getPendingPlans()) {
                    if (planexpirydetail1.planname.equalsIgnoreCase(planexpirydetail.planname)) {
                        canAdd = false;
                    }
                }

                if (canAdd) {
                    getPendingPlans().add(planexpirydetail);

                    if (planexpirydetail.channelidncfcount != null && !planexpirydetail.channelidncfcount.equalsIgnoreCase("")) {
                        String[] split = planexpirydetail.channelidncfcount.split(",");
                        for (String string : split) {
                            String[] channels = string.split("~");
                            relatedChannels.remove(channels[0]);
                        }
                    }
                }
            }
        }

        public void setBstEnabled(boolean bstEnabled) {
            this.bstEnabled = bstEnabled;
        }

        /**
         * Counts NCF slots from subscribed data only: the ncfincludedslabno of each subscribed
         * bouquet with isbst "1", plus one per subscribed NCF plan. Example: one BST pack with "2"
         * and three NCF plans give 5. Neither the cart contents nor bstEnabled affect the result.
         */
        public int getTotalNcfSlots(int serviceIndex) {
            int total = 0;

            if (loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails != null
                    && loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan != null
                    && loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan.size() > 0) {
                for (LoginJsonObjects.Plan plan : loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan) {
                    if (plan.isbst.equalsIgnoreCase("1")) {
                        if (plan.ncfincludedslabno != null && !plan.ncfincludedslabno.equalsIgnoreCase("")) {
                            total += Integer.parseInt(plan.ncfincludedslabno);
                        }
                    }
                }
            }

            if (loginRoot.accountdetail.services.get(serviceIndex).ncfdetails != null
                    && loginRoot.accountdetail.services.get(serviceIndex).ncfdetails.plan != null
                    && loginRoot.accountdetail.services.get(serviceIndex).ncfdetails.plan.size() > 0) {
                total += loginRoot.accountdetail.services.get(serviceIndex).ncfdetails.plan.size();
            }

            return total;
        }

        public void setHathwayBouquet(BouquetsJsonObjects.BouquetsRoot hathwayBouquet) {
            this.hathwayBouquet = hathwayBouquet;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public boolean isAvailable() {
            return available;
        }

        /**
         * These getters return the live lists, so any change a caller makes alters the cart
         * directly.
         */
        public List<LoginJsonObjects.Planexpirydetail> getNcfPlans() {
            return ncfPlans;
        }

        public List<LoginJsonObjects.Planexpirydetail> getPurchasedPlans() {
            return purchasedPlans;
        }

        public List<LoginJsonObjects.Planexpirydetail> getBouquetPlans() {
            return bouquetPlans;
        }

        public List<LoginJsonObjects.Planexpirydetail> getRemovedPlans() {
            return removedPlans;
        }

        public List<LoginJsonObjects.Planexpirydetail> getAlacartePlans() {
            return alacartePlans;
        }

        public List<LoginJsonObjects.Planexpirydetail> getPendingPlans() {
            return pendingPlans;
        }

        public BouquetsJsonObjects.BouquetsRoot getBroadcasterBouquet() {
            return broadcasterBouquet;
        }

        public BouquetsJsonObjects.BouquetsRoot getHathwayBouquet() {
            return hathwayBouquet;
        }

        public AlacarteJsonObjects.AlacarteRoot getAlacarteRoot() {
            return alacarteRoot;
        }
    }
}
