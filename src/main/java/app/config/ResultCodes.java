/*
 * Integer codes, each named after the value it holds. A name ends in its own number, so renaming
 * or renumbering must change both together.
 */
package app.config;

public class ResultCodes {

    /**
     * All values are 1000 or more, so if handed to setResult none equals the platform's
     * Activity.RESULT_CANCELED (0) or RESULT_OK (-1). RESULT_CODE_1000 shares its value with
     * IntentKeys.REQUEST_CODE_1000, so a bare 1000 does not tell which set it came from.
     */
    public static final int RESULT_CODE_1000 = 1000;
    public static final int RESULT_CODE_1001 = 1001;
    public static final int RESULT_CODE_1002 = 1002;
    public static final int RESULT_CODE_1003 = 1003;
    public static final int RESULT_CODE_1004 = 1004;
    public static final int RESULT_CODE_1005 = 1005;
    public static final int RESULT_CODE_1006 = 1006;
    public static final int RESULT_CODE_1007 = 1007;
    public static final int RESULT_CODE_1008 = 1008;
    public static final int RESULT_CODE_1009 = 1009;
    public static final int RESULT_CODE_1010 = 1010;
    public static final int RESULT_CODE_1011 = 1011;
    public static final int RESULT_CODE_1012 = 1012;
    public static final int RESULT_CODE_1013 = 1013;
    public static final int RESULT_CODE_1014 = 1014;
    public static final int RESULT_CODE_1015 = 1015;
    public static final int RESULT_CODE_1016 = 1016;
    public static final int RESULT_CODE_1017 = 1017;
    public static final int RESULT_CODE_1018 = 1018;
    public static final int RESULT_CODE_1019 = 1019;
    public static final int RESULT_CODE_1020 = 1020;
    public static final int RESULT_CODE_1021 = 1021;
    public static final int RESULT_CODE_1022 = 1022;
    public static final int RESULT_CODE_1023 = 1023;
    public static final int RESULT_CODE_1024 = 1024;
    public static final int RESULT_CODE_1025 = 1025;
    public static final int RESULT_CODE_1026 = 1026;
    public static final int RESULT_CODE_1027 = 1027;
    public static final int RESULT_CODE_1028 = 1028;
    public static final int RESULT_CODE_1029 = 1029;
    public static final int RESULT_CODE_1030 = 1030;
    public static final int RESULT_CODE_1031 = 1031;
    public static final int RESULT_CODE_1032 = 1032;
    public static final int RESULT_CODE_1033 = 1033;
    public static final int RESULT_CODE_1034 = 1034;
    public static final int RESULT_CODE_1035 = 1035;
    public static final int RESULT_CODE_1036 = 1036;
    public static final int RESULT_CODE_1037 = 1037;
    public static final int RESULT_CODE_1038 = 1038;
    public static final int RESULT_CODE_1039 = 1039;
    public static final int RESULT_CODE_1040 = 1040;
    public static final int RESULT_CODE_1041 = 1041;
    public static final int RESULT_CODE_1042 = 1042;
    public static final int RESULT_CODE_1043 = 1043;
    /**
     * Numbering steps from 1043 to 1045 here; the codes are identifiers rather than indexes, so a
     * gap has no effect on comparisons.
     */
    public static final int RESULT_CODE_1045 = 1045;
    public static final int RESULT_CODE_1046 = 1046;
    public static final int RESULT_CODE_1047 = 1047;
    public static final int RESULT_CODE_1048 = 1048;
    public static final int RESULT_CODE_1049 = 1049;
    public static final int RESULT_CODE_1050 = 1050;
    public static final int RESULT_CODE_1051 = 1051;
    public static final int RESULT_CODE_1052 = 1052;
    public static final int RESULT_CODE_1053 = 1053;
    public static final int RESULT_CODE_1054 = 1054;
    public static final int RESULT_CODE_1055 = 1055;
    public static final int RESULT_CODE_1056 = 1056;
    public static final int RESULT_CODE_1057 = 1057;
    public static final int RESULT_CODE_1058 = 1058;
    public static final int RESULT_CODE_1059 = 1059;
    public static final int RESULT_CODE_1060 = 1060;
    public static final int RESULT_CODE_1061 = 1061;
    public static final int RESULT_CODE_1062 = 1062;
    public static final int RESULT_CODE_1063 = 1063;
    public static final int RESULT_CODE_1064 = 1064;
    public static final int RESULT_CODE_1065 = 1065;
    public static final int RESULT_CODE_1066 = 1066;
    public static final int RESULT_CODE_1067 = 1067;
    public static final int RESULT_CODE_1068 = 1068;
    public static final int RESULT_CODE_1069 = 1069;
    public static final int RESULT_CODE_1070 = 1070;
    public static final int RESULT_CODE_1071 = 1071;
    public static final int RESULT_CODE_1072 = 1072;
    /**
     * The 2000 series is declared out of numeric order, with 2021 between 2073 and 2074; each
     * value comes from its literal alone. No two values in this class are equal, so any two codes
     * can be compared with == or used as case labels in one switch.
     */
    public static final int RESULT_CODE_2073 = 2073;
    public static final int RESULT_CODE_2021 = 2021;
    public static final int RESULT_CODE_2074 = 2074;
    public static final int RESULT_CODE_2075 = 2075;
    public static final int RESULT_CODE_2076 = 2076;

}
