package speech.audio.listener;

/**
 * Receiver handed to a VoiceRecorder.
 */
public interface AudioListener {
}
