package com.wmlives.heihei;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric counts any name that resolves (such as "localhost") as a numeric address; a phone
 * counts only IPv4 and IPv6 literals. The OSS SDK picks its URL style by this test.
 */
@Implements(InetAddresses.class)
public class ShadowInetAddresses {
    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("[0-9.]+") || address.contains(":");
    }
}
