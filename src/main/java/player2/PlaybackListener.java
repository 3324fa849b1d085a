package player2;

import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import player.PlayerEvent;

/**
 * Callbacks for a MediaPlayer; both parameters are marked NonNull.
 */
public interface PlaybackListener {
  void onPlayerReady(@NonNull MediaPlayer mediaPlayer);
  void onPlayerEvent(@NonNull PlayerEvent playerEvent);
}
