// Plain stand-in for the speech SDK's internal com.alibaba.idst.nls.internal.common.Codecs, which
// no registry serves: a() gives the shared instance, b() says the codecs are available.
package com.alibaba.idst.nls.internal.common;

public class Codecs {
    private static final Codecs INSTANCE = new Codecs();

    public static Codecs a() {
        return INSTANCE;
    }

    public boolean b() {
        return true;
    }
}
