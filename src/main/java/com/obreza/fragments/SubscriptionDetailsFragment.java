/*
 * Shows the subscribed plans of one TV service, chosen by the POSITION argument, along with the
 * cart total across all services. When the view is created, the stored login JSON is parsed with
 * Gson and four lists are filled for the chosen service: service fees, bouquets, broadcaster
 * bouquets and à la carte plans. Each of the last three joins current and expired plans. Every
 * list gets a SubscribedPlanListAdapter and a fixed pixel height summed from per-plan estimates.
 * Cart count, total and the renew button come from PlanManager and are recomputed after binding
 * and on every CartChangedEvent from the Otto bus. The fragment joins that bus in onCreate and
 * leaves it in onDestroy.
 */
package com.obreza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.adapters.SubscribedPlanListAdapter;
import com.obreza.activities.PackFragmentsActivity;
import com.obreza.activities.ReviewAndPayPage;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.BusProvider;
import com.obreza.apphelpers.CartChangedEvent;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.PlanManager;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.gson.LoginJsonObjects.LoginRoot;
import com.obreza.gson.LoginJsonObjects.Plan;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Lifecycle order matters here: onCreate sets planManager and registers on the bus, then
 * onCreateView reads POSITION and calls bindViews, which ends with updateTotals. Reordering these
 * would leave updateTotals without planManager or bindViews without the right index.
 */
public class SubscriptionDetailsFragment extends Fragment{

    /**
     * Account data parsed from stored preferences in bindViews. It is null when nothing is stored,
     * in which case every section stays unfilled and the add buttons always open pack selection.
     */
    private LoginRoot loginRoot;

    private LinearLayout serviceFeesLayout, serviceProviderBouquetsLayout,broadcasterBouquetsLayout,alaCarteLayout;
    private Button renewButton,addServiceProviderBouquetsButton,addBroadcasterBouquetsButton,addAlaCarteButton;
    private TextView cartCountView,mainTotal;
    private TextView serviceFeesTotal,serviceProviderBouquetsTotal,broadcasterBouquetsTotal,alaCarteItemsTotal;
    /**
     * Assigned from PlanManager.getInstance() in onCreate, which runs before onCreateView, so it
     * is set before the updateTotals call at the end of bindViews.
     */
    private PlanManager planManager;
    ListView serviceFeesList,serviceProviderBouquetsList,broadcasterBouquetsList,alaCarteList;
    private RelativeLayout alaCarteRootLayout;
    private TextView serviceProviderBouquetsTitle;
    /**
     * Zero-based index into accountdetail.services for the service shown. It stays 0 when the
     * POSITION argument is absent and also supplies the title number, position+1.
     */
    private int position=0;
    /**
     * Copied from position in onCreateView and passed on to every adapter and to
     * PackFragmentsActivity as FRAG_POSITION.
     */
    private int fragPosition;

