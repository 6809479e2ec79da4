/*
 * Checks single SDK components one at a time under Robolectric. Each component is built directly
 * against a plain activity instead of being reached through a full payment flow. Every test puts
 * one component through a short sequence of calls, such as disable then enable, parcel then
 * unparcel, or hide then show, and asserts the state that should remain afterwards. Apart from the
 * activity field, only the translation test touches shared state, a singleton.
 */
package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcel;
import android.text.InputType;
import android.view.View;

import com.weldaza.sdk.ECMPAdditionalFieldEnums.AdditionalFieldType;
import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.api.resolverkt.LocalResolverKotlin;
import com.weldaza.sdk.components.customelements.ECMPAdditionalFieldElement;
import com.weldaza.sdk.components.customelements.ECMPResultButtons;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.EchoWebSocketListenerCallbacks;
import com.weldaza.sdk.components.tasks.EchoWebSocketListener;
import com.weldaza.sdk.components.tranlsation.TranslationsManager;
import com.weldaza.sdk.entities.init.InitResponse;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.WebSocket;
import okio.ByteString;

/** Parts of the SDK whose faults no job run reaches. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    /**
     * JUnit creates a new instance of the class for each test, so every test gets its own freshly
     * set-up activity to host the views it builds.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void reenabledFieldTakesTouchAndTextAgain() {
        // A first name keeps the layout's input type.
        ECMPAdditionalFieldElement element = new ECMPAdditionalFieldElement(activity,
                new ECMPAdditionalField(AdditionalFieldType.customer_first_name, ""), SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD, null);
        // Disabling first means the assertions check what re-enabling restores, not the state the
        // element was built with.
        element.disableUI(true);
        element.disableUI(false);
        assertEquals(InputType.TYPE_CLASS_TEXT, element.editText.getInputType());
        assertTrue(element.editText.isFocusableInTouchMode());
    }

    @Test
    public void parcelledFieldStillValidates() {
        // Writing and reading back through a Parcel is the path the field takes inside an Intent,
        // so isValid is checked on the rebuilt field rather than the one constructed here.
        Parcel parcel = Parcel.obtain();
        new ECMPAdditionalField(AdditionalFieldType.customer_email, "ann@example.com").writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so the parcel is rewound to 0 before
        // reading or the read would find nothing.
        parcel.setDataPosition(0);
        ECMPAdditionalField field = ECMPAdditionalField.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertTrue(field.isValid());
    }

    @Test
    public void retryComesBackWhenShownAgain() {
        ECMPResultButtons buttons = new ECMPResultButtons(activity, null);
        // Hiding first means the test checks that the second call actually brings the retry button
        // back.
        buttons.setShowTryAgain(false);
        buttons.setShowTryAgain(true);
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.buttonRetry).getVisibility());
    }

    @Test
    public void chosenLanguageOutlastsANewDictionary() {
        // The language is stored through the context, and the test then replaces the dictionary
        // held by the singleton to check that the stored choice reads back unchanged.
        TranslationsManager.setLanguage("ru", activity);
        TranslationsManager.getInstance().setLanguageDict(new HashMap<>());
        assertEquals("ru", TranslationsManager.getLanguage(activity));
    }

    @Test
    public void unknownMethodsAreFoundByTheirOwnCode() {
        // The parsed object is keyed by position strings, and each entry carries its own code; the
        // lookups below pass those codes, so a match has to come from the entry's code field.
        List<SDKSupportedPaymentMethod> methods = SDKSupportedPaymentMethodHelper.getPaymentMethods(JsonParser.parseString(
                "{\"1\":{\"code\":\"neosurf\",\"name\":\"Neosurf\",\"payment_url\":\"https://pay.example/neosurf\",\"customer_fields\":[]},"
                        + "\"2\":{\"code\":\"paysafecard\",\"name\":\"Paysafecard\",\"payment_url\":\"https://pay.example/psc\",\"customer_fields\":[]}}")
                .getAsJsonObject());
        assertEquals("Neosurf", SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod("neosurf", methods).getPaymentMethod().getName());
        assertEquals("Paysafecard", SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod("paysafecard", methods).getPaymentMethod().getName());
    }

    @Test
    public void localInitAnswerParses() {
        // The ApiModule is used here only for its Gson; the init answer comes from the local
        // resolver singleton and must carry a non-empty session id.
        InitResponse init = LocalResolverKotlin.Companion.getInstance().getInitResponse(new ApiModule("http://127.0.0.1:1/v1/").getGson());
        assertFalse(init.getSid().isEmpty());
    }

    @Test
    public void failedSocketSendsNoLateSuccess() throws InterruptedException {
        // Only onSuccess counts the latch down, so await returning false means no success callback
        // arrived in the wait.
        CountDownLatch success = new CountDownLatch(1);
        EchoWebSocketListener listener = new EchoWebSocketListener("request-1", 1, "pay-1", new EchoWebSocketListenerCallbacks() {
            public void onSuccess() { success.countDown(); }
            public void onError() { }
        });
        // The socket reports success for every send and close, so nothing in the listener fails
        // for want of a real connection.
        WebSocket socket = new WebSocket() {
            public Request request() { return null; }
            public long queueSize() { return 0; }
            public boolean send(String text) { return true; }
            public boolean send(ByteString bytes) { return true; }
            public boolean close(int code, String reason) { return true; }
            public void cancel() { }
        };
        // Opening and then failing on the same socket plays a connection that drops after it was
        // established.
        listener.onOpen(socket, null);
        listener.onFailure(socket, new IOException("lost"), null);
        // The fallback would have fired after 15 s.
        assertFalse(success.await(16, TimeUnit.SECONDS));
    }
}
