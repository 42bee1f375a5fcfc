package obvifen.common.util;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

/**
 * BGMにするMIDIシーケンスの集まり
 *
 *
 */
public class BGMBundle {
	private ArrayList<Sequence> sequences = new ArrayList<Sequence>();

	/**
	 * MIDIファイルを読み込んで加える。
	 *
	 * @param url MIDIファイル
	 */
	public void add(URL url) throws InvalidMidiDataException, IOException{
		sequences.add(MidiSystem.getSequence(url));
	}

	/**
	 * @return ランダムに選んだシーケンス。空の場合は<code>null</code>
	 */
	public Sequence getRandom(){
		if(sequences.size() == 0) return null;
		return sequences.get((int)(Math.random() * sequences.size()));
	}
}
