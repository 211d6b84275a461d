/*
 * Shows à la carte genres as expandable groups whose children are channels, each priced by the
 * tenure matching periodMonths. The constructor copies the genre list into allGenres and
 * filteredGenres and reads the stored login JSON once to set paymentEnabled. Every group and child
 * getter reads filteredGenres, which filterChannels rebuilds from allGenres. A child's select
 * button either opens a purchase dialog backed by AlacartePurchaseAdapter or, when the channel is
 * already selected, clears its tenure selections and removes its plans through PlanManager. Both
 * paths locate the channel in the shared AppUtils.alacarteRoot by genre and channel name rather
 * than by list position.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obreza.R;
import com.obreza.apphelpers.AnswerEvent;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.BusProvider;
import com.obreza.apphelpers.CartChangedEvent;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.PlanManager;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.gson.AlacarteJsonObjects.Channel;
import com.obreza.gson.AlacarteJsonObjects.Genre;
import com.obreza.gson.AlacarteJsonObjects.Tenure;
import com.obreza.gson.LoginJsonObjects.LoginRoot;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AlacarteListAdapter extends BaseExpandableListAdapter {

	private final int profileId;
	private final PlanManager planManager;
	/**
	 * Tenure length in months; it picks the price shown in each row and is the period
	 * filterChannels requires a channel to offer.
	 */
	private int periodMonths=0;
	private Activity activity;
	/**
	 * Static, so it is shared by all instances; each constructor replaces it with the inflater of
	 * the newest activity.
	 */
	private static LayoutInflater inflater;
	/**
	 * The list the expandable list actually displays; group positions always index this list.
	 */
	private List<Genre> filteredGenres = new ArrayList<Genre>();
	/**
	 * Unfiltered source that filterChannels rebuilds filteredGenres from.
	 */
	private List<Genre> allGenres = new ArrayList<Genre>();
	private LoginRoot loginData;
	/**
	 * Decided once in the constructor and not re-read, so a login change needs a new adapter to
	 * take effect.
	 */
	private Boolean paymentEnabled=true;



	/**
	 * The genres are copied into two new lists, so later adds or removes on the caller's list do
	 * not reach the adapter.
	 */
	public AlacarteListAdapter(Activity activity, int periodMonths,int profileId,List<Genre> alacartedetails) {
		this.activity = activity;
		this.periodMonths=periodMonths;
		allGenres.addAll(alacartedetails);
		filteredGenres.addAll(alacartedetails);
		this.profileId = profileId;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		planManager = PlanManager.getInstance();
		// Only a JsonSyntaxException is caught here, and it turns payment off. Gson returns null
		// for a null string, so a missing stored value also reaches the branch that disables
		// payment.
		try{
			Gson json = new Gson();
			String jString = AppUtils.getStoredString(PrefKeys.LOGIN_DATA, activity);
			loginData = json.fromJson(jString, LoginRoot.class);

			// Payment is on only when enablepayment equals "1", ignoring case; any missing level
			// of the login data leaves it off.
			if(loginData != null && loginData.accountdetail!=null && loginData.accountdetail.basicdetail!=null)
				paymentEnabled = loginData.accountdetail.basicdetail.enablepayment!=null && (loginData.accountdetail.basicdetail.enablepayment.equalsIgnoreCase("1")) ? true : false ;			
			else
				paymentEnabled = false;
		}
		catch(JsonSyntaxException e){
			e.printStackTrace();
			paymentEnabled = false;
		}

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Positions refer to the filtered view, so this may not be the same index as in
		// AppUtils.alacarteRoot.
		return filteredGenres.get(groupPosition).channels.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are child positions, so the same id repeats in every group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder holder;
		final Channel channel = (Channel) getChild(groupPosition, childPosition);
		Double price = 0.0, cut = 0.0;
		String planpoid=null;
		Tenure t = null;
		// Every tenure is scanned and the last one whose period equals periodMonths wins. For
		// example, with periods 1, 3, 1 and periodMonths 1, the third tenure's price is used. With
		// no match, price stays 0.0 and t stays null, which later hides the button. A non-numeric
		// periodinmonths throws NumberFormatException from parseInt.
		if ( channel != null && channel.tenures != null && channel.tenures.size() > 0) {

			for (Tenure tenure : channel.tenures) {
				if (Integer.parseInt(tenure.periodinmonths) == periodMonths) {
					price = Double.parseDouble(tenure.price);
					planpoid = tenure.planpoid;
					t=tenure;
				}
			}
		}
		// A row is inflated only when no recycled view is offered; otherwise its holder comes back
		// from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expandableviewitem, null);
			holder = new ChildViewHolder();
			holder.selectButton = (Button) convertView
					.findViewById(R.id.butSelect);

			holder.monthPriceText = (TextView) convertView
					.findViewById(R.id.txtvChannelPriceMonth);
			holder.channelNameText = (TextView) convertView
					.findViewById(R.id.txtvChannnelName);
			holder.saveText = (TextView) convertView
					.findViewById(R.id.txtvChannelSave);
			holder.logoImage = (ImageView) convertView
					.findViewById(R.id.imgChannel);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.txtvChannelPrice);
			convertView.setTag(holder);
		}

		else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		boolean selFlag = false;

		// The button shows SELECTED if any tenure of the channel is selected, whatever its period,
		// not only the one matching periodMonths.
		for (Tenure t1 : channel.tenures) {
			if(t1.isselected)
				selFlag = true;
		}

		if (selFlag) {
			holder.selectButton.setBackgroundResource(R.drawable.btnblueroundedge);
			holder.selectButton.setText("SELECTED");
			holder.selectButton.setTextColor(activity.getResources().getColor(R.color.white));
		} 
		else {
			holder.selectButton.setBackgroundResource(R.drawable.btngreyroundedge);
			holder.selectButton.setText("SELECT");
			holder.selectButton.setTextColor(activity.getResources().getColor(R.color.black));
			holder.selectButton.setClickable(true);
			holder.selectButton.setWidth(80);
			holder.selectButton.setHeight(25);
		}

		// INVISIBLE rather than GONE keeps the button's space in the row. The button is shown only
		// with payment enabled and the period's tenure, if the channel has one, having isenable "1".
		if(paymentEnabled && t != null && t.isenable.equalsIgnoreCase("1"))
			holder.selectButton.setVisibility(View.VISIBLE);
		else
			holder.selectButton.setVisibility(View.INVISIBLE);

		// Maps the filtered genre back to its index in AppUtils.alacarteRoot by case-insensitive
		// name. The last match wins, and no match leaves index 0. For example, the filtered group
		// at position 0 may be genre 3 in the root once other genres are filtered out.
		int selectedTab = 0;
		String tabName = filteredGenres.get(groupPosition).genrename;


		for(int i = 0 ; i<AppUtils.alacarteRoot.alacartedetails.genres.size();i++){
			if ( AppUtils.alacarteRoot.alacartedetails.genres.get(i).genrename.equalsIgnoreCase(tabName)) {
				selectedTab = i;
			}
		}

		// Finds the channel's index within that root genre by name in the same way, again
		// defaulting to 0.
		int selectedCh = 0;
		String chName = channel.channelname;


		for(int i = 0 ; i<AppUtils.alacarteRoot.alacartedetails.genres.get(selectedTab).channels.size();i++){
			if ( AppUtils.alacarteRoot.alacartedetails.genres.get(selectedTab).channels.get(i).channelname.equalsIgnoreCase(chName)) {
				selectedCh = i;
			}
		}

		// Purchase Button Clicked
		final int tabIndex = selectedTab;
		// Both indices are fixed when the row is bound, so the listener acts on the root entries
		// found at bind time.
		final int chIndex = selectedCh;
		holder.selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button's current label decides the action, so the label itself carries the
				// selected state between taps.
				if (holder.selectButton.getText().toString().equalsIgnoreCase("select")) {

					final Dialog dialog = new Dialog(activity);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.priceselectdialog);
					// The width and height are written onto the window's existing attributes
					// object before show().
					dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
					dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;


					TextView packName = (TextView) dialog.findViewById(R.id.txtvPackName);
					packName.setText(channel.channelname);
					TextView nosofCh = (TextView) dialog.findViewById(R.id.txtvpackNosofChannels);
					nosofCh.setVisibility(View.GONE);

					ListView li = (ListView) dialog.findViewById(R.id.listPacksMonths);

					// The dialog adapter receives the channel and its tenures from
					// AppUtils.alacarteRoot, not from the filtered list.
					AlacartePurchaseAdapter adapter = new AlacartePurchaseAdapter(activity, profileId, 
							AppUtils.alacarteRoot.alacartedetails.genres.get(tabIndex).genrename,
							AppUtils.alacarteRoot.alacartedetails.genres.get(tabIndex).channels.get(chIndex),AppUtils.alacarteRoot.alacartedetails.genres.get(tabIndex).channels.get(chIndex).tenures,dialog);
					// Records the current tab, channel, profile, dialog and button in AppUtils
					// statics. Each later purchase tap overwrites them.
					AppUtils.selectedTab = tabIndex;
					AppUtils.selectedChannel = chIndex;
					AppUtils.selectedPosition = profileId;
					li.setAdapter(adapter);

					AppUtils.progressDialog = dialog;
					AppUtils.button = holder.selectButton;
					
					dialog.show();
					// One screen-view hit named "Alacarte Upgrade" is sent on each dialog opening.
					com.google.android.gms.analytics.Tracker mTracker = ((GoogleAnalyticsApp) activity.getApplication()).getTracker(GoogleAnalyticsApp.TrackerType.APP_TRACKER);
					mTracker.setScreenName("Alacarte Upgrade");
					mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

				} 
				else {
					try {
						// Both arrays are parallel to the tenures list, and unused slots stay
						// null. For example, with issubscribed values "0" and "1", removePlans is
						// [p0, null] and pendingPlans is [null, p1]. A value that is neither fills
						// no slot.
						String removePlans[] = new String[AppUtils.alacarteRoot.alacartedetails.genres.get(tabIndex).channels.get(chIndex).tenures.size()];
						String pendingPlans[] = new String[AppUtils.alacarteRoot.alacartedetails.genres.get(tabIndex).channels.get(chIndex).tenures.size()];

						for(int i = 0; i < AppUtils.alacarteRoot.alacartedetails.genres.get(tabIndex).channels.get(chIndex).tenures.size(); i++){
							// Every tenure of the channel is unselected, not only the one for
							// periodMonths.
							AppUtils.alacarteRoot.alacartedetails.genres.get(tabIndex).channels.get(chIndex).tenures.get(i).isselected = false;
							if(AppUtils.alacarteRoot.alacartedetails.genres.get(tabIndex).channels.get(chIndex).tenures.get(i).issubscribed.equalsIgnoreCase("0")){
								removePlans[i] = AppUtils.alacarteRoot.alacartedetails.genres.get(tabIndex).channels.get(chIndex).tenures.get(i).planpoid;
							}
							if(AppUtils.alacarteRoot.alacartedetails.genres.get(tabIndex).channels.get(chIndex).tenures.get(i).issubscribed.equalsIgnoreCase("1")){
								pendingPlans[i] = AppUtils.alacarteRoot.alacartedetails.genres.get(tabIndex).channels.get(chIndex).tenures.get(i).planpoid;
							}
						}

						// Plans are removed first, and then the edited root is stored for this
						// profile before the cart events go out.
						planManager.removeAlacartePlans(profileId,removePlans);
						planManager.removePendingPlans(profileId, pendingPlans);
						planManager.setAlacarteRoot(profileId, AppUtils.alacarteRoot);

						try {
							// If either post throws, both posts are attempted once more; a second
							// failure is only printed.
							BusProvider.getBus().post(new CartChangedEvent(true));
							BusProvider.getBus().post(new AnswerEvent(true));
						} catch (Exception e) {
							try {
								BusProvider.getBus().post(new CartChangedEvent(true));
								BusProvider.getBus().post(new AnswerEvent(true));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						// The label is reset in place so that the next tap takes the purchase
						// path. The catch below does the same, so a failed removal still shows
						// SELECT.
						holder.selectButton.setBackgroundResource(R.drawable.btngreyroundedge);
						holder.selectButton.setText("SELECT");
						holder.selectButton.setTextColor(activity.getResources().getColor(R.color.black));
						holder.selectButton.setClickable(true);
						holder.selectButton.setWidth(80);
						holder.selectButton.setHeight(25);
					} catch (Exception e) {
						e.printStackTrace();
						holder.selectButton.setBackgroundResource(R.drawable.btngreyroundedge);
						holder.selectButton.setText("SELECT");
						holder.selectButton.setTextColor(activity.getResources().getColor(R.color.black));
						holder.selectButton.setClickable(true);
						holder.selectButton.setWidth(80);
						holder.selectButton.setHeight(25);
					}

				}
			}
		});

		// For example, periodMonths 3 gives " / 3 months"; 1 or less gives " / month".
		holder.monthPriceText.setText((periodMonths>1) ? (" / "+periodMonths+" months") : (" / month"));
		holder.channelNameText.setText(channel.channelname.trim());
		if (cut == 0.0) {
			holder.saveText.setVisibility(View.GONE);
		} else {
			holder.saveText.setText("(Save "+activity.getString(R.string.rs) + String.format("%.2f", cut)+")");
		}

		// Picasso rejects an empty path with an exception but accepts null without making a
		// request, so empty URLs are turned into null.
		String url = null;
		if(channel.logofileurl!=null && !channel.logofileurl.equalsIgnoreCase(""))
			url = channel.logofileurl;
		Picasso.with(activity).load(url).into(holder.logoImage);

		// Always two decimals; a channel with no tenure for the period shows 0.00.
		holder.priceText
		.setText(activity.getString(R.string.rs) + String.format("%.2f", price));

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts only the channels that survived filtering.
		return filteredGenres.get(groupPosition).channels.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return filteredGenres.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return filteredGenres.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		Genre header = (Genre) getGroup(groupPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expandableviewheader, null);
			holder = new GroupViewHolder();
			holder.headingText = (TextView) convertView
					.findViewById(R.id.txtvHeading);
			holder.arrowImage = (ImageView) convertView
					.findViewById(R.id.imgHeaderArrow);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// Because header comes from the filtered list, the count is the number of matching
		// channels. For example, "Sports (4)" might be shown for a genre that has more channels in
		// total.
		holder.headingText.setText(header.genrename.trim() + " ("
				+ header.channels.size() + ")");

		// arrow drawables for the expanded and collapsed states
		if (isExpanded)
			holder.arrowImage.setImageResource(R.drawable.arrow_small_up);
		else
			holder.arrowImage.setImageResource(R.drawable.arrow_small);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Reported as stable even though ids are positions and change whenever filterChannels
		// rebuilds the list.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class GroupViewHolder {
		TextView headingText;
		ImageView arrowImage;
	}

	public class ChildViewHolder {
		TextView channelNameText, priceText, monthPriceText, saveText;
		ImageView logoImage;
		Button selectButton;
	}

	/**
	 * A "select" value for language, type or broadcaster means no restriction on that attribute.
	 * With empty text and all three at "select", every genre is restored unchanged, including
	 * channels with no tenure for periodMonths. Otherwise a channel is kept only if its name
	 * contains the text, it has a tenure for periodMonths, and each active filter equals its
	 * attribute ignoring case. The list is cleared first, so every call starts again from
	 * allGenres.
	 */
	public void filterChannels(String charText, String lang, String type, String broadcaster) {
		charText = charText.toLowerCase();
		Log.v("MyListAdapter", String.valueOf(filteredGenres.size()));
		filteredGenres.clear();

		if(charText.isEmpty()&& lang.toLowerCase().equalsIgnoreCase("select") && type.toLowerCase().equalsIgnoreCase("select") 
				&& broadcaster.toLowerCase().equalsIgnoreCase("select")){
			filteredGenres.addAll(allGenres);
		}

		else{
			for (Genre genre : allGenres) {
				ArrayList<Channel> arrayList = new ArrayList<Channel>(genre.getChannels());
				List<Channel> filteredChannelList = new ArrayList<Channel>();
				for (Channel channel : arrayList) {
					// An empty charText is contained in every name, so only the other filters
					// narrow the result.
					if (channel.getChannelname().toLowerCase().contains(charText)) {
						// A channel with several tenures for the same period is added once, at
						// the first such tenure.
						for(Tenure t : channel.tenures){

							if ( Integer.parseInt(t.periodinmonths)==periodMonths) {
								boolean langMatch = lang.toLowerCase().equalsIgnoreCase("select") || lang.toLowerCase().equalsIgnoreCase(channel.getLanguage().toLowerCase());
								boolean typeMatch = type.toLowerCase().equalsIgnoreCase("select") || type.toLowerCase().equalsIgnoreCase(channel.getPacktype().toLowerCase());
								boolean broadcasterMatch = broadcaster.toLowerCase().equalsIgnoreCase("select") || broadcaster.toLowerCase().equalsIgnoreCase(channel.getBroadcaster().toLowerCase());
								if(langMatch && typeMatch && broadcasterMatch)
									filteredChannelList.add(channel);
								// The scan stops at the first tenure for the period whether or not
								// the attributes matched, so later tenures cannot add the channel.
								break;
							}
						}						
					}
				}
				// Genres left with no channels are dropped, which shifts later group positions.
				// Kept genres are new Genre objects that hold the same Channel objects.
				if (filteredChannelList.size() > 0) {
					Genre filteredGenre = new Genre(genre.getGenrename(), filteredChannelList);
					filteredGenres.add(filteredGenre);
				}
			}
		}
		Log.v("MyListAdapter", String.valueOf(filteredGenres.size()));
		notifyDataSetChanged();
	}

}
