/*
 * Encodes and decodes the game's binary protocol over Data streams. Server-to-client packets carry
 * a header (event id, two times and the target ids) followed by the event's fields;
 * client-to-server messages carry only the event id and fields. writeFields chooses a layout by
 * the event's runtime class and readFields by the numeric id, so each event's fields must be
 * listed in the same order in both. readBody also registers each decoded body in the caller's map,
 * so later packets can name it by id. One shared instance is handed out, and it has no instance
 * fields, so threads using it share no state through it.
 */
package obvifen.common;

import obvifen.common.event.BodyActionEvent;
import obvifen.common.event.BodyAddEvent;
import obvifen.common.event.BodyArmorEvent;
import obvifen.common.event.BodyClientIDEvent;
import obvifen.common.event.BodyCommandEvent;
import obvifen.common.event.BodyDeleteEvent;
import obvifen.common.event.BodyEvent;
import obvifen.common.event.BodyKnock;
import obvifen.common.event.BodyMessageEvent;
import obvifen.common.event.BodyMoveEvent;
import obvifen.common.event.BodyMultiAddEvent;
import obvifen.common.event.BodyOptionEvent;
import obvifen.common.event.BodyPushEvent;
import obvifen.common.event.BodyRecheckIntersect;
import obvifen.common.event.BodyScoreChangeEvent;
import obvifen.common.event.BodyScoreEvent;
import obvifen.common.event.BodySetPotisionEvent;
import obvifen.common.event.BodySmallActionEvent;
import obvifen.common.event.BodySoundEvent;
import obvifen.common.event.BodyStageMessageEvent;
import obvifen.common.event.BodyStateEvent;
import obvifen.common.event.GameRestartEvent;
import obvifen.common.event.GameSetEvent;
import obvifen.common.event.StageEvent;
import obvifen.common.math.BVector2f;
import obvifen.common.serverinfo.SmallServerInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

/**
 * 通信のデータ形式を扱います。
 * <p>
 * サーバからクライアントへ: byte eventID, long createTime, long generationTime, byte n, n x int 対象のid, イベントの内容。
 * クライアントからサーバへ: byte eventID, イベントの内容。
 */
public class DataManager {
	private static DataManager dataManager = new DataManager();

	public static DataManager getAvailableDataManager(){
		return dataManager;
	}

	public static String getCurrentProtocolVersion(){
		return "obvifen-1.0";
	}

	/**
	 * ServerInfoManagerにサーバの情報を登録します。
	 */
	public static void uploadSmallServerInfo(InetSocketAddress address, SmallServerInfo info, int timeout) throws IOException{
		// Sends the label and host name as UTF strings and the port as an int, then closes; no
		// reply is read.
		Socket socket = new Socket();
		try{
			socket.connect(address, timeout);
			// The same timeout bounds both the connect and later blocking reads.
			socket.setSoTimeout(timeout);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF(info.getLabel());
			out.writeUTF(info.getHostName());
			out.writeInt(info.getPort());
			out.flush();
		}finally{
			// Closed on success and on failure.
			socket.close();
		}
	}

