/*
 * Checks how BuildEnvHelper looks up keys, using properties that use() loads in place of the asset
 * file. build.appstore and build.env name the store and environment, unless they still hold
 * %%...%% placeholders, in which case appstore and env are used. Each key is then tried as
 * store.env.key, then store.key, then the plain key.
 */
package com.draviria.util;

import static org.junit.Assert.*;

import java.io.StringReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** data/buildenv.properties from the app's assets, looked up per store and environment. */
@RunWith(RobolectricTestRunner.class)
public class BuildEnvHelperTest {

	BuildEnvHelper buildEnv;

	@Before
	public void setUp() {
		buildEnv = new BuildEnvHelper("data/buildenv.properties", RuntimeEnvironment.getApplication());
	}

	void use(String properties) throws Exception {
		// Clears the keys read from the asset file so they cannot answer a lookup meant for the
		// test's properties.
		buildEnv.buildEnvProps.clear();
		buildEnv.buildEnvProps.load(new StringReader(properties));
	}

	@Test
	public void storeAndEnvironmentKeysOverridePlainOnes() throws Exception {
		use("build.appstore=amazon\nappstore=google\nbuild.env=prod\nenv=qa\n"
				+ "server_base_url=http://localhost:1\namazon.prod.server_base_url=http://localhost:2\n"
				+ "market_intent_prefix=market://details?id=\namazon.market_intent_prefix=amzn://apps/android?p=\n"
				+ "amazon.crittercism_key=store\namazon.prod.crittercism_key=store-env\n"
				+ "tapjoy_id_gold=plain\namazon.prod.tapjoy_id_gold=env\n");

		assertEquals("amazon", buildEnv.getAppstoreName());
		assertTrue(buildEnv.isEnvProduction());
		assertEquals("http://localhost:2", buildEnv.getServerBaseUrl());
		assertEquals("amzn://apps/android?p=", buildEnv.getMarketIntentPrefix());
		assertEquals("store-env", buildEnv.getCrittercismKey());
		// The name is lowercased into tapjoy_id_gold. SILVER has no key at any level, so it gives
		// an empty string, not null.
		assertEquals("env", buildEnv.getTapjoyResourceId("GOLD"));
		assertEquals("", buildEnv.getTapjoyResourceId("SILVER"));
	}

	@Test
	public void unfilledBuildPlaceholdersFallBackToPlainKeys() throws Exception {
		use("build.appstore=%%APPSTORE%%\nappstore=amazon\nbuild.env=%%ENV%%\nenv=stage\nserver_base_url=http://localhost:3\n");

		// The build.appstore value %%APPSTORE%% is an unfilled placeholder, so the plain appstore
		// key decides.
		assertEquals("amazon", buildEnv.getAppstoreName());
		assertEquals("stage", buildEnv.getBuildEnvType());
		assertEquals("http://localhost:3", buildEnv.getServerBaseUrl());
	}
}
