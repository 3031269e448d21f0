/*
 * One message entry, with its sender and related fishing stream kept as untyped maps. addAttention
 * and delAttention flip the "mutual" entry of the user map in place. showFollowButton reads that
 * entry back and combines it with the current login state.
 */
package com.syrerex.veltetia.request.bean.message;

import com.syrerex.veltetia.mod.ModuleRegistry;

import java.util.Map;

public class MeesageModel {

    private String create_at;
    /**
     * Raw map whose "mutual" key holds a Boolean once addAttention or delAttention has run;
     * showFollowButton depends on that.
     */
    private Map user;
    private int read;
    private Map fishing_stream;
    private int type;
    private String content;
    private int message_id;

    public String getCreate_at() {
        return create_at;
    }

    public Map getUser() {
        return user;
    }
    /**
     * Writes into the same map object returned by getUser, so anyone holding that map sees the
     * change. Throws NullPointerException if user was never set.
     */
    public void addAttention(){
        user.put("mutual",Boolean.TRUE);
    }

    public void delAttention(){
        user.put("mutual",Boolean.FALSE);
    }
    public int getRead() {
        return read;
    }

    public Map getFishing_stream() {
        return fishing_stream;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public int getMessage_id() {
        return message_id;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public void setUser(Map user) {
        this.user = user;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setFishing_stream(Map fishing_stream) {
        this.fishing_stream = fishing_stream;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    /**
     * 是否显示关注按钮
     */
    public boolean showFollowButton(){
        // The cast unboxes the "mutual" value, so a missing key or a non-Boolean value throws. The
        // && stops early, so the session is checked only when mutual is true.
        return (boolean)user.get("mutual") && ModuleRegistry.getUserSession().isLoggedIn();
    }
}
