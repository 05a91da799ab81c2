/*
 * Base for tests that need the request service: before each test Host creates it and waits for the
 * server, and after each test Host destroys services and waits on request threads.
 */
package com.pririria.app.GeoMe;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tests that run with the app's request service on the host, stopped again after each test. */
@RunWith(RobolectricTestRunner.class)
abstract class HostedTest {

	@Before
	public void start() throws Exception {
		Host.start(GMRequestService.class);
	}

	@After
	public void stop() {
		Host.stop();
	}
}
