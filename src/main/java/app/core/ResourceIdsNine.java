package app.core;

/** Resource id constants. */
public final class ResourceIdsNine {
    /**
     * Every field is public, static and not final, so any class can reassign it at run time, and
     * each read fetches the current value from the field. Because none is a constant expression,
     * none can serve as a switch case label or an annotation element value. If final were added,
     * callers would copy the numbers into their own class files when compiled. A later change here
     * would then not reach them until they were rebuilt.
     */
    public static int id2131296458 = 2131296458;
    public static int id2131296869 = 2131296869;
    public static int id2131297017 = 2131297017;
    public static int id2131297291 = 2131297291;
    public static int id2131297673 = 2131297673;
    public static int id2131297837 = 2131297837;
    public static int id2131298046 = 2131298046;
    /**
     * Declaration order is not numeric order: 2131296462 follows 2131298046. Code that needs these
     * values sorted, for a binary search or a range check, has to sort them itself. Static
     * initializers run in textual order, but none of them reads another field, so rows can be
     * reordered or regrouped without changing any value.
     */
    public static int id2131296462 = 2131296462;
    public static int id2131296870 = 2131296870;
    public static int id2131297028 = 2131297028;
    public static int id2131297293 = 2131297293;
    public static int id2131297676 = 2131297676;
    public static int id2131297842 = 2131297842;
    public static int id2131298054 = 2131298054;
    /**
     * Each name is its prefix followed by the exact decimal value it starts with; for example,
     * id2131296463 holds 2131296463. Java forbids two fields with the same name in one class, so
     * while every name matches its value, no two fields here start with the same number. A new
     * entry whose digits differ from its value loses that guarantee.
     */
    public static int id2131296463 = 2131296463;
    public static int id2131296871 = 2131296871;
    public static int id2131297045 = 2131297045;
    public static int id2131297294 = 2131297294;
    public static int id2131297686 = 2131297686;
    public static int id2131297844 = 2131297844;
    public static int id2131298055 = 2131298055;
    /**
     * None of these fields is volatile. A value written from one thread is therefore not
     * guaranteed to be visible to another thread unless both synchronize. Initial values need no
     * such care, because class initialization completes before any thread can read them.
     */
    public static int id2131296470 = 2131296470;
    public static int id2131296872 = 2131296872;
    public static int id2131297046 = 2131297046;
    public static int id2131297295 = 2131297295;
    public static int id2131297687 = 2131297687;
    public static int id2131297849 = 2131297849;
    public static int id2131298059 = 2131298059;
    public static int id2131296474 = 2131296474;
    public static int id2131296873 = 2131296873;
    public static int id2131297052 = 2131297052;
    public static int id2131297297 = 2131297297;
    public static int id2131297688 = 2131297688;
    public static int id2131297850 = 2131297850;
    public static int id2131298061 = 2131298061;
    public static int id2131296475 = 2131296475;
    public static int id2131296875 = 2131296875;
    public static int id2131297053 = 2131297053;
    public static int id2131297310 = 2131297310;
    public static int id2131297691 = 2131297691;
    public static int id2131297851 = 2131297851;
    public static int id2131298062 = 2131298062;
    public static int id2131296476 = 2131296476;
    public static int id2131296877 = 2131296877;
    public static int id2131297054 = 2131297054;
    public static int id2131297311 = 2131297311;
    public static int id2131297693 = 2131297693;
    public static int id2131297852 = 2131297852;
    public static int id2131298063 = 2131298063;
    public static int id2131296477 = 2131296477;
    public static int id2131296879 = 2131296879;
    public static int id2131297055 = 2131297055;
    public static int id2131297313 = 2131297313;
    public static int id2131297695 = 2131297695;
    public static int id2131297853 = 2131297853;
    public static int id2131298065 = 2131298065;
    public static int id2131296478 = 2131296478;
    public static int id2131296880 = 2131296880;
    public static int id2131297056 = 2131297056;
    public static int id2131297320 = 2131297320;
    public static int id2131297696 = 2131297696;
    public static int id2131297859 = 2131297859;
    public static int id2131298066 = 2131298066;
    public static int id2131296490 = 2131296490;
    public static int id2131296882 = 2131296882;
    public static int id2131297059 = 2131297059;
    public static int id2131297321 = 2131297321;
    public static int id2131297698 = 2131297698;
    public static int id2131297861 = 2131297861;
    public static int id2131298081 = 2131298081;
    public static int id2131296495 = 2131296495;
    public static int id2131296885 = 2131296885;
    public static int id2131297060 = 2131297060;
    public static int id2131297331 = 2131297331;
    public static int id2131297702 = 2131297702;
    public static int id2131297865 = 2131297865;
    public static int id2131298084 = 2131298084;
    public static int id2131296507 = 2131296507;
    public static int id2131296886 = 2131296886;
    public static int id2131297074 = 2131297074;
    public static int id2131297335 = 2131297335;
    public static int id2131297705 = 2131297705;
    public static int id2131297867 = 2131297867;
    public static int id2131298085 = 2131298085;
    public static int id2131296508 = 2131296508;
    public static int id2131296888 = 2131296888;
    public static int id2131297075 = 2131297075;
    public static int id2131297336 = 2131297336;
    public static int id2131297707 = 2131297707;
    public static int id2131297872 = 2131297872;
    public static int id2131298091 = 2131298091;
    public static int id2131296512 = 2131296512;
    public static int id2131296889 = 2131296889;
    public static int id2131297076 = 2131297076;
    public static int id2131297345 = 2131297345;
    public static int id2131297708 = 2131297708;
    public static int id2131297886 = 2131297886;
    public static int id2131298092 = 2131298092;
    public static int id2131296544 = 2131296544;
    public static int id2131296891 = 2131296891;
    public static int id2131297077 = 2131297077;
    public static int id2131297347 = 2131297347;
    public static int id2131297716 = 2131297716;
    public static int id2131297888 = 2131297888;
    public static int id2131298098 = 2131298098;
    public static int id2131296606 = 2131296606;
    public static int id2131296894 = 2131296894;
    public static int id2131297078 = 2131297078;
    public static int id2131297352 = 2131297352;
    public static int id2131297720 = 2131297720;
    public static int id2131297900 = 2131297900;
    public static int id2131298115 = 2131298115;
    public static int id2131296620 = 2131296620;
    public static int id2131296895 = 2131296895;
    public static int id2131297079 = 2131297079;
    public static int id2131297353 = 2131297353;
    public static int id2131297721 = 2131297721;
    public static int id2131297901 = 2131297901;
    public static int id2131298118 = 2131298118;
    public static int id2131296643 = 2131296643;
    public static int id2131296898 = 2131296898;
    public static int id2131297090 = 2131297090;
    public static int id2131297382 = 2131297382;
    public static int id2131297722 = 2131297722;
    public static int id2131297913 = 2131297913;
    public static int id2131298129 = 2131298129;
    public static int id2131296657 = 2131296657;
    public static int id2131296899 = 2131296899;
    public static int id2131297091 = 2131297091;
    public static int id2131297383 = 2131297383;
    public static int id2131297728 = 2131297728;
    public static int id2131297918 = 2131297918;
    public static int id2131298130 = 2131298130;
    public static int id2131296661 = 2131296661;
    public static int id2131296902 = 2131296902;
    public static int id2131297092 = 2131297092;
    public static int id2131297384 = 2131297384;
    public static int id2131297733 = 2131297733;
    public static int id2131297926 = 2131297926;
    public static int id2131298131 = 2131298131;
    public static int id2131296671 = 2131296671;
    public static int id2131296905 = 2131296905;
    public static int id2131297094 = 2131297094;
    public static int id2131297444 = 2131297444;
    public static int id2131297737 = 2131297737;
    public static int id2131297927 = 2131297927;
    public static int id2131298134 = 2131298134;
    public static int id2131296678 = 2131296678;
    public static int id2131296906 = 2131296906;
    public static int id2131297108 = 2131297108;
    public static int id2131297477 = 2131297477;
    public static int id2131297738 = 2131297738;
    public static int id2131297929 = 2131297929;
    /**
     * 2131298143 is the largest value in this class. The smallest value in ResourceIdsSeven is
     * 2131492893, which is 194750 higher. While neither class is reassigned, a number from one can
     * never equal a number from the other.
     */
    public static int id2131298143 = 2131298143;
    /**
     * From this row through the row ending at id2131297937, rows hold six fields instead of seven.
     * The grouping is layout only: a field is reached by its name, and neither row breaks nor
     * position affect any value.
     */
    public static int id2131296724 = 2131296724;
    public static int id2131296907 = 2131296907;
    public static int id2131297117 = 2131297117;
    public static int id2131297510 = 2131297510;
    public static int id2131297742 = 2131297742;
    public static int id2131297930 = 2131297930;
    public static int id2131296725 = 2131296725;
    public static int id2131296910 = 2131296910;
    public static int id2131297119 = 2131297119;
    public static int id2131297516 = 2131297516;
    public static int id2131297743 = 2131297743;
    public static int id2131297935 = 2131297935;
    public static int id2131296736 = 2131296736;
    public static int id2131296923 = 2131296923;
    public static int id2131297120 = 2131297120;
    public static int id2131297545 = 2131297545;
    public static int id2131297745 = 2131297745;
    public static int id2131297936 = 2131297936;
    public static int id2131296737 = 2131296737;
    public static int id2131296925 = 2131296925;
    public static int id2131297121 = 2131297121;
    public static int id2131297563 = 2131297563;
    public static int id2131297746 = 2131297746;
    public static int id2131297937 = 2131297937;
    /**
     * 2131296335 is the smallest value in the class. With 2131298143 as the largest, all 360
     * fields lie within a span of 1808. Every value is positive and below Integer.MAX_VALUE,
     * 2147483647, with 16185504 to spare at the top. So adding an offset up to that size to any of
     * them cannot overflow an int, and none can be mistaken for zero or a negative sentinel.
     */
    public static int id2131296335 = 2131296335;
    public static int id2131296751 = 2131296751;
    public static int id2131296926 = 2131296926;
    public static int id2131297123 = 2131297123;
    public static int id2131297564 = 2131297564;
    public static int id2131297753 = 2131297753;
    public static int id2131297954 = 2131297954;
    public static int id2131296337 = 2131296337;
    public static int id2131296752 = 2131296752;
    public static int id2131296927 = 2131296927;
    public static int id2131297124 = 2131297124;
    public static int id2131297566 = 2131297566;
    public static int id2131297761 = 2131297761;
    public static int id2131297965 = 2131297965;
    public static int id2131296338 = 2131296338;
    public static int id2131296753 = 2131296753;
    public static int id2131296928 = 2131296928;
    public static int id2131297130 = 2131297130;
    public static int id2131297568 = 2131297568;
    public static int id2131297763 = 2131297763;
    public static int id2131297974 = 2131297974;
    public static int id2131296350 = 2131296350;
    public static int id2131296754 = 2131296754;
    public static int id2131296929 = 2131296929;
    public static int id2131297138 = 2131297138;
    public static int id2131297574 = 2131297574;
    public static int id2131297765 = 2131297765;
    public static int id2131297975 = 2131297975;
    public static int id2131296351 = 2131296351;
    public static int id2131296759 = 2131296759;
    public static int id2131296932 = 2131296932;
    public static int id2131297141 = 2131297141;
    public static int id2131297576 = 2131297576;
    public static int id2131297766 = 2131297766;
    public static int id2131297976 = 2131297976;
    public static int id2131296356 = 2131296356;
    public static int id2131296763 = 2131296763;
    public static int id2131296934 = 2131296934;
    public static int id2131297164 = 2131297164;
    public static int id2131297578 = 2131297578;
    public static int id2131297767 = 2131297767;
    public static int id2131298001 = 2131298001;
    public static int id2131296365 = 2131296365;
    public static int id2131296783 = 2131296783;
    public static int id2131296942 = 2131296942;
    public static int id2131297167 = 2131297167;
    public static int id2131297579 = 2131297579;
    public static int id2131297772 = 2131297772;
    public static int id2131298002 = 2131298002;
    public static int id2131296367 = 2131296367;
    public static int id2131296788 = 2131296788;
    public static int id2131296945 = 2131296945;
    public static int id2131297171 = 2131297171;
    public static int id2131297585 = 2131297585;
    public static int id2131297776 = 2131297776;
    public static int id2131298003 = 2131298003;
    public static int id2131296368 = 2131296368;
    public static int id2131296797 = 2131296797;
    public static int id2131296951 = 2131296951;
    public static int id2131297176 = 2131297176;
    public static int id2131297590 = 2131297590;
    public static int id2131297782 = 2131297782;
    public static int id2131298006 = 2131298006;
    public static int id2131296369 = 2131296369;
    public static int id2131296799 = 2131296799;
    public static int id2131296955 = 2131296955;
    public static int id2131297177 = 2131297177;
    public static int id2131297591 = 2131297591;
    public static int id2131297788 = 2131297788;
    public static int id2131298009 = 2131298009;
    public static int id2131296371 = 2131296371;
    public static int id2131296811 = 2131296811;
    public static int id2131296983 = 2131296983;
    public static int id2131297178 = 2131297178;
    public static int id2131297593 = 2131297593;
    public static int id2131297790 = 2131297790;
    public static int id2131298010 = 2131298010;
    public static int id2131296372 = 2131296372;
    public static int id2131296812 = 2131296812;
    public static int id2131296985 = 2131296985;
    public static int id2131297179 = 2131297179;
    public static int id2131297594 = 2131297594;
    public static int id2131297793 = 2131297793;
    public static int id2131298011 = 2131298011;
    public static int id2131296380 = 2131296380;
    public static int id2131296815 = 2131296815;
    public static int id2131296987 = 2131296987;
    public static int id2131297180 = 2131297180;
    public static int id2131297611 = 2131297611;
    public static int id2131297796 = 2131297796;
    public static int id2131298013 = 2131298013;
    public static int id2131296381 = 2131296381;
    public static int id2131296817 = 2131296817;
    public static int id2131296990 = 2131296990;
    public static int id2131297186 = 2131297186;
    public static int id2131297612 = 2131297612;
    public static int id2131297797 = 2131297797;
    public static int id2131298014 = 2131298014;
    public static int id2131296387 = 2131296387;
    public static int id2131296819 = 2131296819;
    public static int id2131296991 = 2131296991;
    public static int id2131297201 = 2131297201;
    public static int id2131297614 = 2131297614;
    public static int id2131297802 = 2131297802;
    public static int id2131298017 = 2131298017;
    public static int id2131296397 = 2131296397;
    public static int id2131296824 = 2131296824;
    public static int id2131296992 = 2131296992;
    public static int id2131297209 = 2131297209;
    public static int id2131297621 = 2131297621;
    public static int id2131297803 = 2131297803;
    public static int id2131298018 = 2131298018;
    public static int id2131296398 = 2131296398;
    public static int id2131296825 = 2131296825;
    public static int id2131296997 = 2131296997;
    public static int id2131297213 = 2131297213;
    public static int id2131297625 = 2131297625;
    public static int id2131297806 = 2131297806;
    public static int id2131298022 = 2131298022;
    public static int id2131296403 = 2131296403;
    public static int id2131296829 = 2131296829;
    public static int id2131296999 = 2131296999;
    public static int id2131297219 = 2131297219;
    public static int id2131297641 = 2131297641;
    public static int id2131297808 = 2131297808;
    public static int id2131298023 = 2131298023;
    public static int id2131296409 = 2131296409;
    public static int id2131296831 = 2131296831;
    public static int id2131297002 = 2131297002;
    public static int id2131297220 = 2131297220;
    public static int id2131297660 = 2131297660;
    public static int id2131297809 = 2131297809;
    public static int id2131298026 = 2131298026;
    public static int id2131296410 = 2131296410;
    public static int id2131296838 = 2131296838;
    public static int id2131297003 = 2131297003;
    public static int id2131297223 = 2131297223;
    public static int id2131297661 = 2131297661;
    public static int id2131297811 = 2131297811;
    public static int id2131298033 = 2131298033;
    public static int id2131296428 = 2131296428;
    public static int id2131296843 = 2131296843;
    public static int id2131297005 = 2131297005;
    public static int id2131297225 = 2131297225;
    public static int id2131297665 = 2131297665;
    public static int id2131297813 = 2131297813;
    public static int id2131298036 = 2131298036;
    public static int id2131296430 = 2131296430;
    public static int id2131296846 = 2131296846;
    public static int id2131297006 = 2131297006;
    public static int id2131297226 = 2131297226;
    public static int id2131297666 = 2131297666;
    public static int id2131297816 = 2131297816;
    public static int id2131298037 = 2131298037;
    public static int id2131296436 = 2131296436;
    public static int id2131296856 = 2131296856;
    public static int id2131297012 = 2131297012;
    public static int id2131297268 = 2131297268;
    public static int id2131297667 = 2131297667;
    public static int id2131297819 = 2131297819;
    public static int id2131298038 = 2131298038;
    public static int id2131296449 = 2131296449;
    public static int id2131296864 = 2131296864;
    public static int id2131297014 = 2131297014;
    public static int id2131297269 = 2131297269;
    public static int id2131297668 = 2131297668;
    public static int id2131297829 = 2131297829;
    public static int id2131298039 = 2131298039;
    public static int id2131296451 = 2131296451;
    public static int id2131296867 = 2131296867;
    public static int id2131297015 = 2131297015;
    public static int id2131297273 = 2131297273;
    public static int id2131297670 = 2131297670;
    public static int id2131297831 = 2131297831;
    public static int id2131298041 = 2131298041;
    public static int id2131296456 = 2131296456;
    public static int id2131296868 = 2131296868;
    public static int id2131297016 = 2131297016;
    public static int id2131297274 = 2131297274;
    public static int id2131297671 = 2131297671;
    public static int id2131297833 = 2131297833;
    public static int id2131298043 = 2131298043;

    /**
     * This private constructor is never called inside the class, so no instance can ever exist.
     * All state is static and is reached through the class name.
     */
    private ResourceIdsNine() {
    }
}
