/*
 * Checks what PosterFactory builds for each type and how it sets PosterIdLists.activeIds.
 * HTTP_POSTER gives no poster and two empty ids, while create without a type gives a
 * WebSocketPoster that is not ready and an empty id list.
 */
package messaging.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import speech.audio.config.AudioConfig;

@RunWith(RobolectricTestRunner.class)
public class PosterFactoryTest {

    @Test
    public void eachTypeGivesItsPosterAndSelectsItsIdList() {
        Context ctx = RuntimeEnvironment.getApplication();
        AudioConfig cfg = new AudioConfig("ws://127.0.0.1:1/");

        assertNull(PosterFactory.createWithType(ctx, cfg, PosterFactory.PosterType.HTTP_POSTER));
        assertEquals(Arrays.asList("", ""), PosterIdLists.activeIds);
        // No poster was made, so there is nothing to destroy.
        PosterFactory.destroyCurrent();

        // create takes no type and returns a WebSocketPoster, so that is the type it picks when
        // none is named.
        Poster poster = PosterFactory.create(ctx, cfg);
        assertTrue(poster instanceof WebSocketPoster);
        assertTrue(PosterIdLists.activeIds.isEmpty());
        // Not connected until a session starts.
        assertFalse(poster.isReady());
        PosterFactory.destroyCurrent();
    }
}
