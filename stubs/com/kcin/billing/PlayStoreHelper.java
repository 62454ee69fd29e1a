/*
 * Stand-in for the billing helper (com.kcin.billing), which no registry serves. No store can be
 * reached: it answers unpaid, and only a test's own call to setPremiumForTest changes that.
 */
package com.kcin.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.zalnonex.launcher.R;

public class PlayStoreHelper {

	private static final PlayStoreHelper sInstance = new PlayStoreHelper();

	private boolean mPremium;

	public static PlayStoreHelper getInstance() {
		return sInstance;
	}

	public boolean isPremium() {
		return mPremium;
	}

	/** For tests only. */
	public void setPremiumForTest(boolean premium) {
		mPremium = premium;
	}

	public AlertDialog createBuyDialog(final Activity activity) {
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.pref_buy_prime_version)
				.setMessage(R.string.pref_buy_prime_version_summary)
				.setPositiveButton(R.string.btn_pay_store, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						launchPurchaseFlow(activity);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	public AlertDialog createThankyouDialog(Activity activity) {
		return new AlertDialog.Builder(activity)
				.setMessage(R.string.pref_but_prime_unlock_msg)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	public void launchPurchaseFlow(Activity activity) {
		Toast.makeText(activity, "The store cannot be reached: nothing was bought.", Toast.LENGTH_LONG).show();
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void gotToMarketPay(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
