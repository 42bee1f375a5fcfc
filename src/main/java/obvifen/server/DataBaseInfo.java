package obvifen.server;

/**
 * The database that keeps the accounts and scores, as given by a DatabaseInfo element.
 */
public class DataBaseInfo {
    private String driver;
    private String program;
    private String user;
    private String password;
    private String hostname;
    private String database;
    private String charset;
    private String tablePrefix;

    public DataBaseInfo(String driver, String program, String user, String password, String hostname, String database, String charset, String tablePrefix) {
        this.driver = driver;
        this.program = program;
        this.user = user;
        this.password = password;
        this.hostname = hostname;
        this.database = database;
        this.charset = charset;
        this.tablePrefix = tablePrefix;
    }

    public String getDriver() {
        return this.driver;
    }

    public String getTablePrefix() {
        return this.tablePrefix;
    }

    /**
     * The JDBC URL, e.g. jdbc:mariadb://host/db?user=u&password=p.
     */
    public String createDSN() {
        String dsn = "jdbc:" + program + "://" + hostname + "/" + database + "?user=" + user + "&password=" + password;
        if (charset != null && charset.length() > 0) {
            dsn += "&characterEncoding=" + charset;
        }
        return dsn;
    }
}
