/*
 * Stand-in for the ad service's AdvertisingIdClient (stubs/): it hands out an id the way a device
 * does, a random UUID.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) {
        // A new id per call.
        return new Info(UUID.randomUUID().toString());
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
