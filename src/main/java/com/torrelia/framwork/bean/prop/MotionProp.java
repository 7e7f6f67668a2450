/*
 * Groups the settings of four detection features (motion, human, face and e-bike), each in its own
 * nested bean. Every bean stores its values as strings, writes booleans as "1" or "0" and reads
 * only "1" as true. Some getters parse the text into ints or a Sensitivity and fall back to a
 * default on bad input, while others hand back the raw string.
 */
package com.torrelia.framwork.bean.prop;

import com.evlevio.smarthome.viewer.constant.Sensitivity;

public class MotionProp {
    /**
     * None of the four beans is created here; each getter returns null until its setter is called.
     */
    private MotionBean Motion;
    private HumanBean Human;
    private FaceBean Face;
    private EBikeBean EBike;

    public EBikeBean getEBike() {
        return EBike;
    }

    public FaceBean getFace() {
        return Face;
    }

    public HumanBean getHuman() {
        return Human;
    }

    public MotionBean getMotion() {
        return Motion;
    }

    public void setEBike(EBikeBean eBike) {
        EBike = eBike;
    }

    public void setFace(FaceBean face) {
        Face = face;
    }

    public void setHuman(HumanBean human) {
        Human = human;
    }

    public void setMotion(MotionBean motion) {
        Motion = motion;
    }

    public static class EBikeBean {
        /**
         * The e-bike default is LOW, yet getSensitive falls back to HIGH when the text cannot be
         * parsed.
         */
        private String Sensitive = String.valueOf(Sensitivity.LOW.intValue());
        private String Status = "0";

        public Sensitivity getSensitive() {
            Sensitivity sensitivity = Sensitivity.HIGH;
            try {
                sensitivity = Sensitivity.valueOfInt(Integer.parseInt(Sensitive));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sensitivity;
        }

        public boolean getStatus() {
            return Status.equals("1");
        }

        public void setSensitive(String sensitive) {
            Sensitive = sensitive;
        }

        public void setStatus(boolean status) {
            Status = status ? "1" : "0";
        }
    }

    public static class FaceBean {
        private String Sensitive = String.valueOf(Sensitivity.HIGH.intValue());
        private String Status = "0";
        /**
         * Trace starts as empty text, which getTrace reads as false just like "0", but the raw
         * value stays "" until setTrace is called.
         */
        private String Trace = "";
        private String Interval = "30";
        private String DiscernFlag = "1";
        private String ActiveTime = "";

        /**
         * ActiveTime starts empty, so until setActiveTime is called this prints a stack trace and
         * returns 0.
         */
        public int getActiveTime() {
            try {
                return Integer.parseInt(ActiveTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * Returns the stored flag as an int, 1 by default, or 0 if the text is not a number.
         */
        public int getDiscernFlag() {
            try {
                return Integer.parseInt(DiscernFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        public String getInterval() {
            return Interval;
        }

        /**
         * Returns the raw text; unlike MotionBean and EBikeBean, no Sensitivity conversion happens
         * here.
         */
        public String getSensitive() {
            return Sensitive;
        }

        public boolean getStatus() {
            return "1".equals(Status);
        }

        public boolean getTrace() {
            return "1".equals(Trace);
        }

        public void setActiveTime(int activeTime) {
            ActiveTime = String.valueOf(activeTime);
        }

        public void setDiscernFlag(int discernFlag) {
            DiscernFlag = String.valueOf(discernFlag);
        }

        public void setInterval(String interval) {
            Interval = interval;
        }

        public void setSensitive(String sensitive) {
            Sensitive = sensitive;
        }

        public void setStatus(boolean status) {
            Status = status ? "1" : "0";
        }

        public void setTrace(boolean trace) {
            Trace = trace ? "1" : "0";
        }
    }

    public static class HumanBean {
        private String Sensitive = String.valueOf(Sensitivity.HIGH.intValue());
        private String Status = "0";
        private String Trace = "";
        private String Interval = "30";

        /**
         * Returns Trace as stored, which can be "", "1" or "0", whereas getTrace reduces it to a
         * boolean.
         */
        public String getHumanTrace() {
            return Trace;
        }

        public String getInterval() {
            return Interval;
        }

        public String getSensitive() {
            return Sensitive;
        }

        public boolean getStatus() {
            return "1".equals(Status);
        }

        public boolean getTrace() {
            return "1".equals(Trace);
        }

        public void setInterval(String interval) {
            Interval = interval;
        }

        public void setSensitive(String sensitive) {
            Sensitive = sensitive;
        }

        public void setStatus(boolean status) {
            Status = status ? "1" : "0";
        }

        public void setTrace(boolean trace) {
            Trace = trace ? "1" : "0";
        }
    }

    public static class MotionBean {
        private String Sensitive = String.valueOf(Sensitivity.HIGH.intValue());
        private String Status = "0";
        private String Trace = "";
        private String Interval = "30";

        /**
         * Parses the stored number into a Sensitivity and keeps HIGH when the text is not an int;
         * the result for a number the enum does not know depends on valueOfInt.
         */
        public Sensitivity getSensitive() {
            Sensitivity sensitivity = Sensitivity.HIGH;
            try {
                sensitivity = Sensitivity.valueOfInt(Integer.parseInt(Sensitive));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sensitivity;
        }

        /**
         * Interval is kept as text in both directions; the "30" default is never parsed in this
         * class.
         */
        public String getInterval() {
            return Interval;
        }

        public boolean getStatus() {
            return "1".equals(Status);
        }

        public boolean getTrace() {
            return "1".equals(Trace);
        }

        public void setInterval(String interval) {
            Interval = interval;
        }

        public void setSensitive(String sensitive) {
            Sensitive = sensitive;
        }

        public void setStatus(boolean status) {
            // Status can only be set from a boolean, so it always holds "1" or "0".
            Status = status ? "1" : "0";
        }

        public void setTrace(boolean trace) {
            Trace = trace ? "1" : "0";
        }
    }
}
