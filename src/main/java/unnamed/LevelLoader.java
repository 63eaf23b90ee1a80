package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads one screen from the resource. Nesting follows tagNames: a screen holds floors, a floor
 * holds rooms, and a room holds layer objects.
 */
public final class LevelLoader {
	private static final String[] tagNames = {"screen", "floor", "room", "layer"};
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

	/**
	 * An out-of-range floor is reported as GameException.
	 */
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
	public final Sprite[] getObjects(int i, int i2) {
		int i3 = 0;
		for (int i4 = 0; i4 < i; i4++) {
			i3 += this.roomCounts[i4];
		}
		Sprite[] spriteArr = new Sprite[this.layerCounts[i3 + i2]];
		for (int i5 = spriteArr.length - 1; i5 >= 0; i5--) {
			spriteArr[i5] = (Sprite) this.objects.get(String.valueOf(i).concat(":").concat(String.valueOf(i2)).concat(":").concat(String.valueOf(i5)));
		}
		return spriteArr;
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
	 * State is reset first so counts from an earlier load don't add up. A missing <screens>
	 * section throws inside the try, and the loader stays empty.
	 */
	public final void loadScreen(int i) {
		this.targetScreen = i;
		initState();
		try {
			String readEncryptedResource = ResourceUtils.readEncryptedResource("/res/game.enc");
			parseLevel(readEncryptedResource.substring(readEncryptedResource.indexOf("<screens>"), readEncryptedResource.indexOf("</screens>") + "</screens>".length()), (byte) 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseLevel(String str, byte b) {
		int i;
		String str3 = new StringBuffer().append("<").append(tagNames[b]).append(">").toString();
		String str4 = new StringBuffer().append("</").append(tagNames[b]).append(">").toString();
		int i2 = this.targetScreen;
		String str5 = str;
		while (str5.indexOf(str4) != -1) {
			String substring = str5.substring(str5.indexOf(str3), str5.indexOf(str4) + str4.length());
			switch (b) {
				case 0:
					// The counter counts down, so only the targetScreen-th screen (0-based) is
					// parsed and earlier ones are skipped.
					if (i2-- == 0) {
						String substring2 = substring.substring(substring.indexOf("<objective>"), substring.indexOf("</objective>") + "</objective>".length());
						this.timeLimit = FontEntry.extractIntTag(substring2, "time_sec");
						this.killTarget = FontEntry.extractIntTag(substring2, "kill");
						String substring3 = substring.substring(substring.indexOf("<ratios>"), substring.indexOf("</ratios>") + "</ratios>".length());
						this.appearRatio = Float.parseFloat(FontEntry.extractTag(substring3, "appear"));
						this.shootRatio = Float.parseFloat(FontEntry.extractTag(substring3, "shoot"));
						this.runAwayRatio = Float.parseFloat(FontEntry.extractTag(substring3, "run_away"));
						parseLevel(substring, (byte) 1);
					}
					break;
				case 1:
					int[] iArr = new int[(this.roomCounts.length + 1)];
					System.arraycopy(this.roomCounts, 0, iArr, 0, this.roomCounts.length);
					this.roomCounts = new int[iArr.length];
					System.arraycopy(iArr, 0, this.roomCounts, 0, iArr.length);
					parseLevel(substring, (byte) 2);
					this.floorCount++;
					break;
				case 2:
					int[] iArr2 = new int[(this.layerCounts.length + 1)];
					System.arraycopy(this.layerCounts, 0, iArr2, 0, this.layerCounts.length);
					this.layerCounts = new int[iArr2.length];
					System.arraycopy(iArr2, 0, this.layerCounts, 0, iArr2.length);
					parseLevel(substring, (byte) 3);
					i = this.floorCount;
					this.roomCounts[i] = this.roomCounts[i] + 1;
					break;
				case 3:
					String str6 = String.valueOf(this.floorCount);
					int i3 = this.floorCount;
					// The key is floor index, room index and object index, separated by colons.
					// During parsing, floorCount and the room count are still the current indices,
					// because both are incremented only after their child is parsed.
					this.objects.put(str6.concat(":").concat(String.valueOf(this.roomCounts[i3])).concat(":").concat(String.valueOf(this.layerCounts[this.layerCounts.length - 1])), parseObject(substring));
					int[] iArr3 = this.layerCounts;
					int length = this.layerCounts.length - 1;
					iArr3[length] = iArr3[length] + 1;
					break;
			}
			// Moves past the first closing tag. This relies on same-named tags not nesting.
			str5 = str5.substring(str5.indexOf(str4) + str4.length());
		}
	}

	private static Sprite parseObject(String str) {
		Sprite sprite;
		String extractTag = FontEntry.extractTag(str, "type");
		if (extractTag.equalsIgnoreCase("enemy")) {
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
