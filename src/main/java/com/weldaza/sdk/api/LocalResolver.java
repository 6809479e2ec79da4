/*
 * Answers a Retrofit Call from fixed JSON literals: the last path segments of the call's URL pick
 * a builder, which parses its literal with the caller's Gson into the matching response class. The
 * init and status builders share a counter in a lazily created singleton, so a status poll reports
 * processing for the first four polls after an init and success afterwards. Unknown paths get an
 * empty BaseResponse. Nothing is sent over the network, because call.request() only reads the
 * prepared request.
 */
package com.weldaza.sdk.api;

import com.weldaza.sdk.entities.BaseResponse;
import com.weldaza.sdk.entities.aps.redirect.RedirectResponse;
import com.weldaza.sdk.entities.init.InitResponse;
import com.weldaza.sdk.entities.status.StatusResponse;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;

/**
 * Package-private; ApiRunner reaches it through getResponseFor when its LOCAL_TESTING flag is
 * true.
 */
class LocalResolver {
    /**
     * Holds the one instance whose statusCount survives between static calls; it is created on the
     * first getInstance and never replaced.
     */
    private static LocalResolver instance;

    /**
     * Creates the instance on first use; the static builders go through it to read and write
     * statusCount.
     */
    public static LocalResolver getInstance() {
        if (instance == null) {
            instance = new LocalResolver();
        }
        return instance;
    }

    /**
     * Counts status polls since the last init response: it starts at 0 when the singleton is
     * created, getInitResponse resets it to 0, and it grows by one per status response.
     */
    private int statusCount = 0;

    /**
     * Takes a raw Call so any endpoint's call fits. ApiRunner casts the returned subtype to T
     * unchecked, so each key must map to the response class that ServerApi declares for that path.
     */
    static BaseResponse getResponseFor(Call call, Gson gson) {
        // pathSegments is the decoded, slash-split path of the prepared request, e.g. [v1, status]
        // for /v1/status.
        List<String> arrayEndPoint = call.request().url().pathSegments();
        String endPoint = getEndPoint(arrayEndPoint);
        // A String switch compares with equals, so keys must match exactly, including case.
        switch (endPoint) {
            case "init" : {
                return LocalResolver.getInitResponse(gson);
            }
            case "status" : {
                return LocalResolver.getStatusResponse(gson);
            }
            // The empty block has no break, so this case falls through to the next and both sale
            // paths get the same redirect response.
            case "neteller/sale" : {}
            case "qiwi/sale" : {
                return LocalResolver.getRedirectResponse(gson);
            }
            // Every other key, such as card/sale or info/convert-currency, gets a freshly
            // constructed BaseResponse.
            default: {
                return new BaseResponse();
            }
        }
    }

    /**
     * Builds the switch key from the trailing path segments: with more than two segments it joins
     * the last two with a slash, otherwise it takes only the last. For example, [v1, card, sale]
     * gives card/sale and [v1, init] gives init, but [api, v1, init] gives v1/init, which matches
     * no case.
     */
    private static String getEndPoint(List<String> listEndPoints) {
        int sizeList = listEndPoints.size();
        if (sizeList > 2) {
            return listEndPoints.get(sizeList - 2) + '/' + listEndPoints.get(sizeList - 1);
        } else {
            // With one or two segments only the last one is the key, so [init] and [v1, init] both
            // give init.
            return listEndPoints.get(sizeList - 1);
        }
    }

