/*
 * Holds attribute id arrays and integer codes as public static non-final ints that any code can
 * reassign.
 */
package app.util;

public abstract class StyleableIds {

    /**
     * stateA through stateF run from 2 to 7.
     */
    public static int stateA = 2;
    public static int stateB = 3;
    public static int stateC = 4;
    public static int stateD = 5;
    public static int stateE = 6;
    public static int stateF = 7;

    public static int[] attrSetA = new int[]{2130968924, 2130968925, 2130968926, 2130968927};
    /**
     * attrSetF, attrSetO and attrSetX hold the same eight values, but each is a separate array, so
     * changing an entry in one does not change the others.
     */
    public static int[] attrSetF = new int[]{2130968633, 2130968634, 2130968635, 2130968636,
            2130968637, 2130968639, 2130968875, 2130968878};
    public static int[] attrSetO = new int[]{2130968633, 2130968634, 2130968635, 2130968636,
            2130968637, 2130968639, 2130968875, 2130968878};
    public static int[] attrSetX = new int[]{2130968633, 2130968634, 2130968635, 2130968636,
            2130968637, 2130968639, 2130968875, 2130968878};

    /**
     * A field with no initializer is 0, so codeB through codeE run from 0 to 3.
     */
    public static int codeB;

    public static int codeC = 1;

    public static int codeD = 2;

    public static int codeE = 3;
    /**
     * codeG is 0, so codeG through codeN run from 0 to 7.
     */
    public static int codeG;

    public static int codeH = 1;

    public static int codeI = 2;

    public static int codeJ = 3;

    public static int codeK = 4;

    public static int codeL = 5;

    public static int codeM = 6;

    public static int codeN = 7;
    /**
     * codeP is 0, so codeP through codeW run from 0 to 7.
     */
    public static int codeP;

    public static int codeQ = 1;

    public static int codeR = 2;

    public static int codeS = 3;

    public static int codeT = 4;

    public static int codeU = 5;

    public static int codeV = 6;

    public static int codeW = 7;
    /**
     * codeY is 0 and codeZ is 1.
     */
    public static int codeY;

    public static int codeZ = 1;
}
