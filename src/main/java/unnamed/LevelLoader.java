/*
 * Loads one screen of level data from an encrypted resource and exposes its objective, its ratios
 * and its sprites. loadScreen resets the state, cuts out the screens section and hands it to
 * parseLevel. parseLevel recurses once per nesting level (screen, floor, room, layer) and fills
 * floorCount, roomCounts, layerCounts and the objects table as it goes. The getters read those
 * results back, so they only reflect a screen after loadScreen has run.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class LevelLoader {
	private static final String[] tagNames = {"screen", "floor", "room", "layer"};
	/**
	 * One slot per room across all floors, in document order, holding that room's object count;
	 * roomCounts tells how many of these slots belong to each floor.
	 */
	private int[] layerCounts;
	private int[] roomCounts;
	private int floorCount;
	private Hashtable objects;
	private int timeLimit;
	private int killTarget;
	private int targetScreen;
	private float appearRatio;
	private float shootRatio;
	private float runAwayRatio;

	public LevelLoader() {
		initState();
	}

	/**
	 * Clears the counters and objects so a new loadScreen does not append to the previous screen's
	 * data; the three ratios are not reset and keep their old values until the new screen's ratios
	 * are parsed.
	 */
	private void initState() {
		this.floorCount = 0;
		this.roomCounts = new int[0];
		this.layerCounts = new int[0];
		this.objects = new Hashtable();
		this.timeLimit = 0;
		this.killTarget = 0;
	}

	public final int getFloorCount() {
		return this.floorCount;
	}

	public final int getRoomCount(int i) throws GameException {
		try {
			return this.roomCounts[i];
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new GameException();
		}
	}

	/**
	 * Rebuilds the same floor, room and index key used in parsing; for example floor 1, room 2,
	 * object 3 gives "1:2:3". Out-of-range indices throw, and a missing key leaves a null entry.
	 */
	public final Sprite[] getObjects(int floor, int room) {
		// Sums the room counts of earlier floors to find where this floor starts in the flat
		// layerCounts array; with roomCounts {2, 3}, floor 1 room 0 reads layerCounts[2].
		int roomIndex = 0;
		for (int i = 0; i < floor; i++) {
			roomIndex += this.roomCounts[i];
		}
		Sprite[] sprites = new Sprite[this.layerCounts[roomIndex + room]];
		for (int i = sprites.length - 1; i >= 0; i--) {
			sprites[i] = (Sprite) this.objects.get(floor + ":" + room + ":" + i);
		}
		return sprites;
	}

	public final int getKillTarget() {
		return this.killTarget;
	}

	public final int getTimeLimit() {
		return this.timeLimit;
	}

	public final float getAppearRatio() {
		return this.appearRatio;
	}

	public final float getRunAwayRatio() {
		return this.runAwayRatio;
	}

	public final float getShootRatio() {
		return this.shootRatio;
	}

	/**
	 * Parse failures, including a missing tag, are printed and swallowed, which can leave the
	 * loader partly filled.
	 */
	public final void loadScreen(int i) {
		this.targetScreen = i;
		initState();
		try {
			String xml = ResourceUtils.readEncryptedResource("/res/game.enc");
			parseLevel(xml.substring(xml.indexOf("<screens>"), xml.indexOf("</screens>") + "</screens>".length()), (byte) 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseLevel(String xml, byte depth) {
		String openTag = "<" + tagNames[depth] + ">";
		String closeTag = "</" + tagNames[depth] + ">";
		// screensToSkip-- == 0 is true exactly once, at the screen whose zero-based position
		// equals targetScreen; for targetScreen 2 only the third screen is parsed.
		int screensToSkip = this.targetScreen;
		while (xml.indexOf(closeTag) != -1) {
			// Relies on the first closing tag belonging to the first opening tag, so elements of
			// the same tag must not nest.
			String element = xml.substring(xml.indexOf(openTag), xml.indexOf(closeTag) + closeTag.length());
			switch (depth) {
				case 0:
					if (screensToSkip-- == 0) {
						String objective = element.substring(element.indexOf("<objective>"), element.indexOf("</objective>") + "</objective>".length());
						this.timeLimit = FontEntry.extractIntTag(objective, "time_sec");
						this.killTarget = FontEntry.extractIntTag(objective, "kill");
						String ratios = element.substring(element.indexOf("<ratios>"), element.indexOf("</ratios>") + "</ratios>".length());
						this.appearRatio = Float.parseFloat(FontEntry.extractTag(ratios, "appear"));
						this.shootRatio = Float.parseFloat(FontEntry.extractTag(ratios, "shoot"));
						this.runAwayRatio = Float.parseFloat(FontEntry.extractTag(ratios, "run_away"));
						parseLevel(element, (byte) 1);
					}
					break;
				case 1:
					// Adds a zero slot for this floor before its rooms are parsed, because case 2
					// increments roomCounts[floorCount].
					int[] roomCounts = new int[(this.roomCounts.length + 1)];
					System.arraycopy(this.roomCounts, 0, roomCounts, 0, this.roomCounts.length);
					this.roomCounts = roomCounts;
					parseLevel(element, (byte) 2);
					this.floorCount++;
					break;
				case 2:
					// Adds a zero slot for this room, so case 3 counts its objects into the last
					// element.
					int[] layerCounts = new int[(this.layerCounts.length + 1)];
					System.arraycopy(this.layerCounts, 0, layerCounts, 0, this.layerCounts.length);
					this.layerCounts = layerCounts;
					parseLevel(element, (byte) 3);
					this.roomCounts[this.floorCount]++;
					break;
				case 3:
					// The key is floor index, room index and object index, separated by colons.
					// During parsing, floorCount and the room count are still the current indices,
					// because both are incremented only after their child is parsed.
					this.objects.put(this.floorCount + ":" + this.roomCounts[this.floorCount] + ":" + this.layerCounts[this.layerCounts.length - 1], parseObject(element));
					this.layerCounts[this.layerCounts.length - 1]++;
					break;
			}
			// Drops everything through the first closing tag so the next pass finds the next
			// sibling; the loop ends when no closing tag remains.
			xml = xml.substring(xml.indexOf(closeTag) + closeTag.length());
		}
	}

	/**
	 * A type of "enemy", in any letter case, builds an Enemy with a hit image taken from
	 * dead_image; any other type builds a StaticSprite. An image that fails to load is printed,
	 * and the sprite is still returned with x and y set.
	 */
	private static Sprite parseObject(String str) {
		Sprite sprite;
		String type = FontEntry.extractTag(str, "type");
		if (type.equalsIgnoreCase("enemy")) {
			sprite = new Enemy();
			try {
				((Enemy) sprite).setHitImage(Image.createImage(FontEntry.extractTag(str, "dead_image")));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			sprite = new StaticSprite();
		}
		try {
			sprite.setImage(Image.createImage(FontEntry.extractTag(str, "image")));
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		sprite.setPosX(FontEntry.extractIntTag(str, "x"));
		sprite.setPosY(FontEntry.extractIntTag(str, "y"));
		return sprite;
	}
}
