package obvifen.server.util;

import obvifen.common.BUserInterface;

import org.bitlet.weupnp.GatewayDevice;
import org.bitlet.weupnp.GatewayDiscover;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;

/**
 * UPnPでルータのポートを開け閉めします。
 * The system property obvifen.upnp.location (a gateway description URL) names the gateway
 * instead of multicast discovery.
 */
public class NetworkTool {
    private GatewayDevice gateway;
    private boolean searched = false;

    public NetworkTool() {
    }

    public boolean isSupportUPNP() {
        return getGateway() != null;
    }

    /**
     * @return 開けたポート番号、失敗したときは0
     */
    public int addPortMapping(int port, BUserInterface ui) {
        GatewayDevice gd = getGateway();
        if (gd == null) {
            ui.outputMessage("UPnP gateway is not found.");
            return 0;
        }
        try {
            String client = gd.getLocalAddress().getHostAddress();
            if (gd.addPortMapping(port, port, client, "TCP", "obvifen")) {
                ui.outputMessage("Port " + port + " is mapped to " + client + " by UPnP.");
                return port;
            }
            ui.outputMessage("UPnP port mapping is refused : " + port);
        } catch (Exception ex) {
            ui.outputMessage("UPnP port mapping is failed : " + ex.getMessage());
        }
        return 0;
    }

    public void deletePortMapping(int port, BUserInterface ui) {
        GatewayDevice gd = getGateway();
        if (gd == null) {
            return;
        }
        try {
            // weupnp does not report a refusal here.
            gd.deletePortMapping(port, "TCP");
            ui.outputMessage("UPnP port mapping removal is sent : " + port);
        } catch (Exception ex) {
            ui.outputMessage("Removing UPnP port mapping is failed : " + ex.getMessage());
        }
    }

    private synchronized GatewayDevice getGateway() {
        if (!searched) {
            searched = true;
            try {
                String location = System.getProperty("obvifen.upnp.location");
                if (location != null) {
                    GatewayDevice gd = new GatewayDevice();
                    gd.setLocation(location);
                    gd.loadDescription();
                    // A connected UDP socket only picks the local address toward the gateway;
                    // it sends nothing.
                    URL url = new URL(location);
                    DatagramSocket ds = new DatagramSocket();
                    ds.connect(InetAddress.getByName(url.getHost()),
                               url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
                    gd.setLocalAddress(ds.getLocalAddress());
                    ds.close();
                    gateway = gd;
                } else {
                    GatewayDiscover discover = new GatewayDiscover();
                    discover.discover();
                    gateway = discover.getValidGateway();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return gateway;
    }
}
