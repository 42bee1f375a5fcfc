/*
 * Gives an AI a view of a stage by wrapping the stage's bodies in BodyInfoForAI objects, and
 * passes body counts, type codes and stage size straight through.
 */
package obvifen.common.ai;

import obvifen.common.BStage;
import obvifen.common.Body;
import obvifen.common.math.BVector2f;

/**
 * AI用に抜粋された現在のステージの情報です。
 * 
 * オブジェクト等の情報は、すべてBodyInfoForAIを通して得ることとなります。
 * 
 *  <p>
 * 
 */
public class BStageInfoForAI {
	private BStage bstage;
	public BStageInfoForAI(BStage bstage){
		this.bstage=bstage;
	}
	/**
	 * Builds a fresh wrapper for each body on every call, in the order the stage returns them; an
	 * empty stage gives an empty array.
	 */
	public BodyInfoForAI[] getBodyInfoForAIs(){
		Body[] bodys = bstage.getBodys();
		BodyInfoForAI[] bifas = new BodyInfoForAI[bodys.length];
		for(int i = 0 ; i < bodys.length ; i++){
			bifas[i]=new BodyInfoForAI(bodys[i]);
		}
		return bifas;
	}
	public BodyInfoForAI[] getBodyInfoForAIsByType(byte type){
		Body[] bodys = bstage.getBodysByType(type);
		BodyInfoForAI[] bifas = new BodyInfoForAI[bodys.length];
		for(int i = 0 ; i < bodys.length ; i++){
			bifas[i]=new BodyInfoForAI(bodys[i]);
		}
		return bifas;
		
	}
	/**
	 * Returns null when the stage has no body for the id, otherwise a new wrapper around it.
	 */
	public BodyInfoForAI getBodyInfoForAI(int id){
		Body body = bstage.getBody(id);
		if(body==null)return null;
		return new BodyInfoForAI(body);
	}
	public int getBodysNum(){
		return bstage.getBodysNum();
	}
	public byte[] getBodyTypeArray(){
		return bstage.getBodyTypeArray();
	}
	
	/**
	 * Returns a new vector built from the stage size, not the stage's own object.
	 */
	public BVector2f getSize(){
		return new BVector2f(bstage.getSize());
	}
	
}
