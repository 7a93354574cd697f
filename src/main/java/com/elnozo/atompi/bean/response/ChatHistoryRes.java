/*
 * Chat history entry whose seven private fields sit behind getters and setters; toString labels
 * its output ChatHistory and lists every field, with null fields shown as the text null.
 */
package com.elnozo.atompi.bean.response;

public class ChatHistoryRes {

    private long id;
    private int type;
    private String content;
    private int markAction;
    private String audio;
    /**
     * Held as a long; the setter takes an int, which widens on assignment, e.g. 1700 becomes
     * 1700L.
     */
    private long contentTime;
    /**
     * Typed Object, so any payload fits; toString prints whatever that object's own toString
     * returns.
     */
    private Object showJson;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getContentTime() {
        return this.contentTime;
    }

    /**
     * Callers holding a long must narrow it to int before calling, since the parameter type is
     * int.
     */
    public void setContentTime(int contentTime) {
        this.contentTime = contentTime;
    }

    public int getMarkAction() {
        return this.markAction;
    }

    public void setMarkAction(int markAction) {
        this.markAction = markAction;
    }

    public String getAudio() {
        return this.audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public Object getShowJson() {
        return this.showJson;
    }

    /**
     * Stores the reference as given; getShowJson hands back that same object, not a copy.
     */
    public void setShowJson(Object showJson) {
        this.showJson = showJson;
    }

    @Override
    public String toString() {
        return "ChatHistory{" +
                "id=" + id +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", contentTime=" + contentTime +
                ", markAction=" + markAction +
                ", audio='" + audio + '\'' +
                ", showJson=" + showJson +
                '}';
    }
}
