package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;

import com.weldaza.example.HostExample;

import org.junit.Test;

import java.util.List;

public class StartTest extends SdkTestSupport {

    @Test
    public void exampleReachesSelectionListingStandInMethods() {
        start(payment(1, "customer-1"));
        waitFor(() -> HostExample.offers(sdk) != null);
        // Every method the stand-in offers project 1 but Google Pay, which needs the host's merchant id.
        assertEquals(List.of("Bank cards", "QIWI", "Neteller", "Skrill", "DOKU", "Yandex Money", "WebMoney Light",
                "Alipay", "Boost", "MCash", "Thailand banks", "Malaysian banks", "WebMoney", "BigC cash", "Neosurf"),
                HostExample.offers(sdk));
    }
}
