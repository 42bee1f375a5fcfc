/*
 * Turns each EventHandler call into a StageEvent and queues it on a single EventThread created
 * with the handler. Every method builds the matching body or stage event, places the bodies it
 * concerns in the target array (empty for events that concern the whole stage or carry the body
 * inside the event), and passes both times through unchanged. Whoever consumes the queue gets it
 * from getEventThread; the handler itself only enqueues. Two methods check argument shapes before
 * queuing: message rejects flag 3 without a target, and the score methods require equal array
 * lengths.
 */
package obvifen.server;

import obvifen.common.Body;
import obvifen.common.EventHandler;
import obvifen.common.EventThread;
import obvifen.common.event.BodyActionEvent;
import obvifen.common.event.BodyAddEvent;
import obvifen.common.event.BodyArmorEvent;
import obvifen.common.event.BodyDeleteEvent;
import obvifen.common.event.BodyMessageEvent;
import obvifen.common.event.BodyMoveEvent;
import obvifen.common.event.BodyMultiAddEvent;
import obvifen.common.event.BodyOptionEvent;
import obvifen.common.event.BodyRecheckIntersect;
import obvifen.common.event.BodyScoreChangeEvent;
import obvifen.common.event.BodyScoreEvent;
import obvifen.common.event.BodySetPotisionEvent;
import obvifen.common.event.BodySmallActionEvent;
import obvifen.common.event.BodySoundEvent;
import obvifen.common.event.BodyStageMessageEvent;
import obvifen.common.event.BodyStateEvent;
import obvifen.common.event.StageEvent;
import obvifen.common.math.BVector2f;

public class ServerEventHandler implements EventHandler{

    /**
     * Receives every event built here, in call order.
     */
    private EventThread eventThread;

    public ServerEventHandler(){
        eventThread = new EventThread();
    }

  public EventThread getEventThread(){
      return eventThread;
  }

  public void add(long currentTime, long generationTime, Body target){
      // The new body travels inside the event, with an empty target array.
      StageEvent se = new StageEvent(new Body[]{},new BodyAddEvent(target),
      currentTime,generationTime);
      eventThread.putStageEvent(se);
  }

  /**
   * Same as add, for several bodies carried in one event.
   */
  public void multiAdd(long currentTime, long generationTime, Body[] targets){
      StageEvent se = new StageEvent(new Body[]{},
                             new BodyMultiAddEvent(targets),
                             currentTime,generationTime);
      eventThread.putStageEvent(se);
  }

  public void delete(long currentTime, long generationTime, Body target){
      // The body to remove is the only target; the event itself carries no data.
      StageEvent se = new StageEvent(new Body[]{target},new BodyDeleteEvent(),
      currentTime,generationTime);
      eventThread.putStageEvent(se);
  }

  public void armor(long currentTime, long generationTime, Body target, Body from,
                       byte type, int armor){
      // Index 0 is the body hit and index 1 the body the armor change comes from.
      StageEvent se = new StageEvent(new Body[]{target, from},
                             new BodyArmorEvent(type, armor),
                             currentTime,generationTime);
      eventThread.putStageEvent(se);
  }

  public void move(long currentTime, long generationTime, Body target,
                      BVector2f position, BVector2f velocity,
                      BVector2f direction) {
      // Position, velocity and direction are all carried in the one move event.
      StageEvent se = new StageEvent(new Body[]{target},
                             new BodyMoveEvent(position, velocity, direction),
                             currentTime,generationTime);
      eventThread.putStageEvent(se);
  }

  public void setPosition(long currentTime, long generationTime,
                             Body target, BVector2f position) {
      // Targets one body and carries only its new position.
      StageEvent se = new StageEvent(new Body[]{target},
                             new BodySetPotisionEvent(position),
                             currentTime, generationTime);
      eventThread.putStageEvent(se);
  }

  public void action(long currentTime, long generationTime,
                        Body target, BVector2f position, byte action){
      // Uses the same position for the body and for the action, unlike the overload below.
      StageEvent se = new StageEvent(new Body[]{target},
                             new BodyActionEvent(position, position, action),
                             currentTime,generationTime);
      eventThread.putStageEvent(se);
  }

  public void action(long currentTime, long generationTime,
                        Body target, BVector2f bodyPosition,
                        BVector2f actionPosition, byte action) {
      // Separates where the body stands from where the action takes place.
      StageEvent se = new StageEvent(new Body[]{target},
                             new BodyActionEvent(bodyPosition, actionPosition,
                             action),
                             currentTime,generationTime);
      eventThread.putStageEvent(se);
  }

