/*
 * Holds the stage's bodies keyed by id, its size, and the rules applied when a player acts or
 * pushes. Bodies enter through addBody, either from loadMap parsing an XML map or from callers
 * adding received bodies. Because addBody raises nextID past every id it stores, later generated
 * ids do not reuse a stored id. The rule methods action and push change no body themselves; they
 * report their outcome through the EventHandler, which must be set before either is called.
 * Methods that read or change the body map are synchronized on the stage, so other threads can
 * query it while events are applied.
 */
package obvifen.common;

import obvifen.common.event.BodyActionEvent;
import obvifen.common.math.BVector2f;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ステージです。Bodyをidで管理し、プレイヤーの行動のルールを持ちます。
 * <p>
 * マップファイルの形式: &lt;Map Width= Height=&gt; &lt;Body Type= Name= X= Y= Radius=/&gt; ... &lt;/Map&gt;
 */
public class BStage {
	/**
	 * Type byte that createClientBody gives to player bodies.
	 */
	public static final byte TYPE_PLAYER = 1;

	/**
	 * Insertion-ordered, so getBodys and getBodyTypeArray list bodies in the order their ids were
	 * first added; replacing a body under an existing id keeps that id's original slot.
	 */
	private LinkedHashMap<Integer, Body> bodys = new LinkedHashMap<Integer, Body>();
	/**
	 * Stays 640 by 480 until loadMap overwrites it in place; getSize hands out this same object,
	 * so holders of it see a later map's size.
	 */
	private BVector2f size = new BVector2f(640, 480);
	private EventHandler eventHandler;
	/**
	 * Next id to issue; addBody keeps it above every id stored so far.
	 */
	private int nextID = 1;
	private Random random = new Random();

	public synchronized Body[] getBodys(){
		// Returns a snapshot array, so callers can iterate it after the stage lock is released.
		return bodys.values().toArray(new Body[bodys.size()]);
	}

	public synchronized Body[] getBodysByType(byte type){
		ArrayList<Body> list = new ArrayList<Body>();
		for(Body body : bodys.values()){
			if(body.getType() == type) list.add(body);
		}
		return list.toArray(new Body[list.size()]);
	}

	/**
	 * @return idのBody、なければnull
	 */
	public synchronized Body getBody(int id){
		return bodys.get(id);
	}

	public synchronized int getBodysNum(){
		return bodys.size();
	}

	/**
	 * @return ステージにあるBodyの種類
	 */
	public synchronized byte[] getBodyTypeArray(){
		ArrayList<Byte> types = new ArrayList<Byte>();
		for(Body body : bodys.values()){
			// The linear contains check drops repeats and keeps first-seen order; bodies of types
			// 1, 2, 1 give [1, 2].
			if(!types.contains(body.getType())) types.add(body.getType());
		}
		byte[] array = new byte[types.size()];
		for(int i = 0; i < array.length; i++){
			array[i] = types.get(i);
		}
		return array;
	}

	public BVector2f getSize(){
		return size;
	}

	/**
	 * Bodyを追加します。同じidのBodyは置き換えられます。
	 */
	public synchronized void addBody(Body body){
		bodys.put(body.getID(), body);
		// Adding a body with id 7 while nextID is 3 sets nextID to 8, so the next generated id
		// skips over the stored one.
		if(body.getID() >= nextID) nextID = body.getID() + 1;
	}

	public synchronized void removeBody(Body body){
		// Removes only when the stored entry is this very object, so a body whose id now maps to a
		// replacement does not remove the replacement.
		if(bodys.get(body.getID()) == body) bodys.remove(body.getID());
	}

	protected synchronized int nextID(){
		return nextID++;
	}

	public EventHandler getEventHandler(){
		return eventHandler;
	}

	public void setEventHandler(EventHandler eventHandler){
		this.eventHandler = eventHandler;
	}

