package speech.audio.sink;

/**
 * Receiver handed to a VoiceProcessor.
 */
public interface AudioSink {
}
