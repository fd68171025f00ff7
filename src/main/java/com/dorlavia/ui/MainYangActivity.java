/*
 * Hosts three pages in a ViewPager: page 0 is Me, page 1 is FindPeople and page 2 is Chats. It
 * opens on page 1, which the back button treats as home. getFragment creates each page on first
 * use and keeps it in a SparseArray. onCreate calls RYUtil.connect and starts the billing helper,
 * and leaving through a double back press calls RYUtil.quit before finishing.
 */
package com.dorlavia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.dorlavia.DorlaViaBaseFragmentActivity;
import com.dorlavia.R;
import com.dorlavia.inappbilling.IabHelper;
import com.dorlavia.inappbilling.IabResult;
import com.dorlavia.ui.chats.ChatsFragment;
import com.dorlavia.ui.find_people.FindPeopleYangFragment;
import com.dorlavia.ui.me.MeYangFragment;
import com.dorlavia.util.RYUtil;
import com.dorlavia.util.UIUtils;

public class MainYangActivity extends DorlaViaBaseFragmentActivity{

	private ViewPager vp;

	/**
	 * Keyed by page index. It holds each page after it is first created, so getItem returns the
	 * same instance every time.
	 */
	private SparseArray fragments = new SparseArray();
	public IabHelper mHelper;
	public boolean mInAppBillingSetupOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_yang);

		RYUtil.connect(this);

		vp = (ViewPager) findViewById(R.id.vp);

		MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
		vp.setAdapter(adapter);
		vp.setCurrentItem(1);
		// 启动内购
		mHelper = new IabHelper(this, getString(R.string.iab_license_key));

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				mInAppBillingSetupOK = result.isSuccess();
			}
		});

	}

	public void switchFragment(int i) {
		vp.setCurrentItem(i, true);
	}

	/**
	 * Positions other than 0 to 2 return null, but getCount limits requests to those three.
	 */
	private Fragment getFragment(int position) {
		Object frament = fragments.get(position);
		if (frament == null) {
			if (position == 0) {
				frament = new MeYangFragment();
				fragments.append(position, frament);
			} else if (position == 1) {
				frament = new FindPeopleYangFragment();
				fragments.append(position, frament);
			}else if (position == 2) {
				frament = new ChatsFragment();
				fragments.append(position, frament);
			}
		} else {
			frament = (Fragment) frament;
		}
		return (Fragment) frament;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101
				&& resultCode == Activity.RESULT_OK) {
			finish();
		} else if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {

		}
	}

	private long time;

	@Override
	public void onBackPressed() {
		// On page 0 or page 2, back returns to page 1 instead of leaving.
		if (vp.getCurrentItem() != 1) {
			vp.setCurrentItem(1);
		} else {
			// Double press to exit: the first press shows a toast and stores the time, and a
			// second press within 2000 ms quits. For example, presses at T and T+1500 exit. A
			// second press at T+3000 only resets time to 0 and shows the toast again, so two more
			// presses are then needed.
			if (time == 0) {
				UIUtils.showToastSafe(R.string.press_again);
				time = System.currentTimeMillis();
			} else {
				long currentTimeMillis = System.currentTimeMillis();
				if (currentTimeMillis - time > 2000) {
					time = 0;
					UIUtils.showToastSafe(R.string.press_again);
				} else {
					RYUtil.quit();
					finish();
				}
			}
		}
	}

	class MyAdapter extends FragmentPagerAdapter{

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

}
