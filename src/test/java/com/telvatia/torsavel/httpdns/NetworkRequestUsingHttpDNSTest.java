package com.telvatia.torsavel.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.httpdns.HttpDnsServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestUsingHttpDNSTest {

    private HttpDnsServer server;

    @Before
    public void startServer() {
        server = HttpDnsServer.start(0);
        NetworkRequestUsingHttpDNS.HTTPDNS_SERVER = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void resolvesThroughTheHttpDnsService() {
        assertEquals("127.0.0.1", NetworkRequestUsingHttpDNS.getIp("localhost"));
    }

    @Test
    public void failedLookupIsNull() {
        assertNull(NetworkRequestUsingHttpDNS.getIp("no-such-host.invalid"));
        server.stop();
        assertNull(NetworkRequestUsingHttpDNS.getIp("localhost"));
    }
}
