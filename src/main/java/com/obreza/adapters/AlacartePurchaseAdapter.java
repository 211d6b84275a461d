/*
 * Lists the price tenures of one a-la-carte channel as rows with a select button, and turns a
 * press into an add-to-cart request or a removal from the plan cart. getView builds each row from
 * the tenure list, labelling the button from the isselected and issubscribed flags. It also finds
 * the channel in the shared AppUtils.alacarteRoot tree by genre and channel name. Selecting calls
 * addPurchase, which posts plan and device headers through NetworkWrapper; on a reply with plan
 * expiry details it records the plan in PlanManager, marks the tenure selected and posts
 * CartChangedEvent and AnswerEvent on the bus. Deselecting clears the flags, drops the channel's
 * plans from PlanManager and posts the same events.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obreza.R;
import com.obreza.apphelpers.StringEncoder;
import com.obreza.apphelpers.AnswerEvent;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.BusProvider;
import com.obreza.apphelpers.CartChangedEvent;
import com.obreza.apphelpers.MessageBar;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PlanManager;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.gson.AlacarteJsonObjects;
import com.obreza.gson.AlacarteJsonObjects.Channel;
import com.obreza.gson.AlacarteJsonObjects.Tenure;
import com.obreza.gson.LoginJsonObjects;
import com.obreza.gson.LoginJsonObjects.AddPurchaseRoot;
import com.obreza.gson.LoginJsonObjects.LoginRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a fixed tenure list; the buttons list gathers every button handed out by getView so
 * that a new selection can reset all of them to the grey SELECT look.
 */
public class AlacartePurchaseAdapter extends BaseAdapter {

	public Activity activity;
	public int subscriberIndex;
	public List<Tenure> tenures;
	public PlanManager planManager;
	/**
	 * Period in months of the tenure last drawn or pressed as selected or subscribed; it becomes
	 * the empty string when a selection is cleared and is copied to AppUtils.selectedPeriod on
	 * each press.
	 */
	public String selectedPeriod;
	public Dialog dialog;
	public List<Button> buttons = new ArrayList<Button>();
	private LoginRoot loginRoot;
	private AddPurchaseRoot purchaseRoot;
	/**
	 * When false, every row's button is hidden; the constructor derives it from the stored login
	 * response.
	 */
	private Boolean paymentEnabled = true;
	private final Channel channel;
	private final String genreName;
	private String apiKey = "YOUR_API_KEY";

	/**
	 * The dialog passed in is dismissed when a purchase reply succeeds or fails, and is also the
	 * condition for marking the shared tenure as selected.
	 */
	public AlacartePurchaseAdapter(Activity activity, int subscriberIndex, String genre,
			Channel channel, List<AlacarteJsonObjects.Tenure> tenures,
			Dialog dialog) {
		this.activity = activity;
		this.subscriberIndex = subscriberIndex;
		this.tenures = tenures;
		this.dialog = dialog;
		this.channel = channel;
		genreName = genre;
		planManager = PlanManager.getInstance();

		
		String res = AppUtils.getStoredString(PrefKeys.LOGIN_RESPONSE, activity);
		Gson giLoginRoot = new Gson();
		loginRoot = giLoginRoot.fromJson(res, LoginJsonObjects.LoginRoot.class);
		try {
			String response = AppUtils
					.getStoredString(PrefKeys.LOGIN_RESPONSE,activity);
			Gson gitLoginRoot = new Gson();
			loginRoot = gitLoginRoot.fromJson(response,
					LoginJsonObjects.LoginRoot.class);
			// Payment is on only when the stored login parses to an account with basic details
			// whose enablepayment equals "1", ignoring case; for example "1" gives true, while
			// "0", a null flag, or missing login or details give false.
			this.paymentEnabled = (loginRoot != null
					&& loginRoot.accountdetail != null && loginRoot.accountdetail.basicdetail != null) ? (loginRoot.accountdetail .basicdetail.enablepayment == null || !loginRoot.accountdetail.basicdetail.enablepayment .equalsIgnoreCase("1")) ? false : true : false;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			// A malformed stored response also disables payment instead of keeping the default
			// true.
			paymentEnabled = false;
		}

	}

