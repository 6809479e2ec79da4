package com.weldaza.sdk.components.d3s;

import com.google.gson.annotations.SerializedName;

/**
 * The {@code AcsEntity.java} class is an entity that is formed based on the transferred fields on the ACS page.
 */

public class AcsEntity {

    /**
     * The {@code paReq} field is received on the ACS page.
     */
    @SerializedName("pa_req")
    private final String paReq;

    /**
     * The {@code acsUrl} field is received on the ACS page.
     */
    @SerializedName("acs_url")
    private final String acsUrl;
    /**
     * The {@code md} field is received on the ACS page.
     */
    @SerializedName("md")
    private final String md;
    /**
     * The {@code termUrl} field that acsForm submits on the ACS page.
     */
    @SerializedName("TermUrl")
    private final String termUrl;

    /**
     * Constructor
     *
     * @param paReq   is received on the ACS page
     * @param acsUrl  is received on the ACS page
     * @param md      is received on the ACS page
     * @param termUrl is submitted by acsForm on the ACS page
     */

    public AcsEntity(String paReq, String acsUrl, String md, String termUrl) {
        // All four values are kept exactly as passed, with no null or empty check. Gson maps them
        // to the JSON keys in the annotations, so "TermUrl" keeps its capital letters on the wire.
        this.paReq = paReq;
        this.acsUrl = acsUrl;
        this.md = md;
        this.termUrl = termUrl;
    }

    public String getPaReq() {
        return this.paReq;
    }

    public String getAcsUrl() {
        return this.acsUrl;
    }

    public String getMd() {
        return this.md;
    }

    public String getTermUrl() {
        return this.termUrl;
    }
}
