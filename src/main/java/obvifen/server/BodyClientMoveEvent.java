/*
 * Pairs a move event with the remote client that sent it, under event ID 22. perform is empty, so
 * code that receives ID 22 takes both parts out through the getters.
 */
package obvifen.server;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;
import obvifen.common.event.BodyEvent;
import obvifen.common.event.BodyMoveEvent;

public class BodyClientMoveEvent implements BodyEvent {
    private BodyMoveEvent bodyMoveEvent;
    private RemoteClient remoteClient;
    
    public BodyClientMoveEvent(BodyMoveEvent bodyMoveEvent, RemoteClient remoteClient) {
        // The constructor rejects a null for either part. Neither field has a setter, so both stay
        // non-null for the object's whole life.
        if (bodyMoveEvent == null || remoteClient == null) {
            throw new NullPointerException();
        }
        
        this.bodyMoveEvent = bodyMoveEvent;
        this.remoteClient = remoteClient;
    }

    public void perform(BStage bstage, EventThread parent, Body[] bodys) {
        //Do nothing, because this class is not perform-able class but only container of
        //BodyMoveEvent and remoteClient.
    }

    public BodyMoveEvent getBodyMoveEvent() {
        return bodyMoveEvent;
    }
    
    public RemoteClient getRemoteClient() {
        return remoteClient;
    }

    /**
     * Event ID 22 keeps move wrappers apart from the action wrapper (23) and the add wrapper (24).
     */
    public byte getEventID() {
        return 22;
    }
}
