package com.torrelia.framwork.network.model;

/**
 * Reply of the points query: SEQID echoed back, a result code/description and BODY with the
 * user's points. Field names are the JSON keys.
 */
public class UserPointsQueryResp {
    private String SEQID;
    private String CODE;
    private String DESC;
    private Body BODY;

    public String getSEQID() {
        return SEQID;
    }

    public String getCODE() {
        return CODE;
    }

    public String getDESC() {
        return DESC;
    }

    public Body getBODY() {
        return BODY;
    }

    public void setBODY(Body BODY) {
        this.BODY = BODY;
    }

    public static class Body {
        private int POINTS;

        public int getPoints() {
            return POINTS;
        }

        public void setPoints(int points) {
            this.POINTS = points;
        }
    }
}
