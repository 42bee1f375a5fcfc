/*
 * Checked exception that XMLConverter throws for a wrong tag name or an unparsable number
 * attribute.
 */
package obvifen.common;

/**
 * XMLの構造が正しくない時にthrowされます。
 */
public class InvalidStructureException extends Exception {

	public InvalidStructureException(String message) {
		super(message);
	}

}
