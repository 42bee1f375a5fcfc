package obvifen.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * CompressedOutputStreamで書かれたデータを読むストリームです。
 */
public class CompressedInputStream extends InflaterInputStream {

	public CompressedInputStream(InputStream in, int size){
		super(in, new Inflater(), size);
	}

	public void close() throws IOException{
		try{
			super.close();
		}finally{
			inf.end();
		}
	}
}
