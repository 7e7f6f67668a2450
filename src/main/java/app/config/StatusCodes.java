/*
 * Integer status codes in the 8000 range, each named after the value it holds, so a rename and a
 * renumber must go together.
 */
package app.config;

public class StatusCodes {
    /**
     * Values rise strictly in declaration order from 8003 to 8033 and no two are equal, so they
     * can serve as distinct case labels in one switch.
     */
    public static final int STATUS_CODE_8003 = 8003;
    public static final int STATUS_CODE_8005 = 8005;
    public static final int STATUS_CODE_8006 = 8006;
    public static final int STATUS_CODE_8007 = 8007;
    public static final int STATUS_CODE_8008 = 8008;
    public static final int STATUS_CODE_8009 = 8009;
    public static final int STATUS_CODE_8010 = 8010;
    public static final int STATUS_CODE_8011 = 8011;
    public static final int STATUS_CODE_8012 = 8012;
    public static final int STATUS_CODE_8013 = 8013;
    public static final int STATUS_CODE_8014 = 8014;
    public static final int STATUS_CODE_8015 = 8015;
    public static final int STATUS_CODE_8016 = 8016;
    public static final int STATUS_CODE_8017 = 8017;
    public static final int STATUS_CODE_8018 = 8018;
    public static final int STATUS_CODE_8019 = 8019;
    public static final int STATUS_CODE_8020 = 8020;
    public static final int STATUS_CODE_8021 = 8021;
    public static final int STATUS_CODE_8022 = 8022;
    public static final int STATUS_CODE_8023 = 8023;
    public static final int STATUS_CODE_8024 = 8024;
    public static final int STATUS_CODE_8025 = 8025;
    public static final int STATUS_CODE_8026 = 8026;
    public static final int STATUS_CODE_8027 = 8027;
    public static final int STATUS_CODE_8028 = 8028;
    public static final int STATUS_CODE_8029 = 8029;
    public static final int STATUS_CODE_8030 = 8030;
    public static final int STATUS_CODE_8031 = 8031;
    public static final int STATUS_CODE_8033 = 8033;
}