	/**
	 * マップファイルを読み込み、大きさと静的なBodyを設定します。
	 */
	public void loadMap(URL url) throws IOException{
		InputStream in = url.openStream();
		try{
			Element map = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			if(!map.getTagName().equals("Map")) throw new IOException("this is not Map: " + url);
			// A missing or non-numeric Width or Height makes parseFloat throw, which the generic
			// catch turns into an "invalid map" IOException.
			size.set(Float.parseFloat(map.getAttribute("Width")), Float.parseFloat(map.getAttribute("Height")));
			NodeList nl = map.getElementsByTagName("Body");
			for(int i = 0; i < nl.getLength(); i++){
				Element e = (Element)nl.item(i);
				// Map bodies get fresh ids from nextID rather than ids from the file, and are
				// plain Body objects, never ClientBody.
				Body body = new Body(nextID(), Byte.parseByte(e.getAttribute("Type")), e.getAttribute("Name"),
						Float.parseFloat(e.getAttribute("Radius")));
				body.setPosition(new BVector2f(Float.parseFloat(e.getAttribute("X")), Float.parseFloat(e.getAttribute("Y"))));
				addBody(body);
			}
		}catch(IOException e){
			// I/O errors are rethrown unchanged; every other failure (parser setup, malformed XML,
			// bad numbers, a non-element cast) is wrapped with the URL in a new IOException.
			throw e;
		}catch(Exception e){
			throw new IOException("invalid map " + url + ": " + e.getMessage());
		}finally{
			// Closes the stream on success and on every failure path.
			in.close();
		}
	}

	/**
	 * @return ステージ内のランダムな位置
	 */
	public BVector2f getRandomPosition(float radius){
		// Keeps a circle of the given radius inside the stage: with width 640 and radius 10, x =
		// 10 + r * 620, so x lies between 10 and 630.
		return new BVector2f(radius + random.nextFloat() * (size.x - 2 * radius),
				radius + random.nextFloat() * (size.y - 2 * radius));
	}

	/**
	 * プレイヤーのBodyを作ります。ステージへの追加はaddイベントで行います。
	 */
	public ClientBody createClientBody(String name){
		// Radius 10 and zero action slots, so every getEnergyConsumption and getActionLockTime
		// lookup on it returns 0; the body is not added to the stage here.
		ClientBody body = new ClientBody(nextID(), TYPE_PLAYER, name, 10, 0);
		body.setPosition(getRandomPosition(10));
		body.setMaxSpeed(100);
		return body;
	}

	/**
	 * プレイヤーの行動のルール。ここでは行動をそのまま伝えます。
	 */
	public void action(long time, Body body, BodyActionEvent bae){
		// Forwards the request unchanged, using the same time as both current and generation time.
		eventHandler.action(time, time, body, bae.getPosition(), bae.getTarget(), bae.getAction());
	}

	/**
	 * 押すルール。押されたBodyを押したBodyの届かない所へ動かします。
	 */
	public void push(long time, Body body, Body target){
		// Two circles overlap when their centre distance is below the sum of their radii.
		float reach = body.getShape().getRadius() + target.getShape().getRadius();
		float distance = BVector2f.getDistance(body.getPosition(), target.getPosition());
		// Already apart: no event is raised.
		if(distance >= reach) return;
		// Defaults to the +x direction when the centres coincide, so there is no division by zero.
		float dx = 1, dy = 0;
		if(distance > 0){
			dx = (target.getPosition().x - body.getPosition().x) / distance;
			dy = (target.getPosition().y - body.getPosition().y) / distance;
		}
		// Places the target exactly reach away from the pusher along the centre line: a pusher at
		// (0,0) and a target at (5,0), both of radius 10, give reach 20 and a new target position
		// of (20,0).
		eventHandler.setPosition(time, time, target,
				new BVector2f(body.getPosition().x + dx * reach, body.getPosition().y + dy * reach));
	}
}
