package com.torrelia.framwork.bean.prop;

/**
 * JSON prop of the DNSET (day/night switch) inner IoT; IRCutType tells which IR-cut hardware the
 * device has (callers fall back to "1" when it is empty).
 */
public class DNSetProp {
    private String IRCutType;

    public String getIrcutType() {
        return IRCutType;
    }

    public void setIrcutType(String ircutType) {
        IRCutType = ircutType;
    }
}
