/*
 * Hosts the signed-in home screen, which has a toolbar with a notification bell, a side navigation
 * drawer built at runtime from the stored login response, and a content frame that shows one
 * fragment at a time. onCreate runs setupToolbar and then setupNavigationDrawer, which builds the
 * menu, loads the dashboard and attaches a back-stack listener. Picking a drawer item goes through
 * handleMenuSelection, which either swaps fragments through showFragment or starts another screen.
 * refreshMenuState keeps the checked item and the title in step with the visible fragment on
 * resume and on every back-stack change. The unread dot is set by a notification-status request, a
 * broadcast receiver and the notification screen's result, while a bus subscription rewrites the
 * cart count in the Review & Pay item.
 */
package com.obreza.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obreza.R;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.BusProvider;
import com.obreza.apphelpers.CartChangedEvent;
import com.obreza.apphelpers.NotificationCounter;
import com.obreza.apphelpers.CryptoUtils;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PlanManager;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.base.BaseActivity;
import com.obreza.fragments.AddMoneyFragment;
import com.obreza.fragments.ContactUsFragment;
import com.obreza.fragments.DashboardFragment;
import com.obreza.fragments.PaymentHistoryFragment;
import com.obreza.fragments.RefreshChannelsFragment;
import com.obreza.fragments.RegisterComplaintFragment;
import com.obreza.fragments.TrackComplaintsFragment;
import com.obreza.fragments.ViewBillsFragment;
import com.obreza.gson.LoginJsonObjects;
import com.obreza.gson.NotificationData;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class ParentActivity extends BaseActivity {

    /**
     * Drawer item ids. A private final int with a constant initializer is a compile-time constant,
     * so handleMenuSelection can use these as switch labels. Each one must differ from the others
     * and from the two footer ids, or a tap would land on the wrong case.
     */
    private final int homeId = 1111;
    private final int reviewPayId = 1112;
    private final int paymentHistoryId = 1113;
    private final int contactUsId = 1114;
    private final int logoutId = 1115;
    private final int shareAppId = 1116;
    private final int privacyPolicyId = 1117;
    private final int termsId = 1118;
    private final int tvGuideId = 1119;
    private final int registerComplaintId = 1120;
    private final int refreshChannelsId = 1123;
    private final int trackComplaintsId = 1121;
    private final int searchId = 1122;
    private final int gstnId = 1125;
    private final int viewBillsId = 1124;
    private final int onlinePlanId = 1126;
    private final int addWalletId = 1127;
    private final int setPinId = 1128;
    /**
     * The drawer's menu. answerAvailable retitles its item at index 1, and refreshMenuState and
     * the selection listener switch its groups' checkability.
     */
    Menu menu;
    /**
     * Drawer toggle set up first; onPostCreate and the back-stack listener in onCreate call
     * syncState on it.
     */
    ActionBarDrawerToggle drawerToggle;
    /**
     * Group id for the lower drawer items. It is replaced by mainGroupID when the login response
     * has no basic account details, so in that case every item shares one group.
     */
    int secondaryGroupId = 2222;
    /**
     * Written with each service index while the service submenus are built, so afterwards it holds
     * the last index.
     */
    private int selectedServiceIndex;
    private Toolbar toolbar;
    private FragmentManager fragmentManager;
    private TextView userNameView;
    private TextView accountNoView;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Second toggle, created after the header is inflated; onConfigurationChanged forwards to this
     * one.
     */
    private ActionBarDrawerToggle sideDrawerToggle;
    private LoginJsonObjects.LoginRoot loginRoot;
    private View notificationView;
    private View readIndicatorView;
    /**
     * Set in onCreate to the same PlanManager singleton that planManager holds.
     */
    private PlanManager dataStore;
    /**
     * Shared singleton holding the per-service cart plans that setupNavigationDrawer and
     * answerAvailable count, and that logout resets.
     */
    private PlanManager planManager = PlanManager.getInstance();
    /**
     * Shows the unread dot whenever a broadcast arrives whose action is the package name followed
     * by "refresh". It is registered in onResume and unregistered in onPause, so it only reacts
     * while this screen is in the foreground.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            readIndicatorView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Replaces the content frame with a new fragment. Adds the old fragment to back stack if told to
     */
    private void showFragment(Fragment newFragment, boolean addOldFragmentToBackStack) {


        // Uses the fragmentManager field, which onCreate assigns only after setupNavigationDrawer
        // returns, so this must run after onCreate has finished; drawer taps always do.
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(R.id.content_frame, newFragment);
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        if (addOldFragmentToBackStack) {
            // A null entry name is enough because onBackPressed pops one entry at a time and never
            // pops by name.
            trans.addToBackStack(null);
        }

        // commit schedules the transaction instead of running it at once, so getCurrentFragment
        // can still return the old fragment right after this call; refreshMenuState therefore runs
        // from the back-stack listener.
        trans.commit();
    }

    /**
     * Builds the whole drawer from stored state: the cart count from PlanManager, the optional
     * items from the login response, one submenu per service, the fixed lower items, two footer
     * rows and the header, and then loads the dashboard. It reads toolbar, so setupToolbar must
     * run before it.
     */
    private void setupNavigationDrawer() {
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigation_view);

        // The toggle ties the toolbar's navigation icon to the drawer, and syncState sets that
        // icon to match the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);

        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        int cartItemsCount = 0;

        // Sums NCF, bouquet and a-la-carte plans over every service, refreshing each service's
        // slabs before its plans are counted. For two services holding 1, 2 and 0 plans and then
        // 0, 0 and 3 plans, the count is 6. Any exception is only logged, so the count keeps
        // whatever had been summed before the failure.
        try {
            for (int i = 0; i < planManager.getServices().size(); i++) {
                planManager.updateNcfSlabs(this, i);
                cartItemsCount += planManager.getNcfPlans(i).size() + planManager.getBouquetPlans(i).size() + planManager.getAlacartePlans(i).size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Title markup for Review & Pay: the count follows an opening parenthesis inside a dark
        // red font tag, so a count of 6 renders as Review & Pay followed by a red "(6".
        // Html.fromHtml turns the font color into a span.
        String strReviewPayHtml = "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "</head>\n" +
                "<body>\n" +
                "<p>Review & Pay <font color='#B22222'>(" + cartItemsCount;

        // Parses the login response saved in preferences. Gson returns null for a null or empty
        // string, and a null loginRoot sends the build to the else branch below, which leaves only
        // Home and the lower items.
        String strLoginJSON = AppUtils.getStoredString(PrefKeys.LOGIN_RESPONSE, this);
        loginRoot = new Gson().fromJson(strLoginJSON, LoginJsonObjects.LoginRoot.class);


        menu = navigationView.getMenu();

        // Home is added first and checked, so Review & Pay, when it is added, sits at index 1;
        // answerAvailable depends on that position.
        menu.add(R.id.mainGroupID, homeId, Menu.NONE, "Home").setChecked(true).setIcon(getResources().getDrawable(R.drawable.home_normal));
        // Account-specific items are added only when basic account details are present.
        if (loginRoot != null && loginRoot.accountdetail != null && loginRoot.accountdetail != null && loginRoot.accountdetail.basicdetail != null) {
            menu.add(R.id.mainGroupID, reviewPayId, Menu.NONE, Html.fromHtml(strReviewPayHtml)).setIcon(getResources().getDrawable(R.drawable.cart_gray));
            menu.add(R.id.mainGroupID, tvGuideId, Menu.NONE, "TV Guide").setIcon(getResources().getDrawable(R.drawable.tv_guide));
            menu.add(R.id.mainGroupID, searchId, Menu.NONE, "Search").setIcon(getResources().getDrawable(R.drawable.search_gray));
            menu.add(R.id.mainGroupID, setPinId, Menu.NONE, getString(R.string.set_pin_small));

            // The GSTN item appears only for a non-empty URL, which is the URL the gstnId case in
            // handleMenuSelection opens.
            if (loginRoot.accountdetail.basicdetail.gstnurl != null && !loginRoot.accountdetail.basicdetail.gstnurl.equalsIgnoreCase(""))
                menu.add(R.id.mainGroupID, gstnId, Menu.NONE, "Update GSTN Details").setIcon(getResources().getDrawable(R.drawable.gstn));

            // enablebill and iswalletenable switch on the bills and wallet items only when they
            // equal "1", ignoring case.
            if (loginRoot.accountdetail.basicdetail.enablebill.equalsIgnoreCase("1"))
                menu.add(R.id.mainGroupID, viewBillsId, Menu.NONE, "View Bills").setIcon(getResources().getDrawable(R.drawable.viewbill));

            if (loginRoot.accountdetail.basicdetail.iswalletenable.equalsIgnoreCase("1"))
                menu.add(R.id.mainGroupID, addWalletId, Menu.NONE, "Add Money to Wallet").setIcon(getResources().getDrawable(R.drawable.wallet_grey));

            // One submenu per service follows the plan request form item.
            if (loginRoot != null && loginRoot.accountdetail != null && loginRoot.accountdetail.services != null && loginRoot.accountdetail.services.size() > 0) {
                menu.add(R.id.mainGroupID, onlinePlanId, Menu.NONE, "Online Plan Request Form");
                for (int i = 0; i < loginRoot.accountdetail.services.size(); i++) {
                    selectedServiceIndex = i;

                    // The title is the 1-based service number plus the device id, labelled as a
                    // MAC ID when the id contains a colon and as a VC No otherwise. For example,
                    // the second service with id 12345 becomes "2 (VC No: 12345)".
                    String menuTitle = "" + (i + 1);
                    if (loginRoot.accountdetail.services.get(i).devicedetail.deviceid.contains(":"))
                        menuTitle += " (MAC ID: " + loginRoot.accountdetail.services.get(i).devicedetail.deviceid + ")";
                    else
                        menuTitle += " (VC No: " + loginRoot.accountdetail.services.get(i).devicedetail.deviceid + ")";
                    SubMenu addPlansSubMenu = menu.addSubMenu(menuTitle);

                    // With payments enabled, the three entries let the user add packs; otherwise
                    // the same three entries open the pack screens for viewing only. Every entry
                    // uses the service index as its item id, and that id is passed on as
                    // FRAG_POSITION.
                    if (loginRoot != null && loginRoot.accountdetail != null && loginRoot.accountdetail != null && loginRoot.accountdetail.basicdetail != null && loginRoot.accountdetail.basicdetail.enablepayment != null && loginRoot.accountdetail.basicdetail.enablepayment.equalsIgnoreCase("1")) {
                        // Final copy of the loop index so the anonymous click listeners below can
                        // read which service they belong to.
                        final int j = i;

                        // PACK_TYPE 0, 1 and 2 pick the three pack screens, in the same order as
                        // these three entries.
                        addPlansSubMenu.add(4354534, i, Menu.CATEGORY_CONTAINER, "Add CableCo Bouquet").setIcon(getResources().getDrawable(R.drawable.bouquet_grey)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // If the service's first bouquet plan carries a non-empty child
                                // connection text, that text is shown in a dialog and the pack
                                // screen is not opened.
                                if (loginRoot.accountdetail.services.get(j) != null && loginRoot.accountdetail.services.get(j).hathwaybouquetdetails != null && loginRoot.accountdetail.services.get(j).hathwaybouquetdetails.plan != null && loginRoot.accountdetail.services.get(j).hathwaybouquetdetails.plan.size() > 0 && !TextUtils.isEmpty(loginRoot.accountdetail.services.get(j).hathwaybouquetdetails.plan.get(0).childconnectiontext)) {
                                    AppUtils.showMessageDialog(ParentActivity.this, loginRoot.accountdetail.services.get(j).hathwaybouquetdetails.plan.get(0).childconnectiontext);
                                } else {
                                    Intent i = new Intent(ParentActivity.this, PackFragmentsActivity.class);
                                    i.putExtra("FRAG_POSITION", item.getItemId());
                                    i.putExtra("PACK_TYPE", 0);
                                    startActivity(i);
                                }
                                drawerLayout.closeDrawers();
                                // Returning false leaves the tap unconsumed, so the menu also
                                // passes it to the navigation listener. There the small
                                // service-index id matches no case in handleMenuSelection, so only
                                // the drawer closing runs.
                                return false;
                            }
                        });
                        addPlansSubMenu.add(4354534, i, Menu.CATEGORY_CONTAINER, "Add Broadcaster Bouquet").setIcon(getResources().getDrawable(R.drawable.bouquet_grey)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                if (loginRoot.accountdetail.services.get(j) != null && loginRoot.accountdetail.services.get(j).hathwaybouquetdetails != null && loginRoot.accountdetail.services.get(j).hathwaybouquetdetails.plan != null && loginRoot.accountdetail.services.get(j).hathwaybouquetdetails.plan.size() > 0 && !TextUtils.isEmpty(loginRoot.accountdetail.services.get(j).hathwaybouquetdetails.plan.get(0).childconnectiontext)) {
                                    AppUtils.showMessageDialog(ParentActivity.this, loginRoot.accountdetail.services.get(j).hathwaybouquetdetails.plan.get(0).childconnectiontext);
                                } else {
                                    Intent i = new Intent(ParentActivity.this, PackFragmentsActivity.class);
                                    i.putExtra("FRAG_POSITION", item.getItemId());
                                    i.putExtra("PACK_TYPE", 1);
                                    startActivity(i);
                                }
                                drawerLayout.closeDrawers();
                                return false;
                            }
                        });
                        addPlansSubMenu.add(4354534, i, Menu.CATEGORY_CONTAINER, "Add A-la-carte").setIcon(getResources().getDrawable(R.drawable.a_la_cart_grey)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                if (loginRoot.accountdetail.services.get(j) != null && loginRoot.accountdetail.services.get(j).hathwaybouquetdetails != null && loginRoot.accountdetail.services.get(j).hathwaybouquetdetails.plan != null && loginRoot.accountdetail.services.get(j).hathwaybouquetdetails.plan.size() > 0 && !TextUtils.isEmpty(loginRoot.accountdetail.services.get(j).hathwaybouquetdetails.plan.get(0).childconnectiontext)) {
                                    AppUtils.showMessageDialog(ParentActivity.this, loginRoot.accountdetail.services.get(j).hathwaybouquetdetails.plan.get(0).childconnectiontext);
                                } else {
                                    Intent i = new Intent(ParentActivity.this, PackFragmentsActivity.class);
                                    i.putExtra("FRAG_POSITION", item.getItemId());
                                    i.putExtra("PACK_TYPE", 2);
                                    startActivity(i);
                                }
                                drawerLayout.closeDrawers();
                                return false;
                            }
                        });
                    } else {
                        // View-only entries skip the child connection check and open the pack
                        // screen directly.
                        addPlansSubMenu.add(4354534, i, Menu.CATEGORY_CONTAINER, "View CableCo Bouquet").setIcon(getResources().getDrawable(R.drawable.bouquet_grey)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                Intent i = new Intent(ParentActivity.this, PackFragmentsActivity.class);
                                i.putExtra("FRAG_POSITION", item.getItemId());
                                i.putExtra("PACK_TYPE", 0);
                                startActivity(i);
                                drawerLayout.closeDrawers();
                                return false;
                            }
                        });
                        addPlansSubMenu.add(4354534, i, Menu.CATEGORY_CONTAINER, "View Broadcaster Bouquet").setIcon(getResources().getDrawable(R.drawable.bouquet_grey)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                Intent i = new Intent(ParentActivity.this, PackFragmentsActivity.class);
                                i.putExtra("FRAG_POSITION", item.getItemId());
                                i.putExtra("PACK_TYPE", 1);
                                startActivity(i);
                                drawerLayout.closeDrawers();
                                return false;
                            }
                        });
                        addPlansSubMenu.add(4354534, i, Menu.CATEGORY_CONTAINER, "View A-la-carte").setIcon(getResources().getDrawable(R.drawable.a_la_cart_grey)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                Intent i = new Intent(ParentActivity.this, PackFragmentsActivity.class);
                                i.putExtra("FRAG_POSITION", item.getItemId());
                                i.putExtra("PACK_TYPE", 2);
                                startActivity(i);
                                drawerLayout.closeDrawers();
                                return false;
                            }
                        });
                    }
                }
            }
        } else {
            secondaryGroupId = R.id.mainGroupID;
        }


        // Payment History appears only when payments are enabled. The lower items use order 1, so
        // they sort after the main items, which use Menu.NONE (zero).
        if (loginRoot != null && loginRoot.accountdetail != null && loginRoot.accountdetail != null && loginRoot.accountdetail.basicdetail != null && loginRoot.accountdetail.basicdetail.enablepayment != null && loginRoot.accountdetail.basicdetail.enablepayment.equalsIgnoreCase("1")) {
            menu.add(secondaryGroupId, paymentHistoryId, 1, "Payment History").setIcon(getResources().getDrawable(R.drawable.transaction_normal));
        }
        menu.add(secondaryGroupId, contactUsId, 1, "Contact Us").setIcon(getResources().getDrawable(R.drawable.contact_normal));
        menu.add(secondaryGroupId, registerComplaintId, 1, "Register Complaint").setIcon(getResources().getDrawable(R.drawable.register_complaint_gray));
        menu.add(secondaryGroupId, trackComplaintsId, 1, "Track Complaints").setIcon(getResources().getDrawable(R.drawable.track_complaint_gray));
        menu.add(secondaryGroupId, refreshChannelsId, 1, "Refresh Channels on TV").setIcon(getResources().getDrawable(R.drawable.channel_refresh_gray32));
        menu.add(secondaryGroupId, shareAppId, 1, "Share App").setIcon(getResources().getDrawable(R.drawable.share_app));
        menu.add(secondaryGroupId, privacyPolicyId, 1, "Privacy Policy").setIcon(getResources().getDrawable(R.drawable.privacy_policy_gray));
        menu.add(secondaryGroupId, termsId, 1, "Terms & Conditions").setIcon(getResources().getDrawable(R.drawable.terms_conditions_gray));
        menu.add(secondaryGroupId, logoutId, 1, "Logout").setIcon(getResources().getDrawable(R.drawable.logout_normal));
        LayoutInflater inflaterFooter = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The version row is inflated without a parent and attached as the action view of a menu
        // item that has no title.
        View versionFooter = inflaterFooter.inflate(R.layout.gracenote_footer, null);
        TextView tvAppVersion = versionFooter.findViewById(R.id.txtAppversion);
        tvAppVersion.setText("Version: 2.2.4");
        // Footer row showing the app version
        menu.add(secondaryGroupId, 22131332, 1, null).setActionView(versionFooter);

        // The license row opens the license page in two ways: a tap anywhere on the row, and a tap
        // on the underlined text span. Both start the same web page screen and close the drawer.
        View licenseFooter = inflaterFooter.inflate(R.layout.gracenote_license, null);
        licenseFooter.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(ParentActivity.this, AppWebViewPage.class);

                webIntent.putExtra("PageHeading", "License Notice");
                webIntent.putExtra("Url", "LicenseNotice.html");

                startActivity(webIntent);
                drawerLayout.closeDrawers();
            }
        });

        // The clickable span covers the whole "License Notice" text, and updateDrawState draws it
        // in blue with an underline.
        SpannableString content = new SpannableString("License Notice");
        content.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(ParentActivity.this, AppWebViewPage.class);

                webIntent.putExtra("PageHeading", "License Notice");
                webIntent.putExtra("Url", "LicenseNotice.html");

                startActivity(webIntent);
                drawerLayout.closeDrawers();

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        }, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvLicense = (TextView) licenseFooter.findViewById(R.id.txtLicense);
        tvLicense.setText(content);
        // LinkMovementMethod is what delivers taps to the ClickableSpan, and the transparent
        // highlight hides the selection tint while the text is pressed.
        tvLicense.setMovementMethod(LinkMovementMethod.getInstance());
        tvLicense.setHighlightColor(Color.TRANSPARENT);
        menu.add(secondaryGroupId, 22131333, 1, null).setActionView(licenseFooter);

        // Both groups start checkable with exclusive checks. The selection listener then leaves
        // only the tapped item's group checkable, so one item in the whole drawer shows as
        // checked.
        menu.setGroupCheckable(R.id.mainGroupID, true, true);
        menu.setGroupCheckable(secondaryGroupId, true, true);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The item is checked before its group's checkability changes, and
                // handleMenuSelection runs in between; that call also closes the drawer.
                menuItem.setChecked(true);

                handleMenuSelection(menuItem.getItemId());

                if (menuItem.getGroupId() == R.id.mainGroupID) {
                    menu.setGroupCheckable(secondaryGroupId, false, false);
                    menu.setGroupCheckable(R.id.mainGroupID, true, true);
                } else {
                    menu.setGroupCheckable(secondaryGroupId, true, true);
                    menu.setGroupCheckable(R.id.mainGroupID, false, false);
                }

                // Returning false tells NavigationView not to mark the item as selected itself;
                // the check set above is used instead.
                return false;
            }
        });

        View hView = navigationView.inflateHeaderView(R.layout.drawer_header);

        userNameView = hView.findViewById(R.id.txtUserNameHeaderLayout);
        // Each missing name part becomes an empty string while both separating spaces stay, so a
        // first name A, no middle name and a last name B display as "A  B".
        userNameView.setText((AppUtils.getStoredString(PrefKeys.FIRST_NAME, this) != null ? AppUtils.getStoredString(PrefKeys.FIRST_NAME, this) : "") + " " + (AppUtils.getStoredString(PrefKeys.MIDDLE_NAME, this) != null ? AppUtils.getStoredString(PrefKeys.MIDDLE_NAME, this) : "") + " " + (AppUtils.getStoredString(PrefKeys.LAST_NAME, this) != null ? AppUtils.getStoredString(PrefKeys.LAST_NAME, this) : ""));
        accountNoView = hView.findViewById(R.id.txtEmailHeaderLayout);
        accountNoView.setTextColor(getResources().getColor(R.color.hathwaydarkgrey));
        accountNoView.setText("Account No: " + AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, this));

        // Second toggle on the same drawer; its syncState aligns the icon again after the header
        // is built.
        sideDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(sideDrawerToggle);
        sideDrawerToggle.syncState();


        //Load Default Fragment
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // The dashboard is committed without a back stack entry, so it is the bottom screen, and
        // back only leaves the activity from it.
        trans.replace(R.id.content_frame, new DashboardFragment());
        trans.commit();
        setTitle(R.string.fragment_title_dashboard);

        // Every push or pop reruns refreshMenuState, so the checked item and the title follow the
        // fragment that is now shown.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                refreshMenuState();
            }
        });
    }

    /**
     * Gets the fragment currently showing in the page body
     */
    private Fragment getCurrentFragment() {
        // Returns null when nothing has been placed in the content frame yet; refreshMenuState
        // then matches no branch.
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Sets up the toolbar and the notification bell. It must run before setupNavigationDrawer,
     * which builds its drawer toggles from toolbar.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        notificationView = findViewById(R.id.rlNotification);
        readIndicatorView = findViewById(R.id.rlRead);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParentActivity.this, Notification.class);
                // Request code 2 is matched in onActivityResult, where result code 2 hides the
                // unread dot.
                startActivityForResult(intent, 2);

                // drawerLayout is assigned later in setupNavigationDrawer, but this listener only
                // runs on a tap, after onCreate has finished.
                drawerLayout.closeDrawers();

            }
        });

        // Unread status is fetched only when the stored isTokenUpdated flag is "true", meaning
        // saveNotificationToken has succeeded before; any other value hides the dot.
        if (AppUtils.getStoredString("isTokenUpdated", this) != null && AppUtils.getStoredString("isTokenUpdated", this).equalsIgnoreCase("true")) {
            fetchNotificationStatus();
        } else
            readIndicatorView.setVisibility(View.GONE);
    }

    /**
     * Posts the account, mobile number and push token with a timestamp, and sets the unread dot
     * from the list of notifications in the reply.
     */
    private void fetchNotificationStatus() {

        // One timestamp feeds both the encoded password field and the hash input, so both parts of
        // the request carry the same value.
        long timestamp = System.currentTimeMillis();

        String getUrl = AppUtils.fillPlaceholders(getString(R.string.getNotification));
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("account_no", CryptoUtils.encode(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, this)));
        parameters.put("password", CryptoUtils.encode(timestamp + ""));
        // The hash input is the plain account number, push token, mobile number and timestamp
        // joined in that order, so changing the order or any part changes the hash.
        parameters.put("hash", CryptoUtils.hash(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, this) + AppUtils.getStoredString("firebaseToken", this) + AppUtils.getStoredString(PrefKeys.MOBILE_NO, this) + timestamp + ""));
        parameters.put("registered_mobile_no", CryptoUtils.encode(AppUtils.getStoredString(PrefKeys.MOBILE_NO, this)));
        parameters.put("login_device", "mobile");
        parameters.put("device_id", CryptoUtils.encode(AppUtils.getStoredString("firebaseToken", this)));
        parameters.put("device_type", "android");

        NetworkWrapper wrapper = new NetworkWrapper(parameters, "", this);
        wrapper.executeFormPost(getUrl, "0", true, false, getString(R.string.pleasewait), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse result) {
                try {
                    if (result.getError() == null) {
                        String responseJson = result.getResponse();
                        if (responseJson != null && responseJson.length() > 0) {
                            Gson gson = new Gson();
                            NotificationData notificationData = gson.fromJson(responseJson, NotificationData.class);
                            // A failure status or an empty or missing list hides the dot;
                            // otherwise NotificationCounter.UnreadStatus decides from the list
                            // whether anything is unread.
                            if (notificationData.status.equalsIgnoreCase("failure") || notificationData.data == null || notificationData.data.size() <= 0) {
                                readIndicatorView.setVisibility(View.GONE);
                            } else {
                                readIndicatorView.setVisibility(NotificationCounter.UnreadStatus.hasUnread(notificationData.data) ? View.VISIBLE : View.GONE);
                            }
                        }
                    } else if (result.getError() instanceof NetworkException) {
                        // A network error hides the dot without a message; other error types leave
                        // the dot as it was.
                        readIndicatorView.setVisibility(View.GONE);
                    }
                } catch (JsonSyntaxException ex) {
                    // A malformed reply is logged and reported to the user as a network error.
                    ex.printStackTrace();
                    AppUtils.showMessageDialog(ParentActivity.this, "A network error has occurred");
                }
            }
        });
    }

    /**
     * Registers the push token using the same parameters and hash as fetchNotificationStatus, but
     * against the save endpoint. A success reply stores isTokenUpdated as "true", which stops
     * onResume from calling this again and lets setupToolbar fetch unread status the next time the
     * screen is created.
     */
    private void saveNotificationToken() {

        long timestamp = System.currentTimeMillis();

        String getUrl = AppUtils.fillPlaceholders(getString(R.string.saveNotification));
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("account_no", CryptoUtils.encode(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, this)));
        parameters.put("password", CryptoUtils.encode(timestamp + ""));
        parameters.put("hash", CryptoUtils.hash(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, this) + AppUtils.getStoredString("firebaseToken", this) + AppUtils.getStoredString(PrefKeys.MOBILE_NO, this) + timestamp + ""));
        parameters.put("registered_mobile_no", CryptoUtils.encode(AppUtils.getStoredString(PrefKeys.MOBILE_NO, this)));
        parameters.put("login_device", "mobile");
        parameters.put("device_id", CryptoUtils.encode(AppUtils.getStoredString("firebaseToken", this)));
        parameters.put("device_type", "android");

        NetworkWrapper wrapper = new NetworkWrapper(parameters, "", this);
        wrapper.executeFormPost(getUrl, "0", true, false, getString(R.string.pleasewait), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse result) {
                try {
                    if (result.getError() == null) {
                        String responseJson = result.getResponse();
                        if (responseJson != null && responseJson.length() > 0) {
                            Gson gson = new Gson();
                            NotificationData subscriptionData = gson.fromJson(responseJson, NotificationData.class);
                            // Any status other than success leaves the flag unchanged, so the next
                            // onResume tries again.
                            if (subscriptionData.status.equalsIgnoreCase("success")) {
                                AppUtils.storeString("isTokenUpdated", "true", ParentActivity.this);
                            }
                        }
                    } else if (result.getError() instanceof NetworkException) {
                        // Unlike the status fetch, a network error here is shown to the user.
                        AppUtils.showMessageDialog(ParentActivity.this, "A network error has occurred");
                    }
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                    AppUtils.showMessageDialog(ParentActivity.this, "A network error has occurred");
                }

            }
        });
    }

    /**
     * Matches the visible fragment against the fragment types handleMenuSelection can show. For a
     * match it makes that item's group the only checkable one, checks the item and sets the title.
     * A null fragment, or a type not listed here such as the dashboard's siblings opened as
     * separate activities, changes nothing after the menu inflation.
     */
    public void refreshMenuState() {
        Fragment currentFragment = getCurrentFragment();

        // Inflates the menu_main resource into the navigation view before the checks below.
        navigationView.inflateMenu(R.menu.menu_main);

        if (currentFragment instanceof DashboardFragment) {
            this.menu.setGroupCheckable(secondaryGroupId, false, false);
            this.menu.setGroupCheckable(R.id.mainGroupID, true, true);
            // The fragment's activity is this activity, so the title is set on this screen.
            currentFragment.getActivity().setTitle(getString(R.string.fragment_title_dashboard));
            navigationView.getMenu().findItem(homeId).setChecked(true);
        } else if (currentFragment instanceof PaymentHistoryFragment) {
            this.menu.setGroupCheckable(R.id.mainGroupID, false, false);
            this.menu.setGroupCheckable(secondaryGroupId, true, true);
            currentFragment.getActivity().setTitle(getString(R.string.fragment_title_transactionhistory));
            navigationView.getMenu().findItem(paymentHistoryId).setChecked(true);
        } else if (currentFragment instanceof ContactUsFragment) {
            this.menu.setGroupCheckable(R.id.mainGroupID, false, false);
            this.menu.setGroupCheckable(secondaryGroupId, true, true);
            currentFragment.getActivity().setTitle(getString(R.string.title_activity_contactus));
            navigationView.getMenu().findItem(contactUsId).setChecked(true);
        } else if (currentFragment instanceof RegisterComplaintFragment) {
            this.menu.setGroupCheckable(R.id.mainGroupID, false, false);
            this.menu.setGroupCheckable(secondaryGroupId, true, true);
            currentFragment.getActivity().setTitle(getString(R.string.title_activity_complaint_register));
            navigationView.getMenu().findItem(registerComplaintId).setChecked(true);
        } else if (currentFragment instanceof TrackComplaintsFragment) {
            this.menu.setGroupCheckable(R.id.mainGroupID, false, false);
            this.menu.setGroupCheckable(secondaryGroupId, true, true);
            currentFragment.getActivity().setTitle(R.string.title_activity_track_complaints);
            navigationView.getMenu().findItem(trackComplaintsId).setChecked(true);
        } else if (currentFragment instanceof ViewBillsFragment) {
            this.menu.setGroupCheckable(R.id.mainGroupID, false, false);
            this.menu.setGroupCheckable(secondaryGroupId, true, true);
            currentFragment.getActivity().setTitle(R.string.title_activity_view_bills);
            navigationView.getMenu().findItem(viewBillsId).setChecked(true);
        } else if (currentFragment instanceof AddMoneyFragment) {
            this.menu.setGroupCheckable(R.id.mainGroupID, false, false);
            this.menu.setGroupCheckable(secondaryGroupId, true, true);
            currentFragment.getActivity().setTitle("Add Money to Wallet");
            navigationView.getMenu().findItem(addWalletId).setChecked(true);
        } else if (currentFragment instanceof RefreshChannelsFragment) {
            this.menu.setGroupCheckable(R.id.mainGroupID, false, false);
            this.menu.setGroupCheckable(secondaryGroupId, true, true);
            currentFragment.getActivity().setTitle(R.string.title_activity_refresh_channels);
            navigationView.getMenu().findItem(refreshChannelsId).setChecked(true);
        }
    }

    /**
     * Fragment items replace the content frame and push a back stack entry, so back returns to the
     * previous fragment; the other items start activities. Any id not in the switch falls through
     * to closing the drawer.
     */
    public void handleMenuSelection(int itemId) {

        switch (itemId) {
            case homeId:
                DashboardFragment dashboardFragment = new DashboardFragment();
                showFragment(dashboardFragment, true);
                break;
            case reviewPayId:
                startActivity(new Intent(ParentActivity.this, ReviewAndPayPage.class));
                // Sets the shared reviewPayOpened flag in AppUtils once the cart screen has been
                // started.
                AppUtils.reviewPayOpened = true;
                break;
            case paymentHistoryId:
                PaymentHistoryFragment transactionHistoryPage = new PaymentHistoryFragment();
                showFragment(transactionHistoryPage, true);
                break;
            case contactUsId:
                ContactUsFragment contactusPage = new ContactUsFragment();
                showFragment(contactusPage, true);
                break;
            case registerComplaintId:
                RegisterComplaintFragment complaintRegisterPage = new RegisterComplaintFragment();
                showFragment(complaintRegisterPage, true);
                break;
            case refreshChannelsId:
                RefreshChannelsFragment refreshChannelsPage = new RefreshChannelsFragment();
                showFragment(refreshChannelsPage, true);
                break;
            case trackComplaintsId:
                TrackComplaintsFragment trackComplaintsPage = new TrackComplaintsFragment();
                showFragment(trackComplaintsPage, true);
                break;
            case viewBillsId:
                ViewBillsFragment viewBillsFragment = new ViewBillsFragment();
                showFragment(viewBillsFragment, true);
                break;
            case logoutId:
                // Keep the push token across the preference wipe
                String firebaseToken = AppUtils.getStoredString("firebaseToken", this);
                // Clearing the whole preference file drops the login response, names and account
                // number. commit writes at once, so the values restored below are written after
                // the wipe.
                SharedPreferences preferences = getSharedPreferences(AppUtils.PREFS_FILE_NAME, Context.MODE_PRIVATE);
                preferences.edit().clear().commit();

                AppUtils.storeString("firebaseToken", firebaseToken, this);
                // Setting isTokenUpdated to "false" makes the next onResume register the token
                // again for whoever signs in.
                AppUtils.storeString("isTokenUpdated", "false", this);
                AppUtils.storeString(PrefKeys.LOGGED_IN, "false", this);
                // Empties the shared cart state so the next account starts from nothing.
                planManager.reset();

                Intent loginIntent = new Intent(this, LandingPage.class);
                // CLEAR_TASK together with NEW_TASK makes the landing page the only activity left
                // in the task, so back cannot return to this screen.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loginIntent);
                break;
            case shareAppId:
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "CableCo");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "http://selfcare.cableco.example/Share \n" + "Join me on My CableCo App, access updated TV schedules and more!");
                    // The chooser lets the user pick a sharing app; any exception is only logged,
                    // and the drawer still closes.
                    startActivity(Intent.createChooser(sharingIntent, "Share with"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case privacyPolicyId:
                Intent webActivity = new Intent(this, AppWebViewPage.class);

                webActivity.putExtra("PageHeading", "Privacy Policy");

                // The privacy page URL is built by AppUtils.backendUrl, while the terms page below
                // passes only a page name to AppWebViewPage.
                webActivity.putExtra("Url", AppUtils.backendUrl(this, "Home/PrivacyPolicy"));

                startActivity(webActivity);
                break;
            case termsId:
                Intent termsWebActivity = new Intent(this, AppWebViewPage.class);

                termsWebActivity.putExtra("PageHeading", "Terms & Conditions");

                termsWebActivity.putExtra("Url", "Terms&Conditions.html");

                startActivity(termsWebActivity);
                break;
            case tvGuideId:
                Intent intent = new Intent(this, TvGuide.class);
                startActivity(intent);
                break;
            case searchId:
                Intent searchIntent = new Intent(this, SearchPage.class);
                searchIntent.putExtra("strSearchCriteria", "");
                searchIntent.putExtra("strSearchText", "");
                startActivity(searchIntent);
                break;
            case gstnId:
                Intent gstnWebActivity = new Intent(this, AppWebViewPage.class);

                gstnWebActivity.putExtra("PageHeading", "Update GSTN Details");

                // This case is reachable only if the GSTN item was added, which required a
                // non-empty URL.
                gstnWebActivity.putExtra("Url", loginRoot.accountdetail.basicdetail.gstnurl);

                startActivity(gstnWebActivity);
                break;
            case onlinePlanId:
                Intent onlinePlanWebActivity = new Intent(this, AppWebViewPage.class);

                onlinePlanWebActivity.putExtra("PageHeading", "Online Plan Request Form");

                // The plan request form URL is built by AppUtils.backendUrl in the same way as the
                // privacy page.
                onlinePlanWebActivity.putExtra("Url", AppUtils.backendUrl(this, "Digital/OnlinePlanRequestForm"));

                startActivity(onlinePlanWebActivity);
                break;

            case addWalletId:
                AddMoneyFragment addMoneyFragment = new AddMoneyFragment();
                showFragment(addMoneyFragment, true);
                break;
            case setPinId:
                Intent setPinActivity = new Intent(this, SetPinActivity.class);
                startActivity(setPinActivity);
                break;
        }

        // Runs for every id, including ids that match no case.
        this.drawerLayout.closeDrawers();

    }

    /**
     * Receives CartChangedEvent from the bus this activity joins in onCreate. It recounts the cart
     * the same way as setupNavigationDrawer, but without refreshing the slabs first.
     */
    @Subscribe
    public void answerAvailable(CartChangedEvent cartChangedEvent) {
        Log.i(AppUtils.APP_NAME, "OTTO EVENT Main");

        int cartItemsCount = 0;
        for (int i = 0; i < planManager.getServices().size(); i++)
            cartItemsCount += planManager.getNcfPlans(i).size() + planManager.getBouquetPlans(i).size() + planManager.getAlacartePlans(i).size();

        String strReviewPayHtml = "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "</head>\n" +
                "<body>\n" +
                "<p>Review & Pay <font color='#B22222'>(" + cartItemsCount;

        // Retitles whatever item sits at index 1, which is Review & Pay when account details were
        // present at build time.
        menu.getItem(1).setTitle(Html.fromHtml(strReviewPayHtml));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the notification screen is started with request code 2, and its result code 2 means
        // the unread dot should be hidden.
        if (requestCode == 2) {
            if (resultCode == 2) {
                readIndicatorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // An open drawer is closed first. With the drawer shut, back pops one fragment entry, and
        // it only leaves through the default handler once the stack is empty.
        if (this.drawerLayout.isDrawerOpen(Gravity.LEFT))
            this.drawerLayout.closeDrawer(Gravity.LEFT);

        if (this.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            this.drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must see configuration changes so its icon matches the new layout.
        sideDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent);
        // Stores this activity in AppUtils.appContext for use elsewhere in the app.
        AppUtils.appContext = this;

        // Plans are loaded before setupNavigationDrawer, which counts them for the Review & Pay
        // title.
        planManager.load(this);

        // Installs AppUtils.crashHandler for uncaught exceptions on every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(AppUtils.crashHandler);

        // Clears the cached pack roots held in AppUtils so none carry over into this screen.
        AppUtils.broadcasterBouquetsRoot = null;
        AppUtils.broadcasterBouquetsRoot = null;
        AppUtils.bouquetsRoot = null;
        AppUtils.alacarteRoot = null;

        // Order matters: the toolbar must exist before the drawer toggles are built, and
        // fragmentManager is assigned only after the drawer has loaded the dashboard.
        setupToolbar();
        setupNavigationDrawer();
        fragmentManager = getSupportFragmentManager();

        //Update arrow when removing fragments from activity
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // With entries on the stack the up arrow shows; at zero it is hidden, and
                // syncState restores the drawer icon.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                } else {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    drawerToggle.syncState();
                }
            }
        });

        dataStore = planManager;

        try {
            // Registers for bus events such as CartChangedEvent; any failure is only logged, and
            // the cart title then stops updating.
            BusProvider.getBus().register(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Pairs with the registration in onCreate, so the bus holds no reference to this
            // activity after it is destroyed.
            BusProvider.getBus().unregister(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button toggles the drawer, and the call then continues to the
                // default handler.
                if (this.drawerLayout.isDrawerOpen(Gravity.LEFT))
                    this.drawerLayout.closeDrawer(Gravity.LEFT);
                else
                    this.drawerLayout.openDrawer(Gravity.LEFT);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is only active between resume
        // and pause.
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle after restored state has been applied, so the icon matches whether the
        // drawer is open.
        if (drawerToggle != null)
            drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the drawer item and the title for the visible fragment, starts listening for
        // refresh broadcasts, and registers the push token again while the stored flag is "false".
        refreshMenuState();
        registerReceiver(refreshReceiver, new IntentFilter(getPackageName() + "refresh"));
        if (AppUtils.getStoredString("isTokenUpdated", this) != null && AppUtils.getStoredString("isTokenUpdated", this).equalsIgnoreCase("false"))
            saveNotificationToken();
    }
}