    /**
     * Builds a payment status body whose payment.status depends on the poll count, while the
     * top-level status stays success in every reply.
     */
    private static StatusResponse getStatusResponse(Gson gson) {
        // Reads the count before it is incremented: after an init, polls one to four see 0 to 3
        // and get processing, and poll five sees 4 and gets success, as does every later poll
        // until the next init.
        String status = (getInstance().statusCount < 4) ? "processing" : "success";
        // The literal nests a payment object beside a top-level status; the payment object holds
        // type, id, method, a card account with masked number and expiry, sum, currency and
        // redirect_info.
        String response = "{\n" +
                "  \"payment\": {\n" +
                "    \"status\": \"" + status + "\"," +
                "    \"type\": \"purchase\",\n" +
                "    \"id\": \"sdk_android_1565246451\",\n" +
                "    \"date\": \"2019-08-08T06:41:58+0000\",\n" +
                "    \"method\": \"card\",\n" +
                "    \"account\": {\n" +
                "      \"number\": \"427633******2752\",\n" +
                "      \"type\": \"visa\",\n" +
                "      \"card_holder\": \"qweqw qwe\",\n" +
                "      \"expiry_month\": \"08\",\n" +
                "      \"expiry_year\": \"2019\"\n" +
                "    },\n" +
                "    \"sum\": 123,\n" +
                "    \"currency\": \"RUB\",\n" +
                "    \"redirect_info\": \"https://sdk-host.example/v1/complete-redirect?sid=0kp4mtr01dcfn0p2r9k8llb8e7&unique_key=81205b4b9f7dda59\"\n" +
                "  },\n" +
                "  \"status\": \"success\"\n" +
                "}";
        // Incremented after the text is built, so the current reply uses the old value.
        getInstance().statusCount++;

        // Gson maps the JSON keys onto StatusResponse fields; keys with no matching field are
        // skipped.
        return gson.fromJson(response, StatusResponse.class);
    }

    /**
     * Returns the same redirect body for every sale path it serves, with url, payment_id,
     * request_id and project_id.
     */
    private static RedirectResponse getRedirectResponse(Gson gson) {
        String response = "{\n" +
                "\t\"url\":\"https://payment-gateway.example/\",\n" +
                "\t\"payment_id\":\"payment_id\",\n" +
                "\t\"request_id\":\"request_id\",\n" +
                "\t\"project_id\":\"project_id\"\n" +
                "}";
        return gson.fromJson(response, RedirectResponse.class);
    }