	/**
	 * Sends one add-to-cart request for the tenure's plan id, carried entirely in headers; the
	 * device, service account and service fields are three entries of this subscriber's device
	 * details list.
	 */
	public void addPurchase(final Tenure tenure) {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");

		headers.put("apikey", apiKey);
		headers.put("responseformat", "json");
		headers.put("responselanguage", "english");
		// The context header is the resource prefix with an output date format appended, so dates
		// in the reply come back as day, short month name and four-digit year.
		String strCon = activity.getResources().getString(
				R.string.HathwayPreContext)
				+ ";outdatetimeformat=dd-MMM-yyyy";
		headers.put("context", strCon);
		headers.put("userid", AppUtils.getStoredString(PrefKeys.USER_ID,activity));
		headers.put("accountno", StringEncoder.encode(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO,
				activity)));
		headers.put("deviceid",AppUtils.getDeviceDetails(activity, subscriberIndex).get(5));
		headers.put("accountobj", AppUtils.getStoredString(PrefKeys.ACCOUNT_OBJ,activity));
		headers.put("serviceaccountobj", AppUtils.getDeviceDetails(activity,subscriberIndex).get(2));
		headers.put("servicepoid", AppUtils.getDeviceDetails(activity,subscriberIndex).get(3));
		headers.put("commaseparatedplanpoid", tenure.planpoid);
		NetworkWrapper wrapper = new NetworkWrapper(headers, activity);
		wrapper.executeJsonPost(this.activity.getResources().getString(
				R.string.PostAddPurchase), "0", true, false, this.activity
				.getString(R.string.pleasewait), new ResponseCallback() {
			@Override
			public void onResult(ApiResponse response) {

				try {
					String message;
					// Any error ends handling here; only a NetworkException dismisses the dialog
					// and shows the message bar, while other errors return with no message.
					if (response.getError() != null) {
						if (response.getError() instanceof NetworkException) {
							if (dialog != null) {
								dialog.dismiss();
							}
							MessageBar msgBar = new MessageBar(activity,
									activity.getResources().getColor(
											R.color.hathwaydarkblue),
									"Something went wrong, please try again later!",
									0,
									null, null);
							msgBar.show();
						}
						return;
					}
					message = response.getResponse();
					Log.d("alcarte response", message);
					// A null or empty body shows nothing and leaves the dialog open.
					if (message != null && message.length() > 0) {
						Gson gson = new Gson();
						purchaseRoot = gson.fromJson(message,
								LoginJsonObjects.AddPurchaseRoot.class);
						activity.invalidateOptionsMenu();
						Log.d("alacart", new Gson().toJson(purchaseRoot));
						// Success needs at least one plan expiry detail, and only the first one is
						// handed to PlanManager.addNewPlan.
						if (purchaseRoot != null
								&& purchaseRoot.addtocart != null
								&& purchaseRoot.addtocart.planexpirydetails != null
								&& purchaseRoot.addtocart.planexpirydetails
										.size() > 0) {
							planManager.addNewPlan(subscriberIndex,
									purchaseRoot.addtocart.planexpirydetails
											.get(0));
							if (dialog != null) {
								// Marks every tenure whose period matches within the shared tree
								// at AppUtils.selectedTab and AppUtils.selectedChannel, so that
								// the next getView draws it as SELECTED; this only runs when a
								// dialog was given.
								for (Tenure t : AppUtils.alacarteRoot.alacartedetails.genres
										.get(AppUtils.selectedTab).channels.get(
										AppUtils.selectedChannel).tenures) {
									if (t.periodinmonths
											.equalsIgnoreCase(tenure.periodinmonths)) {
										t.isselected = true;
									}
								}
								dialog.dismiss();
							}
							// posting is retried once if the first attempt fails
							try {
								BusProvider.getBus().post(
										new CartChangedEvent(true));
								BusProvider.getBus().post(
										new AnswerEvent(true));
							} catch (Exception e) {
								try {
									BusProvider.getBus().post(
											new CartChangedEvent(true));
									BusProvider.getBus().post(
											new AnswerEvent(true));
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
						} else {
							if (dialog != null) {
								dialog.dismiss();
							}
							MessageBar msgBar = new MessageBar(activity,
									activity.getResources().getColor(
											R.color.hathwaydarkblue),
									"Something went wrong, please try again later!",
									0,
									null, null);
							msgBar.show();
						}
					}
				} catch (Exception e) {
					if (dialog != null) {
						dialog.dismiss();
					}
					MessageBar msgBar = new MessageBar(activity, activity
							.getResources().getColor(R.color.hathwaydarkblue),
							"Something went wrong, please try again later!",
							0, null,null);
					msgBar.show();
				}
			}
		});
	}

	@Override
	public int getCount() {
		return tenures.size();
	}

	@Override
	public Object getItem(int position) {
		return tenures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call instead of reusing convertView, then registers its button
	 * in buttons.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		convertView = inflater.inflate(R.layout.listpackpricedialogitem,parent, false);
		// periodinmonths and price must be numeric strings, or parsing throws here; a price of
		// "150" shows as ₹ 150.00, a period of 1 reads "1 month" and 3 reads "3 months".
		final int periodInMonths = Integer
				.parseInt(tenures.get(position).periodinmonths);
		String price = "₹ "
				+ String.format("%.2f",
						Double.parseDouble(tenures.get(position).price));
		TextView txtvDurationPack = (TextView) convertView
				.findViewById(R.id.txtvDurationPack);
		txtvDurationPack.setText(periodInMonths
				+ (periodInMonths == 1 ? " month" : " months"));
		TextView txtvDurationPackPrice = (TextView) convertView
				.findViewById(R.id.txtvDurationPackPrice);
		txtvDurationPackPrice.setText(price);
		final Button button1 = (Button) convertView
				.findViewById(R.id.butPriceSelect);
		// Selected takes precedence over subscribed, so a tenure that is both shows SELECTED;
		// either state paints the button blue and records its period in selectedPeriod.
		if (tenures.get(position).isselected
				|| tenures.get(position).issubscribed
						.equalsIgnoreCase("1")) {
			selectedPeriod = tenures.get(position).periodinmonths;
			button1.setBackgroundResource(R.drawable.btnblueroundedge);
			if (tenures.get(position).isselected) {
				button1.setText("SELECTED");
			} else {
				if(tenures.get(position).issubscribed
						.equalsIgnoreCase("1"))
				button1.setText("SUBSCRIBED");
			}
			button1.setTextColor(activity.getResources().getColor(
					R.color.white));
		} else {
			button1.setBackgroundResource(R.drawable.btngreyroundedge);
			button1.setText("SELECT");
			button1.setTextColor(activity.getResources().getColor(
					R.color.black));
			button1.setClickable(true);
			button1.setWidth(80);
			button1.setHeight(25);
		}
		// The button shows only when payment is enabled and the tenure's isenable is "1";
		// otherwise the row shows just period and price.
		if (paymentEnabled
				&& tenures.get(position).isenable.equalsIgnoreCase("1")) {
			button1.setVisibility(View.VISIBLE);
		} else {
			button1.setVisibility(View.GONE);
		}
		// locate this adapter's genre and channel in the shared a-la-carte data
		final int genrePosition, channelPosition;
		// If no genre or channel name matches, index 0 is used, and with duplicate names the last
		// match wins.
		int genreIdx = 0;
		for (int i = 0; i < AppUtils.alacarteRoot.alacartedetails.genres.size(); i++) {
			if (AppUtils.alacarteRoot.alacartedetails.genres.get(i).genrename
					.equalsIgnoreCase(genreName)) {
				genreIdx = i;
			}
		}
		String channelName = channel.channelname;
		int channelIdx = 0;
		for (int j = 0; j < AppUtils.alacarteRoot.alacartedetails.genres.get(genreIdx).channels
				.size(); j++) {
			if (AppUtils.alacarteRoot.alacartedetails.genres.get(genreIdx).channels.get(j).channelname
					.equalsIgnoreCase(channelName)) {
				channelIdx = j;
			}
		}
		genrePosition = genreIdx;
		channelPosition = channelIdx;

		// The handler acts on the button's current text, compared ignoring case: SELECT adds the
		// tenure, SELECTED removes it, and SUBSCRIBED does nothing.
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (button1.getText().toString()
						.equalsIgnoreCase("select")) {

					selectedPeriod = tenures.get(position).periodinmonths;
					
					AppUtils.selectedPeriod = selectedPeriod;

					// Every button this adapter has handed out, subscribed ones included, goes
					// back to grey SELECT before the pressed one is painted blue.
					for (Button b : buttons) {
						b.setBackgroundResource(R.drawable.btngreyroundedge);
						b.setText("SELECT");
						b.setTextColor(activity.getResources().getColor(
								R.color.black));
						b.setClickable(true);
						b.setWidth(80);
						b.setHeight(25);
					}
					button1.setBackgroundResource(R.drawable.btnblueroundedge);
					button1.setText("SELECTED");
					button1.setTextColor(activity.getResources().getColor(
							R.color.white));
					// The blue SELECTED look is set before the request returns; the shared tree's
					// isselected flag is set only after a successful reply.
					addPurchase(tenures.get(position));
				} else {
					if (button1.getText().toString()
							.equalsIgnoreCase("selected")) {

						try {
							selectedPeriod = "";
							
							AppUtils.selectedPeriod = selectedPeriod;

							// Both arrays are indexed by tenure position. A tenure whose
							// issubscribed is neither "0" nor "1" leaves a null slot in both. For
							// example, subscribed flags "0","1","0" give removePlans [p0, null, p2]
							// and pendingPlans [null, p1, null].
							String[] removePlans = new String[AppUtils.alacarteRoot.alacartedetails.genres
									.get(genrePosition).channels.get(channelPosition).tenures.size()];
							String[] pendingPlans = new String[AppUtils.alacarteRoot.alacartedetails.genres
									.get(genrePosition).channels.get(channelPosition).tenures.size()];
							// Clears isselected on every tenure of this channel, not only on the
							// pressed one.
							for (int i = 0; i < AppUtils.alacarteRoot.alacartedetails.genres
									.get(genrePosition).channels.get(channelPosition).tenures.size(); i++) {
								AppUtils.alacarteRoot.alacartedetails.genres.get(genrePosition).channels
										.get(channelPosition).tenures.get(i).isselected = false;
								if (AppUtils.alacarteRoot.alacartedetails.genres.get(genrePosition).channels
										.get(channelPosition).tenures.get(i).issubscribed
										.equalsIgnoreCase("0")) {
									removePlans[i] = AppUtils.alacarteRoot.alacartedetails.genres
											.get(genrePosition).channels.get(channelPosition).tenures
											.get(i).planpoid;
								}
								if (AppUtils.alacarteRoot.alacartedetails.genres.get(genrePosition).channels
										.get(channelPosition).tenures.get(i).issubscribed
										.equalsIgnoreCase("1")) {
									pendingPlans[i] = AppUtils.alacarteRoot.alacartedetails.genres
											.get(genrePosition).channels.get(channelPosition).tenures
											.get(i).planpoid;
								}
							}
							// Unsubscribed plans leave the a-la-carte cart and subscribed ones
							// leave the pending list, with null slots passed through as they are;
							// the updated tree is then stored for this subscriber.
							planManager.removeAlacartePlans(subscriberIndex,
									removePlans);
							planManager.removePendingPlans(subscriberIndex,
									pendingPlans);
							planManager.setAlacarteRoot(subscriberIndex, AppUtils.alacarteRoot);
							
							
							try {
								BusProvider.getBus().post(
										new CartChangedEvent(true));
								BusProvider.getBus().post(
										new AnswerEvent(true));
							} catch (Exception e) {
								try {
									BusProvider.getBus().post(
											new CartChangedEvent(true));
									BusProvider.getBus().post(
											new AnswerEvent(true));
								} catch (Exception e2) {
									e2.printStackTrace();
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						button1.setBackgroundResource(R.drawable.btngreyroundedge);
						button1.setText("SELECT");
						button1.setTextColor(activity.getResources().getColor(
								R.color.black));
						button1.setClickable(true);
						button1.setWidth(80);
						button1.setHeight(25);
					}
				}
			}
		});
		// Each call appends, so the list also keeps buttons from rows that were later rebuilt.
		buttons.add(button1);

		return convertView;
	}

}
