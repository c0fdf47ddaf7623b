/*
 * Hosts the app's main screen: a frame whose fragment is chosen by the static pageId and pageTag,
 * a drawer list, a NavigationView, a bottom bar and a toolbar whose title and menu follow pageId.
 * Most page changes set those two statics, pop the whole back stack and call refreshPage, which
 * updates the title, drawer, menu and bottom bar and posts a fragment replace unless a fragment
 * with that tag is already added. On start, fetchMasterData fills the shared AppData lists; for a
 * non-guest its success calls fetchProfile, whose success shows the home fragment and, when
 * AppData.firebaseRegId is not empty, registers the device. Server calls encode a Gson-built
 * request through RequestEncoder, read the answer under CustomerResponse and take a new
 * AppData.tokenNumber from their replies. Logout first deregisters the device, then signs out of
 * the stored login type and opens the login screen.
 */
package com.vallelia.petromarketing.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.adapter.CustomNavAdapter;
import com.vallelia.petromarketing.helpers.GPSTracker;
import com.vallelia.petromarketing.retrofit.ApiManager;
import com.vallelia.petromarketing.retrofit.RegRequest.DeviceIDReg;
import com.vallelia.petromarketing.retrofit.RegRequest.FetchProfile;
import com.vallelia.petromarketing.retrofit.RegRequest.MasterData;
import com.vallelia.petromarketing.retrofit.RegRequest.SaveUserNotification;
import com.vallelia.petromarketing.retrofit.RegResponse.ROMasterData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.ChangePasswordFragment;
import unnamed.ContactUsFragment;
import unnamed.FleetManagementFragment;
import unnamed.FuelStationsFragment;
import unnamed.MyProfileFragment;
import unnamed.NotificationsFragment;
import unnamed.PlanYourTripFragment;
import unnamed.RegisteredVehiclesFragment;
import unnamed.ScreenDbHelper;
import unnamed.HomeFragment;
import unnamed.VaultSettingsStore;
import unnamed.RequestEncoder;
import unnamed.AppData;
import unnamed.BadgeDrawable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public class MainActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Id of the page in the frame, read by createPageFragment, updateTitle, the menu callbacks and
     * updateBottomBarColors. The values used here are 0 to 9, 11, 12 and 20 for pages, plus 10001
     * while the fuel filter is open. Being static, it is shared by every instance of the activity
     * and outlives any one of them.
     */
    public static int pageId = 0;
    /**
     * pageTag is the fragment tag used in refreshPage to look for a page already shown. Pages 1
     * and 2 share "myprofile"; page 3, the favourites tab, has its own tag.
     */
    public static String pageTag="home";
    /**
     * Static views assigned in onCreate, so they point at the most recently created instance; the
     * static updateTitle and the profile callback reach the drawer, name and email through them.
     */
    public static DrawerLayout drawerLayout;
    public static TextView nameView,emailView;
    private ImageView profileImage;
    ListView navList;
    CustomNavAdapter navAdapter;
    /**
     * Fourteen icons, one for each drawer position 0 to 13 handled by the list click listener;
     * they are passed with navTitles to CustomNavAdapter, so adding or moving a row means changing
     * this array, the title array and the position checks together.
     */
    int navIcons[] = {R.drawable.nav_home, R.drawable.nav_my_profile, R.drawable.nav_arrow_right, R.drawable.nav_arrow_right, R.drawable.nav_nearest_fuel
            , R.drawable.nav_todays_price, R.drawable.nav_amenities_at_outlet, R.drawable.nav_paln_ur_trip, R.drawable.nav_my_registered_vehicle,
            R.drawable.nav_fleet_management, R.drawable.notification, R.drawable.change_pass, R.drawable.contact_us,R.drawable.logout};
    /**
     * Static so that the static updateTitle can reset its navigation icon; assigned in onCreate
     * before any page is shown.
     */
    public static Toolbar toolbar;
    public static TextView titleView;
    private Handler handler;
    private ImageView headerBgImage;
    private View headerView;
    private NavigationView navView;
    String[] navTitles;
    private Menu optionsMenu;
    RelativeLayout headerLayout;
    VaultSettingsStore session;
    /**
     * Last non-null navigation icon of the toolbar, saved by refreshPage before updateTitle runs;
     * updateTitle puts it back for non-guests after it may have been set to null for a guest.
     */
    public static Drawable navIcon;
    private boolean firstRun = true;
    LinearLayout bottomHomeLayout,bottomFuelLayout,bottomPriceLayout,bottomContactLayout;
    /**
     * Value of the "open" intent extra; when it equals "1" (any case), a successful device
     * registration that is not a logout opens the notifications page.
     */
    String openExtra="";
    /**
     * Set by the first back press on an empty back stack and cleared two seconds later by a posted
     * runnable; while it is set, the next back press leaves the activity.
     */
    boolean backPressedOnce = false;
    private ScreenDbHelper preferenceHelper;
    private GoogleSignInOptions signInOptions;
    /**
     * Built only during a Google logout; kept in a field so its connection callback can use it and
     * a later logout can stop auto-management of the previous client.
     */
    private GoogleApiClient apiClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Runs before the startup requests so that fetchProfile's success can see
        // AppData.firebaseRegId when it decides whether to register the device.
        loadFirebaseRegId();

        toolbar = (Toolbar) findViewById(R.id.appbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        bottomHomeLayout = (LinearLayout) findViewById(R.id.bottom_home);
        bottomFuelLayout = (LinearLayout) findViewById(R.id.bottom_fuel);
        bottomPriceLayout = (LinearLayout) findViewById(R.id.bottom_price);
        bottomContactLayout = (LinearLayout) findViewById(R.id.bottom_contact);

        preferenceHelper = new ScreenDbHelper(this);

        // AppData.mobileNumber must already be set when this activity starts, because the screen names
        // are loaded for that user.
        AppData.seenScreens = preferenceHelper.getScreenNames(AppData.mobileNumber);

        // openExtra keeps "" only when getIntent() is null; with an intent that lacks the "open"
        // extra it becomes null, which is why the later check tests for null.
        if(getIntent()!=null)
            openExtra = getIntent().getStringExtra("open");

        setSupportActionBar(toolbar);
        // The built-in title is hidden because page titles are written to titleView by
        // updateTitle.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Created on the main thread during onCreate, so the fragment replaces posted through it
        // in refreshPage also run on the main thread.
        handler = new Handler();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navView = (NavigationView) findViewById(R.id.nav_view);
        headerView = navView.getHeaderView(0);
        // The name, email and the two header images are looked up inside the hedview layout of the
        // activity, not inside headerView from the NavigationView.
        headerLayout = (RelativeLayout) findViewById(R.id.hedview);
        nameView = (TextView) headerLayout.findViewById(R.id.name);
        emailView = (TextView) headerLayout.findViewById(R.id.website);
        headerBgImage = (ImageView) headerLayout.findViewById(R.id.img_header_bg);
        profileImage = (ImageView) headerLayout.findViewById(R.id.img_profile);


        navList = (ListView) findViewById(R.id.list_nav);
        navTitles = getResources().getStringArray(R.array.nav_item_activity_titles);
        navAdapter = new CustomNavAdapter(MainActivity.this, navTitles, navIcons);
        navList.setAdapter(navAdapter);
        // Stored session values; the "type" key holds the login kind that decides the
        // change-password route and how logout signs out.
        session = new VaultSettingsStore(this);
        // Dispatches on the row position. Most rows set pageId and pageTag, pop the whole back
        // stack and call refreshPage; positions 1, 2, 3, 8, 11 and 13 first need a network, and 4,
        // 5 and 6 first need location to be readable.
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position==0)
                {
                    pageId = 0;
                    pageTag="home";
                    // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back
                    // stack entry, so a page opened from here starts with an empty stack and
                    // onBackPressed takes its double-press exit path.
                    getSupportFragmentManager().popBackStack(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    refreshPage();
                }else if(position==1)
                {
                    showMyProfile();
                }

                else if(position==2)
                {
                    if (isNetworkAvailable())
                    {
                        pageId = 2;
                        pageTag="myprofile";
                        getSupportFragmentManager().popBackStack(null,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        refreshPage();
                        drawerLayout.closeDrawers();}
                    else
                    {   drawerLayout.closeDrawers();
                        Toast.makeText(MainActivity.this, "No network available.", Toast.LENGTH_LONG).show();}

                } else if(position==3)
                {
                    if (isNetworkAvailable())
                    { pageId = 3;
                        pageTag="favourites";
                        getSupportFragmentManager().popBackStack(null,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        refreshPage();
                        drawerLayout.closeDrawers();}
                    else
                    { drawerLayout.closeDrawers();
                        Toast.makeText(MainActivity.this, "No network available.", Toast.LENGTH_LONG).show();}

                }
                else if(position==8)
                {
                    if (isNetworkAvailable()) {
                        pageId = 8;
                        pageTag="vehicles";
                        getSupportFragmentManager().popBackStack(null,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        refreshPage();
                        drawerLayout.closeDrawers();
                    } else {
                        drawerLayout.closeDrawers();
                        Toast.makeText(MainActivity.this, "No network available.", Toast.LENGTH_LONG).show();
                    }
                }else if(position==10)
                {
                    showNotifications();
                }else if(position==6){
                    // When GPSTracker reports that location cannot be read, checkLocationSettings
                    // asks to turn it on, and no page is opened in this call.
                    if (new GPSTracker(MainActivity.this).getCanGetLocation()) {
                        showNearAmenities();
                    } else {
                        checkLocationSettings(MainActivity.this);
                    }
                } else if(position==9)
                {
                    showFleet();
                } else if(position==7)
                {
                    showTripPlanner();
                } else if(position==4)
                {
                    if (new GPSTracker(MainActivity.this).getCanGetLocation()) {
                        showNearFuel();
                    } else {
                        checkLocationSettings(MainActivity.this);
                    }
                } else if(position==5)
                {
                    if (new GPSTracker(MainActivity.this).getCanGetLocation()) {
                        showTodaysPrice();
                    } else {
                        checkLocationSettings(MainActivity.this);
                    }
                } else if(position==11) {
                    if (isNetworkAvailable()) {
                        // Only a session type of "mobile" (any case) opens the in-app change
                        // password page; any other type starts ForgetPasswordMobile instead.
                        if (session.readValue("type").equalsIgnoreCase("mobile")) {
                            pageId = 11;
                            pageTag="change password";
                            getSupportFragmentManager().popBackStack(null,
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            refreshPage();
                        } else {
                            startActivity(new Intent(MainActivity.this, ForgetPasswordMobile.class));
                            drawerLayout.closeDrawers();
                        }
                    } else {
                        drawerLayout.closeDrawers();
                        Toast.makeText(MainActivity.this, "No network available.", Toast.LENGTH_LONG).show();
                    }
                }else if(position==12) {
                    pageId = 12;
                    pageTag="contact us";
                    getSupportFragmentManager().popBackStack(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    refreshPage();
                }else if(position==13){
                    if(isNetworkAvailable()) {
                        // The confirmation dialog uses popup_custom; the close icon and Cancel
                        // only dismiss it, and OK starts the logout.
                        final Dialog logoutDialog = new Dialog(MainActivity.this);
                        logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        logoutDialog.setContentView(R.layout.popup_custom);
                        TextView msg = (TextView) logoutDialog.findViewById(R.id.tv_msg);
                        TextView title = (TextView) logoutDialog.findViewById(R.id.tv_title);
                        ImageView close = (ImageView) logoutDialog.findViewById(R.id.iv_close);
                        msg.setText("Are you sure you want Logout?");
                        title.setText("Alert");
                        msg.setVisibility(View.VISIBLE);
                        title.setVisibility(View.VISIBLE);
                        Button btnOk = (Button) logoutDialog.findViewById(R.id.btn_ok);
                        Button btnCancle = (Button) logoutDialog.findViewById(R.id.btn_cancle);
                        btnOk.setVisibility(View.VISIBLE);
                        btnCancle.setVisibility(View.VISIBLE);
                        btnOk.setText("Ok");
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logoutDialog.dismiss();
                                // Logout begins with a server call of type "D"; session values are
                                // reset and the login screen opened only after that call returns
                                // the flag "S", inside registerDevice.
                                registerDevice("D", "Logout");
                            }
                        });
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logoutDialog.dismiss();
                            }
                        });
                        btnCancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logoutDialog.dismiss();
                            }
                        });

                        logoutDialog.show();
                    }else{
                        drawerLayout.closeDrawers();
                        Toast.makeText(MainActivity.this, "No network available.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        // Bottom bar: home and contact change page directly, while fuel and price go through the
        // same location check as drawer rows 4 and 5.
        bottomHomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageId = 0;
                pageTag="home";
                getSupportFragmentManager().popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                refreshPage();
            }
        });
        bottomFuelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new GPSTracker(MainActivity.this).getCanGetLocation()) {
                    showNearFuel();
                } else {
                    checkLocationSettings(MainActivity.this);
                }
            }
        });
        bottomPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new GPSTracker(MainActivity.this).getCanGetLocation()) {
                    showTodaysPrice();
                } else {
                    checkLocationSettings(MainActivity.this);
                }
            }
        });
        bottomContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageId = 12;
                pageTag="contact us";
                getSupportFragmentManager().popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                refreshPage();
            }
        });

        // Guests get no NavigationView listener or drawer toggle, and the drawer is locked shut;
        // updateTitle repeats this lock and clears the navigation icon on each call.
        if(!AppData.isGuest) {
            setupDrawer();
        }else{
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // Starts the startup chain: master data, then for non-guests the profile, then device
        // registration. Without a network the blocking Try Again dialog reruns fetchMasterData
        // when pressed.
        if (isNetworkAvailable()) {
            fetchMasterData();
        }else{
            showNoNetworkDialog("","");
            Toast.makeText(MainActivity.this, "No network available.", Toast.LENGTH_LONG).show();
        }

        // On recreation the fragment manager restores the fragment in the frame, so none is added
        // here; pageId and pageTag keep whatever the static fields hold.
        if (savedInstanceState == null)
        {
            pageId = 0;
            pageTag="home";
            refreshPage();
        }
    }

    /**
     * status is "Y" or "N" from the NavigationView notification item; without a network nothing is
     * sent and AppData.notificationFlag stays as it is.
     */
    public void checkAndSaveNotification(String status)
    {
        if (isNetworkAvailable()) {
            saveUserNotification(status,"");
        }else{
            Toast.makeText(MainActivity.this, "No network available.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pages 4, 5 and 6 all build a FuelStationsFragment, but each has its own tag, so moving
     * between them replaces the fragment instead of reusing the one shown.
     */
    public void showTodaysPrice()
    {
        pageId = 5;
        pageTag="nearprice";
        getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        refreshPage();
    }

    public void showNearFuel()
    {
        pageId = 4;
        pageTag="nearfuel";
        getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        refreshPage();
    }

    public void showTripPlanner()
    {
        pageId = 7;
        pageTag="trip";
        getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        refreshPage();
    }

    public void showFleet()
    {
        pageId = 9;
        pageTag="fleet";
        getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        refreshPage();
    }

    public void showNearAmenities()
    {
        pageId = 6;
        pageTag="nearamenities";
        getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        refreshPage();
    }
    public void showHome(){
        pageId = 0;
        pageTag="home";
        getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        refreshPage();
    }
    /**
     * Profile page behind a network check; reached from drawer row 1 and from the NavigationView
     * profile item, and closes the drawer in both outcomes.
     */
    public void showMyProfile(){
        if (isNetworkAvailable()) {
            pageId = 1;
            pageTag="myprofile";
            getSupportFragmentManager().popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            refreshPage();
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.closeDrawers();
            Toast.makeText(MainActivity.this, "No network available.", Toast.LENGTH_LONG).show();
        }
    }

    private void refreshPage() {
        // Saved before updateTitle, which sets the icon to null for guests; the saved icon is what
        // updateTitle restores for non-guests.
        if (toolbar.getNavigationIcon() != null)
            navIcon = toolbar.getNavigationIcon();

        // Redraws the drawer rows so they are rebuilt after the page change.
        navAdapter.notifyDataSetChanged();
        updateTitle(pageId);

        // If a fragment tagged with pageTag is found and still added (not one fading out after a
        // replace), only the title, the options menu and the
        // bottom bar are refreshed, and no new fragment is built. Pages 1 and 2 both use the tag
        // "myprofile", so moving between them keeps the one already there; page 3 has its own tag,
        // so it opens on the favourites tab.
        if(getSupportFragmentManager().findFragmentByTag(pageTag)!=null && getSupportFragmentManager().findFragmentByTag(pageTag).isAdded()) {
            drawerLayout.closeDrawers();
            invalidateOptionsMenu();
            updateBottomBarColors();
            return;
        }
        // The replace is posted, so it runs in a later pass of the main loop after the title,
        // drawer, menu and bottom bar below have been updated. createPageFragment and pageTag are
        // read when the runnable runs, not when it is posted: if two page changes happen before it
        // runs, both posted tasks build the later page.
        Runnable pendingTask = new Runnable() {
            @Override
            public void run() {
                // update main content by replacing fragments
                final Fragment fragment = createPageFragment();

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                // Tagging with pageTag is what lets the check above find this fragment on the next
                // call; pages that share a tag, such as 1 and 2, count as one page there.
                ft.replace(R.id.frame, fragment, pageTag);
                ft.commit();
            }
        };

        if (pendingTask != null)
            handler.post(pendingTask);

        drawerLayout.closeDrawers();
        invalidateOptionsMenu();
        updateBottomBarColors();

    }

    /**
     * Maps pageId to a new fragment. Pages 1 and 2 pass title "0" and page 3 passes "1" to
     * MyProfileFragment, while 4, 5 and 6 share FuelStationsFragment. Any id without a case, such
     * as 10, 13 or 10001, gives HomeFragment.
     */
    private Fragment createPageFragment() {
        switch (pageId) {
            case 0:
                return new HomeFragment();
            case 1:
                MyProfileFragment profile = new MyProfileFragment();
                Bundle profileArgs = new Bundle();
                profileArgs.putString("title", "0");
                profile.setArguments(profileArgs);
                return profile;
            case 2:
                MyProfileFragment basicDetails = new MyProfileFragment();
                Bundle basicDetailsArgs = new Bundle();
                basicDetailsArgs.putString("title", "0");
                basicDetails.setArguments(basicDetailsArgs);
                return basicDetails;
            case 3:
                MyProfileFragment favourites = new MyProfileFragment();
                Bundle favouritesArgs = new Bundle();
                favouritesArgs.putString("title", "1");
                favourites.setArguments(favouritesArgs);
                return favourites;
            case 5:
                return new FuelStationsFragment();
            case 6:
                return new FuelStationsFragment();
            case 4:
                return new FuelStationsFragment();
            case 7:
                return new PlanYourTripFragment();
            case 8:
                return new RegisteredVehiclesFragment();
            case 9:
                return new FleetManagementFragment();
            case 11:
                return new ChangePasswordFragment();
            case 12:
                return new ContactUsFragment();
            case 20:
                return new NotificationsFragment();
            default:
                return new HomeFragment();
        }
    }

    /**
     * Uses the static toolbar, drawerLayout and titleView, so it may be called only after onCreate
     * has assigned them. Each call also resets the navigation icon and the drawer lock from
     * AppData.isGuest.
     */
    public static void updateTitle(int id) {
        if(!AppData.isGuest) {
            toolbar.setNavigationIcon(navIcon);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }else{
            toolbar.setNavigationIcon(null);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // Ids 1, 2 and 3 share one title, and 121 has a title but no page in createPageFragment.
        // Any other id, including 10001, gets the same text as 0.
        if (id == 0)
            titleView.setText("Reliance Petroleum");
        else if (id == 12)
            titleView.setText("Contact Us");
        else if(id == 11)
            titleView.setText("Change Password");
        else if(id == 121)
            titleView.setText("Submit Feedback");
        else if(id == 7)
            titleView.setText("Plan Your Trip");
        else if(id == 9)
            titleView.setText("Fleet Management");
        else if(id == 8)
            titleView.setText("Register Vehicle");

        else if(id == 4)
            titleView.setText("Fuel Stations");
        else if(id == 5)
            titleView.setText("Todays Price");
        else if(id == 6)
            titleView.setText("Amenities at Outlet");

        else if (id == 1)
            titleView.setText("My Profile");
        else if(id==2)
            titleView.setText("My Profile");
        else if(id==3)
            titleView.setText("My Profile");
        else if(id==20)
            titleView.setText("Notifications");
        else
            titleView.setText("Reliance Petroleum");

    }

    /**
     * Handles the NavigationView menu. Several items reuse the drawer list handler by calling
     * performItemClick with the matching position, so their behaviour follows that listener;
     * nav_fuel maps to position 3, the favourites tab. Only nav_home and unknown ids fall through
     * to the shared refreshPage at the end.
     */
    private void setupDrawer() {
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        pageId = 0;
                        pageTag="home";
                        break;
                    case R.id.nav_vehicles:
                        navList.performItemClick(null, 8, 8);
                        drawerLayout.closeDrawers();
                        return true;
                    case R.id.nav_profile:
                        showMyProfile();
                        drawerLayout.closeDrawers();
                        return true;
                    case R.id.nav_fuel:
                        navList.performItemClick(null, 3, 3);
                        drawerLayout.closeDrawers();
                        return true;
                    // Toggles from the current AppData.notificationFlag: "Y" sends "N" and any
                    // other value sends "Y". The flag itself changes only after the server answers
                    // with "S".
                    case R.id.nav_notification:
                        if(AppData.notificationFlag.equalsIgnoreCase("Y")){
                            checkAndSaveNotification("N");
                        }else{
                            checkAndSaveNotification("Y");
                        }
                        return true;
                    case R.id.nav_password:
                        navList.performItemClick(null, 11, 11);
                        drawerLayout.closeDrawers();
                        return true;
                    case R.id.nav_contact:
                        navList.performItemClick(null, 12, 12);
                        drawerLayout.closeDrawers();
                        return true;
                    // Unlike drawer row 13, this clears stored values and finishes the activity
                    // with no confirmation dialog, server call or sign-out of the social account.
                    case R.id.nav_logout:
                        new VaultSettingsStore(MainActivity.this).resetValues();
                        MainActivity.this.finish();
                        return true;
                    default:
                        pageId = 0;
                        break;
                }

                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }

                item.setChecked(true);
                refreshPage();
                return true;
            }
        });


        // The toggle wires the toolbar's navigation button to open and close the drawer; it is
        // created only for non-guests.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.openDrawer, R.string.closeDrawer) {

            /** Called when a drawer has settled in a completely closed state */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // Back order: an open drawer closes first; with an empty back stack the double-press rule
        // applies; otherwise the stack pops and pageId is resynced from the fragment now in the
        // frame.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // a second back press within two seconds exits
                if (backPressedOnce) {
                    super.onBackPressed();
                    return;
                }

                backPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

                // Example: a press at 0 s shows the toast, a press at 1.5 s exits, but a press at
                // 2.5 s only shows the toast again because the flag was cleared at 2 s.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);

            } else {
                super.onBackPressed();
                invalidateOptionsMenu();
                // The match is on the fragment's toString(), which for support fragments includes
                // the class name and the tag: "Home" matches HomeFragment, and "contact",
                // "nearfuel", "nearprice" and "nearamenities" match the tags set for those pages.
                // Any other fragment leaves pageId unchanged.
                if(getSupportFragmentManager().findFragmentById(R.id.frame).toString().contains("Home"))
                {
                    pageId = 0;
                    updateBottomBarColors();
                    updateTitle(pageId);
                    navAdapter.notifyDataSetChanged();

                    invalidateOptionsMenu();
                }else if(getSupportFragmentManager().findFragmentById(R.id.frame).toString().contains("contact"))
                {
                    pageId = 12;
                    updateBottomBarColors();
                    updateTitle(pageId);
                    navAdapter.notifyDataSetChanged();
                    invalidateOptionsMenu();
                }
                else if(getSupportFragmentManager().findFragmentById(R.id.frame).toString().contains("nearfuel"))
                {
                    pageId = 4;
                    updateBottomBarColors();
                    updateTitle(pageId);
                    navAdapter.notifyDataSetChanged();
                    invalidateOptionsMenu();
                }
                else if(getSupportFragmentManager().findFragmentById(R.id.frame).toString().contains("nearprice"))
                {
                    pageId = 5;
                    updateBottomBarColors();
                    updateTitle(pageId);
                    navAdapter.notifyDataSetChanged();
                    invalidateOptionsMenu();
                }
                else if(getSupportFragmentManager().findFragmentById(R.id.frame).toString().contains("nearamenities"))
                {
                    pageId = 6;
                    updateTitle(pageId);
                    navAdapter.notifyDataSetChanged();
                    invalidateOptionsMenu();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both the toolbar menu and the given menu are cleared before inflating, so each
        // invalidateOptionsMenu rebuilds the items from scratch for the current pageId and guest
        // state.
        toolbar.getMenu().clear();
        menu.clear();
        if (!AppData.isGuest) {
            // These six pages get the notification menu, and onPrepareOptionsMenu sets the badge
            // on the same six, so the two lists must stay in step. Pages 1, 2, 3, 20 and 10001 get
            // no items.
            if (pageId == 0 || pageId == 12 || pageId == 11 || pageId==7|| pageId==9|| pageId==8){
                optionsMenu = menu;
                getMenuInflater().inflate(R.menu.activity_notify, menu);
            }else if (pageId == 4 || pageId == 5 || pageId == 6)
            {
                // optionsMenu is kept for onOptionsItemSelected, which switches between map and
                // list by item position. The map and list icons are wrapped and tinted with
                // colorAccent.
                optionsMenu = menu;
                getMenuInflater().inflate(R.menu.activity_fuel_appbar, menu);
                MenuItem item = menu.findItem(R.id.nav_map);
                Drawable drawable = DrawableCompat.wrap(item.getIcon());
                DrawableCompat.setTint(drawable, ContextCompat.getColor(this,R.color.colorAccent));
                menu.findItem(R.id.nav_map).setIcon(drawable);
                MenuItem itemList = menu.findItem(R.id.nav_list);
                drawable = DrawableCompat.wrap(itemList.getIcon());
                DrawableCompat.setTint(drawable, ContextCompat.getColor(this,R.color.colorAccent));
                menu.findItem(R.id.nav_list).setIcon(drawable);
            }
        } else {
            // Guests see the fuel actions on pages 4 to 6 and activity_guest_main on pages 0 and
            // 12; optionsMenu is not updated for the guest main menu, and other pages get no
            // items.
            if (pageId == 4 || pageId == 5 || pageId == 6)
            {
                optionsMenu = menu;
                getMenuInflater().inflate(R.menu.activity_fuel_appbar, menu);
                MenuItem item = menu.findItem(R.id.nav_map);
                Drawable drawable = DrawableCompat.wrap(item.getIcon());
                DrawableCompat.setTint(drawable, ContextCompat.getColor(this,R.color.colorAccent));
                menu.findItem(R.id.nav_map).setIcon(drawable);
                MenuItem itemList = menu.findItem(R.id.nav_list);
                drawable = DrawableCompat.wrap(itemList.getIcon());
                DrawableCompat.setTint(drawable, ContextCompat.getColor(this,R.color.colorAccent));
                menu.findItem(R.id.nav_list).setIcon(drawable);
            }else if(pageId == 0) {
                getMenuInflater().inflate(R.menu.activity_guest_main, menu);
            }else if(pageId == 12) {
                getMenuInflater().inflate(R.menu.activity_guest_main, menu);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // nav_notification comes from the notification menu and opens page 20 after popping the
        // back stack.
        if (id == R.id.nav_notification) {
            showNotifications();
            return true;
        }else if(id==R.id.nav_contact)
        {
            // Contact chosen from the menu does not pop the back stack, unlike the drawer and
            // bottom bar routes to the same page.
            pageId = 12;
            pageTag="contact us";
            refreshPage();
            return true;
        }
        else if(id == R.id.nav_map)
        {
            // The map and list items are inflated only on pages 4 to 6, whose fragment is a
            // FuelStationsFragment, which the cast expects. Item 0 is hidden and item 1 shown
            // here, the reverse for the list, so the item order in activity_fuel_appbar matters;
            // the next invalidateOptionsMenu re-inflates the menu and drops these visibility
            // changes.
            FuelStationsFragment fuelStations = (FuelStationsFragment) getSupportFragmentManager().findFragmentById(R.id.frame);
            optionsMenu.getItem(0).setVisible(false);
            optionsMenu.getItem(1).setVisible(true);
            fuelStations.showMap();
            return true;
        } else if(id == R.id.nav_list)
        {
            optionsMenu.getItem(0).setVisible(true);
            optionsMenu.getItem(1).setVisible(false);
            FuelStationsFragment fuelStations = (FuelStationsFragment) getSupportFragmentManager().findFragmentById(R.id.frame);
            fuelStations.showList();
            return true;
        } else if(id == R.id.nav_filter)
        {
            FuelStationsFragment fuelStations = (FuelStationsFragment) getSupportFragmentManager().findFragmentById(R.id.frame);
            fuelStations.showFilter();
            // 10001 matches no branch in onCreateOptionsMenu, so the menu is rebuilt empty while
            // the filter shows; updateTitle is not called, so the title stays as it was.
            pageId=10001;
            invalidateOptionsMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showNotifications() {
        pageId = 20;
        pageTag="notifications";
        getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        refreshPage();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // nav_edit is hidden unless pageId is 1, 2 or 3; a menu without that item skips the check.
        MenuItem item = menu.findItem(R.id.nav_edit);
        if (item != null) {
            if (pageId != 1 && pageId != 2 && pageId != 3) {
                item.setVisible(false);
            }
        }
        if(!AppData.isGuest) {
            if (pageId == 0 || pageId == 12 || pageId == 11 || pageId == 7 || pageId == 9 || pageId == 8)
                updateNotificationBadge(this, AppData.totalNotificationCount, menu);
        }

        return true;
    }
    /**
     * Writes count into the BadgeDrawable layer ic_group_count of the notification icon, which
     * must be a LayerDrawable. An empty count becomes "0". An existing BadgeDrawable layer is
     * reused, so repeated calls update one badge instead of adding new ones; mutate() keeps the
     * change from spreading to other users of the same icon drawable.
     */
    public void updateNotificationBadge(Context context,String count, Menu menu)
    {
        MenuItem item = menu.findItem(R.id.nav_notification);
        LayerDrawable icon = (LayerDrawable) item.getIcon();
        if(count.isEmpty()){
            count = "0";
        }

        Drawable reuse  = icon.findDrawableByLayerId(R.id.ic_group_count);
        BadgeDrawable badge;

        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }
        badge.setCount(count);
        icon.mutate();
        if(!count.isEmpty())
            icon.setDrawableByLayerId(R.id.ic_group_count, badge);
    }

    /**
     * The request JSON goes through RequestEncoder, and the answer is read from
     * CustomerResponse.Profile.FetchProfile. An error status or a reply without that path ends
     * as a failed call does.
     */
    public void fetchProfile(){
        // Every end of the call turns loading off: the response path after parsing, and onFailure
        // for HTTP errors, JSON errors and transport failures.
        setLoading(true);
        FetchProfile profile = new FetchProfile(AppData.mobileNumber, AppData.deviceId, AppData.tokenNumber);
        Gson gson = new Gson();
        String jsonInString = gson.toJson(profile);
        String encodedRequest = RequestEncoder.encodeFetchProfile(jsonInString);

        // The request calls in this class all go through the same Registration endpoint; only the
        // RequestEncoder method and the path of the reply differ between them.
        Call<String> responseBodyCall = ApiManager.getApiInterface().Registration(encodedRequest);
        // Retrofit delivers these callbacks on the main thread on Android, so views and AppData
        // are updated directly inside them.
        responseBodyCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful())
                {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.FetchProfile fetchProfile = new com.vallelia.petromarketing.retrofit.RegResponse.FetchProfile();
                    try {

                        JSONObject json= new JSONObject(response.body().toString());
                        JSONObject customerResponse= json.getJSONObject("CustomerResponse");
                        JSONObject profileGroup= customerResponse.getJSONObject("Profile");
                        JSONObject fetchProfileJson= profileGroup.getJSONObject("FetchProfile");
                        Type listType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.FetchProfile>() {
                        }.getType();
                        fetchProfile = gson.fromJson(fetchProfileJson.toString(), listType);

                    } catch (JSONException e) {
                        // Missing keys in the reply throw JSONException, which is routed into
                        // onFailure so it shows the same toast as a network failure.
                        onFailure(call, e);
                        return;
                    }
                    setLoading(false);
                    // A flag other than "S" ends here with loading off and no message.
                    if (fetchProfile.getResponseFlag().equalsIgnoreCase("S")) {
                        // Each request here sends AppData.tokenNumber and each reply hands back a
                        // new one; requests made after this point send the value stored here.
                        AppData.tokenNumber = fetchProfile.getTokenNumber();

                        AppData.profile = fetchProfile;
                        nameView.setText(AppData.profile.getFirstName() + " " + AppData.profile.getLastName());
                        emailView.setText(AppData.profile.getEmailID());

                        // Replaces the frame with a new HomeFragment; it sets pageTag but not
                        // pageId or the title.
                        showHomeFragment();
                        // The device is registered with type "I" only when a registration id was
                        // loaded; the logout dialog uses "D".
                        if (!AppData.firebaseRegId.isEmpty()) {
                            if (isNetworkAvailable()) {
                                registerDevice("I", "");
                            } else {
                                showNoNetworkDialog("","");
                                Toast.makeText(MainActivity.this, "No network available.", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                setLoading(false);
                t.printStackTrace();
                Toast.makeText(MainActivity.this, "Some Error Occurred", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Fetches master data and fills the shared AppData lists and contact details from it; for
     * non-guests its success goes on to fetchProfile.
     */
    public void fetchMasterData(){
        setLoading(true);
        MasterData masterDataRequest = new MasterData(AppData.mobileNumber, AppData.deviceId, AppData.tokenNumber);
        Gson gson = new Gson();
        String jsonInString = gson.toJson(masterDataRequest);
        String encodedRequest = RequestEncoder.encodeMasterData(jsonInString);

        // The shared lists are emptied before the request. If it fails, the JSON is malformed or
        // the flag is not "S", they stay empty until a later call succeeds, such as one started
        // from the Try Again dialog.
        AppData.vehicleTypes.clear();
        AppData.fuelTypes.clear();
        AppData.contactNumber = "";
        AppData.contactEmail = "";
        AppData.feedbackOnList.clear();
        AppData.productsUsed.clear();
        AppData.allStations.clear();
        AppData.roAmenities.clear();
        AppData.insurers.clear();
        AppData.stateList.clear();

        Call<String> responseBodyCall = ApiManager.getApiInterface().Registration(encodedRequest);
        responseBodyCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful())
                {
                    // Gson with AppData.GsonAdapterFactory registered, used only for the master
                    // data reply; the other replies use a plain Gson.
                    Gson gson =  new GsonBuilder().registerTypeAdapterFactory(new AppData.GsonAdapterFactory<>()).create();
                    com.vallelia.petromarketing.retrofit.RegResponse.MasterData masterData = new com.vallelia.petromarketing.retrofit.RegResponse.MasterData();
                    try {

                        JSONObject json = new JSONObject(response.body().toString());
                        JSONObject customerResponse= json.getJSONObject("CustomerResponse");
                        JSONObject masterDataJson= customerResponse.getJSONObject("MasterData");
                        masterData = gson.fromJson(masterDataJson.toString(), com.vallelia.petromarketing.retrofit.RegResponse.MasterData.class);

                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    setLoading(false);
                    if (masterData.getResponseFlag().equalsIgnoreCase("S")) {
                        AppData.tokenNumber = masterData.getTokenNumber();
                        // Each inner list is added only if present in the reply; a missing list
                        // leaves its target empty apart from the prompt entries added below.
                        if(masterData.getVehicle().getVehicleType()!=null){
                            AppData.vehicleTypes.addAll(masterData.getVehicle().getVehicleType());
                        }
                        if(masterData.getFuelTypes().getProductName()!=null){
                            AppData.fuelTypes.addAll(masterData.getFuelTypes().getProductName());
                        }
                        if(masterData.getContactNumbers().getMobileNumber()!=null){
                            AppData.contactNumber = masterData.getContactNumbers().getMobileNumber();
                        }
                        if(masterData.getContactNumbers().getEmailID()!=null){
                            AppData.contactEmail = masterData.getContactNumbers().getEmailID();
                        }
                        if(masterData.getFeedback().getFeedbackOn()!=null){
                            AppData.feedbackOnList.addAll(masterData.getFeedback().getFeedbackOn());
                        }
                        if(masterData.getFeedback().getProductUsed()!=null){
                            AppData.productsUsed.addAll(masterData.getFeedback().getProductUsed());
                        }

                        if(masterData.getFetchROMaster().getROMasterData()!=null){
                            AppData.allStations.addAll(masterData.getFetchROMaster().getROMasterData());
                        }
                        if(masterData.getGetROAmenities()!=null){
                            AppData.roAmenities.addAll(masterData.getGetROAmenities());
                        }
                        if(masterData.getInsurer().getInsurerName()!=null){
                            AppData.insurers.addAll(masterData.getInsurer().getInsurerName());
                        }
                        // A HashSet drops repeated states. Example: stations in A, B and A give
                        // the set {A, B}; its iteration order is arbitrary, hence the sort below.
                        Set<String> states = new HashSet<String>();

                        for(ROMasterData station : AppData.allStations)
                        {
                            states.add(station.getState());
                        }
                        ArrayList<String> unique = new ArrayList<>(states);
                        // AppData.stateList is replaced by a new list, not cleared and refilled. Any
                        // reference to the old list taken before this point keeps the old
                        // contents.
                        AppData.stateList = unique;
                        // compareTo orders by char value, so it is case-sensitive: "Zed" sorts
                        // before "apple". The sort runs before "Select State" is inserted, so the
                        // prompt stays at index 0.
                        Collections.sort(AppData.stateList, new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                return compareStrings(o1, o2);
                            }

                            public int compareStrings(String string1, String string2) {
                                return string1.compareTo(string2);
                            }
                        });
                        // After a successful fetch, index 0 of each of these lists always holds a
                        // prompt entry, and real values start at index 1. vehicleTypes and
                        // insurers also end with "Other".
                        AppData.vehicleTypes.add(0,"Select Vehicle Type");
                        AppData.vehicleTypes.add("Other");
                        AppData.fuelTypes.add(0,"Select Fuel Type");
                        AppData.insurers.add(0,"Select Insurance Provider");
                        AppData.insurers.add("Other");
                        AppData.stateList.add(0,"Select State");
                        AppData.productsUsed.add(0,"Select Product Used");
                        AppData.feedbackOnList.add(0,"Select FeedBack On");
                        // Guests stop here, so during startup they never fetch a profile or
                        // register the device.
                        if(!AppData.isGuest) {
                            if (isNetworkAvailable()) {
                                fetchProfile();
                            } else {
                                // The no-network dialog's Try Again reruns fetchMasterData, which
                                // clears the lists and fetches master data again before reaching
                                // fetchProfile.
                                showNoNetworkDialog("", "");
                                Toast.makeText(MainActivity.this, "No network available.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                setLoading(false);
                t.printStackTrace();
                Toast.makeText(MainActivity.this, "Some Error Occurred", Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called from the profile callback, which can arrive after onSaveInstanceState;
     * commitAllowingStateLoss avoids the exception commit() would throw then, at the cost of the
     * change not being kept in saved state. It is not posted through handler and does not refresh
     * the title, menu or bottom bar.
     */
    public void showHomeFragment(){
        Fragment home = new HomeFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.setCustomAnimations(android.R.anim.fade_in,
                android.R.anim.fade_out);
        pageTag="home";
        ft.replace(R.id.frame, home,pageTag);
        ft.commitAllowingStateLoss();
        drawerLayout.closeDrawers();
    }
    /**
     * Registers or deregisters the device with the server, then follows action: "Logout" signs out
     * and opens the login screen, and any other action may open the notifications page.
     */
    public void registerDevice(String type, final String action)
    {
        setLoading(true);
        // Sends the registration id from loadFirebaseRegId, the platform string "Android" and
        // type; type is "I" after the profile loads and "D" from the logout dialog.
        DeviceIDReg device = new DeviceIDReg(AppData.mobileNumber, AppData.deviceId, AppData.tokenNumber,AppData.firebaseRegId,"Android",type);

        Gson gson = new Gson();
        String jsonInString = gson.toJson(device);
        String encodedRequest = RequestEncoder.encodeDeviceIdReg(jsonInString);

        Call<String> responseBodyCall = ApiManager.getApiInterface().Registration(encodedRequest);
        responseBodyCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful())
                {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.DeviceIDReg deviceIDReg = new com.vallelia.petromarketing.retrofit.RegResponse.DeviceIDReg();
                    try {
                        JSONObject json= new JSONObject(response.body().toString());
                        JSONObject customerResponse= json.getJSONObject("CustomerResponse");
                        JSONObject loginGroup= customerResponse.getJSONObject("Login");
                        JSONObject deviceRegJson= loginGroup.getJSONObject("DeviceIDReg");
                        Type listType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.DeviceIDReg>() {
                        }.getType();
                        deviceIDReg = gson.fromJson(deviceRegJson.toString(), listType);

                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    // Unlike fetchProfile, the token is taken from any reply that carries one,
                    // even when the flag is not "S".
                    if(deviceIDReg.getTokenNumber()!=null){
                        AppData.tokenNumber = deviceIDReg.getTokenNumber();	}
                    setLoading(false);
                    if (deviceIDReg.getResponseFlag().equalsIgnoreCase("S")) {
                        // Logout continues by the stored login type; readValue may return null,
                        // which leaves loginType empty. An empty or unknown type matches no
                        // branch, so the user stays in this activity with loading off and no
                        // message.
                        if (action.equalsIgnoreCase("Logout")) {
                            String loginType = "";
                            if(session.readValue("type")!=null){
                                loginType = session.readValue("type");
                            }
                            if(loginType.equalsIgnoreCase("mobile")) {
                                logoutAndOpenLogin();
                            }else if(loginType.equalsIgnoreCase("facebook")) {
                                FacebookSdk.sdkInitialize(getApplicationContext());
                                // When there is no current access token, the method returns here and the user
                                // stays in this activity, still logged in.
                                if (AccessToken.getCurrentAccessToken() == null) {
                                    return;
                                }

                                // the Graph API endpoint to delete Facebook permissions of an App
                                new GraphRequest(
                                        AccessToken.getCurrentAccessToken(),
                                        "/me/permissions/",
                                        null,
                                        HttpMethod.DELETE,
                                        new GraphRequest.Callback() {
                                            @Override
                                            public void onCompleted(GraphResponse response) {
                                                // onCompleted runs whether the DELETE succeeded or
                                                // not, as the response error is not checked, so the
                                                // SDK logout and the local logout follow either way.
                                                LoginManager.getInstance().logOut();
                                                logoutAndOpenLogin();

                                            }
                                        }
                                ).executeAsync();
                            }else if(loginType.equalsIgnoreCase("google")) {
                                signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                        .requestEmail()
                                        .requestProfile()
                                        .requestId()
                                        .requestIdToken(getString(R.string.server_client_ID))
                                        .build();

                                // enableAutoManage ties this client to the activity's lifecycle,
                                // and any connection failure is passed to onConnectionFailed. The
                                // callbacks are registered after connect(); a client that is
                                // already connected calls onConnected when the callbacks are
                                // registered. A client left from an earlier attempt stops
                                // being managed first, as one activity manages one client id.
                                if (apiClient != null) apiClient.stopAutoManage(MainActivity.this);
                                apiClient = new GoogleApiClient.Builder(MainActivity.this)
                                        .enableAutoManage(MainActivity.this, MainActivity.this)
                                        .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                                        .build();
                                apiClient.connect();
                                apiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                    @Override
                                    public void onConnected(Bundle bundle) {
                                        // signOut runs only on a connected client; only a
                                        // successful Status resets the session and opens the login
                                        // screen, and otherwise nothing is shown.
                                        if(apiClient.isConnected()){
                                            Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(
                                                    new ResultCallback() {
                                                        @Override
                                                        public void onResult(Result result) {
                                                            handleStatus((Status) result);
                                                        }

                                                        public void handleStatus(Status res) {
                                                            if(res.isSuccess()){
                                                                logoutAndOpenLogin();
                                                            }
                                                        }
                                                    });
                                        }
                                    }

                                    @Override
                                    public void onConnectionSuspended(int i) {
                                        // A suspended connection leaves the user logged in and
                                        // asks for a retry.
                                        Toast.makeText(MainActivity.this,"Logout Failed. Try Again.",Toast.LENGTH_LONG).show();
                                    }

                                });
                            }
                        }else{
                            // For a non-logout registration, an "open" extra of "1" opens the
                            // notifications page once registration succeeds.
                            if(openExtra!=null)
                            {
                                if(openExtra.equalsIgnoreCase("1"))
                                {
                                    showNotifications();
                                }
                            }
                        }
                    } else {
                        // On a flag other than "S", a logout shows a fixed failure message while
                        // other actions show the server's message.
                        navAdapter.notifyDataSetChanged();
                        if (action.equalsIgnoreCase("Logout")) {
                            Toast.makeText(MainActivity.this,"Logout Failed. Try Again.",Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(MainActivity.this,deviceIDReg.getResponseMsg(),Toast.LENGTH_LONG).show();
                        }
                    }

                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                setLoading(false);
                t.printStackTrace();
                if (action.equalsIgnoreCase("Logout")) {
                    Toast.makeText(MainActivity.this,"Logout Failed. Try Again.",Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(MainActivity.this,"Some Error Occurred",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Resets the stored session, then starts SocailLogin with CLEAR_TASK and NEW_TASK so the
     * activities of the current task are removed and the login screen starts a fresh task;
     * finish() ends this instance too.
     */
    public void logoutAndOpenLogin()
    {
        Toast.makeText(MainActivity.this,"Logout Success.",Toast.LENGTH_LONG).show();
        session.resetValues();
        Intent in = new Intent(MainActivity.this,SocailLogin.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
        finish();
    }
    /**
     * Not cancelable and with the close icon hidden, so only Try Again can dismiss it, and only
     * when a network is present; it then starts fetchMasterData and the whole startup chain again.
     * Each call creates a new dialog.
     */
    public void showNoNetworkDialog(String msg,String title) {
        final Dialog dialogNetwork = new Dialog(this);
        dialogNetwork.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogNetwork.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNetwork.setContentView(R.layout.popup_custom);
        dialogNetwork.setCancelable(false);
        TextView msgV = (TextView) dialogNetwork.findViewById(R.id.tv_msg);
        TextView titleV = (TextView) dialogNetwork.findViewById(R.id.tv_title);
        ImageView close = (ImageView) dialogNetwork.findViewById(R.id.iv_close);
        msgV.setText("No network available.");
        titleV.setText("Alert");
        msgV.setVisibility(View.VISIBLE);
        titleV.setVisibility(View.VISIBLE);
        Button btnOk = (Button) dialogNetwork.findViewById(R.id.btn_ok);
        close.setVisibility(View.GONE);

        btnOk.setVisibility(View.VISIBLE);
        btnOk.setText("Try Again");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    fetchMasterData();
                    dialogNetwork.dismiss();
                }else{
                    Toast.makeText(MainActivity.this, "No network available.", Toast.LENGTH_LONG).show();
                }
            }
        });

        dialogNetwork.show();
    }
    /**
     * Reads "regId" from the private "ah_firebase" preferences; when absent, AppData.firebaseRegId
     * keeps its current value. The log line records only whether the id is present.
     */
    private void loadFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        if (regId != null){
            AppData.firebaseRegId = regId;
        }
        Log.e("Firebase:", "Firebase reg id: " + (regId != null ? "present" : "null"));
    }
    /**
     * notify is "Y" or "N". On "S", AppData.notificationFlag takes that value; example: with the
     * flag at "Y", the NavigationView item sends "N", and after success the next tap sends "Y".
     */
    public void saveUserNotification(final String notify, final String action) {
        setLoading(true);

        SaveUserNotification saveNotify = new SaveUserNotification(AppData.mobileNumber, AppData.deviceId, AppData.tokenNumber,notify);

        Gson gson = new Gson();
        String jsonInString = gson.toJson(saveNotify);
        String encodedRequest = RequestEncoder.encodeSaveUserNotification(jsonInString);

        Call<String> responseBodyCall = ApiManager.getApiInterface().Registration(encodedRequest);
        responseBodyCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    com.vallelia.petromarketing.retrofit.RegResponse.SaveUserNotification saveNotification = new com.vallelia.petromarketing.retrofit.RegResponse.SaveUserNotification();
                    try {
                        JSONObject json = new JSONObject(response.body().toString());
                        JSONObject customerResponse = json.getJSONObject("CustomerResponse");
                        // The reply for this request is under the Pricing group, unlike Profile
                        // and Login for the other calls.
                        JSONObject pricingGroup = customerResponse.getJSONObject("Pricing");
                        JSONObject saveNotificationJson = pricingGroup.getJSONObject("SaveUserNotification");
                        Type listType = new TypeToken<com.vallelia.petromarketing.retrofit.RegResponse.SaveUserNotification>() {
                        }.getType();
                        saveNotification = gson.fromJson(saveNotificationJson.toString(), listType);

                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    // As in registerDevice, the token is taken whenever present, before the flag
                    // is checked.
                    if (saveNotification.getTokenNumber() != null) {
                        AppData.tokenNumber = saveNotification.getTokenNumber();
                    }
                    setLoading(false);
                    if (saveNotification.getResponseFlag().equalsIgnoreCase("S")) {

                        Toast.makeText(MainActivity.this, saveNotification.getResponseMsg(), Toast.LENGTH_LONG).show();
                        if (notify.equalsIgnoreCase("Y")) {
                            AppData.notificationFlag = "Y";
                        } else if (notify.equalsIgnoreCase("N")) {
                            AppData.notificationFlag = "N";
                        }
                        // The drawer rows are redrawn in every outcome, including onFailure, after
                        // the flag may have changed.
                        navAdapter.notifyDataSetChanged();
                    } else {
                        navAdapter.notifyDataSetChanged();
                        Toast.makeText(MainActivity.this, saveNotification.getResponseMsg(), Toast.LENGTH_LONG).show();
                    }

                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                setLoading(false);
                t.printStackTrace();
                navAdapter.notifyDataSetChanged();
                Toast.makeText(MainActivity.this, "Some Error Occurred", Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    /**
     * Highlights one bottom item with colorAccent for pageId 0, 12, 4 or 5 and sets the other
     * three to bottom_nav; any other page shows all four in bottom_nav. Example: pageId 6 leaves
     * no item highlighted.
     */
    public void updateBottomBarColors()
    {
        if(pageId==0)
        {
            bottomHomeLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            bottomContactLayout.setBackgroundColor(getResources().getColor(R.color.bottom_nav));
            bottomFuelLayout.setBackgroundColor(getResources().getColor(R.color.bottom_nav));
            bottomPriceLayout.setBackgroundColor(getResources().getColor(R.color.bottom_nav));
        }else if(pageId==12){
            bottomHomeLayout.setBackgroundColor(getResources().getColor(R.color.bottom_nav));
            bottomContactLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            bottomFuelLayout.setBackgroundColor(getResources().getColor(R.color.bottom_nav));
            bottomPriceLayout.setBackgroundColor(getResources().getColor(R.color.bottom_nav));
        }else if(pageId==4){
            bottomHomeLayout.setBackgroundColor(getResources().getColor(R.color.bottom_nav));
            bottomContactLayout.setBackgroundColor(getResources().getColor(R.color.bottom_nav));
            bottomFuelLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            bottomPriceLayout.setBackgroundColor(getResources().getColor(R.color.bottom_nav));
        }else if(pageId==5){
            bottomHomeLayout.setBackgroundColor(getResources().getColor(R.color.bottom_nav));
            bottomContactLayout.setBackgroundColor(getResources().getColor(R.color.bottom_nav));
            bottomFuelLayout.setBackgroundColor(getResources().getColor(R.color.bottom_nav));
            bottomPriceLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        }else{
            bottomHomeLayout.setBackgroundColor(getResources().getColor(R.color.bottom_nav));
            bottomContactLayout.setBackgroundColor(getResources().getColor(R.color.bottom_nav));
            bottomFuelLayout.setBackgroundColor(getResources().getColor(R.color.bottom_nav));
            bottomPriceLayout.setBackgroundColor(getResources().getColor(R.color.bottom_nav));
        }
    }
    /**
     * Builds a new location client on each call. The request asks for high accuracy with a 10 s
     * interval and a 5 s fastest interval; setAlwaysShow(true) shows the enable dialog without a
     * never option.
     */
    private void checkLocationSettings(Context context){
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        // Only RESOLUTION_REQUIRED shows anything: the system dialog started with request code
        // 1001. The other results, and a failure to start that dialog, are only logged.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("gps", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        Log.i("gps", "Location settings are not satisfied. Show the user a dialog to " +
                                "upgrade location settings ");

                        try {
                            status.startResolutionForResult(MainActivity.this, 1001);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("gps", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("gps", "Location settings are inadequate, and cannot be fixed here. Dialog " +
                                "not created.");
                        break;
                }
            }
        });
    }
}
