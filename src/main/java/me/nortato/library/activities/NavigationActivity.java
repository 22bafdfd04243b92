/*
 * Base activity that puts a side navigation drawer on any screen whose subclass calls
 * setupNavigationDrawer with its menu button, drawer layout and navigation view. The drawer
 * callbacks and onResume rebuild the drawer header (customer name, photo, sign-in row) and the
 * checked and visible menu items from NortatoSession and AppSettings. They also animate the menu
 * button between burger and arrow. A tapped menu item goes through selectDrawerItem to
 * startActivityFromMenu, which closes the drawer and starts the target activity after a short
 * delay. A login event from the bus runs an open-order check that can open HistoryActivity.
 */
package me.nortato.library.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.VolleyError;
import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.navigation.NavigationView;
import com.squareup.otto.Subscribe;

import io.github.inflationx.calligraphy3.CalligraphyUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import me.nortato.library.R;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.other.ui.MaterialMenuView;

/**
 * 
 * Base Activity providing the side Navigation Drawer
 * 
 *
 */

public class NavigationActivity extends AppCompatActivity implements
		DrawerLayout.DrawerListener, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

	private MaterialMenuView navButton;
	private DrawerLayout navDrawer;
	private NavigationView navView;
	/**
	 * Request code used when the sign-in row starts PasswordActivity for a result;
	 * onActivityResult here only forwards to super.
	 */
	private final int PASSWORD_ACTIVITY = 3456;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context with ViewPump routes view inflation through its interceptors,
		// which is how the Calligraphy fonts used in this class are applied.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	/**
	 * Setup the side Navigation Drawer
	 *
	 * @param navButton The Menu Button
	 * @param navDrawer The Navigation Drawer
	 * @param navView The View (Sidebar)
	 */
	public void setupNavigationDrawer(MaterialMenuView navButton,
			DrawerLayout navDrawer, NavigationView navView) {

		// Kept in fields for the listener callbacks; onResume and onBackPressed test navDrawer for
		// null to recognise a subclass that never called this method.
		this.navButton = navButton;
		this.navDrawer = navDrawer;
		this.navView = navView;
		
		// Closing without animation makes the drawer start hidden; registering this activity as
		// both listeners sends drag, open and item events back into this class.
		navDrawer.closeDrawer(Gravity.START, false);
		navDrawer.addDrawerListener(this);
		this.navView.setNavigationItemSelectedListener(this);

		this.navButton.setState(MaterialMenuDrawable.IconState.BURGER);
		this.navButton.setOnClickListener(view -> {
			Utils.hideKeyboard(NavigationActivity.this);
			// The arrow state makes the button act as back, and onBackPressed then closes an open
			// drawer or opens a closed one unless a subclass overrides it.
			if(navButton.getState() == MaterialMenuDrawable.IconState.ARROW) {
				onBackPressed();
			} else {
				if (navDrawer.isDrawerOpen(Gravity.START)) {
					navDrawer.closeDrawers();
				} else {
					navDrawer.openDrawer(Gravity.START);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returns before navButton is touched, because setupNavigationDrawer was never called.
		if(navDrawer == null)
			return;
		setMenuState();
		// With both owner flags set, the button keeps whatever state it has instead of being reset
		// to the burger.
		if (AppSettings.isOwnerIdSelectable() && AppSettings.isOwnerLocked())
			return;
		// The reset to the burger is posted 100 ms later on a Handler bound to the current (UI)
		// thread's looper.
		if (navButton.getState() != MaterialMenuDrawable.IconState.BURGER)
			new Handler().postDelayed(() -> navButton.animateState(MaterialMenuDrawable.IconState.BURGER), 100);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// Once a drawer is set up, back only toggles it, so this method alone never finishes such
		// an activity.
		if (navDrawer == null) {
			super.onBackPressed();
		} else if (navDrawer.isDrawerOpen(Gravity.START)) {
			navDrawer.closeDrawer(Gravity.START);
		} else {
			navDrawer.openDrawer(Gravity.START);
		}
	}

	/**
	 * Handle clicks on the Navigation Menu Items
	 *
	 * @param menuItem The menu item that was clicked
	 */
	public void selectDrawerItem(MenuItem menuItem) {
		// Unknown item ids take the default branch and open MainActivity.
		switch (menuItem.getItemId()) {
		case R.id.nav_item_map:
			startActivityFromMenu(MainActivity.class);
			break;
		case R.id.nav_item_menu:
			startActivityFromMenu(ProductActivity.class);
			break;
		case R.id.nav_item_history:
			startActivityFromMenu(HistoryActivity.class);
			break;
		case R.id.nav_item_rewards:
			startActivityFromMenu(RewardsActivity.class);
			break;
		case R.id.nav_item_about:
			startActivityFromMenu(AboutActivity.class);
			break;
		default:
			startActivityFromMenu(MainActivity.class);
			break;
		}
	}

	@Override
	public void onDrawerClosed(View view) {

	}

	/**
	 * Called when the side navigation has opened
	 */
	@Override
	public void onDrawerOpened(View view) {
		// The arrow shown while the drawer is open matches the button handler, which treats the
		// arrow as back.
		navButton.animateState(MaterialMenuDrawable.IconState.ARROW);
	}

	/**
	 * Update the menu and the menu button when the drawer state changes
	 *
	 * @param newState State Index;
	 */
	@Override
	public void onDrawerStateChanged(int newState) {
		// Header and menu are rebuilt on every state change, so login changes show as soon as the
		// drawer moves. The menu fonts are then applied again.
		setMenuState();
		overrideMenuFonts(navView);

		switch (newState) {
		case DrawerLayout.STATE_IDLE:
			// Idle with the drawer closed returns to the burger, and dragging hides the keyboard
			// and shows the arrow. The settling state changes nothing.
			if (!navDrawer.isDrawerOpen(Gravity.START))
				navButton.animateState(MaterialMenuDrawable.IconState.BURGER);
			break;
		case DrawerLayout.STATE_DRAGGING:
			Utils.hideKeyboard(NavigationActivity.this);
			navButton.animateState(MaterialMenuDrawable.IconState.ARROW);
		default:
			break;
		}
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	/**
	 * Set the displayed User information and the visible menu items in the
	 * Side Navigation.
	 */
	private void setMenuState() {

		// Header index 0 is the first header view of the NavigationView.
		View headerView = navView.getHeaderView(0);
		Customer currentCustomer = NortatoSession.getCurrentCustomer();

		LinearLayout userLayout = headerView
				.findViewById(R.id.nav_user_layout);

		if (currentCustomer != null) {

			// Tapping the header opens the profile unless the venue is locked by login; the
			// current menu item is cleared first so no drawer entry stays recorded.
			userLayout.setOnClickListener(clickedView -> {
				if(!AppSettings.isVenueLockedByLogin()){
					Utils.setCurrentMenuItem(null);
					startActivityFromMenu(ProfileActivity.class);
				}
			});

			TextView userName = headerView.findViewById(R.id.nav_user_name);
			// First and last name are shown on two separate lines.
			userName.setText(String.format("%s\n%s", currentCustomer.getFirstName(), currentCustomer.getLastName()));

			SimpleDraweeView profileImage = headerView.findViewById(R.id.nav_user_photo);

			if (currentCustomer.getProfilePictureUri() != null) {
				// The hierarchy is reset before circular rounding is set, so a tinted placeholder
				// from an earlier pass is not kept.
				profileImage.getHierarchy().reset();

				RoundingParams roundingParams = new RoundingParams();
				roundingParams.setRoundAsCircle(true);
				profileImage.getHierarchy().setRoundingParams(roundingParams);
				profileImage.setImageURI(currentCustomer.getProfilePictureUri());
			} else {
				// When there is no picture, the placeholder is tinted with the inactive sidebar
				// colour using MULTIPLY, and any earlier customer's picture is cleared.
				final Drawable profileImageDrawable = getResources().
						getDrawable(R.drawable.profile_image_placeholder);
				profileImageDrawable.setColorFilter(getResources().getColor(R.color.sidebar_text_inactive), PorterDuff.Mode.MULTIPLY);
				profileImage.getHierarchy().setPlaceholderImage(profileImageDrawable);
				profileImage.setImageURI((Uri) null);
			}
			userLayout.setVisibility(View.VISIBLE);
		} else {
			userLayout.setVisibility(View.GONE);
		}
		
		Menu menu = navView.getMenu();
		// The checked item comes from this activity's type, not from the last tapped item, so it
		// stays right after back navigation.
		menu.findItem(R.id.nav_item_map).setChecked(this instanceof MainActivity);
		menu.findItem(R.id.nav_item_menu).setChecked(this instanceof ProductActivity);
		menu.findItem(R.id.nav_item_history).setChecked(this instanceof HistoryActivity);
		menu.findItem(R.id.nav_item_rewards).setChecked(this instanceof RewardsActivity);
		menu.findItem(R.id.nav_item_about).setChecked(this instanceof AboutActivity);

		// The map and product menu items need opposite venue-locked values, so they are never
		// visible together, and loyalty-only mode hides both. The non-short-circuit & calls every
		// AppSettings getter each time.
		menu.findItem(R.id.nav_item_map).setVisible(!AppSettings.isVenueLocked() & !AppSettings.isLoyaltyModeOnly());
		menu.findItem(R.id.nav_item_menu).setVisible(AppSettings.isVenueLocked() & !AppSettings.isLoyaltyModeOnly());
		// History needs a logged-in customer, a venue not locked by login, and a mode that is not
		// loyalty-only.
		menu.findItem(R.id.nav_item_history).setVisible(
				NortatoSession.getCurrentCustomer() != null
						& !AppSettings.isVenueLockedByLogin() & !AppSettings.isLoyaltyModeOnly());
		menu.findItem(R.id.nav_item_rewards).setVisible(AppSettings.isLoyaltyModeEnabled());

		MaterialRippleLayout signInLayout = navView.findViewById(R.id.nav_sign_in);

		// The sign-in row shows only without a customer, and its taps go to onClick.
		if (NortatoSession.getCurrentCustomer() == null) {
			signInLayout.setVisibility(View.VISIBLE);
			signInLayout.setOnClickListener(this);
		} else {
			signInLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Walks the view tree recursively and gives the semibold font only to AppCompatCheckedTextView
	 * leaves. Any exception is swallowed, so a failure leaves the default typeface.
	 */
	public void overrideMenuFonts(View v) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					overrideMenuFonts(child);
				}
			} else if (v instanceof AppCompatCheckedTextView) {
				CalligraphyUtils.applyFontToTextView(this,
						(AppCompatCheckedTextView) v,
						"fonts/inter_semibold.ttf");
			}
		} catch (Exception e) {
		}
	}

	private void startActivityFromMenu(final Class<?> clazz) {
		// The drawer is closed even when the target is the current activity, which then returns
		// without a relaunch.
		navDrawer.closeDrawer(Gravity.START);
		navButton.animateState(MaterialMenuDrawable.IconState.BURGER);
		if (this.getClass() == clazz)
			return;

		// The 300 ms delay lets the drawer close before the new activity covers it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(getApplicationContext(), clazz);
				// MainActivity, ProfileActivity and RewardsActivity get REORDER_TO_FRONT, so an
				// instance already in the task is brought forward. The other targets always start
				// a new instance.
				boolean fromTop = clazz == MainActivity.class;
				fromTop |= clazz == ProfileActivity.class;
				fromTop |= clazz == RewardsActivity.class;

				if (fromTop)
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				startActivity(intent);

				overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
			}
		}, 300);
	}

	/**
	 * Check if user has open orders. If yes, goto the history activity
	 */
	private void checkForOpenOrders() {

		// No open order check in loyalty-only mode
		if(AppSettings.isLoyaltyModeOnly())
			return;

		//Only open history activity from the Main Activity.
		if(this instanceof MainActivity) {
			// Runs asynchronously: success with active orders opens HistoryActivity; an error is
			// only logged under the SplashActivity tag and its stack trace printed.
			new NortatoSession().getActiveOrders(new NortatoSession.OpenOrderListener() {

				@Override
				public void onError(VolleyError e) {
					NortatoLog.e(SplashActivity.class, "Error Loading Open Orders");
					e.printStackTrace();
				}

				@Override
				public void onSuccess(boolean hasActiveOrders) {
					if (hasActiveOrders) {
						Intent intent = new Intent(NavigationActivity.this, HistoryActivity.class);
						startActivity(intent);
					}
				}
			});
		}
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
		//Set the Current Navigation Selection
		Utils.setCurrentMenuItem(menuItem.getItemId());
		// Returning false tells NavigationView not to mark the item as selected itself;
		// setMenuState sets the checked state from the activity type.
		selectDrawerItem(menuItem);
        return false;
	}

	@Subscribe
	public void logInOutListener(NortatoSession.LogInOutEvent event) {
		// Only LOGIN triggers the open-order check; every other code is ignored.
		if (event.getEvent() == NortatoSession.LogInOutEvent.LOGIN)
			checkForOpenOrders();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View view) {
		// Serves the sign-in row. Without a customer it closes the drawer and opens login
		// selection; with a customer and a venue locked by login it asks for the password and
		// waits for a result.
		if (NortatoSession.getCurrentCustomer() == null) {
			navDrawer.closeDrawers();
			Intent intent = new Intent();
			intent.setClass(this, LoginSelectionActivity.class);
			startActivity(intent);

			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		} else if (AppSettings.isVenueLockedByLogin()) {
			Intent intent = new Intent();
			intent.setClass(NavigationActivity.this, PasswordActivity.class);
			startActivityForResult(intent, PASSWORD_ACTIVITY);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
