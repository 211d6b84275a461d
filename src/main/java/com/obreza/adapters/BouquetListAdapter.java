/*
 * Shows broadcaster bouquets as cards in a RecyclerView and lets the user open a bouquet's channel
 * list or select and deselect it. The cards start as the bouquets that offer a tenure of the
 * period given at construction. The constructor builds the first filtered list and reads the
 * stored login JSON to decide whether payment, and so the select button, is available.
 * bindViewHolder fills each card from the bouquet's matching tenure and wires three click paths:
 * the card and the overflow menu open BouquetChannels, and the select button either opens a price
 * dialog or clears the selection through the shared AppUtils.bouquetsRoot and PlanManager. filter
 * rebuilds the shown list from allBouquets by search text and broadcaster type, then refreshes
 * every row.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obreza.R;
import com.obreza.activities.BouquetChannels;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.BusProvider;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.AnswerEvent;
import com.obreza.apphelpers.CartChangedEvent;
import com.obreza.apphelpers.PlanExpirySyncTask;
import com.obreza.apphelpers.PlanManager;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.gson.BouquetsJsonObjects;
import com.obreza.gson.LoginJsonObjects;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps two lists: allBouquets is the source that filter searches, and filteredBouquets is what
 * the RecyclerView displays.
 */
public class BouquetListAdapter extends RecyclerView.Adapter {

    /**
     * Rows actually shown; getItemCount and every position passed to bindViewHolder index into
     * this list, and filter clears and refills this same list object.
     */
    List<BouquetsJsonObjects.Bouquet> filteredBouquets = new ArrayList<>();
    Activity activity;
    /**
     * The same list object the caller passed in, not a copy of it.
     */
    List<BouquetsJsonObjects.Bouquet> allBouquets;
    private int serviceId;
    /**
     * Tenure length every shown bouquet must offer; it is compared with == against parsed ints, so
     * it is unboxed and a null value throws NullPointerException at the first comparison.
     */
    Integer periodMonths = 0;
    private LoginJsonObjects.LoginRoot loginRoot;
    /**
     * Set once in the constructor; together with the matched tenure it decides whether the select
     * button is visible.
     */
    private Boolean paymentEnabled = true;
    private PlanManager planManager;

