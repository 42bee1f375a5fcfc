/*
 * Implements UserDataHolder with no storage behind it. Logins and registrations always fail, and
 * any non-empty nickname becomes a guest with id 1. Score updates and initialization report
 * success without doing anything.
 */
package obvifen.server;

import java.util.HashMap;

public class NullUserDataHolder implements UserDataHolder {
    public UserInfo authorize(String username, String pass) {
        return null;
    }
    
    public UserInfo checkGuest(String nickname) {
        if (nickname.length() == 0) {
            return null;
        }
        
        // Returns id 1 with the nickname unchanged, with no "[G]" prefix, while getGuestID reports
        // 0.
        return new UserInfo(1, nickname);
    }
    
    public boolean updateScore(int accountID, int total, HashMap<Integer, ScorePack> scoreMap) {
        return true;
    }

    public boolean addUser(String username, String nickname, String pass) {
        return false;
    }

    public boolean initialize() {
        return true;
    }

    public int getGuestID() {
        return 0;
    }
}
