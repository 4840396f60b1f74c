/*
 * Switches the screens in R.id.layout_content, which all live under fixed string tags in one
 * FragmentManager taken from the activity. A top-level screen (progress, activity, settings) is
 * shown by hiding every tagged fragment and then either showing the one already added or adding a
 * new one. Settings sub-screens are removed when returning to the main settings screen, or shown
 * again by restoreSettings. Each helper commits its own transaction, so one navigation step issues
 * several commits, and they take effect in commit order: the hide always comes before the show or
 * add.
 */
package com.selmemex.max.camera2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.selmemex.guodong.R;
import com.selmemex.max.main.ActivityFragment;
import com.selmemex.max.main.ProgressFragment;
import com.selmemex.max.main.SettingsFragment;

public class FragmentNavigator {

	/**
	 * Set once in the constructor and used by every method except switchSettings, which looks up
	 * the manager of the activity it is given.
	 */
	private FragmentManager fragmentManager = null;
	
	public FragmentNavigator(Activity activity) {
		fragmentManager = activity.getFragmentManager();
	}
	
	/**
	 * Sub-screens are removed, not just hidden, so the next restoreSettings finds none of them and
	 * falls through to the main settings screen.
	 */
	public void showSettings(){
		//移除设置的子界面
		Fragment profile = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
		if(profile != null) {
			removeFragment(fragmentManager, profile);
		}
		Fragment goal = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_GOAL");
		if(goal != null) {
			removeFragment(fragmentManager, goal);
		}
		
		Fragment alarm = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_ALARM");
		if(alarm != null) {
			removeFragment(fragmentManager, alarm);
		}
		
		Fragment aboutus = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT_US");
		if(aboutus != null) {
			removeFragment(fragmentManager, aboutus);
		}
		
		Fragment lostModeFragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_LOST_MODE");
		if(lostModeFragment != null) {
			removeFragment(fragmentManager, lostModeFragment);
		}
		
		Fragment remindFunction = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_REMIND_FUNCTION");
		if(remindFunction != null) {
			removeFragment(fragmentManager, remindFunction);
		}
		
		Fragment testFragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_TEST");
		if(testFragment != null) {
			removeFragment(fragmentManager, testFragment);
		}
		
		//再显示或添加Setting界面
		Fragment fragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS");
		if(fragment != null) {
			showFragment(fragmentManager, fragment);
		}else {
			// Hiding comes first so the new fragment is the only visible one once both
			// transactions run.
			hideAllFragments();
			SettingsFragment settingsFragment = new SettingsFragment();
			addFragment(fragmentManager, settingsFragment, "FRAGMENT_SETTINGS");
		}
	}
	
	/**
	 * Closes the given sub-screen and returns to the main settings screen, adding it if it was
	 * never created.
	 */
	public void switchSettings(Activity activity, Fragment currentFragment){
		FragmentManager fragmentManager = activity.getFragmentManager();
		removeFragment(fragmentManager, currentFragment);
		Fragment fragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS");
		if(fragment != null) {
			showFragment(fragmentManager, fragment);
		} else {
			hideAllFragments();
			addFragment(fragmentManager, new SettingsFragment(), "FRAGMENT_SETTINGS");
		}
	}
	
	/**
	 * hideAllFragments commits its own transaction before this one, so the later show wins. When
	 * showFragment is null, everything stays hidden and the begun transaction is dropped
	 * uncommitted.
	 */
	public void showFragment(FragmentManager fragmentManager, Fragment showFragment) {
		hideAllFragments();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if(showFragment != null) {
			transaction.show(showFragment);
			transaction.commit();
		}
	}

