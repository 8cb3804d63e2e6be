/*
 * Receives track-change and play-state broadcasts for a fixed list of music-player actions and
 * passes their title, artist and source package to EqualizerDataHelper as type 0 presets. It acts
 * only while MyApplication.initialized is false, which is the case when the media-session listener
 * is not registered. registerReceiver and unregisterReceiver form a pair on the same instance.
 */
package com.prisario.equalizer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.zenlelor.library.activity.base.MyApplication;

import app.util.AppLogger;
import app.util.ContextUtil;

import app.model.Preset;

import audio.EqualizerDataHelper;

//仅通过广播上报的播放曲目信息
public class TrackInfoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //session监听生效时不接收广播上报
        if (MyApplication.initialized) {
            return;
        }

        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        // Broadcasts without an action or extras are dropped.
        if (action == null || bundle == null) return;

        Preset preset = new Preset();
        preset.setType(0);
        preset.setTitle(extractTrack(action, bundle));
        preset.setArtist(extractArtist(action, bundle));
        preset.setSource(extractSource(action, bundle));
        if (AppLogger.DEBUG) Log.e("TrackInfoReceiver", "onReceive:" + preset.toString());
        // Play-state broadcasts with a missing title or artist are skipped, so they cannot
        // overwrite stored info with "Unknown". Meta-change broadcasts are stored even when a
        // field falls back to "Unknown". Example: an action ending in playstatechanged with no
        // artist extra is ignored.
        boolean isPlayState = action.endsWith("statechanged");
        boolean isInfoMissing = "Unknown".equals(preset.getTitle()) || "Unknown".equals(preset.getArtist());
        if (isPlayState && isInfoMissing) return;
        EqualizerDataHelper.getInstance().updateTrackInfo(preset);
    }

    private String extractTrack(String action, Bundle bundle) {
        // A missing key gives "Unknown", which the play-state filter in onReceive relies on.
        return bundle.getString("track", "Unknown");
    }

    private String extractArtist(String action, Bundle bundle) {
        return bundle.getString("artist", "Unknown");
    }

    /**
     * scrobbling_source takes precedence over package; the result is null when neither extra is
     * present.
     */
    private String extractSource(String action, Bundle bundle) {
        if (bundle.containsKey("scrobbling_source")) {
            return bundle.getString("scrobbling_source", null);
        } else if (bundle.containsKey("package")) {
            return bundle.getString("package", null);
        }
        return null;
    }

    /**
     * Actions are matched by exact name. Any action ending in statechanged goes through the
     * missing-info filter in onReceive.
     */
    public void registerReceiver(Context context) {
        // 定义要监听的播放器广播 Action。
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.music.metachanged");
        intentFilter.addAction("com.android.music.playstatechanged");
        intentFilter.addAction("com.htc.music.metachanged");
        intentFilter.addAction("com.htc.music.playstatechanged");
        intentFilter.addAction("fm.last.android.metachanged");
        intentFilter.addAction("fm.last.android.playstatechanged");
        intentFilter.addAction("com.sec.android.app.music.metachanged");
        intentFilter.addAction("com.amazon.mp3.metachanged");
        intentFilter.addAction("com.amazon.mp3.playstatechanged");
        intentFilter.addAction("com.nullsoft.winamp.metachanged");
        intentFilter.addAction("com.miui.player.metachanged");
        intentFilter.addAction("com.real.IMP.metachanged");
        intentFilter.addAction("com.sonyericsson.music.metachanged");
        intentFilter.addAction("com.rdio.android.metachanged");
        intentFilter.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
        intentFilter.addAction("com.kugou.android.music.metachanged");
        intentFilter.addAction("com.andrew.apollo.metachanged");
        intentFilter.addAction("com.rhapsody.playstatechanged");
        intentFilter.addAction("com.jrtstudio.AnotherMusicPlayer.metachanged");
        intentFilter.addAction("com.lge.music.metachanged");
        intentFilter.addAction("com.miui.player.musicservicecommand.update_meta");
        intentFilter.addAction("media.music.musicplayer.action.music_changed");
        intentFilter.addAction("com.musixmatch.android.lyrify.metachanged");
        intentFilter.addAction("com.tbig.playerprotrial.metachanged");
        intentFilter.addAction("com.samsung.music.metachanged");
        intentFilter.addAction("com.samsung.sec.metachanged");
        intentFilter.addAction("com.samsung.sec.android.metachanged");
        intentFilter.addAction("com.samsung.MusicPlayer.metachanged");
        intentFilter.addAction("com.spotify.music.metadatachanged");
        intentFilter.addAction("com.spotify.music.playbackstatechanged");

        // 确保获得高优先级
        intentFilter.setPriority(1000);
        // Registers this instance, so unregisterReceiver must be called on the same object.
        ContextUtil.registerReceiverCompat(context, this, intentFilter, true);
    }

    public void unregisterReceiver(Context context) {
        // Android throws IllegalArgumentException here if this receiver is not currently
        // registered.
        context.unregisterReceiver(this);
    }

}
