package com.obreza.fragments;

import android.os.Bundle;
import android.view.View;

import com.obreza.adapters.BouquetAddonAdapter;
import com.obreza.apphelpers.AnswerEvent;
import com.obreza.apphelpers.AppUtils;
import com.obreza.gson.BouquetsJsonObjects;
import com.squareup.otto.Subscribe;

/**
 * The service provider's bouquets of one TV: BouquetsFragment's screen (search, month menu) for
 * bouquettype "serviceprovider", shown through BouquetAddonAdapter in the server's order (its
 * section headers follow that order). The list is kept in AppUtils.broadcasterBouquetsRoot and
 * PlanManager's service provider bouquet (setHathwayBouquet), where BouquetAddonAdapter and PackPriceAdapter read it.
 */
public class ServiceProviderBouquetsFragment extends BouquetsFragment {
	private BouquetAddonAdapter addonAdapter;

	public static ServiceProviderBouquetsFragment newInstance(int position, String addonType) {
		ServiceProviderBouquetsFragment frag = new ServiceProviderBouquetsFragment();
		Bundle args = new Bundle();
		args.putInt("FRAG_POSITION", position);
		args.putString("ADDON_TYPE", addonType);
		frag.setArguments(args);
		return frag;
	}

	@Override
	String bouquetType() {
		return "serviceprovider";
	}

	@Override
	void keep(BouquetsJsonObjects.BouquetsRoot root) {
		AppUtils.broadcasterBouquetsRoot = root;
		planManager.setHathwayBouquet(position, root);
	}

	@Override
	BouquetsJsonObjects.BouquetsRoot kept() {
		return AppUtils.broadcasterBouquetsRoot;
	}

	@Override
	public void showBouquets(BouquetsJsonObjects.BouquetsRoot root) {
		addonAdapter = new BouquetAddonAdapter(getActivity(), root.bouquetdetails.bouquets, position, selectedMonth);
		packsList.setAdapter(addonAdapter);
		packsList.setVisibility(View.VISIBLE);
		searchView.setVisibility(View.VISIBLE);
		// The broadcaster filter does not apply to the service provider's own bouquets.
		filterImage.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
		if (searchView.getQuery().length() > 0)
			addonAdapter.filterBouquets(searchView.getQuery().toString());
	}

	@Override
	public boolean onQueryTextChange(String text) {
		if (text != null && addonAdapter != null)
			addonAdapter.filterBouquets(text);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return onQueryTextChange(query);
	}

	@Override
	public boolean onClose() {
		return onQueryTextChange("");
	}

	// Otto looks for subscribers in the registered object's own class only.
	@Subscribe
	@Override
	public void answerAvailable(AnswerEvent event) {
		super.answerAvailable(event);
	}
}
