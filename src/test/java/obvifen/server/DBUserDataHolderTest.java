/*
 * Runs the database-backed user holder against a live MariaDB. initialize creates the score and
 * relation tables and a guest account, addUser and authorize store and check users, and
 * updateScore adds up each round's scores. Each run uses names with its own suffix, and tearDown
 * drops that run's tables and deletes the test user through a second JDBC connection.
 */
package obvifen.server;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Needs the MariaDB that .ci/run starts: 127.0.0.1, database obvifen_test, user obvifen/obvifen.
 */
public class DBUserDataHolderTest {

    /**
     * Base-36 milliseconds give this run its own suffix for the last DataBaseInfo argument and the
     * user name, so separate runs do not share rows.
     */
    private final String run = Long.toString(System.currentTimeMillis(), 36);
    private DataBaseInfo dbi = new DataBaseInfo("org.mariadb.jdbc.Driver", "mariadb", "obvifen", "obvifen",
        "127.0.0.1", "obvifen_test", "", "t" + run);
    private DBUserDataHolder holder = new DBUserDataHolder(dbi);
    private Connection conn;

    @Before
    public void setUp() throws Exception {
        // initialize must succeed before the direct connection is opened with the same DSN.
        assertTrue(holder.initialize());
        conn = DriverManager.getConnection(dbi.createDSN());
    }

    @After
    public void tearDown() throws Exception {
        Statement stm = conn.createStatement();
        stm.execute("DROP TABLE IF EXISTS " + holder.tableScore + ", " + holder.tableRelation);
        PreparedStatement pstm = conn.prepareStatement("DELETE FROM users WHERE username=?");
        pstm.setString(1, "u" + run);
        pstm.executeUpdate();
        conn.close();
    }

    private int queryInt(String sql, int... params) throws Exception {
        PreparedStatement pstm = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            pstm.setInt(i + 1, params[i]);
        }
        ResultSet rs = pstm.executeQuery();
        // Integer.MIN_VALUE marks a query with no row, a value no count or score in these tests
        // reaches.
        return rs.next() ? rs.getInt(1) : Integer.MIN_VALUE;
    }

    @Test
    public void initializeCreatesTablesAndGuest() throws Exception {
        int guest = holder.getGuestID();
        assertTrue(guest > 0);
        assertEquals(0, queryInt("SELECT COUNT(*) FROM " + holder.tableScore));
        assertEquals(0, queryInt("SELECT COUNT(*) FROM " + holder.tableRelation));

        // A second holder with the same settings must find the existing guest rather than create
        // another.
        DBUserDataHolder again = new DBUserDataHolder(dbi);
        assertTrue(again.initialize());
        assertEquals(guest, again.getGuestID());
        // checkGuest prefixes the nickname with [G].
        assertEquals("[G]Alice", again.checkGuest("Alice").getNickname());

        // Port 1 on the host has no database, so initialize must return false rather than throw.
        assertFalse(new DBUserDataHolder(new DataBaseInfo("org.mariadb.jdbc.Driver", "mariadb", "obvifen", "obvifen",
            "127.0.0.1:1", "obvifen_test", "", "t" + run)).initialize());
    }

    @Test
    public void addUserThenAuthorize() throws Exception {
        assertTrue(holder.addUser("u" + run, "n" + run, "secret"));
        // The same username is refused even with a different nickname.
        assertFalse(holder.addUser("u" + run, "m" + run, "secret"));

        UserInfo ui = holder.authorize("u" + run, "secret");
        assertEquals("n" + run, ui.getNickname());
        assertTrue(ui.getDatabaseID() != holder.getGuestID());
        PreparedStatement pstm = conn.prepareStatement("SELECT password FROM users WHERE id=?");
        pstm.setInt(1, ui.getDatabaseID());
        ResultSet rs = pstm.executeQuery();
        assertTrue(rs.next());
        // The password column holds this fixed 40-hex-digit value, not the plain password.
        assertEquals("e5e9fa1ba31ecd1ae84f75caaa474f3a663f05f4", rs.getString(1));

        assertNull(holder.authorize("u" + run, "wrong"));
    }

    @Test
    public void updateScoreAddsUp() throws Exception {
        HashMap<Integer, ScorePack> scores = new HashMap<Integer, ScorePack>();
        scores.put(7, new ScorePack());
        scores.get(7).addScore(2);
        scores.put(8, new ScorePack());
        scores.get(8).addScore(-1);
        scores.put(9, new ScorePack());
        // Account 5 gets +2 for target 7, -1 for 8 and nothing for 9 in the first call; the second
        // call repeats only target 7 and the zero for 9.
        assertTrue(holder.updateScore(5, 1, scores));
        scores.remove(8);
        assertTrue(holder.updateScore(5, 2, scores));

        // gain adds up the positive scores (2 + 2), and lost holds the negative one as a positive
        // 1.
        assertEquals(4, queryInt("SELECT gain FROM " + holder.tableScore + " WHERE id=?", 5));
        assertEquals(1, queryInt("SELECT lost FROM " + holder.tableScore + " WHERE id=?", 5));
        String relation = "SELECT score FROM " + holder.tableRelation + " WHERE id=? AND target=?";
        assertEquals(4, queryInt(relation, 5, 7));
        assertEquals(-1, queryInt(relation, 5, 8));
        // A target whose score stayed 0 gets no relation row.
        assertEquals(Integer.MIN_VALUE, queryInt(relation, 5, 9));
    }
}
