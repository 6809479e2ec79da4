/*
 * Holds payment risk fields and an optional gift card, and turns them into signature strings
 * prefixed with "payment:". The public constructor forwards every argument into a new inner
 * Payment, which holds the values. getParamsForSignature asks Payment for its strings, Payment
 * asks the gift card for its strings, and each level prepends its own key. A Payment whose five
 * strings are unset and whose gift card is absent or empty yields an immutable empty list.
 */
package com.weldaza.sdk.entities.init.threeDSecure;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThreeDSecurePaymentRequest {
    private final static String OBJECT_CODE = "payment";

    @SerializedName(OBJECT_CODE)
    private Payment payment;

    public ThreeDSecurePaymentRequest(
            String reorder,
            String preorderPurchase,
            String preorderDate,
            String challengeIndicator,
            String challengeWindow,
            ThreeDSecureGiftCardRequest giftCard
            ){
        this.payment = new Payment(reorder,preorderPurchase, preorderDate, challengeIndicator, challengeWindow, giftCard);
    }

    /**
     * Payment is a non-static inner class, so its instances keep a reference to the enclosing
     * request.
     */
    class Payment{
        public final static String REORDER_CODE = "reorder";
        public final static String PREORDER_PURCHASE_CODE = "preorder_purchase";
        public final static String PREORDER_DATE_CODE = "preorder_date";
        public final static String CHALLENGE_INDICATOR_CODE = "challenge_indicator";
        public final static String CHALLENGE_WINDOW_CODE = "challenge_window";
        public final static String GIFT_CARD_CODE = "gift_card";
        @SerializedName(REORDER_CODE)
        private String reorder;

        @SerializedName(PREORDER_PURCHASE_CODE)
        private String preorderPurchase;

        @SerializedName(PREORDER_DATE_CODE)
        private String preorderDate;

        @SerializedName(CHALLENGE_INDICATOR_CODE)
        private String challengeIndicator;

        @SerializedName(CHALLENGE_WINDOW_CODE)
        private String challengeWindow;

        @SerializedName(GIFT_CARD_CODE)
        private ThreeDSecureGiftCardRequest giftCard;

        /**
         * Leaves every field null, which gives an empty signature list.
         */
        public Payment() {
        }

        public Payment(
                String reorder,
                String preorderPurchase,
                String preorderDate,
                String challengeIndicator,
                String challengeWindow,
                ThreeDSecureGiftCardRequest giftCard
        ){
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

        public String getPreorderPurchase() {
            return preorderPurchase;
        }

        public String getPreorderDate() {
            return preorderDate;
        }

        public String getChallengeIndicator() {
            return challengeIndicator;
        }

        public String getChallengeWindow() {
            return challengeWindow;
        }

        public ThreeDSecureGiftCardRequest getGiftCard() {
            return giftCard;
        }

        /**
         * Gift-card strings are fetched first because they also decide emptiness: isEmptyParams
         * looks only at the five strings, so a Payment with only a gift card still produces
         * output. Example: challengeIndicator "01" and a gift card with amount 500 give
         * ["challenge_indicator:01", "gift_card:amount:500"].
         */
        private List<String> getParamsSignature() {
            // A null giftCard becomes an empty list, so the checks below need no second null test.
            List<String> giftCardParams =
                    giftCard != null
                            ? getGiftCard().getParamsForSignature()
                            : Collections.<String>emptyList();

            if (isEmptyParams()&& giftCardParams.isEmpty()) {
                return Collections.emptyList();
            } else {
                List<String> params = new ArrayList<>();
                if (reorder != null && !reorder.isEmpty()) {
                    params.add(REORDER_CODE + ":" + reorder);
                }
                if (preorderPurchase != null && !preorderPurchase.isEmpty()) {
                    params.add(PREORDER_PURCHASE_CODE + ":" + preorderPurchase);
                }
                if (preorderDate != null && !preorderDate.isEmpty()) {
                    params.add(PREORDER_DATE_CODE + ":" + preorderDate);
                }
                if (challengeIndicator != null && !challengeIndicator.isEmpty()) {
                    params.add(CHALLENGE_INDICATOR_CODE + ":" + challengeIndicator);
                }
                if (challengeWindow != null && !challengeWindow.isEmpty()) {
                    params.add(CHALLENGE_WINDOW_CODE + ":" + challengeWindow);
                }
                // Gift-card strings always come after the five string fields, each prefixed with
                // "gift_card:".
                if (!giftCardParams.isEmpty()) {
                    List<String> newParam = new ArrayList<>();
                    for (String p : giftCardParams) {
                        newParam.add(GIFT_CARD_CODE + ":" + p);
                    }
                    params.addAll(newParam);
                }
                return params;
            }
        }

        /**
         * True when all five string fields are null or empty. The gift card is deliberately left
         * out; getParamsSignature checks it separately.
         */
        private boolean isEmptyParams(){
            return (reorder == null || reorder.isEmpty())
                    && (preorderPurchase == null || preorderPurchase.isEmpty())
                    && (preorderDate == null || preorderDate.isEmpty())
                    && (challengeIndicator == null || challengeIndicator.isEmpty())
                    && (challengeWindow == null || challengeWindow.isEmpty());
        }
    }

    public Payment getPayment() {
        return payment;
    }

    /**
     * Adds "payment:", so the example becomes "payment:challenge_indicator:01" and
     * "payment:gift_card:amount:500". An empty Payment list yields an immutable empty list.
     */
    protected List<String> getParamsForSignature(){
        List<String> params =  payment.getParamsSignature();

        if(!params.isEmpty()){
            List<String> paymentParams = new ArrayList<>();
            for (String p: params){
                paymentParams.add(OBJECT_CODE + ":" + p);
            }
            return paymentParams;
        }else{
            return Collections.emptyList();
        }
    }
}
