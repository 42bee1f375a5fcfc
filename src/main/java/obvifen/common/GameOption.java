/*
 * Client settings read by NetworkThread: the AI runs only when workAI is true and an AIInterface
 * is set, and fpsLimit (default 30) sets the AI tick period to 1000 / fpsLimit milliseconds.
 */
package obvifen.common;

import obvifen.common.ai.AIInterface;

/**
 * クライアントの動作設定です。
 */
public class GameOption {
	private int fpsLimit = 30;
	private boolean workAI = false;
	private AIInterface aiInterface;

	public int getFpsLimit(){
		return fpsLimit;
	}

	public void setFpsLimit(int fpsLimit){
		this.fpsLimit = fpsLimit;
	}

	public boolean isWorkAI(){
		return workAI;
	}

	public void setWorkAI(boolean workAI){
		this.workAI = workAI;
	}

	public AIInterface getAiInterface(){
		return aiInterface;
	}

	public void setAiInterface(AIInterface aiInterface){
		this.aiInterface = aiInterface;
	}
}
