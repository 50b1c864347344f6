/*
 * Static helpers that turn a password into its request form through HashUtils, check connectivity
 * through ConnectivityManager, and read a local IPv4 address from the network interfaces. None of
 * them keeps state, so they can be called in any order.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import app.util.HashUtils;

/**
 * Password encoding for requests and the device's network state and address.
 */
public class CryptoUtils {

    /**
     * The form a password is sent in: lowercase hex SHA-256 of its UTF-8 bytes, as the server
     * stores it.
     */
    public static String encodePassword(String password) {
        // The whole encoding is delegated to HashUtils.getHash, so any change to the hash has to
        // be made there and kept in step with the server.
        return HashUtils.getHash(password);
    }

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check turns
        // into false before isConnected is called.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The first IPv4 address of an interface that is not loopback, or "0.0.0.0" when there is none.
     */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and their addresses are walked in enumeration order, and the first
            // address that passes the filter wins, so on a device with several interfaces the
            // result follows that order.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Loopback and IPv6 addresses are both skipped, so a device that has only IPv6
                    // connectivity gets the fallback value.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }
}
