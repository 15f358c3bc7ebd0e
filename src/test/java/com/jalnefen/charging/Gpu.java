package com.jalnefen.charging;

import com.jalnefen.charging.utils.ImgUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the phone's GPU, which Robolectric hasn't: ImgUtils asks it, through EGL10 and
 * GLES10, how large a texture it draws, and answers a common size, 4096. Robolectric can't shadow
 * EGL10's side (javax.microedition.khronos stays outside its sandbox, and its native classes fail
 * to load), so this stands in for that one question; the rest of ImgUtils runs as it is.
 */
@Implements(value = ImgUtils.class, isInAndroidSdk = false)
public class Gpu {
    @Implementation
    protected static int getOpenglRenderLimitEqualAboveLollipop() {
        return 4096;
    }
}
