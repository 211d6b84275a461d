/*
 * Shows a bouquet's tenures (period and price) as rows in a list, each with a select button, and
 * adds or removes the chosen tenure from the cart for one service. The constructor reads the
 * stored login response to learn the current base plan and the account's payment and operator-type
 * flags. getView uses those flags to decide whether each row's button is shown. A tap on SELECT
 * either opens a confirmation and then the plan-change screen, or calls addToCart, which posts to
 * the server and may send a second request removing NCF plans. A tap on SELECTED clears the
 * selection in the shared catalogue and the plan manager. Both paths post cart-changed events on
 * the bus.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.activities.BSTChangePlanActivity;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AnswerEvent;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.BusProvider;
import com.obreza.apphelpers.CartChangedEvent;
import com.obreza.apphelpers.MessageBar;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PlanExpirySyncTask;
import com.obreza.apphelpers.PlanManager;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.apphelpers.ServiceChangedEvent;
import com.obreza.apphelpers.StringEncoder;
import com.obreza.gson.BouquetsJsonObjects.Bouquet;
import com.obreza.gson.BouquetsJsonObjects.Tenure;
import com.obreza.gson.LoginJsonObjects.AddPurchaseRoot;
import com.obreza.gson.LoginJsonObjects.LoginRoot;
import com.obreza.gson.LoginJsonObjects.Planexpirydetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PackPriceAdapter extends BaseAdapter {

	/**
	 * Name of the service's current base plan, filled only for service-provider users; getView
	 * compares bouquet names with it to decide button visibility.
	 */
	String planName = "";
	/**
	 * Position of the service in the login response's services list and in the plan manager; every
	 * lookup and request in this class is keyed by it.
	 */
	public int serviceIndex;
	public Activity activity;
	public Dialog dialog;
	public List<Tenure> tenures;
	/**
	 * Cleared unless the stored account has enablepayment "1"; when false, every row's button is
	 * GONE.
	 */
	private Boolean paymentEnabled = true;
	public String selectedPeriod;
	/**
	 * Every button handed out by getView, so a new selection can reset all other rows to the
	 * unselected look.
	 */
	public List<Button> buttons = new ArrayList<Button>();
	public Bouquet bouquet;
	private final String userType;
	public PlanManager planManager;
	/**
	 * True only when the account's lcotype is "secondary"; it picks between the two visibility
	 * rule sets in getView and blocks the plan-change flow on click.
	 */
	private Boolean secondaryLco = true;
	private String apiKey = "YOUR_API_KEY";
	private LoginRoot loginRoot;
	/**
	 * Holds the parsed response of the most recent add or remove request; both callbacks in
	 * addToCart overwrite it.
	 */
	private AddPurchaseRoot addPurchaseRoot;
	/**
	 * Set from the first plan of the service's base bouquet details when its isbst or isfta field
	 * is the string "1".
	 */
	boolean isBstPlan = false;
	boolean isFtaPlan = false;
	
	public PackPriceAdapter(Activity activity, int serviceid, String userType,
			Bouquet bouquet, List<Tenure> tenures, Dialog dialog) {
		super();
		this.activity = activity;
		serviceIndex  = serviceid;
		this.tenures = tenures;
		this.dialog = dialog;
		this.bouquet = bouquet;
		this.userType = userType;
		planManager = PlanManager.getInstance();
		
		// The login response is stored as a JSON string; parsing it here gives the account,
		// service and NCF slab data that the click handler and addToCart read later.
		String loginSession = AppUtils.getStoredString(PrefKeys.LOGIN_RESPONSE,
				activity);

		Gson gson = new Gson();
		loginRoot = gson.fromJson(loginSession, LoginRoot.class);
		// Only service-provider users record the current base plan's name and flags; for other
		// user types planName stays "" and both plan flags stay false.
		if(this.userType.equalsIgnoreCase("service provider")){
			if(loginRoot != null && loginRoot.accountdetail != null && loginRoot.accountdetail.services != null && loginRoot.accountdetail.services.size() > 0 && loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails != null
					&&  loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan != null && loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan.size() > 0){
				planName = loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan.get(0).planname;
				if(loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan.get(0).isbst.equalsIgnoreCase("1"))
					isBstPlan = true;
				if(loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan.get(0).isfta.equalsIgnoreCase("1"))
					isFtaPlan = true;
			}
		}
		
		// Any missing account section or any exception turns both payment and secondary-operator
		// flags off, so the buttons fall back to hidden.
		try{
			if(loginRoot != null && loginRoot.accountdetail != null && loginRoot.accountdetail.basicdetail != null){
				paymentEnabled = loginRoot.accountdetail.basicdetail.enablepayment != null && loginRoot.accountdetail.basicdetail.enablepayment.equalsIgnoreCase("1");
				secondaryLco = loginRoot.accountdetail.basicdetail.lcotype != null && loginRoot.accountdetail.basicdetail.lcotype.equalsIgnoreCase("secondary");
			}else{
				paymentEnabled = false;
				secondaryLco  = false;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			paymentEnabled = false;
			secondaryLco = false;
		}
	}
	
	/**
	 * Posts an add-purchase request for the tenure's plan poid and, on success, records the
	 * returned plan in the plan manager. When the bouquet is a BST whose result names covered NCF
	 * slabs, it drops those NCF plans from the cart and may send a second request removing them on
	 * the server. It then marks the tenure selected in the shared catalogue, closes the dialog (or
	 * finishes the activity) and posts cart events.
	 */
	public void addToCart(final Tenure tenure){

		Boolean bstExists = false;
		// A single cart entry whose bouquettype matches this literal is enough to stop the add,
		// but only for service-provider users, as checked next.
		Iterator<Planexpirydetail> iter = planManager.getBouquetPlans(serviceIndex).iterator();
		while (iter.hasNext()) {
			if (iter.next().bouquettype.equalsIgnoreCase("hathway bouquet")){
				bstExists = true;
				break;
			}
		}
		
		if(bstExists && userType.equalsIgnoreCase("service provider")){
			new MessageBar(activity,
					activity.getResources().getColor(
							R.color.hathwaydarkblue),
					"BST Plan already exits in cart!", 0, null, null)
					.show();
		}else{
		
			// The add and remove requests go to the same endpoint; the later remove call differs
			// only in its poid list and an extra plancalltype header.
			String pkgSubsUrl = activity.getResources().getString(R.string.PostAddPurchase);
			 
			 HashMap<String, String> headerParams = new HashMap<String, String>();
			 headerParams.put("Content-Type", "application/json");
			 headerParams.put("apikey", apiKey);
			 headerParams.put("responseformat", "json");
			 headerParams.put("responselanguage", "english");
			 headerParams.put("context", activity.getResources().getString(R.string.HathwayPreContext)+";outdatetimeformat=dd-MMM-yyyy");
			 headerParams.put("userid", AppUtils.getStoredString(PrefKeys.USER_ID,activity));
			 headerParams.put("accountno", StringEncoder.encode(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO,activity)));
			 // Positions 5, 2 and 3 of the device details list for this service fill the deviceid,
			 // serviceaccountobj and servicepoid headers.
			 headerParams.put("deviceid",AppUtils.getDeviceDetails(activity,serviceIndex).get(5));
			 headerParams.put("accountobj",  AppUtils.getStoredString(PrefKeys.ACCOUNT_OBJ, activity));
			 headerParams.put("serviceaccountobj", AppUtils.getDeviceDetails(activity,serviceIndex).get(2));
			 headerParams.put("servicepoid", AppUtils.getDeviceDetails(activity,serviceIndex).get(3));
			 
			 // A single tenure's plan poid is sent here, so the comma-separated list holds one
			 // value.
			 headerParams.put("commaseparatedplanpoid", tenure.planpoid);
			 
		     NetworkWrapper wrapper = new NetworkWrapper(headerParams, activity);
		   	 wrapper.executeJsonPost(pkgSubsUrl, "0",true, false, activity.getString(R.string.pleasewait), new ResponseCallback() {

	     @Override
	     public void onResult(ApiResponse response) {
	     String responsestring;
	            try { 
	           	 // Only a NetworkException closes the dialog and shows the error bar; any other
	           	 // error returns silently and leaves the dialog open.
	           	 if(response.getError() != null){
	                 if (response.getError() instanceof NetworkException) {
	             		if(dialog != null)dialog.dismiss();
	             		else activity.finish();
	             		new MessageBar(activity,
	      					activity.getResources().getColor(
	      							R.color.hathwaydarkblue), "Something went wrong, please try again later!", 0, null, null)
	      					.show();
	                 }
	                 return;
	           	 }
	           	 responsestring = response.getResponse();
	           	 // An empty body also returns without closing the dialog or posting events.
	           	 if(responsestring == null || responsestring.length() <= 0){
	           		 return;
	           	 }
	           	 Gson gson = new Gson();
	           	 addPurchaseRoot = gson.fromJson(responsestring, AddPurchaseRoot.class);
	           	 // Rebuilds the activity's options menu, which can reflect the changed cart,
	           	 // before the response is validated.
	           	 activity.invalidateOptionsMenu();
	           	 // A response without at least one plan-expiry detail is treated as a failure; the
	           	 // first detail is the one recorded in the cart.
	           	 if(addPurchaseRoot == null || addPurchaseRoot.addtocart == null || addPurchaseRoot.addtocart.planexpirydetails == null || addPurchaseRoot.addtocart.planexpirydetails.size() <= 0)
	           	 {
	           		 if(dialog != null)dialog.dismiss();
	           		 else activity.finish();
	           		 new MessageBar(activity,
	           				 activity.getResources().getColor(
	           						 R.color.hathwaydarkblue), "Something went wrong, please try again later!", 0, null, null)
	           		 .show();
	           		 return;
	           	 }
	           	 planManager.addPlanToService(activity, serviceIndex, addPurchaseRoot.addtocart.planexpirydetails.get(0));
	           	 // NCF handling runs only when the bouquet is a BST and the server's first detail
	           	 // names a non-empty count of included NCF slabs.
	           	 if( (bouquet.isbst.toLowerCase().equalsIgnoreCase("1")) &&( addPurchaseRoot.addtocart.planexpirydetails.get(0).ncfincludedslabno != null && !addPurchaseRoot.addtocart.planexpirydetails.get(0).ncfincludedslabno.equalsIgnoreCase("")))
	           	 {
	           		 // NCF slabs already covered by the added BST plan
	           		 List<String> ncfPlans = new ArrayList<String>();

	           		 // The included-slab number counts slabs from the start of the account's slab
	           		 // list: "3" collects the plan poids of slabs 0, 1 and 2. A number larger than
	           		 // the list throws, and the outer catch then shows the error bar.
	           		 if(loginRoot.accountdetail.ncfslabs != null &&  loginRoot.accountdetail.ncfslabs.size() > 0){
	           			 int i = 0;
	           			 for(i = 0 ; i < Integer.parseInt(addPurchaseRoot.addtocart.planexpirydetails.get(0).ncfincludedslabno); i++)
	           			 {
	           				 ncfPlans.add(loginRoot.accountdetail.ncfslabs.get(i).planpoid);
	           			 }
	           		 }

	           		 // Cart NCF entries covered by the new BST are collected for local removal.
	           		 // Only those not marked isNew are also queued for server removal, since new
	           		 // entries exist in the cart alone.
	           		 Boolean ncfPlanFound  = false;
	           		 List<Planexpirydetail> toRemove = new ArrayList<Planexpirydetail>();
	           		 List<String> toRemovePoid = new ArrayList<String>();
	           		 Iterator<Planexpirydetail> cartiter = planManager.getNcfPlans(serviceIndex).iterator();
	           		 while (cartiter.hasNext()) {
	           			 Planexpirydetail temp  = cartiter.next();
	           			 if(ncfPlans.contains(temp.planpoid)){
	           				 toRemove.add(temp);
	           				 ncfPlanFound = true;
	           				 if(!temp.isNew)
	           					 toRemovePoid.add(temp.planpoid);
	           			 }
	           		 }

	           		 // If no covered NCF plan was found in the cart, the service's subscribed NCF
	           		 // plans from the login response are checked instead, and matching poids are
	           		 // queued for server removal.
	           		 if(!ncfPlanFound){
	           			 if(loginRoot != null && loginRoot.accountdetail != null  && loginRoot.accountdetail.services != null && loginRoot.accountdetail.services.size() > 0 && loginRoot.accountdetail.services.get(serviceIndex).ncfdetails != null
	           					 &&  loginRoot.accountdetail.services.get(serviceIndex).ncfdetails.plan != null && loginRoot.accountdetail.services.get(serviceIndex).ncfdetails.plan.size() > 0){
	           				 for(com.obreza.gson.LoginJsonObjects.Plan p : loginRoot.accountdetail.services.get(serviceIndex).ncfdetails.plan){
	           					 if(ncfPlans.contains(p.planpoid)){
	           						 toRemovePoid.add(p.planpoid);
	           					 }
	           				 }
	           			 }
	           		 }

	           		 // Covered NCF entries leave the cart before the remove request is sent,
	           		 // whether or not that request later succeeds.
	           		 planManager.getNcfPlans(serviceIndex).removeAll(toRemove);

	           		 // Ask the server to remove the subscribed NCF plans
	           		 if(toRemovePoid.size() > 0){
	           			 String pkgSubsUrl1 = activity.getResources().getString(R.string.PostAddPurchase);

	           			 HashMap<String, String> headerParams1 = new HashMap<String, String>();
	           			 headerParams1.put("Content-Type", "application/json");
	           			 headerParams1.put("apikey", apiKey);
	           			 headerParams1.put("responseformat", "json");
	           			 headerParams1.put("responselanguage", "english");
	           			 headerParams1.put("context", activity.getResources().getString(R.string.HathwayPreContext)+";outdatetimeformat=dd-MMM-yyyy");
	           			 headerParams1.put("userid", AppUtils.getStoredString(PrefKeys.USER_ID,activity));
	           			 headerParams1.put("accountno", StringEncoder.encode(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO,activity)));
	           			 headerParams1.put("deviceid",AppUtils.getDeviceDetails(activity,serviceIndex).get(5));
	           			 headerParams1.put("accountobj",  AppUtils.getStoredString(PrefKeys.ACCOUNT_OBJ, activity));
	           			 headerParams1.put("serviceaccountobj", AppUtils.getDeviceDetails(activity,serviceIndex).get(2));
	           			 headerParams1.put("servicepoid", AppUtils.getDeviceDetails(activity,serviceIndex).get(3));
	           			 // Joins the queued poids with commas, so poids a and b are sent as "a,b".
	           			 headerParams1.put("commaseparatedplanpoid", TextUtils.join(",",toRemovePoid));
	           			 headerParams1.put("plancalltype", "remove");

	           			 NetworkWrapper wrapper1 = new NetworkWrapper(headerParams1, activity);
	           			 wrapper1.executeJsonPost(pkgSubsUrl1, "0",true, false, activity.getString(R.string.pleasewait), new ResponseCallback() {

	           				 @Override
	           				 public void onResult(ApiResponse response) {
	           					 try {
	           						 if(response.getError() != null){
	           							 if (response.getError() instanceof NetworkException) {
	           								 AppUtils.showMessageDialog(activity, "A network error has occurred");
	           							 }
	           							 return;
	           						 }
	           						 String responsestring1 = response.getResponse();
	           						 if(responsestring1 == null || responsestring1.length() <= 0){
	           							 return;
	           						 }
	           						 Gson gson = new Gson();
	           						 // The remove response replaces addPurchaseRoot; a network
	           						 // error here only shows a message dialog and does not roll
	           						 // back the local cart removal.
	           						 addPurchaseRoot = gson.fromJson(responsestring1, AddPurchaseRoot.class);
	           						 activity.invalidateOptionsMenu();
	           						 if(addPurchaseRoot != null && addPurchaseRoot.addtocart != null && addPurchaseRoot.addtocart.planexpirydetails != null && addPurchaseRoot.addtocart.planexpirydetails.size() > 0)
	           						 {
	           							 List<Planexpirydetail> toAdd = new ArrayList<Planexpirydetail>();

	           							 // Each returned detail that matches a subscribed NCF plan
	           							 // takes that plan's packageid before it is appended to
	           							 // the purchased list.
	           							 for (com.obreza.gson.LoginJsonObjects.Plan lplan : loginRoot.accountdetail.services.get(serviceIndex).ncfdetails.plan) {
	           								 for(Planexpirydetail purchaseplan : addPurchaseRoot.addtocart.planexpirydetails)
	           								 {
	           									 if(lplan.planpoid.equalsIgnoreCase(purchaseplan.planpoid)){
	           										 purchaseplan.packageid = lplan.packageid;
	           										 toAdd.add(purchaseplan);
	           									 }
	           								 }
	           							 }

	           							 planManager.getPurchasedPlans(serviceIndex).addAll(toAdd);
	           							 // Marks the service as having BST enabled in the plan
	           							 // manager once the remove response has been reconciled.
	           							 planManager.setBstEnabled(serviceIndex, true);
	           						 }
	           						 // If posting all three events throws, only the cart and
	           						 // answer events are posted again.
	           						 try{
	           							 BusProvider.getBus().post(new CartChangedEvent(true));
	           							 BusProvider.getBus().post(new AnswerEvent(true));
	           							 BusProvider.getBus().post(new ServiceChangedEvent(serviceIndex));
	           						 }catch(Exception e){
	           							 try{
	           								 BusProvider.getBus().post(new CartChangedEvent(true));
	           								 BusProvider.getBus().post(new AnswerEvent(true));
	           							 }catch(Exception e1){
	           								 e1.printStackTrace();
	           							 }
	           						 }
	           					 }
	           					 catch (Exception e)
	           					 {
	           						 e.printStackTrace();
	           					 }

	           				 }});
	           		 }

	           	 }

	           	 // The selected tenure is marked in the shared catalogue so other screens show it
	           	 // as chosen. The broadcaster catalogue is searched when the bouquet's broadcaster
	           	 // name matches this literal; otherwise the general bouquet catalogue is searched.
	           	 if(bouquet.broadcastername.toLowerCase().equalsIgnoreCase("hathway")){
	           		 for(int i = 0; i < AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.size(); i++){
	           			 if(AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(i).bouquetname.equalsIgnoreCase(bouquet.bouquetname)){
	           				 // Stores the catalogue index of the bouquet whose name matches; with
	           				 // duplicate names, the last match wins.
	           				 AppUtils.selectedGenre = i;
	           				 for(Tenure t : AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(i).tenures){
	           					 // Tenures are matched by period in months, not by plan poid, so
	           					 // every tenure of that bouquet with the same period is flagged.
	           					 if(t.periodinmonths.equalsIgnoreCase(tenure.periodinmonths)){
	           						 t.isselected = true;
	           					 }
	           				 }
	           			 }
	           		 }
	           	 }else{
	           		 for(int i = 0; i < AppUtils.bouquetsRoot.bouquetdetails.bouquets.size(); i++){
	           			 if(AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(i).bouquetname.equalsIgnoreCase(bouquet.bouquetname)){
	           				 AppUtils.selectedGenre = i;
	           				 for(Tenure t : AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(i).tenures){
	           					 if(t.periodinmonths.equalsIgnoreCase(tenure.periodinmonths)){
	           						 t.isselected = true;
	           					 }
	           				 }
	           			 }
	           		 }
	           	 }
	           	 // The dialog is closed, or the activity finished if there is none, before the
	           	 // events are posted. A second remove request may still be pending at this point.
	           	 if(dialog != null)dialog.dismiss();
	           	 else activity.finish();

	           	 try{
	           		 BusProvider.getBus().post(new CartChangedEvent(true));
	           		 BusProvider.getBus().post(new AnswerEvent(true));
	           	 }catch(Exception e){
	           		 try{
	           			 BusProvider.getBus().post(new CartChangedEvent(true));
	           			 BusProvider.getBus().post(new AnswerEvent(true));
	           		 }catch(Exception e1){
	           			 e1.printStackTrace();
	           		 }
	           	 }
	     }
	     catch(Exception e){
	          if(dialog != null)dialog.dismiss();
 				else activity.finish();
	    		 new MessageBar(activity,
 					activity.getResources().getColor(
 							R.color.hathwaydarkblue), "Something went wrong, please try again later!", 0, null, null)
 					.show();
	     }
	     	}
	     });
	   }
	}

	@Override
	public int getCount() {
		return tenures.size();
	}

	/**
	 * Returns the Tenure object at the position; getItemId uses the position itself as the id.
	 */
	@Override
	public Object getItem(int position) {
		return tenures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.listpackpricedialogitem, parent, false);
		
		// Period and price arrive as strings. A price of "199" shows as the rupee sign followed by
		// "199.00", and periods read "1 month" or "3 months". A non-numeric value throws here.
		int months = Integer.parseInt(tenures.get(position).periodinmonths);
		String price = "\u20B9 " + String.format("%.2f", Double.parseDouble((tenures.get(position).price)));
		String monthsLabel = " month";
		if(months != 1) monthsLabel += "s";
		
		final TextView duration = (TextView) rowView.findViewById(R.id.txtvDurationPack);
		duration.setText(months + monthsLabel);
		
		TextView priceTxtv = (TextView) rowView.findViewById(R.id.txtvDurationPackPrice);
		priceTxtv.setText(price);
		
		final Button priceButton = (Button) rowView.findViewById(R.id.butPriceSelect);
		// A tenure that is flagged selected or subscribed ("1") gets the blue style and sets
		// selectedPeriod; selected takes precedence over subscribed for the label.
		if(tenures.get(position).isselected || tenures.get(position).issubscribed.equalsIgnoreCase("1")){
			selectedPeriod = tenures.get(position).periodinmonths;
			priceButton.setBackgroundResource(R.drawable.btnblueroundedge);
			if(tenures.get(position).isselected){
				priceButton.setText("SELECTED");
			}else if(tenures.get(position).issubscribed.equalsIgnoreCase("1")){
				priceButton.setText("SUBSCRIBED");
			}
			priceButton.setTextColor(activity.getResources().getColor(R.color.white));
		}else{
			priceButton.setBackgroundResource(R.drawable.btngreyroundedge);
			priceButton.setText("SELECT");
			priceButton.setTextColor(activity.getResources().getColor(R.color.black));
			priceButton.setClickable(true);
			priceButton.setWidth(80);
			priceButton.setHeight(25);
		}
		// For secondary operators with payment on and an enabled tenure, a BST bouquet shown while
		// the current plan is also BST keeps its button only for the current plan's bouquet.
		// Others become INVISIBLE, which keeps the row's layout space.
		if(secondaryLco){
			if(paymentEnabled && tenures.get(position).isenable.equalsIgnoreCase("1")){
				if(isBstPlan && bouquet.isbst.equalsIgnoreCase("1")){
					if(bouquet.bouquetname.equalsIgnoreCase(planName)){
						priceButton.setVisibility(View.VISIBLE);
					}else{
						priceButton.setVisibility(View.INVISIBLE);
					}
				}else{
					priceButton.setVisibility(View.VISIBLE);
				}
			}else{
				// GONE removes the button and its space when payment is off or the tenure's
				// isenable is not "1".
				priceButton.setVisibility(View.GONE);
			}
			
		}else{
			// For other operators, payment and the tenure's isenable flag alone decide visibility;
			// the plan-name comparison below does not change the result.
			if(paymentEnabled && tenures.get(position).isenable.equalsIgnoreCase("1")){
				if(!isBstPlan || !bouquet.isbst.equalsIgnoreCase("1")){
					priceButton.setVisibility(View.VISIBLE);
				}else{
					if(bouquet.bouquetname.equalsIgnoreCase(planName)){
						priceButton.setVisibility(View.VISIBLE);
					}else{
						priceButton.setVisibility(View.VISIBLE);
					}
				}
			}else{
				priceButton.setVisibility(View.GONE);
			}
		}
		 
		// The handler reads the button's current text to decide between selecting and deselecting,
		// so the label doubles as its state.
		priceButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(priceButton.getText().toString().equalsIgnoreCase("select")){
					selectedPeriod = tenures.get(position).periodinmonths;
					AppUtils.selectedPeriod = selectedPeriod;
					// Resets every button this adapter has created to SELECT before highlighting
					// this one, so at most one row looks selected.
					Iterator<Button> iter = buttons.iterator();
					while (iter.hasNext()) {
						Button b = iter.next();
						b.setBackgroundResource(R.drawable.btngreyroundedge);
						b.setText("SELECT");
						b.setTextColor(activity.getResources().getColor(R.color.black));
						b.setClickable(true);
						b.setWidth(80);
						b.setHeight(25);
					}
					priceButton.setBackgroundResource(R.drawable.btnblueroundedge);
					priceButton.setText("SELECTED");
					priceButton.setTextColor(activity.getResources().getColor(R.color.white));
					// The plan-change flow applies only to non-broadcaster users on non-secondary
					// accounts; everyone else goes straight to addToCart.
					if(!(userType.equalsIgnoreCase("broadcaster")) && !secondaryLco){
						// When the current plan is BST, the screen receives the old plan (first
						// base plan) and the new bouquet as JSON, plus the new plan poid and the
						// service index.
						if(isBstPlan){
							Intent intent = new Intent(activity,BSTChangePlanActivity.class);
							
								if(loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails != null
									&&  loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan != null
									 && loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan.size() > 0){
									intent.putExtra("oldbst",new Gson().toJson(loginRoot.accountdetail.services.get(serviceIndex).hathwaybouquetdetails.plan.get(0)));
								}
							
								intent.putExtra("newbst",new Gson().toJson(bouquet));
								intent.putExtra("newplanpoid",tenures.get(position).planpoid);
						
							intent.putExtra("serviceid", serviceIndex);
							
							// Without a current base plan there is no old plan to pass, so the tap
							// ends here; the button keeps its SELECTED look and nothing is added.
							if(!intent.hasExtra("oldbst"))
							{
								return;
							}
							if(dialog != null)dialog.dismiss();
							
							// Confirm the base plan change before opening the change screen
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setMessage("Dear User, change of base plan will remove all of your existing subscribed plans. You will be given refund for the remaining unused tenure of your plans. Do you want to proceed?");
							builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only the Ok button opens the change screen and finishes this
									// activity; Cancel just closes the alert.
									activity.startActivity(intent);
									activity.finish();
								}
							});
							builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
							builder.create().show();
							return;
						}else{
							// With no BST current plan, the service's subscribed NCF plan matching
							// slab 1 serves as the old plan for the change screen.
							Boolean ncfExists = false;
							if(loginRoot.accountdetail.services.get(serviceIndex).ncfdetails != null
									&& loginRoot.accountdetail.services.get(serviceIndex).ncfdetails.plan != null 
									&& loginRoot.accountdetail.services.get(serviceIndex).ncfdetails.plan.size() > 0){
								
								Intent intent = new Intent(activity,BSTChangePlanActivity.class);
								String ncfPlanPoid = "";
								// Picks the plan poid of the account's first slab numbered "1"; if
								// none exists, the poid stays "" and the match below normally
								// fails.
								for(com.obreza.gson.LoginJsonObjects.Ncfslab s1 : loginRoot.accountdetail.ncfslabs){
									if(s1.slabno.equalsIgnoreCase("1")){
										ncfPlanPoid = s1.planpoid;
										break;
									}
								}
								// The loop variable hides the bouquet field only inside this loop,
								// so the newbst extra below serialises the field, not an NCF plan.
								for(com.obreza.gson.LoginJsonObjects.Plan bouquet : loginRoot.accountdetail.services.get(serviceIndex).ncfdetails.plan){
										if(bouquet.planpoid.equalsIgnoreCase(ncfPlanPoid)){
											intent.putExtra("oldbst",new Gson().toJson(bouquet));
											ncfExists = true;
										}
								}
								intent.putExtra("newbst",new Gson().toJson(bouquet));
								intent.putExtra("newplanpoid",tenures.get(position).planpoid);
						
								intent.putExtra("serviceid", serviceIndex);
							
								// When no matching NCF plan exists, control falls through to
								// addToCart without any confirmation.
								if(ncfExists && intent.hasExtra("oldbst"))
								{
									if(dialog != null)dialog.dismiss();
									AlertDialog.Builder builder = new AlertDialog.Builder(activity);
									builder.setMessage("Dear User, change of base plan will remove all of your existing subscribed plans. You will be given refund for the remaining unused tenure of your plans. Do you want to proceed?");
									builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											activity.startActivity(intent);
											activity.finish();
										}
									});
									builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									});
									builder.create().show();
									return;
								}
							}
						}
					}
					
					addToCart(tenures.get(position));
				}else if(priceButton.getText().toString().equalsIgnoreCase("selected")){
					// Deselecting clears the period both here and in the shared AppUtils value.
					selectedPeriod = "";
					AppUtils.selectedPeriod = selectedPeriod;
					String[] planPoid = null;
					String[] planPoidSubs = null;
					Planexpirydetail bouquetPlan = null;
					
					// Starts from the row position and is replaced by the catalogue index of the
					// last bouquet whose name matches; if none matches, the position is used as
					// the index.
					int bouquetId = position;
					if(userType.equalsIgnoreCase("service provider")){
						
						for (int i = 0; i < AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.size(); i++) {
							if(bouquet.bouquetname.equalsIgnoreCase(AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(i).bouquetname)){
								bouquetId = i;
							}
						}
						// planPoid holds every tenure poid of the bouquet. planPoidSubs holds
						// poids only for subscribed tenures and null elsewhere, and is passed to
						// removeRemovedPlans.
						planPoid = new String[AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(bouquetId).tenures.size()];
						planPoidSubs = new String[AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(bouquetId).tenures.size()];
						for (int i = 0; i < AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(bouquetId).tenures.size(); i++) {
							AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(bouquetId).tenures.get(i).isselected = false;
							planPoid[i] = AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(bouquetId).tenures.get(i).planpoid;
							if(AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(bouquetId).tenures.get(i).issubscribed.equalsIgnoreCase("1")){
								planPoidSubs[i] = AppUtils.broadcasterBouquetsRoot.bouquetdetails.bouquets.get(bouquetId).tenures.get(i).planpoid;
							}
						}
						// The catalogue, with its selected flags cleared, is given to the plan
						// manager before takeBouquetPlan pulls out the cart entry matching any of
						// the bouquet's poids.
						planManager.setHathwayBouquet(serviceIndex, AppUtils.broadcasterBouquetsRoot);
						bouquetPlan = planManager.takeBouquetPlan(serviceIndex, planPoid);
						planManager.removeRemovedPlans(serviceIndex, planPoidSubs);
					}else {
						for (int i = 0; i < AppUtils.bouquetsRoot.bouquetdetails.bouquets.size(); i++) {
							if(bouquet.bouquetname.equalsIgnoreCase(AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(i).bouquetname)){
								bouquetId = i;
							}
						}
						planPoid = new String[AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(bouquetId).tenures.size()];
						planPoidSubs = new String[AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(bouquetId).tenures.size()];
						for (int i = 0; i < AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(bouquetId).tenures.size(); i++) {
							AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(bouquetId).tenures.get(i).isselected = false;
							planPoid[i] = AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(bouquetId).tenures.get(i).planpoid;
							if(AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(bouquetId).tenures.get(i).issubscribed.equalsIgnoreCase("1")){
								planPoidSubs[i] = AppUtils.bouquetsRoot.bouquetdetails.bouquets.get(bouquetId).tenures.get(i).planpoid;
							}
						}
						planManager.setBroadcasterBouquet(serviceIndex, AppUtils.bouquetsRoot);
						bouquetPlan = planManager.takeBouquetPlan(serviceIndex, planPoid);
						planManager.removeRemovedPlans(serviceIndex, planPoidSubs);
					}
				
					// A non-null taken plan is passed to PlanExpirySyncTask on a new executor;
					// shutdown lets that one queued task finish and then frees the pool.
					if(bouquetPlan != null){
						ExecutorService executor = Executors.newFixedThreadPool(15);
						executor.execute(new PlanExpirySyncTask(bouquetPlan,serviceIndex,true));
						executor.shutdown();
					}
					
		        try{
		    		BusProvider.getBus().post(new CartChangedEvent(true));
					BusProvider.getBus().post(new AnswerEvent(true));
				}catch(Exception e){
					try{
						BusProvider.getBus().post(new CartChangedEvent(true));
						BusProvider.getBus().post(new AnswerEvent(true));
					}catch(Exception e1){
						e1.printStackTrace();
					}
			    }
					// The button is reset locally; other rows are not touched because none can be
					// selected at this point.
					priceButton.setBackgroundResource(R.drawable.btngreyroundedge);
					priceButton.setText("SELECT");
					priceButton.setTextColor(activity.getResources().getColor(R.color.black));
					priceButton.setClickable(true);
					priceButton.setWidth(80);
					priceButton.setHeight(25);
				}
				
			}});
			
			// Added after the listener is set, so later selections reset this button as well.
			buttons.add(priceButton);
			return rowView;
	}
	
}
