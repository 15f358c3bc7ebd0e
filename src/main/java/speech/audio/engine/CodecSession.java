/*
 * Owns native encoder and decoder handles from NlsCodec2, where zero means no handle; open creates
 * one and release destroys whichever exist.
 */
package speech.audio.engine;

import com.nlspeech.nlscodec.NlsCodec2;

public class CodecSession {
    private NlsCodec2 codec = NlsCodec2.a();
    private long encoderHandle = 0;
    private long decoderHandle = 0;

    public void release() {
        // Resetting to zero after destroying keeps a second release from freeing the same handle.
        if (this.encoderHandle != 0) {
            this.codec.destroyEncoder(this.encoderHandle);
            this.encoderHandle = 0;
        }
        if (this.decoderHandle != 0) {
            this.codec.destroyDecoder(this.decoderHandle);
            this.decoderHandle = 0;
        }
    }

    public boolean open(boolean encode) {
        if (encode) {
            // An existing encoder is destroyed before it is replaced, so reopening does not leave
            // the old handle allocated.
            if (this.encoderHandle != 0) {
                this.codec.destroyEncoder(this.encoderHandle);
            }
            this.encoderHandle = this.codec.createEncoder();
            if (this.encoderHandle != 0) {
                return true;
            }
        } else {
            this.decoderHandle = this.codec.createDecoder();
            if (this.decoderHandle != 0) {
                return true;
            }
        }
        return false;
    }
}
