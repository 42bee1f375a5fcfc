/*
 * Mixes short sound effects onto a fixed number of 22050 Hz, 16-bit mono output lines using one
 * background thread. play() looks up sample data in the bundle and queues a PlayInfo on playList.
 * run() moves queued items into free line slots and feeds each line as much data as it will take,
 * scaling every sample by the item's factor. It frees a slot once the data is written and playback
 * has ended. playList is the lock and wake-up signal shared by both sides, and play() queues
 * nothing until setEnable has started the thread.
 */
package obvifen.common.util;

import obvifen.common.math.BVector2f;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * 効果音を鳴らすクラス
 *
 *
 */
public class BSound implements Runnable{
	public final static float DISTANCE = 5;
	public final static float WIDTH = 0;
	private SEBundle audioBundle;
	/**
	 * lines, playInfos and endTime are parallel arrays of length lineNum: an output line, the
	 * sound it plays (null when free) and its estimated end in milliseconds.
	 */
	private SourceDataLine[] lines;
	private PlayInfo[] playInfos;
	private int next = 0;
	private int lineNum = 0;
	private LinkedList<PlayInfo> playList = new LinkedList<PlayInfo>();
	private Thread thread;
	private boolean goflag = false;
	private int volume = 64;
	private float volumeF = 0.5f;
	private long[] endTime;

	/**
	 * 同時に再生する音声数を指定してコンストラクト
	 *
	 * @param lineNum 再生する音声出力の数
	 */
	public BSound(int lineNum){
		setLineNum(lineNum);
	}

	/**
	 * 同時に再生できる音声の数を変更する
	 *
	 * @param lineNum 音声出力の数
	 */
	public void setLineNum(int lineNum){
		// lineNum starts at 0, so the constructor opens lines for any nonzero count, while a count
		// of 0 leaves sound disabled.
		if(this.lineNum != lineNum){
			this.lineNum = lineNum;
			setEnable(true);
		}else{
			this.lineNum = lineNum;
		}
	}

