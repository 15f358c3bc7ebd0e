// Plain stand-in for the native speech codec com.nlspeech.nlscodec.NlsCodec2, which no registry
// serves: a() gives the shared codec, b() says it is usable, createEncoder/createDecoder hand out
// non-zero handles from a counter and destroyEncoder/destroyDecoder free nothing.
package com.nlspeech.nlscodec;

import java.util.concurrent.atomic.AtomicLong;

public class NlsCodec2 {
    private static final NlsCodec2 INSTANCE = new NlsCodec2();
    private final AtomicLong handles = new AtomicLong();

    public static NlsCodec2 a() {
        return INSTANCE;
    }

    public boolean b() {
        return true;
    }

    public long createEncoder() {
        return handles.incrementAndGet();
    }

    public long createDecoder() {
        return handles.incrementAndGet();
    }

    public void destroyEncoder(long handle) {
    }

    public void destroyDecoder(long handle) {
    }
}
