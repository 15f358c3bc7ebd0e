package com.jalnefen.charging;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * A device decodes a picture from its file descriptor (ImageView.setImageURI); Robolectric's
 * legacy decoder reads pictures from streams only, so this one hands it the descriptor's stream.
 * For the tests that show a picture the user picked or took.
 */
@Implements(value = ImageDecoder.class, minSdk = 28)
public class FdImageDecoder extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        return nCreate(new FileInputStream(fd), new byte[16384], preferAnimation, src);
    }
}