  public void smallAction(long currentTime, long generationTime,
                             Body target, byte action) {
      // Carries only the action code, with no position.
      StageEvent se = new StageEvent(new Body[]{target},
                             new BodySmallActionEvent(action),
                             currentTime,generationTime);
      eventThread.putStageEvent(se);
  }

  public void state(long currentTime, long generationTime,
                       Body target, byte stateNo, int state){
      // stateNo picks which state slot is set and state is its new value.
      StageEvent se = new StageEvent(new Body[]{target},
                             new BodyStateEvent(stateNo, state),
                             currentTime,generationTime);
      eventThread.putStageEvent(se);
  }

  public void option(long currentTime, long generationTime, Body target,
                        byte option, int value){
        // Same shape as state, for an option code and value.
        StageEvent se = new StageEvent(new Body[]{target},
                             new BodyOptionEvent(option, value),
                             currentTime,generationTime);
      eventThread.putStageEvent(se);
  }

  public void sound(long currentTime, long generationTime, Body target,
                       byte sound){
      // Sound tied to one body.
      StageEvent se = new StageEvent(new Body[]{target},
                             new BodySoundEvent(sound),
                             currentTime, generationTime);
      eventThread.putStageEvent(se);
  }

  public void sound(long currentTime, long generationTime,
                       BVector2f pos, byte sound){
      // Sound at a stage position, with no target body.
      StageEvent se = new StageEvent(new Body[]{},
                             new BodySoundEvent(sound, pos),
                             currentTime, generationTime);
      eventThread.putStageEvent(se);
  }

  public void sound(long currentTime, long generationTime, byte sound){
      // Sound with neither body nor position.
      StageEvent se = new StageEvent(new Body[]{},
                             new BodySoundEvent(sound),
                             currentTime, generationTime);
      eventThread.putStageEvent(se);
  }

  public void message(long currentTime,long generationTime,
                         Body target, byte flag, String message){
        // 3 は特定のBody宛てのメッセージ
        if(flag == 3){
            StageEvent se = new StageEvent(new Body[] { target },
            new BodyMessageEvent(flag, message), currentTime, generationTime);
            eventThread.putStageEvent(se);
        }
        else {
            StageEvent se = new StageEvent(new Body[] { },
            new BodyMessageEvent(flag, message), currentTime, generationTime);
            eventThread.putStageEvent(se);
        }
  }

  public void message(long currentTime,long generationTime, byte flag,
      String message){
      // Flag 3 needs a target body, which this overload has no way to give.
      if(flag== 3) throw new
      RuntimeException();
        StageEvent se = new StageEvent(new Body[] { },
        new BodyMessageEvent(flag, message), currentTime, generationTime);
        eventThread.putStageEvent(se);
  }

    public void score(long currentTime, long generationTime, Body[] targets,
                          int[] scores){
        {
            // scores[i] belongs to targets[i], so the two arrays must match in length.
            if(targets.length != scores.length){
                throw new ArrayIndexOutOfBoundsException
                ("targets.length must equals to scores.length");
            }
        }
        StageEvent se = new StageEvent(targets, new BodyScoreEvent(scores),
            currentTime, generationTime);
        eventThread.putStageEvent(se);
  }

  //- スコア変化のイベント
  public void scoreChange(long currentTime, long generationTime, Body from,
                          Body[] targets, int[] scores) {
    {
      if(targets.length != scores.length){
        throw new ArrayIndexOutOfBoundsException
        ("targets.length must equals to scores.length");
      }
    }

    // from is placed before the targets, so with from A, targets {B, C} and scores {10, -5} the
    // bodies are {A, B, C} while scores keeps two entries; scores[i] then belongs to bodies[i +
    // 1].
    Body[] bs2 = new Body[targets.length+1];
    bs2[0] = from;
    System.arraycopy(targets, 0, bs2, 1, targets.length);
    StageEvent se = new StageEvent(bs2,
                            new BodyScoreChangeEvent(scores),
                            currentTime,generationTime);
    eventThread.putStageEvent(se);
  }

  public void stageMessage(long currentTime, long generationTime,
                              byte flag, String message){
      // Stage-wide message with no target body.
      StageEvent se = new StageEvent(new Body[] { },
                             new BodyStageMessageEvent(flag, message),
                             currentTime, generationTime);
      eventThread.putStageEvent(se);
  }

  public void recheckIntersect(long currentTime, long generationTime, Body target){
        // Single-target event that carries no data.
        StageEvent se = new StageEvent(new Body[] { target },
        new BodyRecheckIntersect(), currentTime, generationTime);
      eventThread.putStageEvent(se);
  }

}
