/*
 * BUserInterface that discards every message and returns null as the work directory.
 */
package obvifen.common;

import java.io.File;

/**
 * 何もしないBUserInterfaceです。
 */
public class NullUserInterface implements BUserInterface {
	public File getWorkDir(){
		return null;
	}

	public void outputMessage(String message){
	}
}
