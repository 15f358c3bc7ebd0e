/*
 * Checks that CodecSession's two open calls leave both native handles non-zero and that release
 * sets both to 0. The private handle fields are read through reflection.
 */
package speech.audio.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class CodecSessionTest {

    @Test
    public void openTakesHandlesAndReleaseFreesThemOnce() throws Exception {
        CodecSession session = new CodecSession();
        assertTrue(session.open(true));
        assertTrue(session.open(false));
        assertNotEquals(0L, handle(session, "encoderHandle"));
        assertNotEquals(0L, handle(session, "decoderHandle"));

        session.release();
        assertEquals(0L, handle(session, "encoderHandle"));
        assertEquals(0L, handle(session, "decoderHandle"));
        // Nothing is held any more, so a second release destroys nothing.
        session.release();
    }

    private static long handle(CodecSession session, String name) throws Exception {
        // getDeclaredField needs the exact private field name, so renaming either handle field
        // makes this helper throw NoSuchFieldException.
        Field f = CodecSession.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getLong(session);
    }
}
