package com.elnozo.atompi.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.blankj.utilcode.util.LogUtils;

/**
 * Plays audio from a URL (a voice preview, a piece of a spoken reply) with MediaPlayer, one at a
 * time: a new playUrl stops and releases the one playing. The player is released when it ends or
 * fails, so nothing has to be released by the owner.
 */
public class AudioPlayerUtils {

    /**
     * State of the reply being played, as the owner hands the pieces over. "FINISH" means the
     * piece playing is the last one; the end callback is called only when playback ends in that
     * state. A single clip is "FINISH" unless the owner says more is coming.
     */
    public String chatStatus = "FINISH";

    private final Context context;
    private final PlayEndCallBack callBack;
    private MediaPlayer player;

    public AudioPlayerUtils(Context context, PlayEndCallBack callBack) {
        this.context = context.getApplicationContext();
        this.callBack = callBack;
    }

    /**
     * Starts playing url once it is prepared; preparing runs in the background. A URL that cannot
     * be opened counts as played to its end.
     */
    public void playUrl(String url) {
        release();
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mediaPlayer.setOnCompletionListener(mp -> ended(mp));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            LogUtils.e("AudioPlayerUtils", "error " + what + "/" + extra + " playing " + url);
            ended(mp);
            // Handled here, so MediaPlayer does not call the completion listener as well.
            return true;
        });
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // IOException for an unreachable source; IllegalArgumentException, SecurityException
            // or IllegalStateException for a bad one.
            LogUtils.e("AudioPlayerUtils", "cannot play " + url, e);
            ended(mediaPlayer);
        }
    }

    private void ended(MediaPlayer mp) {
        // A player already replaced by a newer playUrl is not the current one any more.
        if (mp != player) {
            return;
        }
        release();
        if ("FINISH".equals(chatStatus) && callBack != null) {
            callBack.onPlayEnd();
        }
    }

    private void release() {
        if (player != null) {
            MediaPlayer old = player;
            player = null;
            old.release();
        }
    }

    /**
     * Told when the last piece has finished playing.
     */
    public interface PlayEndCallBack {
        void onPlayEnd();
    }
}
