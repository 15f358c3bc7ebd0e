/*
 * Decides on a background thread whether a primary and a secondary codec path may be used, and
 * reuses that verdict for five minutes. Each check call starts its own thread, and only one thread
 * at a time computes. Threads that start while another is computing add their callbacks to a
 * shared list, which the computing thread drains after it reports its own result. The verdict
 * combines a byte-XOR hash of a string taken from the context, matched against a configured rate,
 * with two codec availability checks. The result is kept in static fields that the two getters
 * read.
 */
package speech.audio;

import android.content.Context;

import com.alibaba.idst.nls.internal.common.Codecs;
import com.nlspeech.nlscodec.NlsCodec2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CodecChecker {

    private static long lastCheckTime = 0;
    private static AtomicBoolean running = new AtomicBoolean(false);
    private static List<CheckCallback> pendingCallbacks = new ArrayList<CheckCallback>();
    /**
     * Last verdicts: primary starts allowed and secondary denied until a check completes.
     */
    private static boolean primaryAllowed = true;
    private static boolean secondaryAllowed = false;

    private static class CheckConfig {
        /**
         * A rate of 1 matches every hash, so with these defaults only the codec checks decide.
         */
        public int primaryRate = 1;
        public int secondaryRate = 1;
    }

    public interface CheckCallback {
        void onResult(boolean primary, boolean secondary);
    }

    // rate 为 0 时不通过, 为负数时结果取反
    private static boolean matchesRate(int hash, int rate) {
        // With hash 12 and rate 4, 12 % 4 is 0, so it matches. A rate of -4 turns that into false,
        // and a negative hash such as -12 also gives remainder 0.
        boolean b = rate == 0 ? false : hash % Math.abs(rate) == 0;
        return rate < 0 ? !b : b;
    }

    public static void check(CheckCallback cb, Context ctx) {
        runCheck(cb, ctx);
    }

    private static void runCheck(final CheckCallback cb, final Context ctx) {
        new Thread() {
            @Override
            public final void run() {
                NlsCodec2.a();

                // Only one check runs at a time. Other calls queue their callback, and the running
                // thread delivers it with its result.
                if (!running.compareAndSet(false, true)) {
                    synchronized (pendingCallbacks) {
                        if (cb != null) {
                            pendingCallbacks.add(cb);
                        }
                    }
                    return;
                }
                long now = System.currentTimeMillis();

                // Within five minutes of the last computed check, the stored verdicts are
                // delivered without recomputing.
                if (now - lastCheckTime < 1000 * 60 * 5) {
                    // 最近5分钟内做过检测
                    if (cb != null) {
                        cb.onResult(primaryAllowed, secondaryAllowed);
                    }

                    synchronized (pendingCallbacks) {
                        for (CheckCallback c : pendingCallbacks) {
                            c.onResult(primaryAllowed, secondaryAllowed);
                        }
                        pendingCallbacks.clear();
                    }
                } else {
                    // Stamped before computing, so the five-minute window counts from the start of
                    // this check.
                    lastCheckTime = now;
                    CheckConfig config = createConfig();

                    byte bytes[] = com.alibaba.idst.nls.internal.common.b.c(ctx).getBytes();

                    // XOR of sign-extended bytes stays in -128..127; for example, bytes 3 and 5
                    // give 6.
                    int hash = 0;
                    for (byte b : bytes) {
                        hash ^= b;
                    }

                    primaryAllowed = matchesRate(hash, config.primaryRate);
                    // The && short-circuits, so the codec checks run only when the rate matched.
                    primaryAllowed = primaryAllowed && NlsCodec2.a().b() && Codecs.a().b();

                    secondaryAllowed = matchesRate(hash, config.secondaryRate);
                    secondaryAllowed = secondaryAllowed && NlsCodec2.a().b() && Codecs.a().b();

                    if (cb != null) {
                        cb.onResult(primaryAllowed, secondaryAllowed);
                    }

                    synchronized (pendingCallbacks) {
                        for (CheckCallback c : pendingCallbacks) {
                            c.onResult(primaryAllowed, secondaryAllowed);
                        }
                        pendingCallbacks.clear();
                    }
                }
                // Releasing the flag lets the next check call compute or reuse the cached verdict.
                running.set(false);

            };
        }.start();
    }

    private static CheckConfig createConfig() {
        return new CheckConfig();
    }

    public static boolean isSecondaryAllowed() {
        return secondaryAllowed;
    }

    public static boolean isPrimaryAllowed() {
        return primaryAllowed;
    }

}
