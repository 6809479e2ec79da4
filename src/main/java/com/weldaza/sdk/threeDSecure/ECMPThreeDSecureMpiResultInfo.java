/*
 * Holds three strings (an operation id, a flow and a timestamp) so they can be attached to
 * ECMPThreeDSecureCustomerInfo and passed between Android components. Values are kept exactly as
 * given, with no parsing or checks, and any may be null. The timestamp stays a String, so the
 * caller sets its format. Setters return this for chaining.
 */
package com.weldaza.sdk.threeDSecure;

import android.os.Parcel;
import android.os.Parcelable;

public class ECMPThreeDSecureMpiResultInfo implements Parcelable {

    private String acsOperationId;
    private String authenticationFlow;
    private String authenticationTimestamp;

    public ECMPThreeDSecureMpiResultInfo() {
    }

    /**
     * Argument order matches the parcel order.
     */
    public ECMPThreeDSecureMpiResultInfo(String acsOperationId, String authenticationFlow, String authenticationTimestamp) {
        this.acsOperationId = acsOperationId;
        this.authenticationFlow = authenticationFlow;
        this.authenticationTimestamp = authenticationTimestamp;
    }
    public String getAcsOperationId() {
        return acsOperationId;
    }

    public ECMPThreeDSecureMpiResultInfo setAcsOperationId(String acsOperationId) {
        this.acsOperationId = acsOperationId;
        return this;
    }

    public String getAuthenticationFlow() {
        return authenticationFlow;
    }

    public ECMPThreeDSecureMpiResultInfo setAuthenticationFlow(String authenticationFlow) {
        this.authenticationFlow = authenticationFlow;
        return this;
    }

    public String getAuthenticationTimestamp() {
        return authenticationTimestamp;
    }

    public ECMPThreeDSecureMpiResultInfo setAuthenticationTimestamp(String authenticationTimestamp) {
        this.authenticationTimestamp = authenticationTimestamp;
        return this;
    }

    /**
     * Create parcel object
     */
    public static final Parcelable.Creator<ECMPThreeDSecureMpiResultInfo> CREATOR = new Parcelable.Creator<ECMPThreeDSecureMpiResultInfo>() {
        @Override
        public ECMPThreeDSecureMpiResultInfo createFromParcel(Parcel in) {
            return new ECMPThreeDSecureMpiResultInfo(in);
        }

        @Override
        public ECMPThreeDSecureMpiResultInfo[] newArray(int size) {
            return new ECMPThreeDSecureMpiResultInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here must match the Parcel constructor. writeString and readString
        // keep nulls, so unset fields survive the round trip.
        dest.writeString(acsOperationId);
        dest.writeString(authenticationFlow);
        dest.writeString(authenticationTimestamp);
    }

    /**
     * Protected so subclasses can build from a parcel too; normally it is reached through CREATOR.
     */
    protected ECMPThreeDSecureMpiResultInfo(Parcel in) {
        acsOperationId = in.readString();
        authenticationFlow = in.readString();
        authenticationTimestamp = in.readString();
    }
}
