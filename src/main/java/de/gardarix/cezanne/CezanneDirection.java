/*
 * Defines a fixed set of direction constants. Each constant registers itself at construction in
 * three static lookups: by lower-cased name, by compass number and by placement number. Compass
 * numbers run clockwise from 1 for NORTH to 8 for NORTH_WEST. Placement numbers follow the
 * SwingConstants values TOP, LEFT, BOTTOM and RIGHT, and -1 leaves a direction out of that table.
 * forName, forCompass and forPlacement read these tables back, and the flip methods map between
 * constants by identity.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.HashMap;
import java.util.Map;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneDirection {

	/**
	 * This array and the three tables must stay declared above the constants, because static
	 * initializers run in textual order and each constructor call writes into the tables.
	 */
	private static final String[] directionNames = decode(new String[] { "", "", "", "", "", "", "", "", "", "", "", "" }, new int[] { 95, 42, 65, 54, 15 });

	protected static final Map<String, CezanneDirection> directionsByName = new HashMap<String, CezanneDirection>();
	/**
	 * Sixteen slots indexed by compass number; slots that no constant claims stay null.
	 */
	protected static CezanneDirection[] directionsByCompass = new CezanneDirection[16];
	protected static CezanneDirection[] directionsByPlacement = new CezanneDirection[16];

	/**
	 * HORIZONTAL, CENTER and MAXIMIZED all claim compass 0 and placement 0, so MAXIMIZED, the last
	 * one constructed, ends up in both slots. Likewise, NORTH replaces VERTICAL at index 1 of both
	 * tables.
	 */
	@PrivateAPI
	public static final CezanneDirection HORIZONTAL
		= new CezanneDirection(directionNames[2], 0, 0);
	@PrivateAPI
	public static final CezanneDirection VERTICAL
		= new CezanneDirection(directionNames[9], 1, 1);
	@PrivateAPI
	public static final CezanneDirection CENTER
		= new CezanneDirection(directionNames[5], 0, 0);
	@PrivateAPI
	public static final CezanneDirection MAXIMIZED
		= new CezanneDirection(directionNames[10], 0, 0);
	@PrivateAPI
	public static final CezanneDirection NORTH
		= new CezanneDirection(directionNames[4], 1, 1);
	@PrivateAPI
	public static final CezanneDirection NORTH_WEST
		= new CezanneDirection(directionNames[7], 8, -1);
	@PrivateAPI
	public static final CezanneDirection NORTH_EAST
		= new CezanneDirection(directionNames[1], 2, -1);
	@PrivateAPI
	public static final CezanneDirection SOUTH
		= new CezanneDirection(directionNames[11], 5, 3);
	@PrivateAPI
	public static final CezanneDirection SOUTH_WEST
		= new CezanneDirection(directionNames[3], 6, -1);
	@PrivateAPI
	public static final CezanneDirection SOUTH_EAST
		= new CezanneDirection(directionNames[8], 4, -1);
	@PrivateAPI
	public static final CezanneDirection WEST
		= new CezanneDirection(directionNames[0], 7, 2);
	@PrivateAPI
	public static final CezanneDirection EAST
		= new CezanneDirection(directionNames[6], 3, 4);

	protected String name;
	protected int compass;
	protected int placement;

	protected CezanneDirection(String name, int compass, int placement) {
		this.name = name;
		this.compass = compass;
		this.placement = placement;

		// Keys are lower-cased in an invariant locale, as in forName, so lookups ignore case; a
		// later constant with the same name would replace the earlier entry.
		directionsByName.put(CezanneStrings.toLowerCaseInvariantLocale(getName()), this);
		if(compass != -1) {
			directionsByCompass[compass] = this;
		}
		if(placement != -1) {
			directionsByPlacement[placement] = this;
		}
	}

	/**
	 * Reverses the XOR encoding of the stored string literals.
	 */
	private static String[] decode(String[] encoded, int[] key) {
		String[] decoded = new String[encoded.length];
		for(int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for(int j = 0; j < chars.length; j++) {
				// With five key entries, chars 0 and 5 of each string are XORed with the same
				// entry.
				chars[j] = (char) (chars[j] ^ key[j % key.length]);
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}

	@PrivateAPI
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Only WEST and EAST are swapped; diagonals such as NORTH_WEST come back unchanged.
	 */
	public CezanneDirection flipHorizontal() {
		if(this == WEST)
			return EAST;
		if(this == EAST)
			return WEST;
		return this;
	}

	public CezanneDirection flipVertical() {
		if(this == NORTH)
			return SOUTH;
		if(this == SOUTH)
			return NORTH;
		return this;
	}

	/**
	 * Applies both flips in turn, so NORTH becomes SOUTH and EAST becomes WEST, while diagonals
	 * and CENTER stay as they are.
	 */
	@PrivateAPI
	public CezanneDirection flipBoth() {
		return flipHorizontal().flipVertical();
	}

	public int getCompass() {
		return compass;
	}

	@PrivateAPI
	public int getSwingConstantsPlacement() {
		return placement;
	}

	/**
	 * True if this direction is western (west, northwest or southwest).
	 */
	public boolean isWestern() {
		return compass == 7 || compass == 8 || compass == 6;
	}

	/**
	 * True if this direction is eastern (east, northeast or southeast).
	 */
	public boolean isEastern() {
		return compass == 3 || compass == 2 || compass == 4;
	}

	/**
	 * A null name and any name not in the map both yield null.
	 */
	public static CezanneDirection forName(String name) {
		if(name == null) {
			return null;
		}
		return directionsByName.get(CezanneStrings.toLowerCaseInvariantLocale(name));
	}

	/**
	 * Only the upper bound is checked. A value of 16 or more yields null, as does an unclaimed
	 * slot, while a negative number throws ArrayIndexOutOfBoundsException.
	 */
	public static CezanneDirection forCompass(int compass) {
		return compass >= directionsByCompass.length ? null : directionsByCompass[compass];
	}

	/**
	 * Same bounds handling as forCompass; for example, forPlacement(2) returns WEST and
	 * forPlacement(-1) throws.
	 */
	public static CezanneDirection forPlacement(int placement) {
		return placement >= directionsByPlacement.length ? null : directionsByPlacement[placement];
	}
}
