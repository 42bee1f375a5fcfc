/*
 * Wraps a BodyEvent with its targets, a generation time and a create time, and links such wrappers
 * into a singly linked list that addNear keeps sorted by generation time. The node addNear is
 * called on acts as the list head, and its own time is never compared.
 */
package obvifen.common.event;

import obvifen.common.Body;

public class StageEvent {
	private long generationTime;//イベント自体の作られた時間
	private long createTime;//サーバが送信した時間
	StageEvent next;
	private Body[] target;
	private BodyEvent bodyEvent;
	public StageEvent(long createTime,long generationTime){
		this.createTime = createTime;
		this.generationTime = generationTime;
	}
	public StageEvent(Body[] target,BodyEvent bodyEvent,long createTime, long generationTime){
		this.target=target;
		this.bodyEvent=bodyEvent;
		this.createTime = createTime;
		this.generationTime = generationTime;
	}
	public StageEvent getNext(){
		return next;
	}
	public void setGenerationTime(long generationTime){
		this.generationTime = generationTime;
	}
	/**
	 * Unlinks the node right after this one; the unlinked node's own next is left as it was.
	 */
	public void removeNext(){
		if(this.next!=null){
			if(this.next.next!=null){
				this.next = this.next.next;
			}else{
				this.next=null;
			}
		}
	}
	public long getGenerationTime(){
		return generationTime;
	}
	/**
	 * Inserts be before the first node with a later generation time, so equal times go after
	 * existing ones. With 10 -> 20 after the head, 15 lands between them, 5 goes first and another
	 * 20 goes after the existing 20.
	 */
	public void addNear(StageEvent be){
		if(this.next==null){
			this.next = be;
		}else{
			if(be.getGenerationTime()>=this.next.getGenerationTime()){
				StageEvent n = this.next;
				while(true){
					if(n.next==null){
						n.next = be;
						break;
					}
					else if(be.getGenerationTime()<n.next.getGenerationTime()){
						be.next = n.next;
						n.next = be;
						break;
					}
					else{
						n=n.next;
					}
				}
			}else{
				be.next = this.next;
				this.next = be;
			}
		}
	}
	public BodyEvent getBodyEvent(){
		return bodyEvent;
	}
	public Body[] getTargets(){
		return target;
	}
	public long getCreateTime(){
		return createTime;
	}
	/**
	 * Clears the event, targets and link so this node no longer holds them.
	 */
	public void dispose(){
		bodyEvent=null;
		this.next=null;
		this.target=null;
	}
}
