package com.evrelia.ivehicle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.evrelia.ivehicle.dao.ServerInterface;
import com.evrelia.ivehicle.dto.AppVersionInfo;
import com.evrelia.ivehicle.testing.AppTestBase;

import java.util.List;

import org.junit.Test;

public class ServerInterfaceTest extends AppTestBase {

	@Test
	public void sendCarPicUploadsThePictureOfThatVehicle() throws Exception {
		next(signIn(QY_PHONE, PASSWORD, false), YaoYiYaoActivity.class);
		// The bytes include zero and values with the high bit set, so a signed-byte or encoding
		// slip would show in the round trip.
		byte[] pic = { 0, 0x0f, 0x7f, (byte) 0x80, (byte) 0xff };
		assertTrue(ServerInterface.sendCarPic(app().phone, "1002", pic, app().handleraddress));
		// The centre keeps the upload as Base64 text under "carpics", keyed by the vehicle's suid.
		assertArrayEquals(pic, Base64.decode(centre.getData().getJSONObject("carpics").getString("1002"), Base64.DEFAULT));
	}

	@Test
	public void getMobileVersionListsTheVersionsOfThatApp() throws Exception {
		next(signIn(QY_PHONE, PASSWORD, false), YaoYiYaoActivity.class);
		// App "2" has two versions in the sample data, returned in sample order.
		List<AppVersionInfo> l = ServerInterface.getMobileVersion("2", app().handleraddress);
		assertEquals(2, l.size());
		assertEquals("1.0", l.get(0).getVersion());
		assertEquals("YOUR_VERSION_KEY", l.get(1).getVersion());
	}
}
