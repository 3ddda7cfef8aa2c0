package com.alvevel.lansavia;

/**
 * Holds view ids as bare ints. The compiler cannot check them, so they must equal the ids in the
 * built resources or view lookups fail.
 */
public final class ViewIds {

    /**
     * A private constructor prevents instances; access the ids only through the static fields.
     */
    private ViewIds() {

    }

    /**
     * Fields are static but not final, so a write anywhere changes the id for every later lookup.
     * Letter suffixes carry no ordering; values are not ascending by name.
     */
    public static int viewIdA = 2131297035;

    public static int viewIdB = 2131297039;

    public static int viewIdC = 2131297048;

    public static int viewIdD = 2131297049;

    public static int viewIdE = 2131297140;

    public static int viewIdF = 2131297172;

    public static int viewIdG = 2131297173;

    public static int viewIdH = 2131297304;

    public static int viewIdI = 2131297306;

    public static int viewIdJ = 2131297679;

    public static int viewIdK = 2131297683;

    public static int viewIdL = 2131297698;

    public static int viewIdM = 2131297709;

    public static int viewIdN = 2131297744;

    public static int viewIdO = 2131297748;

    public static int viewIdP = 2131297753;

    public static int viewIdQ = 2131297769;

    public static int viewIdR = 2131297792;

    public static int viewIdS = 2131297820;

    public static int viewIdT = 2131297837;

    public static int viewIdU = 2131297857;

    public static int viewIdV = 2131297953;

    public static int viewIdW = 2131297956;

    public static int viewIdX = 2131297962;

    public static int viewIdY = 2131297964;

    public static int viewIdZ = 2131297967;

    public static int viewIdLowA = 2131296506;

    public static int viewIdLowA0 = 2131297968;

    public static int viewIdLowB = 2131296507;

    public static int viewIdLowB0 = 2131297971;

    public static int viewIdLowC = 2131296667;

    public static int viewIdLowC0 = 2131297980;

    public static int viewIdLowD = 2131296679;

    public static int viewIdLowD0 = 2131297981;

    public static int viewIdLowE = 2131296709;

    public static int viewIdLowE0 = 2131297982;

    public static int viewIdLowF = 2131296927;

    public static int viewIdLowF0 = 2131297983;

    public static int viewIdLowG = 2131296929;

    public static int viewIdLowH = 2131296941;

    public static int viewIdLowI = 2131296942;

    public static int viewIdLowJ = 2131296945;

    public static int viewIdLowK = 2131296950;

    public static int viewIdLowL = 2131296951;

    public static int viewIdLowM = 2131296957;

    public static int viewIdLowN = 2131296977;

    public static int viewIdLowO = 2131296978;

    public static int viewIdLowP = 2131296980;

    public static int viewIdLowQ = 2131296981;

    public static int viewIdLowR = 2131296985;

    public static int viewIdLowS = 2131296988;

    public static int viewIdLowT = 2131296994;

    public static int viewIdLowU = 2131297010;

    public static int viewIdLowV = 2131297023;

    public static int viewIdLowW = 2131297026;

    public static int viewIdLowX = 2131297029;

    public static int viewIdLowY = 2131297030;

    public static int viewIdLowZ = 2131297033;

}