    /**
     * Package-private rather than private, so other classes in the package can obtain the same
     * init body.
     */
    static InitResponse getInitResponse(Gson gson){
        // Resetting here starts a new processing run, so status polls after each init again report
        // processing four times before success.
        getInstance().statusCount = 0;

        // The literal carries an sid value, a success status and a null payment. It also has a
        // paymentMethods map keyed by method id as a string, with one method listing its customer
        // fields and two with none. Two saved card accounts with masked numbers and tokens follow,
        // then logoCardTypes, which maps each card type to an icon URL.
        String response = "{\n" +
                "  \"sid\": \"g81r2ho6sg8ffdrnjddqdqu0b7\",\n" +
                "  \"status\": \"success\",\n" +
                "  \"payment\": null,\n" +
                "  \"paymentMethods\": {\n" +
                "    \"1\": {\n" +
                "      \"id\": 1,\n" +
                "      \"code\": \"card\",\n" +
                "      \"name\": \"Банковские карты\",\n" +
                "      \"wallet_mode_ask\": 1,\n" +
                "      \"customer_fields\": [\n" +
                "        {\n" +
                "          \"name\": \"language\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"text\",\n" +
                "          \"options\": [\n" +
                "            {\n" +
                "              \"name\": \"English\",\n" +
                "              \"value\": \"EN\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"name\": \"Russian\",\n" +
                "              \"value\": \"RU\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"billing_email\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"email\",\n" +
                "          \"validator\": \"Email\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"middle_name\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"text\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"postal\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"text\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"email\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"text\",\n" +
                "          \"validator\": \"Email\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"first_name\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"text\",\n" +
                "          \"placeholder\": \"Имя\",\n" +
                "          \"label\": \"Имя\",\n" +
                "          \"hint\": \"Имя\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"last_name\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"text\",\n" +
                "          \"placeholder\": \"Привет, Иван!\",\n" +
                "          \"label\": \"Привет, Иван!\",\n" +
                "          \"hint\": \"Привет, Иван!\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"day_of_birth\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"tel\",\n" +
                "          \"placeholder\": \"Привет, Иван!\",\n" +
                "          \"label\": \"Привет, Иван!\",\n" +
                "          \"hint\": \"Привет, Иван!\",\n" +
                "          \"validator\": \"Birthday\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"name\": \"customer.last_name\",\n" +
                "          \"required\": false,\n" +
                "          \"hidden\": false,\n" +
                "          \"tokenize\": false,\n" +
                "          \"verify\": false,\n" +
                "          \"type\": \"text\",\n" +
                "          \"validator\": \"String512\"\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    \"87\": {\n" +
                "      \"id\": 87,\n" +
                "      \"code\": \"neteller\",\n" +
                "      \"name\": \"Neteller\",\n" +
                "      \"wallet_mode_ask\": 1,\n" +
                "      \"customer_fields\": []\n" +
                "    },\n" +
                "    \"90\": {\n" +
                "      \"id\": 90,\n" +
                "      \"code\": \"qiwi\",\n" +
                "      \"name\": \"Qiwi\",\n" +
                "      \"wallet_mode_ask\": 1,\n" +
                "      \"customer_fields\": []\n" +
                "    } \n" +
                "  },\n" +
                "  \"savedAccounts\": [\n" +
                "    {\n" +
                "      \"id\": 103811,\n" +
                "      \"number\": \"424242******4242\",\n" +
                "      \"type\": \"card\",\n" +
                "      \"additional\": {\n" +
                "        \"country\": \"\",\n" +
                "        \"phone\": \"\",\n" +
                "        \"email\": \"\",\n" +
                "        \"card\": {\n" +
                "          \"expiry\": \"12/19\",\n" +
                "          \"holder\": \"qwe qwe\",\n" +
                "          \"type\": \"visa\",\n" +
                "          \"avs_post_code\": \"5555555\",\n" +
                "          \"avs_street_address\": \"gfdg dfg\"\n" +
                "        },\n" +
                "        \"recurring_enable\": false\n" +
                "      },\n" +
                "      \"last_deposit_date\": \"2019-07-31 14:58:32\",\n" +
                "      \"last_payout_date\": null,\n" +
                "      \"last_tokenize_date\": \"2019-07-30 14:52:54\",\n" +
                "      \"token\": \"CARD_TOKEN_PLACEHOLDER_1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 104729,\n" +
                "      \"number\": \"555555******4444\",\n" +
                "      \"type\": \"card\",\n" +
                "      \"additional\": {\n" +
                "        \"country\": \"\",\n" +
                "        \"phone\": \"\",\n" +
                "        \"email\": \"\",\n" +
                "        \"card\": {\n" +
                "          \"expiry\": \"04/22\",\n" +
                "          \"holder\": \"RDFHHB DDGGG\",\n" +
                "          \"type\": \"mastercard\"\n" +
                "        },\n" +
                "        \"recurring_enable\": false\n" +
                "      },\n" +
                "      \"last_deposit_date\": \"2019-07-31 09:07:43\",\n" +
                "      \"last_payout_date\": null,\n" +
                "      \"last_tokenize_date\": \"2019-07-30 11:23:33\",\n" +
                "      \"token\": \"CARD_TOKEN_PLACEHOLDER_2\"\n" +
                "    }\n" +
                "  ],\n" +
                "  \"logoCardTypes\": {\n" +
                "    \"visa\": \"https://sdk-host.example/card_icons/visa.png\",\n" +
                "    \"mastercard\": \"https://sdk-host.example/card_icons/mastercard.png\",\n" +
                "    \"mir\": \"https://sdk-host.example/card_icons/mir.png\",\n" +
                "    \"amex\": \"https://sdk-host.example/card_icons/amex.png\",\n" +
                "    \"discover\": \"https://sdk-host.example/card_icons/discover.png\",\n" +
                "    \"diners_club\": \"https://sdk-host.example/card_icons/diners_club.png\",\n" +
                "    \"maestro\": \"https://sdk-host.example/card_icons/maestro.png\"\n" +
                "  }\n" +
                "}";

        // Parsing happens on every call, so each caller gets a new InitResponse object rather than
        // a shared one.
        return gson.fromJson(response, InitResponse.class);
    }
}