    /**
     * Recomputes the cart badge and total over every service PlanManager holds, not just the one
     * shown. For each service index, updateNcfSlabs runs before that service's ncf, bouquet and à
     * la carte list sizes are added to the count. The amounts from getTotalAmount are then summed.
     * It writes to bound views, so bindViews must have run first.
     */
    private void updateTotals() {
        int  planCount = 0;
        for (int i = 0; i < PlanManager.getInstance().getServices().size() ; i++) {
            PlanManager.getInstance().updateNcfSlabs(getActivity(), i);

            planCount += (
                    PlanManager.getInstance().getNcfPlans(i).size() +
                            PlanManager.getInstance().getBouquetPlans(i).size() +
                            PlanManager.getInstance().getAlacartePlans(i).size()
            );
        }
        cartCountView.setText(""	+ planCount);
        double total =0.00;
        for(int i = 0; i < PlanManager.getInstance().getServices().size(); i++) {
            total += planManager.getTotalAmount(i);
        }
        // Rounding to two decimals happens before the test below and before formatting, so the
        // button state and the shown text use the same value.
        total = AppUtils.roundToDecimals(total,2);

        // The button is disabled only when the total is zero or less and no plan is counted. For
        // example, one plan at a total of 0.00 still enables it, and so does a positive total with
        // zero plans.
        if ( total <= 0.0 && planCount == 0) {
            renewButton.setEnabled(false);
            renewButton.setBackgroundColor(getActivity().getResources().getColor(R.color.packname_color_non_renew));
            renewButton.setTextColor(getActivity().getResources().getColor(R.color.black));
        } else {
            renewButton.setEnabled(true);
            renewButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.textviewroundedcorner));
            renewButton.setTextColor(getActivity().getResources().getColor(R.color.white));
        }

        //set total
        mainTotal.setText	(getActivity().getResources().getString(R.string.rs)+ ' '	+ String.format("%.2f", total));

    }
    /**
     * Builds the whole screen for the service at position, so position and fragPosition must be
     * set beforehand. The body runs inside one try: an exception, such as a non-numeric etamount
     * or discount in any plan, prints its trace and ends the rest of the binding, including the
     * final updateTotals call. Only the tax-label step has its own try.
     */
    private void bindViews(View view){
        try{
            // For example, position 0 gives the title TV 1 Subscriptions.
            getActivity().setTitle("TV "+ (position+1)+" Subscriptions");
            alaCarteRootLayout =(RelativeLayout)view.findViewById(R.id.alacarteLayout);
            serviceFeesList=(ListView)view.findViewById(R.id.listViewservicefees);
            serviceProviderBouquetsList=(ListView)view.findViewById(R.id.listViewserviceproviderbouquets);
            broadcasterBouquetsList=(ListView)view.findViewById(R.id.listViewbroadcasterbouquets);
            alaCarteList=(ListView)view.findViewById(R.id.listAlaCarte);

            alaCarteLayout=(LinearLayout)view.findViewById(R.id.alacarteRelativeLayout);
            serviceFeesLayout=(LinearLayout)view.findViewById(R.id.servicefeesLayout);
            serviceProviderBouquetsLayout=(LinearLayout)view.findViewById(R.id.serviceproviderbouquetsLayout);
            broadcasterBouquetsLayout=(LinearLayout)view.findViewById(R.id.broadcasterbouquetsLayout);


            alaCarteItemsTotal=(TextView)view.findViewById(R.id.txtAlacarteItemsTotal);
            serviceFeesTotal=(TextView)view.findViewById(R.id.txtservicefeesTotal);
            serviceProviderBouquetsTotal=(TextView)view.findViewById(R.id.txtserviceproviderbouquetsTotal);
            broadcasterBouquetsTotal=(TextView)view.findViewById(R.id.txtbroadcasterbouquetsTotal);


            // Renew opens ReviewAndPayPage with no extras. Its enabled state and look are set
            // later by updateTotals, not here.
            renewButton =(Button)view.findViewById(R.id.renewConfirmation);
            renewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //goto your cart
                    startActivity(new Intent(getActivity(), ReviewAndPayPage.class));

                }
            });
            cartCountView = (TextView) view.findViewById(R.id.cartCount);

            mainTotal=(TextView)view.findViewById(R.id.txtMainTotal);

            serviceProviderBouquetsTitle=(TextView) view.findViewById(R.id.txtserviceproviderbouquetsTitleDashboard);

            addServiceProviderBouquetsButton =(Button)view.findViewById(R.id.butAddserviceproviderbouquets);
            addServiceProviderBouquetsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Pack selection opens only when the first current bouquet plan has no
                    // childconnectiontext. A non-empty text is shown in a dialog instead.
                    // loginRoot is read at click time, so it holds whatever the last bindViews
                    // parsed; without stored login details it is null and selection opens.
                    if(loginRoot==null || !(loginRoot.accountdetail.services.get(position)!=null && loginRoot.accountdetail.services.get(position).hathwaybouquetdetails!=null
                            && loginRoot.accountdetail.services.get(position).hathwaybouquetdetails.plan!=null && loginRoot.accountdetail.services.get(position).hathwaybouquetdetails.plan.size()>0
                            && !TextUtils.isEmpty(loginRoot.accountdetail.services.get(position).hathwaybouquetdetails.plan.get(0).childconnectiontext))){

                    // PACK_TYPE tells PackFragmentsActivity which add button was pressed: 0 here,
                    // 1 for broadcaster bouquets and 2 for à la carte.
                    Intent intent = new Intent(getActivity(),
                            PackFragmentsActivity.class);
                        intent.putExtra("FRAG_POSITION",fragPosition);
                        intent.putExtra("PACK_TYPE",0);
                        getActivity().startActivity(intent);

                    }
                    else{
                        // Reached only when the first current bouquet plan has a non-empty
                        // childconnectiontext, so get(0) here is within range.
                        AppUtils.showMessageDialog(getActivity(),loginRoot.accountdetail.services.get(position).hathwaybouquetdetails.plan.get(0).childconnectiontext);
                    }

                }
            });
            addBroadcasterBouquetsButton =(Button)view.findViewById(R.id.butAddbroadcasterbouquets);
            addBroadcasterBouquetsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same gate as the service-provider add button, still keyed to the first
                    // current bouquet plan rather than to any broadcaster data. PACK_TYPE 1 is
                    // sent when the gate passes.
                    if(loginRoot==null || !(loginRoot.accountdetail.services.get(position)!=null && loginRoot.accountdetail.services.get(position).hathwaybouquetdetails!=null
                            && loginRoot.accountdetail.services.get(position).hathwaybouquetdetails.plan!=null && loginRoot.accountdetail.services.get(position).hathwaybouquetdetails.plan.size()>0
                            && !TextUtils.isEmpty(loginRoot.accountdetail.services.get(position).hathwaybouquetdetails.plan.get(0).childconnectiontext))){

                    Intent intent = new Intent(getActivity(),
                            PackFragmentsActivity.class);
                    intent.putExtra("FRAG_POSITION",fragPosition);
                    intent.putExtra("PACK_TYPE",1);
                    getActivity().startActivity(intent);
                    }
                    else{
                        AppUtils.showMessageDialog(getActivity(),loginRoot.accountdetail.services.get(position).hathwaybouquetdetails.plan.get(0).childconnectiontext);
                    }
                }
            });
            addAlaCarteButton =(Button)view.findViewById(R.id.butAddAlacarte);
            addAlaCarteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Again gated on the first current bouquet plan's childconnectiontext, not on
                    // any à la carte data. PACK_TYPE 2 is sent when the gate passes.
                    if(loginRoot==null || !(loginRoot.accountdetail.services.get(position)!=null && loginRoot.accountdetail.services.get(position).hathwaybouquetdetails!=null
                            && loginRoot.accountdetail.services.get(position).hathwaybouquetdetails.plan!=null && loginRoot.accountdetail.services.get(position).hathwaybouquetdetails.plan.size()>0
                            && !TextUtils.isEmpty(loginRoot.accountdetail.services.get(position).hathwaybouquetdetails.plan.get(0).childconnectiontext))){

                        Intent intent = new Intent(getActivity(),
                                PackFragmentsActivity.class);
                        intent.putExtra("FRAG_POSITION",fragPosition);
                        intent.putExtra("PACK_TYPE",2);
                        getActivity().startActivity(intent);
                    }
                    else{
                        AppUtils.showMessageDialog(getActivity(),loginRoot.accountdetail.services.get(position).hathwaybouquetdetails.plan.get(0).childconnectiontext);
                    }

                }
            });

            // A stored CAN_ADD_PACKS of 0, compared ignoring case, hides all three add buttons.
            // Any other value leaves them as the layout defines them.
            if(AppUtils.getStoredString(PrefKeys.CAN_ADD_PACKS,getActivity()).equalsIgnoreCase("0")){

                addServiceProviderBouquetsButton.setVisibility(View.GONE);
                addBroadcasterBouquetsButton.setVisibility(View.GONE);
                addAlaCarteButton.setVisibility(View.GONE);
            }
            // Login details are re-read from preferences on each bindViews call, so loginRoot
            // reflects whatever JSON was last stored. Gson returns null for null input, which
            // skips every section below.
            String login=AppUtils.getStoredString(PrefKeys.LOGIN_DETAILS,getActivity());
            Gson gson=new Gson();
            loginRoot=gson.fromJson(login, LoginRoot.class );

            // All four sections and the focus flag below depend on login data. Without it, the
            // lists keep their layout heights and AppUtils.focusAlacarte stays set.
            if(loginRoot!=null && loginRoot.accountdetail!=null && loginRoot.accountdetail.services!=null && loginRoot.accountdetail.services!=null){
                // Service fees come only from the current ncfdetails. Unlike the other three
                // sections, no expired plans are added here.
                if(loginRoot.accountdetail.services.get(position).ncfdetails!=null && loginRoot.accountdetail.services.get(position).ncfdetails!=null && loginRoot.accountdetail.services.get(position).ncfdetails.plan!=null && loginRoot.accountdetail.services.get(position).ncfdetails.plan.size()>0){
                    serviceFeesTotal.setText(loginRoot.accountdetail.services.get(position).ncfdetails.plan.size()+" items");

                    SubscribedPlanListAdapter planListAdapter=new SubscribedPlanListAdapter(getActivity(),loginRoot.accountdetail.services.get(position).ncfdetails.plan,fragPosition, "ncf");
                    serviceFeesList.setAdapter(planListAdapter);
                    // The list gets a fixed height equal to the sum of the per-row estimates made
                    // below. If those estimates drift from the adapter's row layout, rows are
                    // clipped or blank space is left.
                    ViewGroup.LayoutParams params= serviceFeesList.getLayoutParams();
                    int i=0;

                    if(loginRoot.accountdetail.services.get(position).ncfdetails.plan.size()>0){

                        for(Plan plan:loginRoot.accountdetail.services.get(position).ncfdetails.plan){
                            // Convert the dps to pixels, based on density scale
                            float scale =getActivity().getResources().getDisplayMetrics().density;
                            // Service-fee rows start at 50 dp, or 62 dp for names over 25
                            // characters. This is 10 dp less than the other sections. planname
                            // must not be null.
                            int height=50;
                            if(plan.planname.length()>25){
                                height=62;
                            }
                            // An etamount that parses above zero adds 20 dp, and a discount that
                            // parses to any non-zero value, negative included, adds another 20 dp.
                            // Null or empty strings are skipped, but a non-numeric string throws
                            // and ends the binding.
                            if(plan.etamount!=null && !plan.etamount.equalsIgnoreCase("") && Double.parseDouble(plan.etamount)>0){
                                height=height+20;
                            }
                            if(plan.discount!=null && !plan.discount.equalsIgnoreCase("") && Double.parseDouble(plan.discount)!=0){
                                height=height+20;
                            }
                            // Converts dp to pixels, rounding to nearest. For example, a
                            // 30-character name with etamount 18 and no discount gives 62+20 = 82
                            // dp, and at density 2.0 that becomes (int)(164.0+0.5) = 164 px.
                            int	mLatestHeight = (int) (height*scale +0.5f);
                            i=i+mLatestHeight;
                        }

                    }else{
                        i=0;
                    }

                    params.height =i;
                    serviceFeesList.setLayoutParams(params);
                    serviceFeesList.requestLayout();
                    serviceFeesLayout.setVisibility(View.VISIBLE);
                }else{
                    // An empty section gets height 0, and its layout's visibility is left
                    // unchanged.
                    ViewGroup.LayoutParams params= serviceFeesList.getLayoutParams();
                    params.height = 0;
                    serviceFeesList.setLayoutParams(params);
                    serviceFeesList.requestLayout();

                }

                // Current bouquet plans are added first and expired ones after, so get(0) below is
                // a current plan whenever one exists.
                ArrayList<Plan> subplanListCurrent=new ArrayList<Plan>();

                if(loginRoot.accountdetail.services.get(position)!=null && loginRoot.accountdetail.services.get(position).hathwaybouquetdetails!=null &&
                        loginRoot.accountdetail.services.get(position).hathwaybouquetdetails.plan!=null && loginRoot.accountdetail.services.get(position).hathwaybouquetdetails.plan.size()>0){
                    subplanListCurrent.addAll(loginRoot.accountdetail.services.get(position).hathwaybouquetdetails.plan);
                }

                if(loginRoot.accountdetail.services.get(position)!=null && loginRoot.accountdetail.services.get(position).expiredplans!=null && loginRoot.accountdetail.services.get(position).expiredplans.hathwaybouquetdetails!=null &&
                        loginRoot.accountdetail.services.get(position).expiredplans.hathwaybouquetdetails.plan!=null)
                    if(loginRoot.accountdetail.services.get(position).expiredplans.hathwaybouquetdetails.plan.size()>0){
                        subplanListCurrent.addAll(loginRoot.accountdetail.services.get(position).expiredplans.hathwaybouquetdetails.plan);
                    }

                if(subplanListCurrent.size()>0){


                    // The title follows isfta of the first plan only. A value of 1 or 0 picks one
                    // of two fixed titles, and any other value leaves the title unchanged. isfta
                    // must not be null.
                    if(subplanListCurrent.get(0).isfta.equalsIgnoreCase("1")){
                        serviceProviderBouquetsTitle.setText("Free to Air (FTA) Pack");

                    }else
                    if(subplanListCurrent.get(0).isfta.equalsIgnoreCase("0")){
                        serviceProviderBouquetsTitle.setText("Cablora Recommended Bouquet");

                    }

                    serviceProviderBouquetsTotal.setText(subplanListCurrent.size()+" items");

                    SubscribedPlanListAdapter planListAdapter=new SubscribedPlanListAdapter(getActivity(),subplanListCurrent,fragPosition, "hathwaybouquet");
                    serviceProviderBouquetsList.setAdapter(planListAdapter);
                    ViewGroup.LayoutParams params= serviceProviderBouquetsList.getLayoutParams();
                    int i=0;
                    for(Plan plan:subplanListCurrent){
                        // Convert the dps to pixels, based on density scale
                        float scale =getActivity().getResources().getDisplayMetrics().density;
                        // Bouquet rows start at 60 dp, or 72 dp for names over 25 characters, with
                        // the same etamount and discount additions as service fees.
                        int height=60;
                        if(plan.planname.length()>25){
                            height=72;
                        }
                        if(plan.etamount!=null && !plan.etamount.equalsIgnoreCase("") && Double.parseDouble(plan.etamount)>0){
                            height=height+20;
                        }
                        if(plan.discount!=null && !plan.discount.equalsIgnoreCase("") && Double.parseDouble(plan.discount)!=0){
                            height=height+20;
                        }
                        // A plan with isbst 1 and a non-empty ncfincludedslabno adds 20 dp per
                        // slab. For example, slab number 3 adds 60 dp, so a short-named plan with
                        // no tax or discount becomes 120 dp. The slab string must parse as an
                        // integer.
                        if(plan.isbst.equalsIgnoreCase("1") && plan.ncfincludedslabno != null && !plan.ncfincludedslabno.toLowerCase().equalsIgnoreCase("")){
                            height=height+(Integer.parseInt(plan.ncfincludedslabno)*20);
                        }
                        int	mLatestHeight = (int) (height*scale +0.5f);
                        i=i+mLatestHeight;
                    }
                    params.height =i;
                    serviceProviderBouquetsList.setLayoutParams(params);
                    serviceProviderBouquetsList.requestLayout();
                    serviceProviderBouquetsLayout.setVisibility(View.VISIBLE);
                }else{
                    // With no bouquet plans at all, current or expired, a third fixed title is
                    // shown and the list collapses to zero height.
                    serviceProviderBouquetsTitle.setText("Cablora Bouquet");
                    ViewGroup.LayoutParams params= serviceProviderBouquetsList.getLayoutParams();
                    params.height = 0;
                    serviceProviderBouquetsList.setLayoutParams(params);
                    serviceProviderBouquetsList.requestLayout();
                }
                // Broadcaster bouquets join current and expired plans in that order, like the
                // bouquet section.
                ArrayList<Plan> premiumplanListCurrent=new ArrayList<Plan>();

                if(loginRoot.accountdetail.services.get(position)!=null && loginRoot.accountdetail.services.get(position).broadcasterbouquetdetails!=null && loginRoot.accountdetail.services.get(position).broadcasterbouquetdetails.plan!=null){
                    if(loginRoot.accountdetail.services.get(position).broadcasterbouquetdetails.plan.size()>0){
                        premiumplanListCurrent.addAll(loginRoot.accountdetail.services.get(position).broadcasterbouquetdetails.plan);
                    }
                }
                if(loginRoot.accountdetail.services.get(position)!=null && loginRoot.accountdetail.services.get(position).expiredplans!=null && loginRoot.accountdetail.services.get(position).expiredplans.broadcasterbouquetdetails!=null && loginRoot.accountdetail.services.get(position).expiredplans.broadcasterbouquetdetails.plan!=null){
                    if(loginRoot.accountdetail.services.get(position).expiredplans.broadcasterbouquetdetails.plan.size()>0){
                        premiumplanListCurrent.addAll(loginRoot.accountdetail.services.get(position).expiredplans.broadcasterbouquetdetails.plan);
                    }
                }

                if(premiumplanListCurrent.size()>0){
                    broadcasterBouquetsTotal.setText(premiumplanListCurrent.size()+" items");

                    SubscribedPlanListAdapter planListAdapter=new SubscribedPlanListAdapter(getActivity(),premiumplanListCurrent,fragPosition, "broadcasterbouquet");
                    broadcasterBouquetsList.setAdapter(planListAdapter);
                    ViewGroup.LayoutParams params= broadcasterBouquetsList.getLayoutParams();
                    int i=0;
                    for(Plan plan:premiumplanListCurrent){
                        // Convert the dps to pixels, based on density scale
                        float scale =getActivity().getResources().getDisplayMetrics().density;
                        // Rows use the bouquet base heights and additions, but without the slab
                        // term.
                        int height=60;
                        if(plan.planname.length()>25){
                            height=72;
                        }
                        if(plan.etamount!=null && !plan.etamount.equalsIgnoreCase("") && Double.parseDouble(plan.etamount)>0){
                            height=height+20;
                        }
                        if(plan.discount!=null && !plan.discount.equalsIgnoreCase("") && Double.parseDouble(plan.discount)!=0){
                            height=height+20;
                        }
                        int	mLatestHeight = (int) (height*scale +0.5f);
                        i=i+mLatestHeight;
                    }
                    params.height =i;
                    broadcasterBouquetsList.setLayoutParams(params);
                    broadcasterBouquetsList.requestLayout();
                    broadcasterBouquetsLayout.setVisibility(View.VISIBLE);
                }else{
                    ViewGroup.LayoutParams params= broadcasterBouquetsList.getLayoutParams();
                    params.height = 0;
                    broadcasterBouquetsList.setLayoutParams(params);
                    broadcasterBouquetsList.requestLayout();
                }

                // À la carte plans join current and expired plans in that order, like the two
                // bouquet sections.
                ArrayList<Plan> alacartePlanlist=new ArrayList<Plan>();

                if(loginRoot.accountdetail.services.get(position)!=null && loginRoot.accountdetail.services.get(position).alacartedetails!=null && loginRoot.accountdetail.services.get(position).alacartedetails.plan!=null){
                    if(loginRoot.accountdetail.services.get(position).alacartedetails.plan.size()>0){
                        alacartePlanlist.addAll(loginRoot.accountdetail.services.get(position).alacartedetails.plan);
                    }
                }
                if(loginRoot.accountdetail.services.get(position)!=null && loginRoot.accountdetail.services.get(position).expiredplans!=null && loginRoot.accountdetail.services.get(position).expiredplans.alacartedetails!=null && loginRoot.accountdetail.services.get(position).expiredplans.alacartedetails.plan!=null){
                    if(loginRoot.accountdetail.services.get(position).expiredplans.alacartedetails.plan.size()>0){
                        alacartePlanlist.addAll(loginRoot.accountdetail.services.get(position).expiredplans.alacartedetails.plan);
                    }
                }
                if(alacartePlanlist.size()>0){
                    alaCarteItemsTotal.setText(alacartePlanlist.size()+" items");

                    SubscribedPlanListAdapter planListAdapter=new SubscribedPlanListAdapter(getActivity(),alacartePlanlist,fragPosition, "alacarte");
                    alaCarteList.setAdapter(planListAdapter);
                    ViewGroup.LayoutParams params= alaCarteList.getLayoutParams();
                    int i=0;
                    for(Plan plan:alacartePlanlist){
                        // Convert the dps to pixels, based on density scale
                        float scale =getActivity().getResources().getDisplayMetrics().density;
                        // À la carte rows are sized exactly like broadcaster bouquet rows.
                        int height=60;
                        if(plan.planname.length()>25){
                            height=72;
                        }
                        if(plan.etamount!=null && !plan.etamount.equalsIgnoreCase("") && Double.parseDouble(plan.etamount)>0){
                            height=height+20;
                        }
                        if(plan.discount!=null && !plan.discount.equalsIgnoreCase("") && Double.parseDouble(plan.discount)!=0){
                            height=height+20;
                        }
                        int	mLatestHeight = (int) (height*scale +0.5f);
                        i=i+mLatestHeight;
                    }
                    params.height =i;
                    alaCarteList.setLayoutParams(params);
                    alaCarteList.requestLayout();
                    alaCarteLayout.setVisibility(View.VISIBLE);
                }else{
                    ViewGroup.LayoutParams params= alaCarteList.getLayoutParams();
                    params.height = 0;
                    alaCarteList.setLayoutParams(params);
                    alaCarteList.requestLayout();
                }

        // The focusAlacarte flag is consumed once: focus moves to the à la carte section and the flag is
        // cleared.
        if(AppUtils.focusAlacarte){

            alaCarteLayout.requestFocus();
            AppUtils.focusAlacarte=false;

       }


            }
                // The tax label has its own try, so a null loginRoot or missing basicdetail here
                // only prints a trace and binding still reaches updateTotals. The text is replaced
                // only when the state and lcotype both match, ignoring case; otherwise the
                // layout's text stays.
                try {
                    TextView maharashtraTaxesView = (TextView) view.findViewById(R.id.tv_taxes_txt);
                    if (loginRoot.accountdetail.basicdetail.state
                            .equalsIgnoreCase("MAHARASHTRA")
                            && loginRoot.accountdetail.basicdetail.lcotype
                            .equalsIgnoreCase("secondary")) {
                        maharashtraTaxesView.setText("+ Taxes & NCF (as applicable)");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            // Totals are computed last, so the badge and button reflect the PlanManager state at
            // bind time.
            updateTotals();

        }catch (Exception e)
        {  e.printStackTrace();
            Log.i(AppUtils.APP_NAME, e.getMessage());
        }

    }

    /**
     * Otto delivers each CartChangedEvent posted on the shared bus here while the fragment is
     * registered. It refreshes only the totals, not the four lists, which keep showing the stored
     * login data.
     */
    @Subscribe
    public void answerAvailable(CartChangedEvent event) {
        Log.i(AppUtils.APP_NAME, "OTTO EVENT Main");
        updateTotals();

    }

    /**
     * Sets planManager and joins the bus before any view exists. A registration failure is printed
     * and ignored, and cart events then never reach answerAvailable.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        planManager = PlanManager.getInstance();
        try {
            BusProvider.getBus().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each view creation sends one screen-view hit to the app tracker, then reads POSITION and
     * binds. Position must be read before bindViews because the title and every section index by
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription_details,container,false);

        //tracker
        GoogleAnalyticsApp application = (GoogleAnalyticsApp) getActivity().getApplication();
        com.google.android.gms.analytics.Tracker mTracker = application.getTracker(GoogleAnalyticsApp.TrackerType.APP_TRACKER);
        mTracker.setScreenName("TV Subscription");
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        Bundle bundle=getArguments();
        // Without a POSITION argument, position and fragPosition keep their current values, which
        // are 0 on a fresh fragment.
        if(bundle!=null && bundle.containsKey("POSITION")){
            position=bundle.getInt("POSITION");
            fragPosition=position;
        }

        //bind the views
        bindViews(view);
        return view;
    }

    /**
     * Leaves the bus, pairing with the registration in onCreate, so cart events are delivered for
     * the fragment's whole lifetime, across view recreation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            BusProvider.getBus().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
