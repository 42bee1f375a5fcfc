package obvifen.common.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * 圧縮して書き込むストリームです。flushするたびに、それまでのデータが相手に届きます。
 */
public class CompressedOutputStream extends DeflaterOutputStream {

	public CompressedOutputStream(OutputStream out, int size){
		super(out, new Deflater(), size, true);
	}

	public void close() throws IOException{
		try{
			super.close();
		}finally{
			def.end();
		}
	}
}
