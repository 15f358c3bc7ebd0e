/*
 * Sets up a 3 by 3 grid with eight prizes around an empty centre and runs two draws. Each draw
 * gets 30 seconds of simulated main-looper time. The test records every light change and every end
 * callback, and checks that changes arrive on the main thread. It then checks where the light
 * stops and which prizes end up flagged as checked.
 */
package com.jalnefen.charging.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnefen.charging.model.entity.ItemLottery;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiMiyagiRaffleTest {

    @Test
    public void prizesRingTheCentreAndTheLightStopsOnTheGivenPrize() {
        // LINE and COLUMN are static and are set before the constructor places the prizes.
        MultiMiyagiRaffle.LINE = 3;
        MultiMiyagiRaffle.COLUMN = 3;
        List<ItemLottery> prizes = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            prizes.add(new ItemLottery());
        }
        final List<int[]> changes = new ArrayList<>();
        final List<Integer> ends = new ArrayList<>();
        MultiMiyagiRaffle<ItemLottery> raffle = new MultiMiyagiRaffle<>(prizes, new MultiMiyagiRaffle.StatusChange() {
            @Override
            public void changeClose(int position, boolean showLayer) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                changes.add(new int[]{position, showLayer ? 1 : 0});
            }
        });
        raffle.setLuckAnimationEndListener(new MultiMiyagiRaffle.OnLuckAnimationEndListener() {
            @Override
            public void onLuckAnimationEnd(int i, String probability) {
                ends.add(i);
            }
        });
        // Eight of the nine cells hold prizes, and the centre cell 4 is left out.
        assertEquals(8, raffle.luckMap.size());
        assertFalse(raffle.luckMap.containsKey(4));
        // Clockwise from the top left: 0 1 2 5 8 7 6 3, so the sixth prize sits in cell 7.
        assertEquals(prizes.get(5), raffle.luckMap.get(7));

        raffle.startAnim(5);
        // idleFor moves the paused looper's clock forward and runs each posted animation step; 30
        // seconds is the time allowed for a draw to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        assertEquals(List.of(7), ends);
        int[] last = changes.get(changes.size() - 1);
        assertEquals(7, last[0]);
        // The final change lands on cell 7 with showLayer false.
        assertEquals(0, last[1]);
        // More than 24 changes, three times the ring's size, shows the light moves around the ring
        // before stopping.
        assertTrue(changes.size() > 3 * 8);
        for (int i = 0; i < prizes.size(); i++) {
            // After the draw every prize except the winner at index 5 reports isCheck true.
            assertEquals(i != 5, prizes.get(i).isCheck());
        }

        // A second draw starts from there and stops on the first prize.
        raffle.startAnim(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(List.of(7, 0), ends);
        // The earlier winner is checked again, and the new winner, prize 0, is not.
        assertTrue(prizes.get(5).isCheck());
        assertFalse(prizes.get(0).isCheck());
    }
}
