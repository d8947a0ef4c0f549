/*
 * Reports whether traffic seems to go through a VPN by running three checks in turn and returning
 * true on the first hit: the active network's capabilities, a JVM system property, and the names
 * of network interfaces that are up and hold addresses. The property key and the interface names
 * are kept as number arrays and turned back into text by decodeText. Any exception ends the checks
 * early and yields false.
 */
package com.calvonor.khelolalsobuj;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public class VPN {

    /**
     * Uses the Context only to reach the connectivity service, and returns false rather than
     * throwing.
     */
    public static boolean isVpnActive(Context context) {
        try {
            // Method 1: Check the active network's transport
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.Network activeNetwork = connectivityManager.getActiveNetwork();
            NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(activeNetwork);
            
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }

            // Method 2: Check a system property
            String property = System.getProperty(decodeText(new long[]{1000391, 1000413, 1000359, 1000365, 1000437, 1000321, 1000333, 1000340, 1000295, 1000306, 1000331, 1000316, 1000266, 1000277}, 480));
            // An empty value counts as unset, so only a non-empty property triggers this check.
            if (property != null && !property.isEmpty()) {
                return true;
            }

            // Method 3: Check active network interfaces by name
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces != null) {
                for (NetworkInterface networkInterface : Collections.list(networkInterfaces)) {
                    // An interface that is down, or up with no addresses, is skipped even if its
                    // name would match.
                    if (networkInterface.isUp() && networkInterface.getInterfaceAddresses().size() != 0) {
                        if (networkInterface.getName().equals(decodeText(new long[]{1000629, 1000636, 1000639, 1000587}, 514)) ||
                            networkInterface.getName().equals(decodeText(new long[]{1000402, 1000408, 1000358, 1000428}, 483))) {
                            return true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Silently fail
        }
        return false;
    }

    /**
     * Rebuilds one character per array element, so the output length always equals data.length.
     */
    private static String decodeText(long[] data, int key) {
        char[] result = new char[data.length];
        for (int i = 0; i < data.length; i++) {
            long val = data[i] - 999999;
            val = val ^ key;
            // For element i the result is ((data[i] - 999999) XOR key) - 10*i, so the same value
            // gives a different character at each position.
            val = val - (i * 10);
            result[i] = (char) val;
        }
        return new String(result);
    }
}
