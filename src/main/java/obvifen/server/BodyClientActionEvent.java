/*
 * Wraps an action event together with the remote client that sent it, under event ID 23. perform
 * does nothing, so whatever handles ID 23 must read both parts through the getters.
 */
package obvifen.server;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;
import obvifen.common.event.BodyActionEvent;
import obvifen.common.event.BodyEvent;

public class BodyClientActionEvent implements BodyEvent {
    private BodyActionEvent bodyActionEvent;
    private RemoteClient remoteClient;
    
    public BodyClientActionEvent(BodyActionEvent bodyActionEvent, RemoteClient remoteClient) {
        // The constructor throws if either part is null, so a freshly built wrapper always holds
        // both.
        if (bodyActionEvent == null || remoteClient == null) {
            throw new NullPointerException();
        }
        
        this.bodyActionEvent = bodyActionEvent;
        this.remoteClient = remoteClient;
    }

    public void perform(BStage bstage, EventThread parent, Body[] bodys) {
        //Do nothing, because this class is not perform-able class but only container of
        //BodyActionEvent and RemoteClient.
    }

    public BodyActionEvent getBodyActionEvent() {
        return bodyActionEvent;
    }
    
    /**
     * Unlike the constructor, this setter does not check for null.
     */
    public void setBodyActionEvent(BodyActionEvent bodyActionEvent) {
        this.bodyActionEvent = bodyActionEvent;
    }

    /**
     * Event ID 23. The move wrapper uses 22 and the add wrapper uses 24, so the code that handles
     * each event can tell them apart.
     */
    public byte getEventID() {
        return 23;
    }
    
    public RemoteClient getRemoteClient() {
        return remoteClient;
    }
}
