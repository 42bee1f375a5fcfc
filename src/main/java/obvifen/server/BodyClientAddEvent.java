/*
 * Carries a remote client and a request mode under event ID 24. The mode is one of the three
 * REQUEST constants, and perform does nothing with it. The constructor accepts null and any int.
 */
package obvifen.server;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;
import obvifen.common.event.BodyEvent;

public class BodyClientAddEvent implements BodyEvent {
    /**
     * These are public and static but not final, so other code can reassign them. Their values are
     * 0, 1 and 2.
     */
    public static int REQUEST_LOGIN = 0;
    public static int REQUEST_STATE = 1;
    public static int REQUEST_SMALLSTATE = 2;
    
    private RemoteClient remoteClient;
    private int mode;
    
    public BodyClientAddEvent(RemoteClient remoteClient, int mode) {
        this.mode = mode;
        this.remoteClient = remoteClient;
    }
    
    public RemoteClient getRemoteClient() {
        return remoteClient;
    }
    
    public int getMode() {
        return mode;
    }

    public void perform(BStage bstage, EventThread parent, Body[] bodys) {
        //Do nothing, because this class is not perform-able class but only container of
        //remoteClient and mode.
    }

    /**
     * Event ID 24 is different from the 22 and 23 used by the move and action wrappers.
     */
    public byte getEventID() {
        return 24;
    }
}