	/**
	 * 音声を再生できる状態にする。
	 *
	 * @param enable
	 */
	synchronized public void setEnable(boolean enable){
		if(enable){
			// Lines of another count or a live thread are shut down first, so the old thread is
			// stopped before a new one starts.
			if((lines != null && lines.length != lineNum)
					|| (thread != null && thread.isAlive()))
				setEnable(false);
			try{
				AudioFormat format = new AudioFormat(22050,16,1,true,false);
				lines = new SourceDataLine[lineNum];
				playInfos = new PlayInfo[lineNum];
				endTime = new long[lineNum];
				for(int i = 0; i < lineNum; i ++){
					lines[i] = AudioSystem.getSourceDataLine(format);
					lines[i].open(format);
				}
				next = 0;
				thread = new Thread(this,"Obvifen Sound thread");
				goflag = true;
				thread.start();
			}catch (Exception e) {
				// If any line fails to open, the opened ones are closed, lines is left null and sound
				// stays disabled.
				for(int i = 0; lines != null && i < lines.length && lines[i] != null; i ++){
					lines[i].close();
				}
				lines = null;
				e.printStackTrace();
				setEnable(false);
				return;
			}
		}else{
			if(thread != null && thread.isAlive()){
				// Clearing goflag and waking the wait lets run() leave its loop; the join waits
				// for it before the lines it uses are closed.
				goflag = false;
				synchronized (playList) {
					playList.notify();
				}
				try {
					thread.join();
				} catch (InterruptedException e) {}
			}
			if(lines != null){
				for(int i = 0; i < lines.length; i ++){
					lines[i].stop();
					lines[i].close();
				}
				lines = null;
			}
		}
	}
	/**
	 * サウンドスレッドが起動しているかどうか
	 * @return
	 */
	public boolean isRunning(){
		return thread != null && thread.isAlive();
	}
	/**
	 * サウンドスレッド。<p>
	 * <b>使用しない</b>
	 */
	public void run(){
		while(goflag){
			// playlistを待つ
			synchronized (playList) {
				try {
					playList.wait(50);
				} catch (InterruptedException e) {}
			}
			long currenttime = System.currentTimeMillis();
			// 現在すべて再生されたかをチェックし、再生されたPlayInfoをはなす
			for(int i = 0; i < lines.length; i ++){
				PlayInfo pi = playInfos[i];
				if(pi != null){
					 byte []sd = pi.soundData;
					 int wd = pi.wroteData;
					 if(sd.length == wd){
						// The slot is freed when the line has drained or the estimated end time
						// has passed, whichever comes first.
						if(!lines[i].isActive() || currenttime - endTime[i] > 0){
							lines[i].stop();
							playInfos[i] = null;
						}
					 }else{
						 // Only as many bytes as the line accepts without blocking are written;
						 // wroteData keeps progress for the next pass.
						 int w = lines[i].available();
						 if(wd + w > sd.length) w = sd.length - wd;
						 // 書き込めるなら書き込む
						 byte []td = new byte[w];
						 // 16-bit little-endian samples are scaled whole.
						 for(int j = 0; j + 1 < w; j += 2){
							// Example: bytes 0x00,0x10 form 4096; with vr 0.5 the written pair is
							// 0x00,0x08 (2048).
							int v = (int)((short)((sd[wd+j] & 0xff) | (sd[wd+j+1] << 8))*pi.vr);
							td[j] = (byte)v;
							td[j+1] = (byte)(v >> 8);
						 }
						 lines[i].write(td,0,td.length);
						 wd += w;
						 pi.wroteData = wd;
					 }
				}
			}

			// PlayListにあるものと、現在待機中のものを比べる
			synchronized (playList) {
				boolean wait = true;
				while(playList.size() > 0){
					wait = false;
					// Each queued sound takes the first free slot; one finding no free slot is
					// removed from the queue and not played.
					PlayInfo pi = playList.removeFirst();
					for(int i = 0; i < lines.length; i ++){
						if(playInfos[i]== null){
							playInfos[i] = pi;
							// 22050/1000 is 22 in integer math, so the estimate is bytes/22 ms;
							// 44100 bytes gives 2004 ms.
							endTime[i]= currenttime+pi.soundData.length/(22050/1000);
							lines[i].flush();
							lines[i].start();
							break;
						}

					}
				}
				if(wait){
					try {
						playList.wait(100);
					} catch (InterruptedException e) {}
				}
			}

		}
	}
	/**
	 * PCMファイルか、WAVEファイルを読み込む。
	 */
	public static byte[] loadAudioFile(URL url){
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream(1024);
			AudioInputStream ais = AudioSystem.getAudioInputStream( url );
			// The buffer is at least 1024 bytes. The whole stream is gathered in bao, and null is
			// returned on read or format errors.
			byte[] bs = new byte[Math.max(1024, (int)ais.getFrameLength())];
			while(true){
				int s = ais.read(bs);
				if(s == -1)break;
				bao.write(bs,0,s);
			}
			bs = bao.toByteArray();
			ais.close();
			bao.close();
			return bs;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch(UnsupportedAudioFileException e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 特定の識別子をもつSEを再生する
	 *
	 * @param type SEの識別子
	 * @param rag
	 */
	synchronized public void play(byte type, int rag){
		if(!(isRunning() && audioBundle != null)) return;
		byte[] sd = audioBundle.getAudioData(type);
		if(sd == null) return;
		// volumeF is passed by value at each call, so a volume change applies to sounds queued
		// afterwards.
		PlayInfo pi = new PlayInfo(type,rag,volumeF,sd);
		synchronized (playList) {
			playList.add(pi);
			playList.notify();
		}
	}

	/**
	 * 特定の識別子をもつSEを再生する
	 *
	 * @param type SEの識別子
	 * @param rag
	 */
	synchronized public void play(byte type, int rag,BVector2f center, BVector2f pos){
		if(!(isRunning() && audioBundle != null)) return;
		byte[] sd = audioBundle.getAudioData(type);
		if(sd == null) return;
		PlayInfo pi = new PlayInfo(type,rag,volumeF,sd,center,pos);
		synchronized (playList) {
			playList.add(pi);
			playList.notify();
		}
	}
	/**
	 * @return audioBundle
	 */
	public SEBundle getSEBundle() {
		return audioBundle;
	}
	/**
	 * @param audioBundle 設定する audioBundle
	 */
	public void setSEBundle(SEBundle audioBundle) {
		this.audioBundle = audioBundle;
	}
	/**
	 * @return volume
	 */
	public int getVolume() {
		return volume;
	}
	/**
	 * @param volume 設定する volume
	 */
	public void setVolume(int volume) {
		this.volume = volume;
		if(this.volume > 127)this.volume = 127;
		if(this.volume < 0)this.volume = 0;
		this.volumeF = this.volume /127.0f;
	}
}
