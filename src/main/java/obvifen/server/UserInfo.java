/*
 * Mutable value holder that pairs an account's database id with its display nickname, the form in
 * which UserDataHolder's authorize and checkGuest return a user.
 */
package obvifen.server;

public class UserInfo {
    private int databaseID;
    private String nickname;
    public UserInfo(int databaseID, String nickname) {
        setDatabaseID(databaseID);
        setNickname(nickname);
    }

    public int getDatabaseID() {
        return databaseID;
    }
    public void setDatabaseID(int databaseID) {
        this.databaseID = databaseID;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
