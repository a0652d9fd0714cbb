/*
 * Opens the about screen from the settings screen and checks its title, that its banner uses the
 * very adpic object held by the application, and that tapping the header finishes the screen.
 */
package com.evrelia.ivehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrelia.ivehicle.testing.AppTestBase;

import org.junit.Test;

public class AboutActivityTest extends AppTestBase {

	@Test
	public void aboutShowsItsTextsAndHeaderGoesBack() throws Exception {
		SetInfoActivity set = SetInfoActivityTest.openSettings();
		click(set.findViewById(R.id.btngy));
		AboutActivity about = next(set, AboutActivity.class);
		assertEquals("关于我们", text(about, R.id.txttop));
		assertTrue(about.findViewById(R.id.adInfo).getBackground() == app().adpic);
		click(about.findViewById(R.id.header));
		assertTrue(about.isFinishing());
	}
}
