/*
 * Describes the purchase side of a 3-D Secure request: reorder and preorder markers, challenge
 * preferences and an optional gift card. Every value except the gift card is stored as a string
 * exactly as given, so its format is up to the caller and is not checked here. It travels between
 * Android components through Parcel, writing five strings and then the gift card.
 * ECMPThreeDSecureInfo nests it inside its own parcel.
 */
package com.weldaza.sdk.threeDSecure;

import android.os.Parcel;
import android.os.Parcelable;

public class ECMPThreeDSecurePaymentInfo implements Parcelable {

    private String reorder;
    private String preorderPurchase;
    private String preorderDate;
    private String challengeIndicator;
    private String challengeWindow;
    private ECMPThreeDSecureGiftCardInfo giftCard;

    public ECMPThreeDSecurePaymentInfo() {
    }

    /**
     * giftCard may be null; it is then written as a null parcelable and read back as null.
     */
    public ECMPThreeDSecurePaymentInfo(String reorder, String preorderPurchase, String preorderDate,
                                       String challengeIndicator, String challengeWindow, ECMPThreeDSecureGiftCardInfo giftCard) {
        this.reorder = reorder;
        this.preorderPurchase = preorderPurchase;
        this.preorderDate = preorderDate;
        this.challengeIndicator = challengeIndicator;
        this.challengeWindow = challengeWindow;
        this.giftCard = giftCard;
    }

    public String getReorder() {
        return reorder;
    }

    public ECMPThreeDSecurePaymentInfo setReorder(String reorder) {
        this.reorder = reorder;
        return this;
    }

    public String getPreorderPurchase() {
        return preorderPurchase;
    }

    public ECMPThreeDSecurePaymentInfo setPreorderPurchase(String preorderPurchase) {
        this.preorderPurchase = preorderPurchase;
        return this;
    }

    public String getPreorderDate() {
        return preorderDate;
    }

    /**
     * preorderDate is kept as a String; no date parsing happens here.
     */
    public ECMPThreeDSecurePaymentInfo setPreorderDate(String preorderDate) {
        this.preorderDate = preorderDate;
        return this;
    }

    public String getChallengeIndicator() {
        return challengeIndicator;
    }

    public ECMPThreeDSecurePaymentInfo setChallengeIndicator(String challengeIndicator) {
        this.challengeIndicator = challengeIndicator;
        return this;
    }

    public String getChallengeWindow() {
        return challengeWindow;
    }

    public ECMPThreeDSecurePaymentInfo setChallengeWindow(String challengeWindow) {
        this.challengeWindow = challengeWindow;
        return this;
    }

    public ECMPThreeDSecureGiftCardInfo getGiftCard() {
        return giftCard;
    }

    /**
     * Chainable; passing null leaves no gift card in what is parceled.
     */
    public ECMPThreeDSecurePaymentInfo setGiftCard(ECMPThreeDSecureGiftCardInfo giftCard) {
        this.giftCard = giftCard;
        return this;
    }

    /**
     * Create parcel object
     */
    public static final Parcelable.Creator<ECMPThreeDSecurePaymentInfo> CREATOR = new Parcelable.Creator<ECMPThreeDSecurePaymentInfo>() {
        @Override
        public ECMPThreeDSecurePaymentInfo createFromParcel(Parcel in) {
            return new ECMPThreeDSecurePaymentInfo(in);
        }

        @Override
        public ECMPThreeDSecurePaymentInfo[] newArray(int size) {
            return new ECMPThreeDSecurePaymentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written in declaration order, then the gift card; the Parcel constructor
        // reads the same sequence.
        dest.writeString(reorder);
        dest.writeString(preorderPurchase);
        dest.writeString(preorderDate);
        dest.writeString(challengeIndicator);
        dest.writeString(challengeWindow);
        dest.writeParcelable(giftCard, 0);
    }

    protected ECMPThreeDSecurePaymentInfo(Parcel in) {
        reorder = in.readString();
        preorderPurchase = in.readString();
        preorderDate = in.readString();
        challengeIndicator = in.readString();
        challengeWindow = in.readString();
        // The gift card's class loader lets readParcelable find
        // ECMPThreeDSecureGiftCardInfo.CREATOR, which calls that class's private Parcel
        // constructor.
        giftCard = in.readParcelable(ECMPThreeDSecureGiftCardInfo.class.getClassLoader());
    }
}
