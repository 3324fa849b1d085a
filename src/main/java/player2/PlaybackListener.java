package player2;

import android.media.MediaPlayer;

import annotations.NonNull2;

import player.PlayerEvent;

/**
 * Callbacks for a MediaPlayer; both parameters are marked NonNull2.
 */
public interface PlaybackListener {
  void onPlayerReady(@NonNull2 MediaPlayer mediaPlayer);
  void onPlayerEvent(@NonNull2 PlayerEvent playerEvent);
}
