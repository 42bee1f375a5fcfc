/*
 * Keeps user accounts, per-opponent scores and score totals in a SQL database over JDBC. Call
 * initialize first: it loads the driver, creates the tables and finds or inserts the guest row,
 * then caches its id in guestID. Each other method opens its own connection from the DSN and
 * closes its statements and connection before returning. Passwords are stored and compared as
 * SHA-1 hash strings. Score updates add to existing rows, and a row is inserted when an update
 * touches none.
 */
package obvifen.server;

import obvifen.common.util.SHA1Tool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DBUserDataHolder implements UserDataHolder {
    /**
     * The users table name has no prefix. The score and relation tables get the configured prefix.
     */
    public final static String TABLE_USERS = "users";
    
    private DataBaseInfo dataBaseInfo;
    /**
     * Stays -1 until initialize finds or creates the guest row. checkGuest returns whatever value
     * is here.
     */
    private int guestID;

    /**
     * For example, a prefix "dm" gives "dm_score" and "dm_relation".
     */
    public String tableScore;
    public String tableRelation;
    
    public DBUserDataHolder(DataBaseInfo dbInfo) {
        this.guestID = -1;
        
        if (dbInfo == null) {
            throw new NullPointerException();
        }
 
        tableScore = dbInfo.getTablePrefix() + "_score";
        tableRelation = dbInfo.getTablePrefix() + "_relation";
        
        this.dataBaseInfo = dbInfo;
    }

    public boolean initialize() {
        /*
         * This method tries to create all tables (and the guest user).
         * Tables that already exist make the CREATE statements fail with an
         * SQLException, which is ignored.
         */

        try {
            // Loading the driver class lets DriverManager resolve the DSN. A missing driver is
            // thrown as a RuntimeException instead of being returned as false.
            Class.forName(this.dataBaseInfo.getDriver());
        }
        catch (ClassNotFoundException e) {
            throw new RuntimeException("DataBase Driver not found:" + this.dataBaseInfo.getDriver());
        }

        Connection conn = null;
        Statement stm = null;
        ResultSet rs = null;

        try {
            String dsn = this.dataBaseInfo.createDSN();
            conn = DriverManager.getConnection(dsn);

            stm = conn.createStatement();

            // The body runs exactly once.
            do {
                StringBuilder sql;
                String table;

                //table users
                try {
                    // If the table already exists, CREATE throws and the guest INSERT below is
                    // skipped along with it.
                    stm
                        .execute("CREATE TABLE "
                            + DBUserDataHolder.TABLE_USERS
                            + "(id int NOT NULL AUTO_INCREMENT PRIMARY KEY, "
                            + "username CHAR(10) NOT NULL UNIQUE, "
                            + "password CHAR(40) NOT NULL, "
                            + "nickname CHAR(10) NOT NULL UNIQUE, "
                            + "lastlogin DATETIME NOT NULL, "
                            + "gamecount int NOT NULL DEFAULT 0, "
                            + "options int NOT NULL DEFAULT 0)");

                    // INSERT IGNORE keeps a duplicate guest username from raising an error.
                    stm.executeUpdate("INSERT IGNORE INTO " + DBUserDataHolder.TABLE_USERS
                        + "(username,nickname,password) " + "values " + "('guest','guest','guest')");
                    
                    System.out.println("table " + DBUserDataHolder.TABLE_USERS + " is created.");
                }
                catch (SQLException e) {}
                
                //table relation
                try {
                    // The primary key (id, target) gives one row for each account and opponent
                    // pair, and updateScore adds to its score.
                    table = tableRelation;
                    sql = new StringBuilder();
                    sql.append("CREATE TABLE ");
                    sql.append(table);
                    sql.append("(");
                    sql.append("PRIMARY KEY(id,target), ");
                    sql.append("UNIQUE(id,target), ");
                    sql.append("id int NOT NULL, ");
                    sql.append("target int NOT NULL, ");
                    sql.append("score int NOT NULL DEFAULT 0");
                    sql.append(")");
                    stm.execute(sql.toString());
                    System.out.println("table " + table + " is created.");
                }
                catch (SQLException e) {}
                
                //table score
                try {
                    // One row per account id, holding the running totals of gained and lost
                    // points.
                    table = tableScore;
                    sql = new StringBuilder();
                    sql.append("CREATE TABLE ");
                    sql.append(table);
                    sql.append("(");
                    sql.append("id int NOT NULL PRIMARY KEY, ");
                    sql.append("gain int NOT NULL DEFAULT 0, ");
                    sql.append("lost int NOT NULL DEFAULT 0");
                    sql.append(")");
                    stm.execute(sql.toString());

                    System.out.println("table " + table + " is created.");
                    
                }
                catch (SQLException e) {}

                // check guest
                try {
                    // The guest id is looked up on every run, including when the table existed
                    // before.
                    rs = stm.executeQuery("SELECT id FROM " + DBUserDataHolder.TABLE_USERS + " WHERE username='guest'");
                    if (rs.next()) {
                        this.guestID = rs.getInt("id");
                    }
                    rs.close();
                }
                catch (SQLException e) {}

                // create guest
                if (this.guestID == -1) {
                    try {
                        stm.executeUpdate("INSERT INTO " + DBUserDataHolder.TABLE_USERS
                            + "(username,nickname,password,lastlogin) values ('guest','guest','guest',NOW())");

                        rs = stm.executeQuery("SELECT id FROM " + DBUserDataHolder.TABLE_USERS
                            + " WHERE username='guest'");
                        if (rs.next()) {
                            this.guestID = rs.getInt("id");
                        }
                        rs.close();
                    }
                    catch (SQLException e) {}
                }

                // Still being -1 here means neither the lookup nor the insert produced a guest id.
                if (this.guestID == -1) {
                    throw new RuntimeException("can not create guest.");
                }
            } while (false);
        }
        catch (SQLException e) {
            // Connection or statement errors only print. guestID then stays -1, so the method
            // returns false.
            e.printStackTrace();
        }

        if (stm != null) {
            try {
                stm.close();
            }
            catch (SQLException e) {}
        }

        if (conn != null) {
            try {
                conn.close();
            }
            catch (SQLException e) {}
        }

        return this.guestID != -1;
    }

    public UserInfo authorize(String username, String pass) {
        //check valid ascii
        if (!username.matches("\\p{ASCII}+") || !pass.matches("\\p{ASCII}+")) {
            return null;
        }
        
        Connection conn = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        UserInfo userInfo = null;

        try {
            String dsn = this.dataBaseInfo.createDSN();
            conn = DriverManager.getConnection(dsn);

            pstm = conn.prepareStatement("SELECT id,nickname FROM " + DBUserDataHolder.TABLE_USERS
                + " WHERE username=? AND password=?");
            pstm.setString(1, username);

            // The stored password column holds the hash, so the typed password is hashed before it
            // is compared.
            String hash = SHA1Tool.makeHashString(pass);
            pstm.setString(2, hash);

            rs = pstm.executeQuery();

            // no matching user: userInfo stays null, resources are closed below
            if (rs.next()) {
                // Only the id and nickname are read. They become the result even if the login
                // bookkeeping below fails.
                userInfo = new UserInfo(rs.getInt("id"), rs.getString("nickname"));

                pstm.close();
                // Each successful login stamps lastlogin with getDate's text and adds one to
                // gamecount.
                pstm = conn.prepareStatement("UPDATE " + DBUserDataHolder.TABLE_USERS
                    + " set lastlogin=?,gamecount=gamecount+1 WHERE id=" + userInfo.getDatabaseID());
                pstm.setString(1, this.getDate());
                pstm.executeUpdate();
                pstm.close();
            }
        }
        catch (SQLException e) {
            // An SQL error after the row matched still returns the UserInfo built above.
            e.printStackTrace();
        }

        if (rs != null) {
            try {
                rs.close();
            }
            catch (SQLException e) {}
        }

        if (pstm != null) {
            try {
                pstm.close();
            }
            catch (SQLException e) {}
        }

        if (conn != null) {
            try {
                conn.close();
            }
            catch (SQLException e) {}
        }

        return userInfo;
    }
    
    public UserInfo checkGuest(String nickname) {
        boolean ret = false;
        Connection conn = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try {
            String dsn = this.dataBaseInfo.createDSN();
            conn = DriverManager.getConnection(dsn);

            // Looks for an account whose nickname is the same as the requested guest name.
            pstm = conn.prepareStatement("SELECT id FROM " + DBUserDataHolder.TABLE_USERS + " WHERE nickname=?");
            pstm.setString(1, nickname);
            rs = pstm.executeQuery();
            ret = rs.next() ? false : true;
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

        if (rs != null) {
            try {
                rs.close();
            }
            catch (SQLException e) {}
        }

        if (pstm != null) {
            try {
                pstm.close();
            }
            catch (SQLException e) {}
        }

        if (conn != null) {
            try {
                conn.close();
            }
            catch (SQLException e) {}
        }

        // The result always carries the cached guestID and the name prefixed with "[G]", for
        // example "alice" becomes "[G]alice".
        return new UserInfo(this.guestID, "[G]" + nickname);
    }

    public boolean addUser(String username, String nickname, String pass) {
        //check valid ascii
        if (!username.matches("\\p{ASCII}+") || username.length()>40 || !pass.matches("\\p{ASCII}+")) {
            return false;
        }

        if (nickname.length() == 0) {
            return false;
        }
        Connection conn = null;
        boolean ret = false;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try {
            String dsn = this.dataBaseInfo.createDSN();
            conn = DriverManager.getConnection(dsn);

            // 同じnicknameかusernameが存在しないかどうかを確認
            pstm = conn.prepareStatement("SELECT id FROM " + DBUserDataHolder.TABLE_USERS
                + " WHERE username=? OR nickname=?");

            pstm.setString(1, username);
            pstm.setString(2, nickname);
            rs = pstm.executeQuery();

            // A row matching either the username or the nickname blocks registration, and the
            // method returns false.
            boolean exist = rs.next();
            rs.close();
            pstm.close();
            if (!exist) {
                // ユーザー登録
                pstm = conn.prepareStatement("INSERT INTO " + DBUserDataHolder.TABLE_USERS
                    + "(username,nickname,password,lastlogin) values (?,?,?,?)");
                pstm.setString(1, username);
                pstm.setString(2, nickname);
                String hash = SHA1Tool.makeHashString(pass);
                pstm.setString(3, hash);
                pstm.setString(4, this.getDate());
                // true only when the INSERT reports at least one inserted row.
                ret = pstm.executeUpdate() > 0;
            }
        }
        catch (SQLException e) {
            // Any SQL error leaves ret false.
            e.printStackTrace();
        }

        if (rs != null) {
            try {
                rs.close();
            }
            catch (SQLException e) {}
        }

        if (pstm != null) {
            try {
                pstm.close();
            }
            catch (SQLException e) {}
        }

        if (conn != null) {
            try {
                conn.close();
            }
            catch (SQLException e) {}
        }

        return ret;
    }

    /**
     * Adds this account's result against each opponent to the relation table, then adds the summed
     * totals to the score table. For example, with scores {7: +3, 9: -2, 5: 0}, opponent 5 is
     * skipped, gain becomes 3 and lost becomes 2. total appears only in a log line.
     */
    public boolean updateScore(int accountID, int total, HashMap<Integer, ScorePack> scoreMap) {
        Iterator<Map.Entry<Integer, ScorePack>> iterator = scoreMap.entrySet().iterator();
        
        boolean succeed = true;
        Connection conn = null;
        PreparedStatement pstm = null;
        
        boolean fail;
        int score;
        // The DSN is built outside the try, so any exception from createDSN escapes this method.
        String dsn = this.dataBaseInfo.createDSN();
        int gain = 0;
        int lost = 0;

        try {
            conn = DriverManager.getConnection(dsn);

            //update relation table
            while (iterator.hasNext()) {
                Map.Entry<Integer, ScorePack> entry = iterator.next();
                // A zero score changes no rows and does not count toward gain or lost.
                if (entry.getValue().getScore() == 0) {
                    continue;
                }
                
                score = entry.getValue().getScore();
                if (score >= 0) {
                    gain += score;
                }
                else {
                    // Subtracting the negative score stores the loss as a positive amount.
                    lost -= score;
                }
                
                //add the score against this target, inserting a row if none exists yet
                pstm = conn.prepareStatement("UPDATE " + this.tableRelation + " set score=score+? WHERE id=? AND target=?");
                pstm.setInt(1, entry.getValue().getScore());
                pstm.setInt(2, accountID);
                pstm.setInt(3, entry.getKey().intValue());
                // Zero updated rows means no relation row exists yet for this pair, so one is
                // inserted with the score as its starting value.
                fail = pstm.executeUpdate() == 0;
                pstm.close();

                if (fail) {
                    try {
                        
                        pstm = conn.prepareStatement("INSERT INTO " + this.tableRelation
                        + "(id,target,score) values(?,?,?)");
                        pstm.setInt(1, accountID);
                        pstm.setInt(2, entry.getKey().intValue());
                        pstm.setInt(3, entry.getValue().getScore());
                        fail = pstm.executeUpdate() == 0;
                        pstm.close();

                        if (fail) {
                            System.out.println("INSERT failed:relation" + accountID +"<" + entry.getKey() + "," + entry.getValue().getScore() + ">");
                        }
                    }
                    catch (SQLException e) {
                        e.printStackTrace();
                        // A failed insert marks the result false, but the loop continues with the
                        // remaining opponents.
                        succeed = false;
                    }
                }
            }
            
            //update score table
            pstm = conn.prepareStatement("UPDATE " + this.tableScore + " set gain=gain+?,lost=lost+? WHERE id=?");
            pstm.setInt(1, gain);
            pstm.setInt(2, lost);
            pstm.setInt(3, accountID);
            
            // As with relations, an update that touches no row means this account has no score row
            // yet.
            fail = pstm.executeUpdate() == 0;
            pstm.close();

            if (fail) {
                try {
                    pstm = conn.prepareStatement("INSERT INTO " + this.tableScore
                    + "(id,gain,lost) values(?,?,?)");
                    pstm.setInt(1, accountID);
                    pstm.setInt(2, gain);
                    pstm.setInt(3, lost);
                    fail = pstm.executeUpdate() == 0;
                    pstm.close();

                    if (fail) {
                        System.out.println("INSERT failed:score" + accountID +"<" + gain + "," + total + ">");
                    }
                }
                catch (SQLException e) {
                    e.printStackTrace();
                    succeed = false;
                }
            }

        }
        catch (SQLException e) {
            // An error from a relation UPDATE or the score UPDATE skips all remaining work and
            // returns false.
            e.printStackTrace();
            succeed = false;
        }

        if (pstm != null) {
            try {
                pstm.close();
            }
            catch (SQLException e) {}
        }

        if (conn != null) {
            try {
                conn.close();
            }
            catch (SQLException e) {}
        }
        
        return succeed;
    }
    
    /**
     * Formats the current local time as "yyyy-MM-dd HH:mm:ss", the text stored in lastlogin.
     */
    private String getDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    /**
     * Returns -1 until initialize has found or created the guest.
     */
    public int getGuestID() {
        return this.guestID;
    }
}
