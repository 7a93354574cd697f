/*
 * List row model: a type code, ChatHistoryRes entries, a selected index, time text, an id, a
 * length and an audio-playing flag.
 */
package com.elnozo.atompi.bean.response;

import java.util.List;

public class ChatAdapterBean {
    public int type;
    public List<ChatHistoryRes> arr;
    public int selectIndex;
    public String time;
    /**
     * Boxed, so id can be null, unlike the primitive fields, which default to 0 or false.
     */
    public Long id;
    public int len;
    public boolean playingAudio;

    @Override
    public String toString() {
        return "ChatAdapterBean{" +
                "type=" + type +
                ", arr=" + arr +
                ", selectIndex=" + selectIndex +
                ", time='" + time + '\'' +
                ", id=" + id +
                ", len=" + len +
                ", playingAudio=" + playingAudio +
                '}';
    }
}
