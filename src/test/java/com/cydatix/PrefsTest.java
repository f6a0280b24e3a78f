/*
 * Stores one value of each type through Prefs under the node named com.cydatix.PrefsTest, the name
 * given to the FxBA, and reads them back through Prefs and through the java.util.prefs node
 * itself.
 */
package com.cydatix;

import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4j.objects.FxBA;

import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

class PrefsTest {
	@Test
	void keepsEachTypeUnderTheNodeOfThePackage() throws Exception {
		Prefs prefs = new Prefs();
		prefs.Initialize(new FxBA("com.cydatix.PrefsTest", "com.cydatix.PrefsTest", null));
		// Cleared first so that keys left by an earlier run cannot change the key count.
		prefs.Clear();
		prefs.PutString("s", "text");
		prefs.PutBoolean("b", true);
		prefs.PutByteArray("a", new byte[] { 1, 2 });
		prefs.PutDouble("d", 1.5);
		prefs.PutFloat("f", 2.5f);
		prefs.PutInt("i", 3);
		prefs.PutLong("l", 4L);
		prefs.Flush();
		assertEquals("text", Preferences.userRoot().node("com.cydatix.PrefsTest").get("s", null));
		assertEquals("text", prefs.GetString("s", ""));
		assertTrue(prefs.GetBoolean("b", false));
		assertArrayEquals(new byte[] { 1, 2 }, prefs.GetByteArray("a", null));
		assertEquals(1.5, prefs.GetDouble("d", 0));
		assertEquals(2.5f, prefs.GetFloat("f", 0));
		assertEquals(3, prefs.GetInt("i", 0));
		assertEquals(4L, prefs.GetLong("l", 0));
		// Reading a string key as an int gives the default, 0.
		assertEquals(0, prefs.GetInt("s", 0));
		// Seven keys, one for each Put.
		assertEquals(7, prefs.GetKeys().length);

		prefs.Remove("s");
		// After Remove, the default comes back.
		assertEquals("none", prefs.GetString("s", "none"));
		prefs.Clear();
		assertEquals(0, prefs.GetKeys().length);
	}
}
