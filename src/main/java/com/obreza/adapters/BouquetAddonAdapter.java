/*
 * Shows a RecyclerView of add-on bouquets that offer a tenure of the chosen month count, and lets
 * the user select or deselect each one. The constructor filters the full list. It also reads the
 * stored login response to get the service's first plan name, its isbst and isfta flags, whether
 * payment is enabled and whether lcotype is secondary. bindBouquetHolder uses these values to fill
 * each row and to decide whether its select button shows. Tapping SELECT opens a tenure dialog and
 * stores the dialog, the button and indexes in static AppUtils fields. Tapping SELECTED clears the
 * bouquet's tenures in AppUtils.broadcasterBouquetsRoot, updates PlanManager, posts cart and
 * answer events on the bus and rebinds every row.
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
import com.obreza.R;
import com.obreza.activities.BouquetChannels;
import com.obreza.apphelpers.AnswerEvent;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.BusProvider;
import com.obreza.apphelpers.CartChangedEvent;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.PlanExpirySyncTask;
import com.obreza.apphelpers.PlanManager;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.gson.BouquetsJsonObjects;
import com.obreza.gson.LoginJsonObjects;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BouquetAddonAdapter extends RecyclerView.Adapter<BouquetAddonAdapter.BouquetViewHolder> {

    /**
     * Used as the context for intents, the popup menu, the tenure dialog and colour lookups; its
     * Application must be a GoogleAnalyticsApp, because the SELECT path casts it to one.
     */
    Activity activity;
    /**
     * Shared PlanManager instance that the deselect path updates for serviceId.
     */
    private PlanManager planManager;

    /**
     * Full bouquet list as passed in, kept so filterBouquets can rebuild the shown list from
     * scratch each time.
     */
    List<BouquetsJsonObjects.Bouquet> allBouquets;
    /**
     * Rows actually shown: every position given to bind and captured by the click listeners
     * indexes this list, and a bouquet appears once per tenure matching selectedMonths.
     */
    List<BouquetsJsonObjects.Bouquet> filteredBouquets = new ArrayList<>();
    /**
     * Tenure length in months that every shown row must offer; set once in the constructor, and
     * must not be null because each comparison unboxes it.
     */
    Integer selectedMonths = 0;
    /**
     * Passed on to intents, PackPriceAdapter and PlanManager, and also used in the constructor as
     * an index into the account's services list.
     */
    private int serviceId;

    /**
     * Both defaults are replaced in the constructor on every path, and the exception path sets
     * both to false.
     */
    private Boolean paymentEnabled = true;
    private Boolean secondaryLco = true;
    private LoginJsonObjects.LoginRoot loginRoot;

    /**
     * Set from the first plan of the service in the constructor; of the two, only bstEnabled is
     * read while binding.
     */
    boolean bstEnabled = false;
    boolean ftaEnabled = false;

    /**
     * Name of that first plan, matched ignoring case against bouquet names to pick the one isbst
     * bouquet whose button stays shown and blue.
     */
    String planName = "";

    public BouquetAddonAdapter(Activity act, List<BouquetsJsonObjects.Bouquet> allProducts, int servId, Integer checkedMonths) {
        activity = act;

        planManager = PlanManager.getInstance();
        allBouquets = allProducts;
        serviceId = servId;
        this.selectedMonths = checkedMonths;

        // Adds the bouquet once for each tenure whose periodinmonths parses to selectedMonths. For
        // example, with selectedMonths 3, a bouquet with tenures 1, 3 and 3 is added twice, and
        // one with only 1 and 6 is left out; a non-numeric periodinmonths throws
        // NumberFormatException out of the constructor.
        for(BouquetsJsonObjects.Bouquet b : allBouquets) {
            for(BouquetsJsonObjects.Tenure t : b.tenures) {

                if (Integer.parseInt(t.periodinmonths) == selectedMonths) {

                    filteredBouquets.add(b);
                }
            }
        }

        // If the stored response parses to null or lacks any nested part checked below, planName
        // stays empty and both flags stay false.
        String loginJson = AppUtils.getStoredString(PrefKeys.LOGIN_RESPONSE, act);
        Gson g = new Gson();
        loginRoot = g.fromJson(loginJson, LoginJsonObjects.LoginRoot.class);
        // Only the first plan entry of the service at index servId is consulted.
        if (loginRoot != null && loginRoot.accountdetail != null && loginRoot.accountdetail.services != null && loginRoot.accountdetail.services.size() > 0 && loginRoot.accountdetail.services.get(servId).hathwaybouquetdetails != null &&
                loginRoot.accountdetail.services.get(servId).hathwaybouquetdetails.plan != null && loginRoot.accountdetail.services.get(servId).hathwaybouquetdetails.plan.size() > 0) {

            planName = loginRoot.accountdetail.services.get(servId).hathwaybouquetdetails.plan.get(0).planname;
            if (loginRoot.accountdetail.services.get(servId).hathwaybouquetdetails.plan.get(0).isbst.equalsIgnoreCase("1")) {
                bstEnabled = true;
            }

            if (loginRoot.accountdetail.services.get(servId).hathwaybouquetdetails.plan.get(0).isfta.equalsIgnoreCase("1")) {
                ftaEnabled = true;
            }
        }

        // Any exception here turns both flags off, which hides every row's select button, because
        // bind checks paymentEnabled first in both branches.
        try {
            if(loginRoot != null && loginRoot.accountdetail != null && loginRoot.accountdetail.basicdetail != null) {
                paymentEnabled =  loginRoot.accountdetail.basicdetail.enablepayment != null && loginRoot.accountdetail.basicdetail.enablepayment.equalsIgnoreCase("1");
                secondaryLco = loginRoot.accountdetail.basicdetail.lcotype != null && loginRoot.accountdetail.basicdetail.lcotype.equalsIgnoreCase("secondary");

            }else {

                paymentEnabled = false;
                secondaryLco = false;
            }
        }catch(Exception ex) {

            ex.printStackTrace();

            paymentEnabled = false;
            secondaryLco = false;
        }
    }

    @Override
    public int getItemCount() {
        // Counts filtered rows, so a bouquet listed twice counts twice.
        return filteredBouquets.size();
    }

    // Create a new holder for an item
    @Override
    public BouquetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createBouquetHolder(parent, viewType);
    }

    // Add data to BouquetViewHolder
    @Override
    public void onBindViewHolder(final BouquetViewHolder holder, final int position) {

        bindBouquetHolder(holder, position);
    }

    /**
     * Fills one row and wires its listeners. Each listener captures position, so the list must not
     * change without a rebind; filterBouquets and the select listener both trigger one through
     * notifyDataSetChanged.
     */
    public void bindBouquetHolder(final BouquetAddonAdapter.BouquetViewHolder holder, final int position) {

        // A null or empty strshowheader hides the header, so a reused row does not keep an earlier
        // header.
        if(filteredBouquets.get(position).strshowheader != null && !filteredBouquets.get(position).strshowheader.equalsIgnoreCase("")) {
            holder.headerView.setText(filteredBouquets.get(position).strshowheader);
            holder.headerView.setVisibility(View.VISIBLE);
        }
        else {
            holder.headerView.setVisibility(View.GONE);
        }


        // selTenure ends as the last tenure whose length matches selectedMonths; every row was
        // added for such a tenure, so the visibility checks below read it without a null test.
        BouquetsJsonObjects.Tenure selTenure = null;

        Integer periodInMonths = 0;
        Double price = 0.0;
        Double savings = 0.0;
        String planpoid ="";
        if (filteredBouquets.get(position).tenures != null && filteredBouquets.get(position).tenures.size() > 0) {
            for (BouquetsJsonObjects.Tenure t : filteredBouquets.get(position).tenures) {

                if (Integer.parseInt(t.periodinmonths) == selectedMonths) {

                    periodInMonths = Integer.parseInt(t.periodinmonths);
                    price = Double.parseDouble(t.price);
                    savings = 0.0;
                    planpoid = t.planpoid;
                    selTenure = t;
                }
            }
        }

        // For example, 3 gives "3 months for" and 1 gives "1 month for".
        holder.durationView.setText((periodInMonths > 1 ? periodInMonths + " months" : periodInMonths + " month") + " for");

        if(price != null) {
            // For example, a price string of "199" shows as "₹ 199.00"; String.format uses the
            // default locale, so the decimal mark follows it.
            holder.priceView.setText("\u20b9 " + String.format("%.2f", price));
        }else {
            holder.priceView.setText("");
        }

        // savings is only ever assigned 0.0 above, so this branch hides the save text.
        if(savings == 0) {
            holder.saveView.setVisibility(View.GONE);
        }else {
            holder.saveView.setText("  (Save \u20b9" + String.format("%.2f",savings) + ")");
        }

        holder.packNameView.setText(filteredBouquets.get(position).bouquetname);

        if(filteredBouquets.get(position).channelcount != null) {
            holder.channelCountView.setText(filteredBouquets.get(position).channelcount);
        }
        else {
            holder.channelCountView.setText("0");
        }

        // The popup's only handled item, menuitemDetails, opens BouquetChannels the same way a
        // card tap does; any other item returns false, so the tap is not consumed.
        holder.overflowMenuView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View clickView) {
                PopupMenu popupMenu = new PopupMenu(activity, clickView);

                popupMenu.inflate(R.menu.listpackmenu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menuitemDetails:

                                Intent intent = new Intent(activity, BouquetChannels.class);
                                Gson g = new Gson();

                                // The whole bouquet travels as a Gson JSON string under
                                // "PackObject", together with the service id and a fixed "Service
                                // Provider" bouquet type.
                                intent.putExtra("PackObject", g.toJson(filteredBouquets.get(position)));
                                intent.putExtra("ServiceID", serviceId);
                                intent.putExtra("BouquetType", "Service Provider");
                                activity.startActivity(intent);

                                return true;

                            default:
                                return false;
                        }
                    }
                });
                popupMenu.show();
            }
        });

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View clickView) {

                Intent intent = new Intent(activity, BouquetChannels.class);
                Gson g = new Gson();

                intent.putExtra("PackObject", g.toJson(filteredBouquets.get(position)));
                intent.putExtra("ServiceID", serviceId);
                intent.putExtra("BouquetType", "Service Provider");
                activity.startActivity(intent);
            }
        });


        // check becomes true when any tenure of the bouquet is selected, not only the one matching
        // selectedMonths.
        boolean check = false;
        for(BouquetsJsonObjects.Tenure t : filteredBouquets.get(position).tenures){

            if(t.isselected){
                check = true;
            }

        }

        // Sets the base look, blue SELECTED or grey SELECT; the isbst branches below may override
        // it.
        if(check){
            holder.selectButton.setBackgroundResource(R.drawable.btnblueroundedge);
            holder.selectButton.setText("SELECTED");
            holder.selectButton.setTextColor(activity.getResources().getColor(R.color.white));
        }
        else{
            holder.selectButton.setBackgroundResource(R.drawable.btngreyroundedge);
            holder.selectButton.setText("SELECT");
            holder.selectButton.setTextColor(activity.getResources().getColor(R.color.black));
            holder.selectButton.setClickable(true);
            // TextView.setWidth and setHeight take pixels, so the size is 80 by 25 pixels whatever
            // the screen density.
            holder.selectButton.setWidth(80);
            holder.selectButton.setHeight(25);
        }

        // The secondary and non-secondary branches differ only for isbst bouquets whose name is
        // not planName: a secondary lcotype hides their button, and otherwise it stays visible.
        if(secondaryLco) {
            // Payment disabled, or an isenable other than "1" on the matched tenure, hides the
            // button but keeps its space (INVISIBLE, not GONE).
            if (!paymentEnabled || !selTenure.isenable.equalsIgnoreCase("1")) {
                holder.selectButton.setVisibility(View.INVISIBLE);
            }
            else if (bstEnabled && filteredBouquets.get(position).isbst.equalsIgnoreCase("1")) {

                    // Only the bouquet named like the plan keeps a forced blue button; if its
                    // tenure is neither selected nor subscribed, the text stays as the check block
                    // above set it.
                    if(filteredBouquets.get(position).bouquetname.equalsIgnoreCase(planName)) {

                        holder.selectButton.setVisibility(View.VISIBLE);
                        holder.selectButton.setBackgroundResource(R.drawable.btnblueroundedge);
                        if (selTenure.isselected) {
                            holder.selectButton.setText("SELECTED");
                        } else if (selTenure.issubscribed.equalsIgnoreCase("1")) {
                            holder.selectButton.setText("SUBSCRIBED");
                        }
                        holder.selectButton.setTextColor(activity.getResources().getColor(R.color.white));
                    }else {

                        holder.selectButton.setVisibility(View.INVISIBLE);
                    }
            }
            else {
                holder.selectButton.setVisibility(View.VISIBLE);
            }

        }else {
            if (!paymentEnabled || !selTenure.isenable.equalsIgnoreCase("1")) {
                holder.selectButton.setVisibility(View.INVISIBLE);
            }
            else if (bstEnabled && filteredBouquets.get(position).isbst.equalsIgnoreCase("1")) {

                if(filteredBouquets.get(position).bouquetname.equalsIgnoreCase(planName)) {

                    holder.selectButton.setVisibility(View.VISIBLE);
                    holder.selectButton.setBackgroundResource(R.drawable.btnblueroundedge);
                    if (selTenure.isselected) {
                        holder.selectButton.setText("SELECTED");
                    } else if (selTenure.issubscribed.equalsIgnoreCase("1")) {
                        holder.selectButton.setText("SUBSCRIBED");
                    }

                    holder.selectButton.setTextColor(activity.getResources().getColor(R.color.white));
                }else {

                    holder.selectButton.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.selectButton.setVisibility(View.VISIBLE);
            }
        }

         // The action depends on the button's current text, which bind set.
         holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View clickView) {

                // SUBSCRIBED rows ignore taps; this comparison is exact, unlike the
                // case-insensitive "select" test below.
                if(holder.selectButton.getText().equals("SUBSCRIBED")){
                    // Do Nothing
                }
                else{

                    // SELECT opens a dialog that lists the bouquet's tenures through
                    // PackPriceAdapter, which is handed the dialog itself.
                    if(holder.selectButton.getText().toString().equalsIgnoreCase("select")){
                        final Dialog d = new Dialog(activity);
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.priceselectdialog);

                        // Stretches the dialog window to the full width and fits its height to the
                        // content.
                        d.getWindow().getAttributes().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                        d.getWindow().getAttributes().height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

                        final TextView txtvPackName = (TextView) d.findViewById(R.id.txtvPackName);
                        txtvPackName.setText(filteredBouquets.get(position).bouquetname);

                        final TextView txtvpackNosofChannels = (TextView) d.findViewById(R.id.txtvpackNosofChannels);
                        txtvpackNosofChannels.setText(filteredBouquets.get(position).channelcount + " Channels");

                        final ListView list = (ListView) d.findViewById(R.id.listPacksMonths);
                        list.setAdapter(new PackPriceAdapter(activity, serviceId, "Service Provider", filteredBouquets.get(position), filteredBouquets.get(position).tenures, d));

                        // Stores the index of the last broadcaster bouquet with the same name,
                        // ignoring case; with no match, AppUtils.selectedGenre keeps whatever
                        // value it already had.
                        for(int k = 0; k < AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.size(); k++){

                            if(AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(k).bouquetname.equalsIgnoreCase(filteredBouquets.get(position).bouquetname)){
                                AppUtils.selectedGenre = k;
                            }

                        }
                        // These static AppUtils fields are overwritten each time a dialog opens,
                        // so they describe the most recently opened dialog and its button.
                        AppUtils.selectedPosition = serviceId;
                        AppUtils.progressDialog = d;
                        AppUtils.button = holder.selectButton;
                        d.show();


                        // Records an analytics screen view named "Addon Upgrade" each time the
                        // dialog opens.
                        Tracker tracker = ((GoogleAnalyticsApp) activity.getApplication()).getTracker(GoogleAnalyticsApp.TrackerType.APP_TRACKER);
                        tracker.setScreenName("Addon Upgrade");
                        tracker.send(new HitBuilders.ScreenViewBuilder().build());


                    }else {

                        // Any other text, which bind sets only as SELECTED, deselects the bouquet;
                        // every exception in this block is caught, and the button is still reset.
                        try {
                            // bouquetIndex starts as an index into filteredBouquets and is used as
                            // an index into the broadcaster list. It is only correct once a name
                            // match below replaces it.
                            int bouquetIndex = position;

                            for (int l = 0; l < AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.size(); l++) {

                                if (filteredBouquets.get(position).bouquetname.equalsIgnoreCase(AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(l).bouquetname)) {
                                    bouquetIndex = l;
                                }

                            }

                            // Both arrays have one slot per tenure. subscribedPlanIds holds a
                            // planpoid only where issubscribed is "1" and null elsewhere; for
                            // example, three tenures with only the second subscribed give [null,
                            // id2, null].
                            String planPoids[] = new String[AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(bouquetIndex).tenures.size()];

                            String subscribedPlanIds[] = new String[AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(bouquetIndex).tenures.size()];

                            for (int j = 0; j < AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(bouquetIndex).tenures.size(); j++) {

                                // Clears isselected on every tenure of that bouquet in the shared
                                // AppUtils root, which is then stored in PlanManager below.
                                AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(bouquetIndex).tenures.get(j).isselected = false;
                                planPoids[j] = AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(bouquetIndex).tenures.get(j).planpoid;
                                if (AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(bouquetIndex).tenures.get(j).issubscribed.equalsIgnoreCase("1")) {
                                    subscribedPlanIds[j] = AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(bouquetIndex).tenures.get(j).planpoid;
                                }
                            }

                            // The PlanManager calls run in this order: takeBouquetPlan with all
                            // tenure ids, removeRemovedPlans with the subscribed ids, then the
                            // updated root is saved for the service; a non-null pd starts the
                            // expiry sync below.
                            LoginJsonObjects.Planexpirydetail pd = planManager.takeBouquetPlan(serviceId, planPoids);
                            planManager.removeRemovedPlans(serviceId, subscribedPlanIds);
                            planManager.setHathwayBouquet(serviceId, AppUtils.broadcasterBouquetsRoot);

                            if(pd != null) {
                                // shutdown still lets the one queued task run but accepts no
                                // further tasks, so each deselect uses a fresh pool.
                                ExecutorService executor = Executors.newFixedThreadPool(15);
                                executor.execute(new PlanExpirySyncTask(pd, serviceId, true));
                                executor.shutdown();
                            }


                            // Posts both events, and if the first attempt throws, posts both again
                            // once; a second failure is only logged.
                            try {
                                BusProvider.getBus().post(new CartChangedEvent(true));
                                BusProvider.getBus().post(new AnswerEvent(true));
                            } catch (Exception ex) {
                                try {
                                    BusProvider.getBus().post(new CartChangedEvent(true));
                                    BusProvider.getBus().post(new AnswerEvent(true));
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }
                            }

                            // Reset the button to its unselected state
                            holder.selectButton.setBackgroundResource(R.drawable.btngreyroundedge);
                            holder.selectButton.setText("SELECT");
                            holder.selectButton.setTextColor(activity.getResources().getColor(R.color.black));
                            holder.selectButton.setClickable(true);
                            holder.selectButton.setWidth(80);
                            holder.selectButton.setHeight(25);

                        } catch (Exception ex){

                            // Resets the button the same way as on success, so a failed deselect
                            // still shows SELECT.
                            ex.printStackTrace();

                            // Reset the button to its unselected state
                            holder.selectButton.setBackgroundResource(R.drawable.btngreyroundedge);
                            holder.selectButton.setText("SELECT");
                            holder.selectButton.setTextColor(activity.getResources().getColor(R.color.black));
                            holder.selectButton.setClickable(true);
                            holder.selectButton.setWidth(80);
                            holder.selectButton.setHeight(25);
                        }
                    }

                    // Rebinds every row, which recomputes each button from its tenures' isselected
                    // flags; it runs after the dialog opens as well as after a deselect.
                    notifyDataSetChanged();
                }


            }
        });



        holder.cardView.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the row's views from listpackitemaddon once, so binding skips repeated findViewById
     * calls.
     */
    public class BouquetViewHolder extends RecyclerView.ViewHolder {

        public TextView headerView;
        public TextView durationView;
        public TextView priceView;
        public TextView saveView;

        public TextView packNameView;
        public TextView channelCountView;

        public ImageView overflowMenuView;

        public CardView cardView;

        public Button selectButton;

        public BouquetViewHolder(View itemView) {
            super(itemView);

            headerView = (TextView) itemView.findViewById(R.id.txtvBouquetType);
            durationView = (TextView) itemView.findViewById(R.id.txtvDuration);
            priceView = (TextView) itemView.findViewById(R.id.txtvPrice);
            saveView = (TextView) itemView.findViewById(R.id.txtvSave);
            packNameView = (TextView) itemView.findViewById(R.id.txtvPackName);
            channelCountView = (TextView) itemView.findViewById(R.id.txtvNosofChan);
            overflowMenuView = (ImageView) itemView.findViewById(R.id.imgOverflowMenu);
            cardView = (CardView) itemView.findViewById(R.id.list_pack_card_view);
            selectButton = (Button) itemView.findViewById(R.id.butPackSelect);
        }
    }

    /**
     * Keeps the bouquets with a selectedMonths tenure whose name contains the text (ignoring case),
     * once per matching tenure; empty text keeps them all, as the constructor lists them. text must
     * not be null.
     */
    public void filterBouquets(final String text) {

        String query = text.toLowerCase();

        // Starts again from allBouquets each time, so widening a query after narrowing it brings
        // rows back; for example, "ne" matches "News Pack".
        filteredBouquets.clear();

        for(BouquetsJsonObjects.Bouquet b : allBouquets) {
            for(BouquetsJsonObjects.Tenure t : b.tenures) {

                if (Integer.parseInt(t.periodinmonths) == selectedMonths) {

                    if(b.bouquetname.toLowerCase().contains(query)){
                        filteredBouquets.add(b);
                    }
                }
            }
        }

        // The rebind also gives the row listeners their new positions.
        notifyDataSetChanged();
    }

    // Inflates the item layout and wraps it in a holder
    public BouquetViewHolder createBouquetHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listpackitemaddon, parent, false);
        return new BouquetViewHolder(v);
    }
}
