package com.ixdanix.spilsdk.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Carries out a social action (such as sharing) for a network through
 * Android's share sheet, then finishes.
 */
public class SpilSocialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String network = getIntent().getStringExtra("networkName");
		String action = getIntent().getStringExtra("action");
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, network)
				.putExtra(Intent.EXTRA_TEXT, action);
		startActivity(Intent.createChooser(share, action + " on " + network));
		finish();
	}
}