    /**
     * Keeps only bouquets having a tenure whose periodinmonths parses to periodMonths, then
     * derives paymentEnabled from the stored login response. Each periodinmonths must be a decimal
     * integer string, or Integer.parseInt throws NumberFormatException out of the constructor.
     */
    public BouquetListAdapter(Activity activity, List<BouquetsJsonObjects.Bouquet> bouquets, int serviceId, Integer periodMonths) {
        this.activity = activity;
        planManager = PlanManager.getInstance();
        allBouquets = bouquets;
        this.serviceId = serviceId;
        this.periodMonths = periodMonths;

        for (BouquetsJsonObjects.Bouquet bouquet : allBouquets) {
            for (BouquetsJsonObjects.Tenure tenure : bouquet.tenures) {
                if (Integer.parseInt(tenure.periodinmonths) == this.periodMonths) {
                    filteredBouquets.add(bouquet);
                }
            }
        }

        // Payment stays enabled only when the login JSON parses and its basic detail has
        // enablepayment equal to "1" in any case. A missing account or basic detail, a null field
        // or malformed JSON all turn it off, and so does enablepayment "0".
        try {
            String loginJson = AppUtils.getStoredString(PrefKeys.LOGIN_RESPONSE, activity);
            Gson gson = new Gson();
            loginRoot = gson.fromJson(loginJson, LoginJsonObjects.LoginRoot.class);
            if(loginRoot == null || loginRoot.accountdetail == null || loginRoot.accountdetail.basicdetail ==null){
                paymentEnabled = false;
            }else{
                paymentEnabled = !(loginRoot.accountdetail.basicdetail.enablepayment == null) && loginRoot.accountdetail.basicdetail.enablepayment.equalsIgnoreCase("1");
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            paymentEnabled = false;
        }
    }

    @Override
    public int getItemCount() {
        return filteredBouquets.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates BouquetViewHolder instances.
        bindViewHolder((BouquetViewHolder) viewHolder, i);
    }

    /**
     * Caches the card's child views, looked up once per inflated view so that each bind does no
     * view lookups.
     */
    public class BouquetViewHolder extends RecyclerView.ViewHolder {

        public TextView bouquetTypeText;
        public TextView durationText;
        public TextView priceText;
        public TextView saveText;
        public TextView packNameText;
        public TextView channelCountText;
        public ImageView overflowMenu;
        public CardView cardView;
        public Button selectButton;

        public BouquetViewHolder(View itemView) {
            super(itemView);
            bouquetTypeText = itemView.findViewById(R.id.txtvBouquetType);
            durationText = itemView.findViewById(R.id.txtvDuration);
            priceText = itemView.findViewById(R.id.txtvPrice);
            saveText = itemView.findViewById(R.id.txtvSave);
            packNameText = itemView.findViewById(R.id.txtvPackName);
            channelCountText = itemView.findViewById(R.id.txtvNosofChan);
            overflowMenu = itemView.findViewById(R.id.imgOverflowMenu);
            cardView = itemView.findViewById(R.id.list_pack_card_view);
            selectButton = itemView.findViewById(R.id.butPackSelect);
        }
    }

    public BouquetViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listpackitemaddon, parent, false);
        return new BouquetViewHolder(view);
    }

    /**
     * The click listeners below capture position, so they act on whichever bouquet sits at that
     * index of filteredBouquets when they are clicked.
     */
    public void bindViewHolder(final BouquetViewHolder holder, final int position) {
        holder.bouquetTypeText.setVisibility(View.GONE);

        // Set durations and prices
        Integer month = 0;
        Double price = 0.00;
        Double save = 0.00;
        String planpoid = "";
        BouquetsJsonObjects.Tenure selectedTenure = null;

        // When several tenures match periodMonths, the last one wins and supplies month, price,
        // planpoid and selectedTenure; when none match, month and price stay 0.
        if (filteredBouquets.get(position).tenures != null && filteredBouquets.get(position).tenures.size() > 0) {
            for (BouquetsJsonObjects.Tenure tenure : filteredBouquets.get(position).tenures) {
                if (Integer.parseInt(tenure.periodinmonths) == periodMonths) {
                    month = Integer.parseInt(tenure.periodinmonths);
                    price = Double.parseDouble(tenure.price);
                    planpoid = tenure.planpoid;
                    selectedTenure = tenure;
                }
            }
        }

        // Pluralises on month: 3 gives "3 months for", while 1 and the unmatched 0 both give the
        // singular form.
        holder.durationText.setText((month > 1) ? month + " months" + " for" : month + " month" + " for");

        if (price != null) {
            // Formats to two decimals after the rupee sign, so a price of 149.5 shows as the sign
            // followed by "149.50".
            holder.priceText.setText("\u20B9 " + String.format("%.2f", price));
        } else {
            holder.priceText.setText("");
        }

        if (save == 0) {
            holder.saveText.setVisibility(View.GONE);
        } else {
            holder.saveText.setText("  (Save \u20B9" + String.format("%.2f", save) + ")");
        }

        holder.packNameText.setText(filteredBouquets.get(position).bouquetname);

        if (filteredBouquets.get(position).channelcount != null) {
            holder.channelCountText.setText(filteredBouquets.get(position).channelcount);
        } else {
            holder.channelCountText.setText("0");
        }

        // The menu's details item and a tap on the card both open BouquetChannels with the same
        // three extras: the bouquet serialised by Gson, the service id and the fixed type
        // "Broadcaster".
        holder.overflowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu overflowMenuPopup = new PopupMenu(activity, v);
                overflowMenuPopup.inflate(R.menu.listpackmenu);
                overflowMenuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menuitemDetails) {
                            Intent bouquetIntent = new Intent(activity, BouquetChannels.class);
                            bouquetIntent.putExtra("PackObject", new Gson().toJson(filteredBouquets.get(position)));
                            bouquetIntent.putExtra("ServiceID", serviceId);
                            bouquetIntent.putExtra("BouquetType", "Broadcaster");
                            activity.startActivity(bouquetIntent);
                            return true;
                        } else {
                            // Any other menu item is reported as unhandled by returning false.
                            return false;
                        }
                    }
                });
                overflowMenuPopup.show();

            }
        });
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bouquetIntent = new Intent(activity, BouquetChannels.class);
                bouquetIntent.putExtra("PackObject", new Gson().toJson(filteredBouquets.get(position)));
                bouquetIntent.putExtra("ServiceID", serviceId);
                bouquetIntent.putExtra("BouquetType", "Broadcaster");
                activity.startActivity(bouquetIntent);
            }
        });

        // The button shows SELECTED when any tenure of the bouquet is flagged isselected, not only
        // the tenure that matches periodMonths.
        Boolean selected = false;
        for (BouquetsJsonObjects.Tenure tenure : filteredBouquets.get(position).tenures) {
            if(tenure.isselected){
                selected = true;
            }
        }

        if (selected) {
            holder.selectButton.setBackgroundResource(R.drawable.btnblueroundedge);
            holder.selectButton.setText("SELECTED");
            holder.selectButton.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            holder.selectButton.setBackgroundResource(R.drawable.btngreyroundedge);
            holder.selectButton.setText("SELECT");
            holder.selectButton.setTextColor(activity.getResources().getColor(R.color.black));
            holder.selectButton.setClickable(true);

            // setWidth and setHeight take pixels, so these sizes are not scaled for screen
            // density.
            holder.selectButton.setWidth(80);
            holder.selectButton.setHeight(25);
        }

        // Visible only when payment is enabled and the matched tenure's isenable is "1" in any
        // case; INVISIBLE rather than GONE keeps the button's space in the card.
        if(paymentEnabled && selectedTenure != null && selectedTenure.isenable.equalsIgnoreCase("1")){
            holder.selectButton.setVisibility(View.VISIBLE);
        }else {
            holder.selectButton.setVisibility(View.INVISIBLE);
        }
        // The button's own text is the selection state: "SELECT" in any case opens the price
        // dialog, and any other text clears the selection.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.selectButton.getText().toString().equalsIgnoreCase("select")) {
                    Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.priceselectdialog);
                    dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    ((TextView) dialog.findViewById(R.id.txtvPackName)).setText(filteredBouquets.get(position).bouquetname);
                    ((TextView) dialog.findViewById(R.id.txtvpackNosofChannels)).setText(String.format("%s Channels", filteredBouquets.get(position).channelcount));

                    // The dialog lists every tenure of the bouquet through PackPriceAdapter, which
                    // is handed the dialog as well.
                    PackPriceAdapter packPriceAdapter = new PackPriceAdapter(activity, serviceId, "Broadcaster", filteredBouquets.get(position), filteredBouquets.get(position).tenures, dialog);
                    ListView monthsList = dialog.findViewById(R.id.listPacksMonths);
                    monthsList.setAdapter(packPriceAdapter);

                    // Stores in AppUtils.selectedGenre the index of the bouquet with the same
                    // name, ignoring case, in the shared AppUtils.bouquetsRoot; if names repeat,
                    // the last match wins. The service id, the dialog and the button are then
                    // stored in shared static AppUtils fields as well.
                    for (int i = 0; i < AppUtils.bouquetsRoot.bouquetdetails.bouquets.size(); i++) {
                        if (AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(i).bouquetname.equalsIgnoreCase(filteredBouquets.get(position).bouquetname)) {
                            AppUtils.selectedGenre = i;
                        }
                    }

                    AppUtils.selectedPosition = serviceId;
                    AppUtils.progressDialog = dialog;
                    AppUtils.button = holder.selectButton;

                    dialog.show();

                    // Send Google Analytics Hit
                    GoogleAnalyticsApp application = (GoogleAnalyticsApp) activity.getApplication();
                    Tracker sTracker = application.getTracker(GoogleAnalyticsApp.TrackerType.APP_TRACKER);
                    sTracker.setScreenName("Addon Upgrade");
                    sTracker.send(new HitBuilders.ScreenViewBuilder().build());
                } else {
                    try {
                        // Starts from the adapter position and takes the index of the last
                        // same-named bouquet in AppUtils.bouquetsRoot; with no match, the adapter
                        // position is used to index the shared list.
                        int i = position;
                        for (int j = 0; j < AppUtils.bouquetsRoot.bouquetdetails.bouquets.size(); j++) {
                            if (filteredBouquets.get(position).bouquetname.equalsIgnoreCase(AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(j).bouquetname)) {
                                i = j;
                            }
                        }
                        // Both arrays have one slot per tenure, and subscribedPlanPoids keeps null
                        // in each slot whose tenure is not subscribed: three tenures with only the
                        // second subscribed give {null, id2, null}.
                        String[] allPlanPoids = new String[AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(i).tenures.size()];
                        String[] subscribedPlanPoids = new String[AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(i).tenures.size()];

                        for (int k = 0; k < AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(i).tenures.size(); k++) {
                            // Clears the selection flag on each tenure of the shared bouquet while
                            // collecting its plan ids.
                            AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(i).tenures.get(k).isselected = false;
                            allPlanPoids[k] = AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(i).tenures.get(k).planpoid;
                            if (AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(i).tenures.get(k).issubscribed.equalsIgnoreCase("1")) {
                                subscribedPlanPoids[k] = AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(i).tenures.get(k).planpoid;
                            }
                        }

                        // The PlanManager calls run in this order: takeBouquetPlan with every plan
                        // id, returning the expiry detail synced below, then removeRemovedPlans
                        // with the subscribed ids, then setBroadcasterBouquet with the root just
                        // updated.
                        LoginJsonObjects.Planexpirydetail expirydetail = planManager.takeBouquetPlan(serviceId, allPlanPoids);
                        planManager.removeRemovedPlans(serviceId, subscribedPlanPoids);
                        planManager.setBroadcasterBouquet(serviceId, AppUtils.bouquetsRoot);

                        if (expirydetail != null) {
                            // The sync runs on a new pool; shutdown lets the queued task finish
                            // and then releases the pool's threads.
                            ExecutorService executor = Executors.newFixedThreadPool(15);
                            executor.execute(new PlanExpirySyncTask(expirydetail, serviceId, true));
                            executor.shutdown();
                        }

                        // A failure is retried once. If only the second post failed, the retry
                        // posts CartChangedEvent a second time.
                        try {
                            BusProvider.getBus().post(new CartChangedEvent(true));
                            BusProvider.getBus().post(new AnswerEvent(true));
                        } catch (Exception e) {
                            try {
                                BusProvider.getBus().post(new CartChangedEvent(true));
                                BusProvider.getBus().post(new AnswerEvent(true));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        // On success the button returns to its unselected look at once, before
                        // notifyDataSetChanged rebinds it.
                        holder.selectButton.setBackgroundResource(R.drawable.btngreyroundedge);
                        holder.selectButton.setText("SELECT");
                        holder.selectButton.setTextColor(activity.getResources().getColor(R.color.black));
                        holder.selectButton.setClickable(true);
                        holder.selectButton.setWidth(80);
                        holder.selectButton.setHeight(25);

                    } catch (Exception ex) {
                        // Any exception from the lookups or PlanManager calls is printed, and the
                        // button is still reset to SELECT, so a failed clear also leaves it
                        // looking unselected.
                        ex.printStackTrace();
                        holder.selectButton.setBackgroundResource(R.drawable.btngreyroundedge);
                        holder.selectButton.setText("SELECT");
                        holder.selectButton.setTextColor(activity.getResources().getColor(R.color.black));
                        holder.selectButton.setClickable(true);
                        holder.selectButton.setWidth(80);
                        holder.selectButton.setHeight(25);
                    }
                }
                // Runs after both branches and rebinds every row, so each button state is
                // recomputed from its tenures' isselected flags.
                notifyDataSetChanged();

            }
        });

        // Hides the card when no tenure matched periodMonths, because price then stays 0, and also
        // when the matched tenure's price parses to zero.
        if (price == 0.00) {
            holder.cardView.setVisibility(View.GONE);
        } else {
            holder.cardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type "select", in any case, means every broadcaster; any other type must equal the bouquet's
     * broadcaster name, ignoring case.
     */
    public void filter(final String query, final String type) {
        String lowerCaseQuery = query.toLowerCase();
        filteredBouquets.clear();

        // With an empty query, type "select" restores all bouquets with no tenure check, while a
        // broadcaster type also requires a tenure of periodMonths.
        if ((lowerCaseQuery.equalsIgnoreCase("")) || (lowerCaseQuery.isEmpty())) {
            if (type.toLowerCase().equalsIgnoreCase("select")) {
                filteredBouquets.addAll(allBouquets);
            } else {

                List<BouquetsJsonObjects.Bouquet> bouquets = new ArrayList<>();

                for (BouquetsJsonObjects.Bouquet bouquet : allBouquets) {
                    if (type.toLowerCase().equalsIgnoreCase(bouquet.getBroadcastername().toLowerCase())) {

                        for (BouquetsJsonObjects.Tenure tenure : bouquet.tenures) {
                            if (Integer.parseInt(tenure.periodinmonths) == periodMonths) {
                                bouquets.add(bouquet);
                            }
                        }
                    }
                }
                if(bouquets.size()>0){
                    filteredBouquets.addAll(bouquets);
                }

            }


        } else {


            // A bouquet is kept when the text matches, it has a tenure of periodMonths and the
            // type admits it. For example, query "Sports" with type "select" becomes "sports" and
            // keeps a bouquet named "Kids Sports Pack" that has a matching tenure.
            List<BouquetsJsonObjects.Bouquet> matches = new ArrayList<>();
            for (BouquetsJsonObjects.Bouquet bouquet : allBouquets) {
                boolean isAdmitted = false;
                // The search text is matched against both the bouquet name and the broadcaster
                // name, in any case.
                if (bouquet.getBouquetname().toLowerCase().contains(lowerCaseQuery) || bouquet.getBroadcastername().toLowerCase().contains(lowerCaseQuery)) {
                    for (BouquetsJsonObjects.Tenure tenure : bouquet.tenures) {
                        if (Integer.parseInt(tenure.periodinmonths) == periodMonths) {
                            if (type.toLowerCase().equalsIgnoreCase("select") || type.toLowerCase().equalsIgnoreCase(bouquet.getBroadcastername().toLowerCase())) {
                                isAdmitted = true;
                            }
                            if (isAdmitted) {
                                matches.add(bouquet);
                            }
                        }
                    }
                }
            }
            if (matches.size() > 0) {
                filteredBouquets.addAll(matches);
            }
        }


        // Runs even when nothing matched, so an empty result clears the list on screen.
        notifyDataSetChanged();
    }

}
