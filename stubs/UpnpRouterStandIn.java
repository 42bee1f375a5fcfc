// Stand-in for a UPnP router (an Internet Gateway Device), which these machines lack.
// It listens on 127.0.0.1 only, serves a gateway description at /rootDesc.xml and answers the
// WANIPConnection SOAP actions AddPortMapping and DeletePortMapping on its control URL, keeping a
// table of the mappings and printing each mapping and removal. No SSDP: the server finds it through
// -Dobvifen.upnp.location=http://127.0.0.1:<port>/rootDesc.xml
//   java stubs/UpnpRouterStandIn.java [port]      (default port 5431)
// Tests start it with UpnpRouterStandIn.start(0) (any free port; the bound port is returned).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UpnpRouterStandIn {
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String IP_CONNECTION = "urn:schemas-upnp-org:service:WANIPConnection:1";

    /** The mappings: "protocol externalPort" -> "internalClient:internalPort". */
    public static final Map<String, String> MAPPINGS =
        Collections.synchronizedMap(new TreeMap<String, String>());

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 5431);
        System.out.println("UPnP router stand-in: http://127.0.0.1:" + port + "/rootDesc.xml");
    }

    /**
     * @return the bound port
     */
    public static int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/rootDesc.xml", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                reply(ex, 200, description());
            }
        });
        server.createContext("/ctl/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                control(ex);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    static String description() {
        return "<?xml version=\"1.0\"?>\r\n"
            + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
            + "<specVersion><major>1</major><minor>0</minor></specVersion>"
            + "<device><deviceType>urn:schemas-upnp-org:device:InternetGatewayDevice:1</deviceType>"
            + "<friendlyName>UPnP router stand-in</friendlyName>"
            + "<manufacturer>obvifen stubs</manufacturer><modelName>UpnpRouterStandIn</modelName>"
            + "<UDN>uuid:0bf1fe00-0000-4000-8000-000000000001</UDN>"
            + "<deviceList><device>"
            + "<deviceType>urn:schemas-upnp-org:device:WANDevice:1</deviceType>"
            + "<UDN>uuid:0bf1fe00-0000-4000-8000-000000000002</UDN>"
            + "<serviceList><service>"
            + "<serviceType>urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1</serviceType>"
            + "<serviceId>urn:upnp-org:serviceId:WANCommonIFC1</serviceId>"
            + "<controlURL>/ctl/CmnIfCfg</controlURL>"
            + "</service></serviceList>"
            + "<deviceList><device>"
            + "<deviceType>urn:schemas-upnp-org:device:WANConnectionDevice:1</deviceType>"
            + "<UDN>uuid:0bf1fe00-0000-4000-8000-000000000003</UDN>"
            + "<serviceList><service>"
            + "<serviceType>" + IP_CONNECTION + "</serviceType>"
            + "<serviceId>urn:upnp-org:serviceId:WANIPConn1</serviceId>"
            + "<controlURL>/ctl/IPConn</controlURL>"
            + "</service></serviceList>"
            + "</device></deviceList></device></deviceList></device></root>\r\n";
    }

    static void control(HttpExchange ex) throws IOException {
        Element action;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(
                ex.getRequestBody().readAllBytes()));
            Node n = doc.getElementsByTagNameNS(SOAP_NS, "Body").item(0).getFirstChild();
            while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
                n = n.getNextSibling();
            }
            action = (Element) n;
        } catch (Exception e) {
            action = null;
        }
        if (action == null) {
            fault(ex, 401, "Invalid Action");
            return;
        }
        Map<String, String> args = new HashMap<String, String>();
        for (Node n = action.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                args.put(n.getLocalName(), n.getTextContent().trim());
            }
        }
        String name = action.getLocalName();
        // Only the WANIPConnection control URL answers. The WANCommonInterfaceConfig service
        // listed at /ctl/CmnIfCfg gets 401 for every action. Other WANIPConnection actions, such
        // as GetExternalIPAddress, get 402 when they carry no valid NewProtocol and
        // NewExternalPort, and 401 otherwise, where a gateway would answer them.
        if (!ex.getRequestURI().getPath().equals("/ctl/IPConn")
            || !IP_CONNECTION.equals(action.getNamespaceURI())) {
            fault(ex, 401, "Invalid Action");
            return;
        }
        // Entries are keyed by protocol and external port alone, and NewRemoteHost is ignored,
        // though in a UPnP gateway the remote host is part of a mapping's key.
        String key = args.get("NewProtocol") + " " + args.get("NewExternalPort");
        if (!("TCP".equals(args.get("NewProtocol")) || "UDP".equals(args.get("NewProtocol")))
            || !isPort(args.get("NewExternalPort"))) {
            fault(ex, 402, "Invalid Args");
        } else if (name.equals("AddPortMapping")) {
            if (!isPort(args.get("NewInternalPort")) || args.get("NewInternalClient") == null) {
                fault(ex, 402, "Invalid Args");
                return;
            }
            String target = args.get("NewInternalClient") + ":" + args.get("NewInternalPort");
            String old = MAPPINGS.get(key);
            if (old != null && !old.startsWith(args.get("NewInternalClient") + ":")) {
                System.out.println("AddPortMapping " + key + " refused: mapped to " + old);
                fault(ex, 718, "ConflictInMappingEntry");
                return;
            }
            // NewEnabled and NewLeaseDuration are ignored, so a mapping stays until
            // DeletePortMapping, whereas a gateway drops a mapping when its lease runs out.
            MAPPINGS.put(key, target);
            System.out.println("AddPortMapping " + key + " -> " + target
                               + " (" + args.get("NewPortMappingDescription") + ")");
            reply(ex, 200, response(name));
        } else if (name.equals("DeletePortMapping")) {
            String old = MAPPINGS.remove(key);
            if (old == null) {
                System.out.println("DeletePortMapping " + key + ": no such mapping");
                fault(ex, 714, "NoSuchEntryInArray");
                return;
            }
            System.out.println("DeletePortMapping " + key + " (was -> " + old + ")");
            reply(ex, 200, response(name));
        } else {
            fault(ex, 401, "Invalid Action");
        }
    }

    static boolean isPort(String s) {
        try {
            int p = Integer.parseInt(s);
            return p > 0 && p < 65536;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static String envelope(String body) {
        return "<?xml version=\"1.0\"?>\r\n<s:Envelope xmlns:s=\"" + SOAP_NS + "\""
            + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
            + "<s:Body>" + body + "</s:Body></s:Envelope>\r\n";
    }

    static String response(String action) {
        return envelope("<u:" + action + "Response xmlns:u=\"" + IP_CONNECTION + "\">"
                        + "</u:" + action + "Response>");
    }

    static void fault(HttpExchange ex, int code, String description) throws IOException {
        reply(ex, 500, envelope("<s:Fault><faultcode>s:Client</faultcode>"
            + "<faultstring>UPnPError</faultstring><detail>"
            + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\">"
            + "<errorCode>" + code + "</errorCode><errorDescription>" + description
            + "</errorDescription></UPnPError></detail></s:Fault>"));
    }

    static void reply(HttpExchange ex, int status, String xml) throws IOException {
        byte[] b = xml.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        ex.sendResponseHeaders(status, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }
}