	/**
	 * サーバからクライアントへ送るパケットを作ります。
	 */
	public byte[] createPacket(StageEvent se) throws IOException{
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bao);
		BodyEvent be = se.getBodyEvent();
		out.writeByte(be.getEventID());
		out.writeLong(se.getCreateTime());
		out.writeLong(se.getGenerationTime());
		Body[] targets = se.getTargets();
		// The target count is written as a single byte, matching readPacket's readByte.
		out.writeByte(targets.length);
		for(int i = 0; i < targets.length; i++){
			out.writeInt(targets[i].getID());
		}
		writeFields(out, be);
		out.flush();
		return bao.toByteArray();
	}

	/**
	 * サーバからのパケットを、eventIDを読んだところから読みます。
	 *
	 * @param bodys 知っているBody(idから)。追加されるBodyはここに加えられます。
	 */
	public StageEvent readPacket(byte eventID, DataInputStream in, Map<Integer, Body> bodys) throws IOException{
		long createTime = in.readLong();
		long generationTime = in.readLong();
		// Ids not present in the map give null entries, since Map.get returns null for them.
		Body[] targets = new Body[in.readByte()];
		for(int i = 0; i < targets.length; i++){
			targets[i] = bodys.get(in.readInt());
		}
		// Targets are resolved before the event fields are read, so a body added by this same
		// packet is not yet in the map when its targets are looked up.
		BodyEvent be = readFields(eventID, in, bodys);
		return new StageEvent(targets, be, createTime, generationTime);
	}

	/**
	 * クライアントからサーバへイベントを書きます。
	 */
	public void writeBodyEvent(DataOutputStream out, BodyEvent be) throws IOException{
		// No times or targets: the client sends only the event id and its fields.
		out.writeByte(be.getEventID());
		writeFields(out, be);
	}

	/**
	 * クライアントからのイベントを読みます。移動、コマンド、行動、押す、ノック、再開始のみを受け付けます。
	 */
	public BodyEvent readBodyEvent(DataInputStream in) throws IOException{
		byte eventID = in.readByte();
		// Accepted ids map in readFields to move (5), command (10), action (12), push (17), knock
		// (20) and restart (31); any other id, such as add or score, is refused with an
		// IOException.
		switch(eventID){
		case 5:
		case 10:
		case 12:
		case 17:
		case 20:
		case 31:
			// A null map means no bodies are registered; none of the accepted ids reads a body.
			return readFields(eventID, in, null);
		default:
			throw new IOException("restricted event ID: " + eventID);
		}
	}

	private void writeFields(DataOutputStream out, BodyEvent be) throws IOException{
		// Each branch must write fields in the order its matching case in readFields reads them.
		if(be instanceof BodyAddEvent){
			writeBody(out, ((BodyAddEvent)be).getBody());
		}else if(be instanceof BodyMultiAddEvent){
			Body[] bodys = ((BodyMultiAddEvent)be).getBodys();
			out.writeInt(bodys.length);
			for(int i = 0; i < bodys.length; i++){
				writeBody(out, bodys[i]);
			}
		}else if(be instanceof BodyMoveEvent){
			BodyMoveEvent e = (BodyMoveEvent)be;
			writeVector(out, e.getPosition());
			writeVector(out, e.getVelocity());
			writeVector(out, e.getDirection());
		}else if(be instanceof BodyStateEvent){
			out.writeByte(((BodyStateEvent)be).getType());
			out.writeInt(((BodyStateEvent)be).getState());
		}else if(be instanceof BodySetPotisionEvent){
			writeVector(out, ((BodySetPotisionEvent)be).getPosition());
		}else if(be instanceof BodyCommandEvent){
			out.writeUTF(((BodyCommandEvent)be).getCommand());
		}else if(be instanceof BodyScoreEvent){
			writeInts(out, ((BodyScoreEvent)be).getScores());
		}else if(be instanceof BodyActionEvent){
			BodyActionEvent e = (BodyActionEvent)be;
			writeVector(out, e.getPosition());
			writeVector(out, e.getTarget());
			out.writeByte(e.getAction());
		}else if(be instanceof BodyOptionEvent){
			out.writeByte(((BodyOptionEvent)be).getType());
			out.writeInt(((BodyOptionEvent)be).getValue());
		}else if(be instanceof BodyMessageEvent){
			out.writeByte(((BodyMessageEvent)be).getFlag());
			out.writeUTF(((BodyMessageEvent)be).getMessage());
		}else if(be instanceof BodySoundEvent){
			out.writeByte(((BodySoundEvent)be).getSound());
			out.writeByte(((BodySoundEvent)be).getMode());
			writeVector(out, ((BodySoundEvent)be).getPosition());
		}else if(be instanceof BodyStageMessageEvent){
			out.writeByte(((BodyStageMessageEvent)be).getType());
			out.writeUTF(((BodyStageMessageEvent)be).getMessage());
		}else if(be instanceof BodyPushEvent){
			out.writeInt(((BodyPushEvent)be).getTargetID());
		}else if(be instanceof GameSetEvent){
			out.writeLong(((GameSetEvent)be).getTimeLimit());
		}else if(be instanceof BodyArmorEvent){
			out.writeByte(((BodyArmorEvent)be).getType());
			out.writeInt(((BodyArmorEvent)be).getArmor());
		}else if(be instanceof BodyScoreChangeEvent){
			writeInts(out, ((BodyScoreChangeEvent)be).getScores());
		}else if(be instanceof BodySmallActionEvent){
			out.writeByte(((BodySmallActionEvent)be).getAction());
		}else if(be instanceof BodyClientIDEvent){
			out.writeInt(((BodyClientIDEvent)be).getId());
		}else if(!(be instanceof BodyDeleteEvent || be instanceof BodyKnock
				|| be instanceof GameRestartEvent || be instanceof BodyRecheckIntersect)){
			throw new IOException("not a network event: " + be.getClass().getName());
		}
	}

	private BodyEvent readFields(byte eventID, DataInputStream in, Map<Integer, Body> bodys) throws IOException{
		switch(eventID){
		case 3:
			return new BodyAddEvent(readBody(in, bodys));
		case 4:
			return new BodyDeleteEvent();
		case 5:
			// Java evaluates arguments left to right, so the vectors are read as position,
			// velocity, direction, the order writeFields wrote them.
			return new BodyMoveEvent(readVector(in), readVector(in), readVector(in));
		case 7:
			return new BodyStateEvent(in.readByte(), in.readInt());
		case 9:
			return new BodySetPotisionEvent(readVector(in));
		case 10:
			return new BodyCommandEvent(in.readUTF());
		case 11:
			return new BodyScoreEvent(readInts(in));
		case 12:
			return new BodyActionEvent(readVector(in), readVector(in), in.readByte());
		case 13:
			return new BodyOptionEvent(in.readByte(), in.readInt());
		case 14:
			return new BodyMessageEvent(in.readByte(), in.readUTF());
		case 15:
			byte sound = in.readByte();
			// In target mode the position vector is still read, keeping the stream aligned, then
			// discarded.
			if(in.readByte() == BodySoundEvent.MODE_TARGET){
				readVector(in);
				return new BodySoundEvent(sound);
			}
			return new BodySoundEvent(sound, readVector(in));
		case 16:
			return new BodyStageMessageEvent(in.readByte(), in.readUTF());
		case 17:
			return new BodyPushEvent(in.readInt());
		case 18:
			return new GameSetEvent(in.readLong());
		case 19:
			return new BodyArmorEvent(in.readByte(), in.readInt());
		case 20:
			return new BodyKnock();
		case 25:
			return new BodyScoreChangeEvent(readInts(in));
		case 28:
			return new BodySmallActionEvent(in.readByte());
		case 29:
			// The body count is an int here, unlike the one-byte target count in the header.
			Body[] added = new Body[in.readInt()];
			for(int i = 0; i < added.length; i++){
				added[i] = readBody(in, bodys);
			}
			return new BodyMultiAddEvent(added);
		case 30:
			return new BodyClientIDEvent(in.readInt());
		case 31:
			return new GameRestartEvent();
		case 32:
			return new BodyRecheckIntersect();
		default:
			throw new IOException("unknown event ID: " + eventID);
		}
	}

	private void writeBody(DataOutputStream out, Body body) throws IOException{
		// Marker byte, 1 for ClientBody and 0 otherwise; readBody uses it to know whether an
		// action table follows.
		out.writeByte(body instanceof ClientBody ? 1 : 0);
		out.writeInt(body.getID());
		out.writeByte(body.getType());
		out.writeUTF(body.getName());
		writeVector(out, body.getPosition());
		writeVector(out, body.getVelocity());
		writeVector(out, body.getDirection());
		out.writeFloat(body.getShape().getRadius());
		out.writeInt(body.getArmor());
		out.writeInt(body.getScore());
		out.writeFloat(body.getMaxSpeed());
		out.writeFloat(body.getMaxEnergy());
		out.writeFloat(body.getEnergyCharge());
		if(body instanceof ClientBody){
			// Action table: a count byte, then for each action a float energy use and a short lock
			// time.
			byte n = ((ClientBody)body).getActionNum();
			out.writeByte(n);
			for(byte i = 0; i < n; i++){
				out.writeFloat(body.getEnergyConsumption(i));
				out.writeShort(body.getActionLockTime(i));
			}
		}
	}

	private Body readBody(DataInputStream in, Map<Integer, Body> bodys) throws IOException{
		// Fields are read in writeBody's order into locals, because the constructor needs id,
		// type, name and radius before the remaining setters can run.
		byte kind = in.readByte();
		int id = in.readInt();
		byte type = in.readByte();
		String name = in.readUTF();
		BVector2f position = readVector(in);
		BVector2f velocity = readVector(in);
		BVector2f direction = readVector(in);
		float radius = in.readFloat();
		int armor = in.readInt();
		int score = in.readInt();
		float maxSpeed = in.readFloat();
		float maxEnergy = in.readFloat();
		float energyCharge = in.readFloat();
		Body body;
		if(kind == 1){
			byte n = in.readByte();
			// A kind of 1 rebuilds a ClientBody with n action slots and fills them in order.
			ClientBody cb = new ClientBody(id, type, name, radius, n);
			for(byte i = 0; i < n; i++){
				cb.setAction(i, in.readFloat(), in.readShort());
			}
			body = cb;
		}else{
			body = new Body(id, type, name, radius);
		}
		body.setPosition(position);
		body.setVelocity(velocity);
		body.setDirection(direction);
		body.setArmor(armor);
		body.setScore(score);
		body.setMaxSpeed(maxSpeed);
		body.setMaxEnergy(maxEnergy);
		body.setEnergyCharge(energyCharge);
		// Adds or replaces the entry for this id in the caller's map; readBodyEvent passes null,
		// so nothing is registered there.
		if(bodys != null) bodys.put(id, body);
		return body;
	}

	/**
	 * Two floats, x then y: 8 bytes per vector.
	 */
	private void writeVector(DataOutputStream out, BVector2f v) throws IOException{
		out.writeFloat(v.x);
		out.writeFloat(v.y);
	}

	private BVector2f readVector(DataInputStream in) throws IOException{
		return new BVector2f(in.readFloat(), in.readFloat());
	}

	/**
	 * Length prefix then the values: [3, 5] is written as 2, 3, 5, 12 bytes in all.
	 */
	private void writeInts(DataOutputStream out, int[] values) throws IOException{
		out.writeInt(values.length);
		for(int i = 0; i < values.length; i++){
			out.writeInt(values[i]);
		}
	}

	private int[] readInts(DataInputStream in) throws IOException{
		int[] values = new int[in.readInt()];
		for(int i = 0; i < values.length; i++){
			values[i] = in.readInt();
		}
		return values;
	}
}
