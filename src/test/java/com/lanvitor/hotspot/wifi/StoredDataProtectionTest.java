/*
 * Robolectric checks that a phone number stored through UserPreference is written to the
 * current_user file in encrypted form yet reads back unchanged, and that EncryptDecrypt leaves
 * text that is not cipher text alone.
 */
package com.lanvitor.hotspot.wifi;

import android.content.Context;

import com.lanvitor.hotspot.wifi.aes.EncryptDecrypt;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Values that UserPreference stores through EncryptDecrypt are kept encrypted and read
 * back equal; text that isn't "iv:mac:cipher" passes through unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredDataProtectionTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void userValuesAreStoredEncryptedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        UserPreference.getInstance(context).setPhoneNumber("9876543210");

        String stored = context.getSharedPreferences("current_user", Context.MODE_PRIVATE).getString("user_phone", "");
        // Splitting on colons into three parts matches the iv, mac and cipher layout of an
        // encrypted value.
        assertEquals(3, stored.split(":").length);
        assertNotEquals("9876543210", stored);
        assertEquals("9876543210", UserPreference.getInstance(context).getPhoneNumber());
    }

    @Test
    public void textThatIsNotCipherTextPassesThrough() {
        assertEquals("plain", EncryptDecrypt.decrypt("plain"));
        // An empty value stays empty rather than being turned into cipher text.
        assertEquals("", EncryptDecrypt.encrypt(""));
    }
}
