/*
 * Runs NetworkTool against the router class, which is started on a free local port and named
 * through the obvifen.upnp.location system property. The test checks that a mapping is added to
 * and removed from the router's table, and that a port already mapped to another host is refused.
 */
package obvifen.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import obvifen.common.NullUserInterface;

import org.junit.Test;

import java.util.Map;

public class NetworkToolTest {

    @Test
    @SuppressWarnings("unchecked")
    public void mapsAndUnmapsThroughTheGateway() throws Exception {
        // The router stand-in (stubs/) is in the unnamed package, so it is reached by reflection.
        Class<?> router = Class.forName("UpnpRouterStandIn");
        int gatewayPort = (Integer) router.getMethod("start", int.class).invoke(null, 0);
        // MAPPINGS is the router's live table, keyed "protocol port", so the test can read it and
        // plant a conflicting entry directly.
        Map<String, String> mappings = (Map<String, String>) router.getField("MAPPINGS").get(null);
        System.setProperty("obvifen.upnp.location",
                           "http://127.0.0.1:" + gatewayPort + "/rootDesc.xml");
        try {
            NetworkTool tool = new NetworkTool();
            NullUserInterface ui = new NullUserInterface();
            assertTrue(tool.isSupportUPNP());

            // addPortMapping is expected to return the mapped port, which here is the one
            // requested.
            assertEquals(47001, tool.addPortMapping(47001, ui));
            assertEquals("127.0.0.1:47001", mappings.get("TCP 47001"));
            tool.deletePortMapping(47001, ui);
            assertFalse(mappings.containsKey("TCP 47001"));

            // A port the router has given to another machine is refused: 0.
            mappings.put("TCP 47002", "10.0.0.9:47002");
            assertEquals(0, tool.addPortMapping(47002, ui));
        } finally {
            // Clearing the property in finally keeps later tests in the same JVM from finding this
            // router's address.
            System.clearProperty("obvifen.upnp.location");
        }
    }
}
