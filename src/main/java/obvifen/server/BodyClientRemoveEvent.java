package obvifen.server;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.EventThread;
import obvifen.common.event.BodyEvent;

public class BodyClientRemoveEvent implements BodyEvent {
    private RemoteClient remoteClient;
    
    public BodyClientRemoveEvent(RemoteClient remoteClient) {
        this.remoteClient = remoteClient;
    }
    
    public RemoteClient getRemoteClient() {
        return remoteClient;
    }

    public void perform(BStage bstage, EventThread parent, Body[] bodys) {
        //Do nothing, because this class is not perform-able class but only container of
        //remoteClient.
    }
    
    public byte getEventID() {
        return 33;
    }
}
