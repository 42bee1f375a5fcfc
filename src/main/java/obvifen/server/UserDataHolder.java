package obvifen.server;

import java.util.HashMap;

/**
 * Storage for user accounts and scores. Failure is reported through return values: false from the
 * boolean methods and null from authorize, so callers must check them.
 */
public interface UserDataHolder {

    /**
     * This method initialize this data repository.
     * @return true if successful. false otherwise.
     */
    public abstract boolean initialize();

    /**
     * This method verifies user information(username and password) and returns each information for the user
     * @param username
     * @param password
     * @return UserInfo if successful. null otherwise.
     */
    public abstract UserInfo authorize(String username, String password);

    /**
     * This method check the validly of the guest's name returns each information for the user
     * @param nickname
     * @return UserInfo
     */
    public abstract UserInfo checkGuest(String nickname);

    /**
     * This method add user information(username, password and nickname) to data repository(generally database)
     * @param username
     * @param nickname
     * @param password
     * @return true if successful. false otherwise.
     */
    public abstract boolean addUser(String username, String nickname, String password);

    /**
     * This method set record the score in data repository
     * @param accountID 
     * @return true if successful. false otherwise.
     */
    public abstract boolean updateScore(int accountID, int total, HashMap<Integer, ScorePack> scoreMap);

    /**
     * This method get guest user's database id
     * @return databaseID of guest user
     */
    public abstract int getGuestID();

}
