/*
 * Plays background MIDI music. setEnable(true) opens one synthesizer, keeps it, and wires a new
 * sequencer to it. play() loads a random sequence from the bundle and starts it. An end-of-track
 * event calls play() again after a pause, so music loops until stopped. Channel volume is scaled
 * as a fraction of the value the sequence last set, both in setVolume and whenever the sequence
 * sends controller 7. play() does nothing until setEnable(true) has succeeded and a bundle is set.
 */
package obvifen.common.util;

import javax.sound.midi.ControllerEventListener;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;

/**
 * BGMを再生するクラス
 *
 *
 */
public class BBGM implements MetaEventListener, ControllerEventListener{

	private Sequencer sequencer;
	private Synthesizer synthesizer;
	/**
	 * Synthesizer channels indexed by MIDI channel number; orgVollume holds each channel's
	 * unscaled controller 7 value, which scaling is applied to.
	 */
	private MidiChannel[] channels;
	private int[] orgVollume;
	private BGMBundle bgmBundle;
	private int volume = 64;
	/**
	 * volume divided by 127; it is multiplied into each orgVollume entry to give the volume
	 * actually sent.
	 */
	private float volumeF = 0.5f;
	/**
	 * BGMを再生できる状態にする。
	 *
	 * @param enable 有効にする場合は<code>true</code>
	 */
	public void setEnable(boolean enable){
		if(enable){
			// 有効化
			if(sequencer == null || !sequencer.isOpen()){
				try{
					if(synthesizer == null){
						synthesizer = MidiSystem.getSynthesizer();
						synthesizer.open();
						channels = synthesizer.getChannels();
						orgVollume = new int[channels.length];
						// Until the sequence sends a volume, each channel keeps the synthesizer's own.
						for(int i = 0; i < channels.length; i ++){
							orgVollume[i] = channels[i].getController(7);
						}
					}
					// false gives a sequencer not tied to the default synthesizer, so it is wired
					// to this synthesizer's receiver. The controller 7 listener routes the
					// sequence's volume changes through controlChange.
					sequencer = MidiSystem.getSequencer(false);
					sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
					sequencer.addControllerEventListener(this,new int[]{7});
					sequencer.addMetaEventListener(this);
					sequencer.open();
				}catch (MidiUnavailableException e) {
					e.printStackTrace();
					// On failure sequencer stays null, so isEnable() reports false and play()
					// returns at once.
					sequencer = null;
				}
			}
		}else{
			// 無効化
			stop();
			if(sequencer != null && sequencer.isOpen()){
				sequencer.close();
				sequencer = null;
			}
		}
	}

	public void play(){
		if(! (sequencer != null && bgmBundle != null)) return;
		stop(); // 再生中なら一旦停止する。
		try {
			Sequence seq = bgmBundle.getRandom();
			if(seq != null){
				sequencer.setSequence(seq);
				sequencer.setTickPosition(0);
				sequencer.start();
			}
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 再生をストップする。
	 * isEnable()がfalseの場合何もしない。
	 */
	public void stop(){
		if(sequencer == null) return;
		if(sequencer.isRunning()){
			sequencer.stop();
		}
	}

	/**
	 * 音が再生できる状態かどうか。
	 * @return 再生出来る状態なら<code>true</code>
	 */
	public boolean isEnable(){
		return sequencer != null;
	}

	/**
	 * @return bgmBundle
	 */
	public BGMBundle getBgmBundle() {
		return bgmBundle;
	}

	/**
	 * @param bgmBundle 設定する bgmBundle
	 */
	public void setBgmBundle(BGMBundle bgmBundle) {
		this.bgmBundle = bgmBundle;
	}

	private void createSequencer(){
		if(sequencer == null || !sequencer.isOpen()){
			try{
				if(synthesizer == null){
					synthesizer = MidiSystem.getSynthesizer();
					synthesizer.open();
					channels = synthesizer.getChannels();
					orgVollume = new int[channels.length];
					for(int i = 0; i < channels.length; i ++){
						orgVollume[i] = channels[i].getController(7);
					}
				}
				sequencer = MidiSystem.getSequencer(false);
				sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
				sequencer.addControllerEventListener(this,new int[]{7});
				sequencer.addMetaEventListener(this);
				sequencer.open();
			}catch (MidiUnavailableException e) {
				e.printStackTrace();
				sequencer = null;
				setEnable(false);
			}
		}
	}

	public void meta(MetaMessage meta) {
		// Type 47 marks end of track; play() runs on its own thread after about a second and picks
		// a new random sequence.
		if (meta.getType() == 47) { // this means EOT (End of Track)
			// ここでBGMを繰り返し再生する
			// 一秒程度待ってから再生する
			new Thread(){
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					play();
				}
			}.start();

		}
	}

	public void controlChange(ShortMessage message) {
	    int channel = message.getChannel();
	    MidiChannel ch = synthesizer.getChannels()[channel] ;
	    // Example at volumeF 0.5: a sequence value of 100 is stored and the channel is set to 50.
	    orgVollume[channel] = ch.getController(7);
	    ch.controlChange(7, (int)(volumeF * orgVollume[channel]));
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
		// Example: 200 clamps to 127, giving 1.0; 64 gives about 0.504, so a channel whose stored
		// volume is 100 is set to 50.
		volumeF = this.volume/127.0f;
		if(channels != null){
			 for(int i = 0, n= channels.length;i < n; i ++) {
				 channels[i].controlChange( 7, (int)(volumeF*orgVollume[i]));
			 }
		}

	}
}
