package com.evlevio.smarthome.viewer.internal.bean;

/**
 * The JSON kept in EventBean.customMsg: whether the event was answered (ans) and whether it
 * was deleted (del). The field names are the JSON keys.
 */
public class EventCustomMsg {

    private boolean ans; // 是否已接听
    private boolean del; // 是否已删除

    public EventCustomMsg() {
    }

    public boolean getAns() {
        return ans;
    }

    public boolean getDel() {
        return del;
    }

    public void setAns(boolean ans) {
        this.ans = ans;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EventCustomMsg{");
        sb.append("ans=").append(ans);
        sb.append(", del=").append(del);
        sb.append('}');
        return sb.toString();
    }
}
