package player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pluginconfig.DataSource;

import player2.PlaybackListener;

/**
 * Playback contract. getCurrentPosition and getDuration may return null, so callers must check
 * before unboxing to int. Looping, volume and speed are plain setters with no return.
 */
public interface Player {
    // 设置数据源
    void setDataSource(@NonNull DataSource dataSource);

    // 设置播放器的状态是否需要循环播放
    void setLooping(boolean isLooping);

    // 是否正在播放
    boolean isPlaying();

    // 设置播放器的播放音量
    void setVolume(float leftVolume, float rightVolume);

    // 设置播放器的监听器
    void setListener(@NonNull PlaybackListener listener);

    // 检查播放器的状态是否处于就绪状态
    boolean isPrepared();

    // 设置播放器的播放速度
    void setSpeed(float speed);

    // 获取当前播放位置，可能为空
    @Nullable
    Integer getCurrentPosition();

    // 获取总时间，可能为空
    @Nullable
    Integer getDuration();

    // 实现暂停操作
    void pause();

    // 实现准备操作
    void prepare();

    // 实现释放 player 资源
    void release();

    // 实现停止播放
    void stop();

    // 调整播放时间
    void seekTo(int msec);

    // 开始播放
    void start();

    // 重置
    void reset();
}
