/*
 * Turns a constant string of x,y points into posList at class load time, then scales them on
 * demand to the device's screen width and caches the scaled copy for reuse.
 */
package com.telvivex.xiaozhansdk30.animation;

import com.telvivex.xiaozhansdk30.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class Pos50 {
    private static final String posStr = "206,102;180,102;212,123;187,123;220,146;195,146;228,168;203,168;236,190;211,190;245,211;219,211;253,234;227,234;263,257;237,257;272,281;246,281;281,303;254,303;290,325;264,325;298,346;272,346;305,367;280,367;313,388;288,388;322,404;296,404;347,404;354,388;335,388;365,367;341,367;374,346;348,346;384,325;359,325;392,303;367,303;402,281;376,281;412,257;386,257;421,234;395,234;430,211;403,211;439,190;412,190;448,168;421,168;456,146;429,146;464,123;437,123;471,102;444,102";

    public static final List<Position> posList = new ArrayList<Position>();

    static {
        // Each piece after splitting is one point, and the order in the string is the order kept
        // in posList.
        String[] posXY = posStr.split(";");
        for (int i = 0; i < posXY.length; i++) {
            String[] posSpe = posXY[i].split(",");
            posList.add(new Position(Integer.parseInt(posSpe[0]), Integer.parseInt(posSpe[1])));
        }
    }

    public static List<Position> posListSpe;

    public static List<Position> getPositionForSpe() {
        // The null check makes the first call decide the scale: if Utility.screenWidth changes
        // later, the cached points keep the old size.
        if (posListSpe == null) {
            posListSpe = new ArrayList<Position>();
            // Coordinates are laid out for a 640-wide screen
            for (Position pos : posList) {
                Position temp = new Position(pos.x * Utility.screenWidth / 640, pos.y * Utility.screenWidth / 640);
                posListSpe.add(temp);
            }
        }

        return posListSpe;
    }
}
