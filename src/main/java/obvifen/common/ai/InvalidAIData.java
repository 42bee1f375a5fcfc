/*
 * Checked exception for AI data that cannot be used, declared by AIInterface.loadAI; each
 * constructor passes its arguments to Exception.
 */
package obvifen.common.ai;

/**
 * computerAIデータ以外のデータが渡された時にthrowされます。
 * <p>
 *
 */
public class InvalidAIData extends Exception {

	public InvalidAIData() {
		super();
	}

	public InvalidAIData(String message) {
		super(message);
	}

	public InvalidAIData(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidAIData(Throwable cause) {
		super(cause);
	}

}
