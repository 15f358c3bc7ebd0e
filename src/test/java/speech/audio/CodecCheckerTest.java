/*
 * Checks that CodecChecker.check answers its callback on a thread other than the caller's. It also
 * checks that a second check made soon after gives the same answer, and that the static allowed
 * flags agree with it.
 */
package speech.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CodecCheckerTest {

    @Test
    public void checkAnswersOnItsOwnThreadAndReusesTheResult() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        BlockingQueue<Thread> threads = new LinkedBlockingQueue<>();
        CodecChecker.CheckCallback cb = (primary, secondary) -> {
            threads.add(Thread.currentThread());
            answers.add(primary + " " + secondary);
        };

        // The stand-in codecs are usable and both rates are 1: both allowed.
        CodecChecker.check(cb, ctx);
        assertEquals("true true", answers.poll(5, TimeUnit.SECONDS));
        // threads.poll needs no timeout, because the callback adds its thread before its answer,
        // and the previous poll already waited for that answer.
        assertNotSame(Thread.currentThread(), threads.poll());

        // A second check within 5 minutes answers with the kept result.
        CodecChecker.check(cb, ctx);
        assertEquals("true true", answers.poll(5, TimeUnit.SECONDS));
        // The flags are still readable after the callback has run, without passing another
        // callback.
        assertTrue(CodecChecker.isPrimaryAllowed());
        assertTrue(CodecChecker.isSecondaryAllowed());
    }
}
