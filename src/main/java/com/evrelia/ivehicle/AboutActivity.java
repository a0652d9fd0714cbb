/*
 * Shows the about screen, where the header button closes it and the banner area shows the
 * application's shared ad picture; tapping the banner opens the ad address in a browser.
 */
package com.evrelia.ivehicle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 关于我们
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		Button header = (Button) findViewById(R.id.header);// 头
		header.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		final IMonitorApp app = (IMonitorApp) getApplication();
		LinearLayout adInfo = (LinearLayout) findViewById(R.id.adInfo);
		// adpic is set by IMonitorApp.getAdImage and stays null until that has run.
		adInfo.setBackgroundDrawable(app.adpic);
		adInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String adurl = app.adaddress;
				// With an empty address the tap starts nothing.
				if (!"".equals(adurl)) {
					Uri uriUrl = Uri.parse(adurl);
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
				}
			}
		});
	}
}
