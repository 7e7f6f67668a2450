package com.torrelia.framwork.network.model;

/**
 * Body of the points query: a sequence id (SEQID, the request time in ms) and BODY with the user
 * id (UID). Field names are the JSON keys. Body is an inner class, created with
 * {@code req.new Body()}.
 */
public class UserPointsQueryReq {
    private String SEQID;
    private Body BODY;

    public String getSEQID() {
        return SEQID;
    }

    public void setSEQID(String SEQID) {
        this.SEQID = SEQID;
    }

    public Body getBODY() {
        return BODY;
    }

    public void setBODY(Body BODY) {
        this.BODY = BODY;
    }

    public class Body {
        private String UID;

        public String getUid() {
            return UID;
        }

        public void setUid(String uid) {
            this.UID = uid;
        }
    }
}
