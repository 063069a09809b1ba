/*
 * Mutable holder for the values MillennialAdProvider passes to the MMAdView constructor: placement
 * id, ad type, refresh interval and a metadata table. The provider calls the setters first and
 * then reads the getters. Fields that were never set stay null.
 */
package com.cyvotia.app413792.ads.millennial;

import java.util.Hashtable;

public final class MillennialAdConfig {
    private String apid;

    /**
     * There is no setter, so getRefreshInterval always returns -1.
     */
    private int refreshInterval = -1;

    private String adType;

    private boolean fetchEnabled = false;

    /**
     * Raw Hashtable; the provider fills it with String keys and String values for width and
     * height.
     */
    private Hashtable metadata;

    public String getApid () {
        return apid;
    }

    public void setApid (String apid) {
        this.apid = apid;
    }

    public String getAdType () {
        return adType;
    }

    public void setAdType (String adType) {
        this.adType = adType;
    }

    public int getRefreshInterval () {
        return refreshInterval;
    }

    public Hashtable getMetadata () {
        return metadata;
    }

    public void setMetadata (Hashtable metadata) {
        this.metadata = metadata;
    }

    public void enableFetch () {
        this.fetchEnabled = true;
    }
}
