/*
 * Checks the conversion of parsed XML into ServerConfigurationInfo and DataBaseInfo. One test
 * converts a full document and reads every value back through the getters. The other expects
 * InvalidStructureException for a wrong root element and for a DatabaseInfo element that lacks
 * Password.
 */
package obvifen.server;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import obvifen.common.BotInfo;
import obvifen.common.InvalidStructureException;

import org.junit.Test;
import org.w3c.dom.Element;

public class ServerXMLConverterTest {

    /**
     * A full DatabaseInfo element whose TablePrefix value doubles as a marker: it is changed in
     * the nested copy, so the test can tell which element was read.
     */
    private static final String DB = "<DatabaseInfo Driver=\"org.mariadb.jdbc.Driver\" DBProgram=\"mariadb\" User=\"u\""
        + " Password=\"p\" Hostname=\"127.0.0.1\" Database=\"d\" CharacterEncoding=\"utf8\" TablePrefix=\"direct\"/>";

    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
    }

    @Test
    public void convertsEveryElement() throws Exception {
        ServerConfigurationInfo sci = ServerXMLConverter.createConfigurationInfo(parse(
            "<ServerConfigurationInfo>"
            + "<BStageInfo BStageClassName=\"S\" MapFileName=\"m.xml\" Port=\"9500\" Label=\"L\" LoginMessage=\"hi\""
            + " TimeLimit=\"60\" MaxClients=\"4\" CheckCheat=\"true\">"
            + "<BotInfo AIClassName=\"A\" Nickname=\"Bot1\" FpsLimit=\"10\"/>"
            + "<BotInfo AIClassName=\"B\" Nickname=\"Bot2\" FpsLimit=\"5\"/></BStageInfo>"
            + "<ServerInfoManagerInfo Port=\"1\">" + DB.replace("direct", "nested") + "</ServerInfoManagerInfo>"
            + DB
            + "<ServerInfoManager UseUPNP=\"TRUE\" Register=\"true\">"
            + "<ServerInfoManagerAddress Hostname=\"127.0.0.1\" Port=\"9411\"/></ServerInfoManager>"
            + "</ServerConfigurationInfo>"));

        BStageInfo bsi = sci.getBStageInfo();
        assertEquals("S", bsi.getBstageClassName());
        assertEquals("m.xml", bsi.getMapFileName());
        assertEquals(9500, bsi.getPort());
        // TimeLimit 60 is expected back as 60000, a factor of 1000, as from seconds to
        // milliseconds.
        assertEquals(60000, bsi.getTimeLimit());
        assertEquals(4, bsi.getMaxClients());
        assertTrue(bsi.isCheckCheat());
        assertEquals(2, bsi.getBotInfos().size());
        BotInfo bot = bsi.getBotInfos().get(1);
        assertEquals("B", bot.getAiClassName());
        assertEquals("Bot2", bot.getLoginInfo().getNickname());
        // The BotInfo element carries no login mode attribute, so 0 is the expected default.
        assertEquals(0, bot.getLoginInfo().getLoginMode());
        assertEquals(5, bot.getFpsLimit());

        DataBaseInfo dbi = sci.getDataBaseInfo();
        // The DatabaseInfo inside ServerInfoManagerInfo has prefix "nested", so getting "direct"
        // shows that the element directly under the root was used.
        assertEquals("direct", dbi.getTablePrefix());
        // The expected form is jdbc:<DBProgram>://<Hostname>/<Database>, with user, password and
        // characterEncoding as query parameters; Driver and TablePrefix are left out.
        assertEquals("jdbc:mariadb://127.0.0.1/d?user=u&password=p&characterEncoding=utf8", dbi.createDSN());

        // UseUPNP is written as "TRUE", so the flag is expected to be read without regard to case.
        assertTrue(sci.isUseUPNP());
        assertTrue(sci.isRegisterServer());
        assertEquals("127.0.0.1", sci.getServerInfoManagerAddress().getInetAddress().getHostString());
        assertEquals(9411, sci.getServerInfoManagerAddress().getInetAddress().getPort());
    }

    @Test
    public void refusesWrongStructure() throws Exception {
        try {
            ServerXMLConverter.createConfigurationInfo(parse("<Configuration/>"));
            fail("wrong root accepted");
        } catch (InvalidStructureException e) {
        }
        try {
            ServerXMLConverter.createDatabaseInfo(parse(DB.replace(" Password=\"p\"", "")));
            fail("DatabaseInfo without Password accepted");
        } catch (InvalidStructureException e) {
        }
    }
}
