package app.res;

import com.alvevel.reading.overseas.R;

/**
 * Messages a player shows when playback fails: one for network failures, one for any other.
 */
public class ErrorMessages {
    public static int networkError = R.string.video_network_error;
    public static int playError = R.string.video_play_error;
}