	/**
	 * A null manager or fragment adds nothing. The tag is what the find calls in this class later
	 * look up, so it must match one of those strings.
	 */
	public void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
		if(fragmentManager != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if(fragment != null) {
				transaction.add(R.id.layout_content, fragment, tag);
				transaction.commit();
			}
		}
	}

	/**
	 * The progress fragment is created on first use and then reused, keeping its state between
	 * visits.
	 */
	public void showProgress(){
		Fragment progressFragment = fragmentManager.findFragmentByTag("FRAGMENT_PROGRESS");
		if(progressFragment == null) {
			hideAllFragments();
			progressFragment = new ProgressFragment();
			addFragment(fragmentManager, progressFragment, "FRAGMENT_PROGRESS");
		} else {
			showFragment(fragmentManager, progressFragment);
		}
	}
	
	/**
	 * A null fragment is ignored, but the manager itself is not checked.
	 */
	public void removeFragment(FragmentManager fragmentManager, Fragment currentFragment) {
		if(currentFragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(currentFragment);
			transaction.commit();
		}
	}

	/**
	 * Same pattern as showProgress for the activity screen: create once under its tag, then only
	 * hide and show.
	 */
	public void showActivity(){
		Fragment activityFragment = fragmentManager.findFragmentByTag("FRAGMENT_ACTIVITY");
		if(activityFragment == null){
			hideAllFragments();
			activityFragment = new ActivityFragment();
			addFragment(fragmentManager, activityFragment, "FRAGMENT_ACTIVITY");
		} else {
			showFragment(fragmentManager, activityFragment);
		}
	}
	
	/**
	 * Each showFragment call hides everything first, so when several sub-screens exist only the
	 * last one found stays visible. The order is profile, goal, alarm, about us, lost mode, remind
	 * function, test. The main settings screen is shown or added only when no sub-screen exists at
	 * all.
	 */
	public void restoreSettings(){
		Fragment profile = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
		if(profile != null) {
			showFragment(fragmentManager, profile);
		}
		Fragment goal = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_GOAL");
		if(goal != null) {
			showFragment(fragmentManager, goal);
		}
		Fragment alarm = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_ALARM");
		if(alarm != null) {
			showFragment(fragmentManager, alarm);
		}
		Fragment aboutus = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT_US");
		if(aboutus != null) {
			showFragment(fragmentManager, aboutus);
		}
		Fragment lostModeFragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_LOST_MODE");
		if(lostModeFragment != null) {
			showFragment(fragmentManager, lostModeFragment);
		}
		Fragment remindFunction = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_REMIND_FUNCTION");
		if(remindFunction != null) {
			showFragment(fragmentManager, remindFunction);
		}
		Fragment testFragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_TEST");
		if(testFragment != null) {
			showFragment(fragmentManager, testFragment);
		}
		if(profile == null && goal == null && alarm == null
				&& aboutus == null && lostModeFragment == null
				&& remindFunction == null && testFragment == null) {
			Fragment settingsFragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS");
			if(settingsFragment == null) {
				hideAllFragments();
				settingsFragment = new SettingsFragment();
				addFragment(fragmentManager, settingsFragment, "FRAGMENT_SETTINGS");
			}else {
				showFragment(fragmentManager, settingsFragment);
			}
		}
	}
	
	/**
	 * Builds a single transaction that hides every fragment this class knows by tag. Tags not yet
	 * added are skipped, and with none present an empty transaction is committed. A new screen tag
	 * must be added here too, or it will stay visible over others.
	 */
	public void hideAllFragments(){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment progressFragment = fragmentManager.findFragmentByTag("FRAGMENT_PROGRESS");
		if(progressFragment != null) {
			transaction.hide(progressFragment);
		}
		
		Fragment activityFragment = fragmentManager.findFragmentByTag("FRAGMENT_ACTIVITY");
		if(activityFragment != null) {
			transaction.hide(activityFragment);
		}
		
		Fragment settingsFragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS");
		if(settingsFragment != null) {
			transaction.hide(settingsFragment);
		}
		
		Fragment profile = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
		if(profile != null) {
			transaction.hide(profile);
		}
		
		Fragment goal = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_GOAL");
		if(goal != null) {
			transaction.hide(goal);
		}
		
		Fragment alarm = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_ALARM");
		if(alarm != null) {
			transaction.hide(alarm);
		}
		
		Fragment aboutus = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT_US");
		if(aboutus != null) {
			transaction.hide(aboutus);
		}
		Fragment lostModeFragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_LOST_MODE");
		if(lostModeFragment != null) {
			transaction.hide(lostModeFragment);
		}
		Fragment remindFunction = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_REMIND_FUNCTION");
		if(remindFunction != null) {
			transaction.hide(remindFunction);
		}

		Fragment testFragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_TEST");
		if(testFragment != null) {
			transaction.hide(testFragment);
		}
		transaction.commit();
	}

}
