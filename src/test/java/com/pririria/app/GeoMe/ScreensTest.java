package com.pririria.app.GeoMe;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every screen opens with the extras its code reads: the start screens logged out, the others logged in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void start() throws Exception {
		Host.start(GMRequestService.class);
		Jobs.settings().edit().putBoolean("isTeached", true).commit();
	}

	@After
	public void stop() {
		Host.stop();
	}

	private static void opens(Class<? extends Activity> c, Intent extras) {
		Intent i = new Intent(Host.app(), c);
		if (extras != null)
			i.putExtras(extras);
		Activity a = Robolectric.buildActivity(c, i).setup().get();
		assertFalse(c.getSimpleName() + " closed at once", a.isFinishing());
	}

	@Test
	public void everyScreenOpens() throws Exception {

		String id = Jobs.signup(Jobs.newId());
		String friend = Jobs.signup(Jobs.newId());
		Jobs.loginWith(id, friend);

		Intent chat = new Intent().putExtra("id", friend);
		Intent place = new Intent(chat).putExtra("lat", 25.03).putExtra("lon", 121.56);
		Intent pins = new Intent().putExtra("title", "Friend").putExtra("lat", new double[] { 25.03 })
				.putExtra("lon", new double[] { 121.56 }).putExtra("name", new String[] { "Friend" })
				.putExtra("ts", new long[] { System.currentTimeMillis() }).putExtra("isGeoLoc", new boolean[] { true })
				.putExtra("geoMsg", new String[] { "here" }).putExtra("photo", new String[] { null });

		opens(Teach.class, null);
		opens(ChangePassword.class, null);
		opens(Settings.class, null);
		opens(EditProfile.class, null);
		opens(About.class, null);
		opens(InviteToGeoMe.class, null);
		opens(Main.class, null);
		opens(AddContact.class, null);
		opens(Recommandation.class, null);
		opens(AddGroupMembers.class, chat);
		opens(Topic.class, null);
		opens(ChatActivity.class, chat);
		opens(EmotionSelect.class, null);
		opens(AllGeoMessage.class, null);
		opens(LocationView.class, pins);
		opens(SetPushMapActivity.class, place);
	}
}
