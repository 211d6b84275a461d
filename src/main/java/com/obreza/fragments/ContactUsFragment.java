package com.obreza.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.activities.LandingPage;
import com.obreza.adapters.PhoneNumberAdapter;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.gson.UserHathwayContactJson;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone numbers of each city from the contact API.
 */
public class ContactUsFragment extends Fragment
{
	private ListView contactListView;
	UserHathwayContactJson.RootObject contactData;
	List<String> locationNames = new ArrayList<String>();
	List<String> locationPhones = new ArrayList<String>();
	private boolean showLoading = true;

	/**
	 * Requests data only while the list shows no rows. Each answer replaces what locationNames and
	 * locationPhones held, so a second request made before the first rows show adds no duplicates.
	 * A load that finds no numbers leaves the list empty, so the next call requests again.
	 */
	private void loadContacts()
	{
		if (contactListView.getChildCount() <= 0)
		{
			if (getActivity() instanceof LandingPage)
			{
				showLoading = true;
			} else
			{
				showLoading = true;
			}
			String url = AppUtils.fillPlaceholders(getActivity().getString(R.string.UserHathwayContact));
			NetworkWrapper wrapper = new NetworkWrapper(getActivity());
			wrapper.executeGet(url, "3600", showLoading, false, getActivity().getString(R.string.pleasewait), new ResponseCallback()
			{
				@Override
				public void onResult(ApiResponse response)
				{
					try
					{
						if (response.getError() == null)
						{
							String object = response.getResponse();

							if (object != null && object.length() > 0)
							{
								Gson gson = new Gson();
								contactData = gson.fromJson(object, UserHathwayContactJson.RootObject.class);
								locationNames.clear();
								locationPhones.clear();

								if (contactData != null)
								{
									if (contactData.citieslist != null)
									{
										if (contactData.citieslist.city != null)
										{
											if (contactData.citieslist.city.size() > 0)
											{
												for (UserHathwayContactJson.City city : contactData.citieslist.city)
												{
													String phones = "";

													if (city != null)
													{
														if (city.locationdetails != null)
														{
															if (city.locationdetails.locationdetail != null)
															{
																if (city.locationdetails.locationdetail.size() > 0)
																{

																	for (UserHathwayContactJson.Locationdetail locationDetail : city.locationdetails.locationdetail)
																	{
																		// The phone number starts the entry; the other numbers are appended below it
																		if (!locationDetail.phoneno.trim().equalsIgnoreCase("")
																				&& !locationDetail.phoneno.trim().equalsIgnoreCase("0"))
																		{
																			// A later location detail of the same city adds its
																			// phone number below what earlier details added.
																			phones = phones.equals("") ? locationDetail.phoneno.trim() : phones + "\n" + locationDetail.phoneno.trim();
																		}

																		if (!locationDetail.faxno.trim().equalsIgnoreCase("")
																				&& !locationDetail.faxno.trim().equalsIgnoreCase("0"))
																		{
																			// When the phone number was empty or "0", the entry
																			// starts with a newline. Every field is trimmed, so
																			// a null field throws and the outer catch drops the
																			// whole result.
																			phones = phones + "\n" + locationDetail.faxno.trim();
																		}

																		if (!locationDetail.tollfreeno.trim().equalsIgnoreCase("")
																				&& !locationDetail.tollfreeno.trim().equalsIgnoreCase("0"))
																		{
																			phones = phones + "\n" + locationDetail.tollfreeno.trim();
																		}

																		if (!locationDetail.customercareno.trim().equalsIgnoreCase("")
																				&& !locationDetail.customercareno.trim().equalsIgnoreCase("0"))
																		{
																			phones = phones + "\n" + locationDetail.customercareno.trim();
																		}

																	}

																}
															}
														}
													}

													// Update data if phone numbers found
													if (!phones.equalsIgnoreCase(""))
													{
														// A null city never reaches here, because phones
														// stays empty for it. A city is listed only with at
														// least one number.
														locationNames.add(city.locationname.toUpperCase());
														locationPhones.add(phones);
													}


												}
											}

										}
									}

								}

								// Set even when no city had numbers, which gives an empty list.
								PhoneNumberAdapter adapter = new PhoneNumberAdapter(getActivity(), locationNames, locationPhones);
								contactListView.setAdapter(adapter);

							}
						} else if (response.getError() instanceof NetworkException)
						{
							AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
						}

					} catch (Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
		}
	}

	private void bindViews(View curView)
	{
		contactListView = (ListView) curView.findViewById(R.id.contactUsListView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.contactus, container, false);
		bindViews(v);

		Tracker t = ((GoogleAnalyticsApp) getActivity().getApplication()).getTracker(GoogleAnalyticsApp.TrackerType.APP_TRACKER);
		t.setScreenName("Contact Us");
		t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		AppUtils.queryTypeChosen = false;
		loadContacts();

		return v;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// Reloads each time the page becomes visible. The row check in loadContacts stops a second
		// request once rows are shown; before the view exists, onCreateView loads instead.
		if (menuVisible && contactListView != null) {
			loadContacts();
		}

		super.setMenuVisibility(menuVisible);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hides the keyboard when this page is shown, once it has a view.
		if (isVisibleToUser && getView() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}
	}
}
