/*
 * Checks under Robolectric that SplashActivity, taken through create, start and resume by setup(),
 * has its ll_splash layout present and visible, with AppTestBase's stub server running.
 */
package com.drametro.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.drametro.teacher.ui.activity.SplashActivity;
import com.drametro.unicom.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTestBase {

	@Test
	public void splashOpensWithItsLayout() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		View layout = splash.findViewById(R.id.ll_splash);
		assertNotNull(layout);
		assertEquals(View.VISIBLE, layout.getVisibility());
	}
}
