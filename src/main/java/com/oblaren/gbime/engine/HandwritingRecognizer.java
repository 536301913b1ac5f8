/*
 * Wraps the StringRcg recognition engine in static state shared by every caller. initEngine must
 * succeed first; until then the other methods return false, -1 or null, or do nothing. Callers
 * feed x,y pairs and stroke-end markers into one short buffer, then fetchCandidates asks the
 * engine for up to eight results and keeps them without duplicates for getCandidate and
 * getCandidateCount. In mode 0 each stroke end is handed to the engine at once, while other modes
 * pass the whole buffer at fetch time. With logging on, points are kept as text that logSelection
 * can store and replayLog can feed back.
 */
package com.oblaren.gbime.engine;

import android.content.Context;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;

import java.util.HashSet;
import java.util.LinkedList;

public final class HandwritingRecognizer {

    /**
     * Results of the last fetch with duplicates removed; only the first candidateCount slots are
     * valid.
     */
    private static String[] candidates = null;
    /**
     * -1 means no fetch has run since initialisation.
     */
    private static int candidateCount = -1;
    /**
     * Interleaved x,y values; the pair -1,-1 marks the end of a stroke.
     */
    private static short[] inputBuffer = null;
    private static int inputLength = 0;
    private static int sessionKey = 0x880f;
    private static int recognitionMode = 0;
    private static boolean initialized = false;
    private static String dataPathPrefix = null;
    private static boolean loggingEnabled = false;
    /**
     * Point text gathered since the last clear; lastLog holds a copy taken at fetch time, so a
     * later selection is logged with the ink that produced it.
     */
    private static String logBuffer = null;
    private static String lastLog = null;
    private static LinkedList history = null;

    /**
     * Returns -1 when not initialised, otherwise the number of distinct candidates.
     */
    public static final int fetchCandidates() {
        int count = -1;
        if (isInitialized() && candidates != null) {
            lastLog = logBuffer;
            String[] temp = new String[8];
            if (recognitionMode == 0) {
                // Mode 0 passes no points here because addStrokeEnd has already sent each stroke
                // to the engine.
                count = StringRcg.strRcgOverlaidDelayedRecognition(temp, 8, sessionKey);
            } else {
                count = StringRcg.strRcgRealTimeRecognition(inputLength, inputBuffer, temp, 8, sessionKey);
            }

            candidateCount = 0;
            // If the engine returns "a","b","a", the candidates become "a","b" and the count
            // becomes 2.
            HashSet set = new HashSet();
            for (int i = 0; i < count; i++) {
                if (!set.contains(temp[i])) {
                    set.add(temp[i]);
                    candidates[candidateCount++] = temp[i];
                }
            }
            count = candidateCount;
        }
        return count;
    }

    public static final boolean setCenterPoint(float x, float y) {
        if (!isInitialized()) return false;
        // Outside mode 0 the center point is ignored and success is reported.
        if (recognitionMode != 0 || StringRcg.strRcgOverlaidSetCenter(x, y) == 1) return true;
        return false;
    }

    public static final boolean initEngine(Context context, int mode, String hwrResId,
                                           String writingRuleResId) {
        if (!isInitialized()) {
            try {
                byte[] recognitionData =
                        com.oblaren.gfc.rawdata.RawDataHelper.getRawData(context, hwrResId);
                if (recognitionData == null) return false;

                byte[] ruleData =
                        com.oblaren.gfc.rawdata.RawDataHelper.getRawData(context, writingRuleResId);
                if (ruleData == null) return false;

                // Recognition data followed by rule data, passed to the engine as one array.
                byte[] all = new byte[recognitionData.length + ruleData.length];
                System.arraycopy(recognitionData, 0, all, 0, recognitionData.length);
                System.arraycopy(ruleData, 0, all, recognitionData.length, ruleData.length);

                // The library prefix is the system path only when the SystemAppMode metadata value
                // is "on".
                if (isSystemAppMode(context)) {
                    dataPathPrefix = "/system/lib/lib_gbime_";
                } else {
                    dataPathPrefix = "/data/data/" + context.getPackageName()
                            + "/lib/lib_gbime_";
                }

                String db12 = dataPathPrefix + "DB12-lrce";
                String lmdb = dataPathPrefix + "LM.lm.so";

                ModelPathResolver modelPathResovler = new ModelPathResolver(dataPathPrefix, mode);
                int ret = StringRcg.strRcgInit(modelPathResovler.path, all, db12, lmdb, mode);
                if (ret != 1) {
                    return false;
                } else {
                    // State is set only after strRcgInit returns 1, so a failed init leaves
                    // initialized false and a later call tries again.
                    recognitionMode = mode;
                    candidates = new String[8];
                    candidateCount = -1;
                    inputBuffer = new short[501];
                    inputLength = 0;
                    logBuffer = new String();
                    lastLog = new String();
                    history = new LinkedList();

                    initialized = true;
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        // Already initialised: returns true without loading anything.
        return true;
    }

    public static final boolean addStrokePoint(short x, short y) {
        // Each point takes two slots. At inputLength 498 the point is written to 498 and 499,
        // which fits the 501-slot buffer.
        if (isInitialized() && inputLength < 499) {
            if (loggingEnabled) appendPointLog(x, y);
            inputBuffer[inputLength++] = x;
            inputBuffer[inputLength++] = y;
            return true;
        }
        return false;
    }

    public static final int getCandidateCount() {
        if (!isInitialized()) return -1;
        return candidateCount;
    }

    public static final String getCandidate(int k) {
        if (!isInitialized() || candidates == null
                || k < 0 || k >= candidateCount) return null;
        return candidates[k];
    }

    private static final void appendPointLog(int x, int y) {
        // Produces text such as "[12,34]"; stroke ends appear as "[-1,-1]".
        logBuffer += "[" + String.valueOf(x) + "," + String.valueOf(y) + "]";
    }

    public static final void setLogging(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static final boolean setWritingStyle(int newWritingStyle) {
        if (isInitialized()) {
            // Style 1 resolves to the horizontal model and any other value to the overlaid one.
            ModelPathResolver modelPathResovler = new ModelPathResolver(dataPathPrefix, newWritingStyle);
            int ret = StringRcg.strRcgReinitChangeWritingStyle(modelPathResovler.path,
                    newWritingStyle);
            if (ret == 1) {
                recognitionMode = newWritingStyle;
                // Clears the points gathered under the previous mode.
                clearInput();
                return true;
            }
        }
        return false;
    }

    private static boolean isSystemAppMode(final Context context) {
        final String str = GBManifestConfig.getMetaDataValue(context, "SystemAppMode");
        return (str != null && str.equals("on"));
    }

    public static final void logSelection(int k) {
        if (!isInitialized()) {
            return;
        }
        String logEntry;
        // The selection is logged only when logging is on and k is above zero.
        if (loggingEnabled && k > 0) {
            String selection = getCandidate(k);
            if (selection == null) return;
            // The entry reads lastLog:mode:sessionKey:k:selection. History keeps at most 10
            // entries and drops the oldest first.
            logEntry = new String();
            logEntry += lastLog + ":" + String.valueOf(recognitionMode) + ":"
                    + String.valueOf(sessionKey) + ":" + String.valueOf(k) + ":"
                    + selection;
            while (history.size() >= 10) history.removeFirst();
            history.addLast(logEntry);
        }
    }

    // "(x,y)" sets the center point, "[x,y]" adds a stroke point, "[-1,y]" ends a stroke.
    public static final void replayLog(String logEntry) {
        if (!isInitialized()) {
            return;
        }
        if (logEntry == null || logEntry.length() <= 0) return;
        // Replay starts from an empty buffer.
        clearInput();
        int k = 0;
        // Malformed text ends the replay when a delimiter search runs past the end or a number
        // does not parse; any steps already applied are kept.
        try {
            while (k < logEntry.length()) {
                if (logEntry.charAt(k) == '(') {
                    int n = k + 1;
                    int m = n;
                    while (logEntry.charAt(m) != ',') {
                        m++;
                    }
                    Integer x = Integer.valueOf(logEntry.substring(n, m));
                    k = m + 1;
                    m = k;
                    while (logEntry.charAt(m) != ')') {
                        m++;
                    }
                    Integer y = Integer.valueOf(logEntry.substring(k, m));
                    k = m + 1;

                    // The int values widen to the float parameters.
                    setCenterPoint(x.intValue(), y.intValue());
                } else if (logEntry.charAt(k) == '[') {
                    int n = k + 1;
                    int m = n;
                    while (logEntry.charAt(m) != ',') {
                        m++;
                    }
                    Integer x = Integer.valueOf(logEntry.substring(n, m));
                    k = m + 1;
                    m = k;
                    while (logEntry.charAt(m) != ']') {
                        m++;
                    }
                    Integer y = Integer.valueOf(logEntry.substring(k, m));
                    k = m + 1;

                    if (x.intValue() == -1) {
                        addStrokeEnd();
                    } else {
                        addStrokePoint((short)x.intValue(), (short)y.intValue());
                    }
                } else {
                    // Other characters are skipped, such as the colon-separated fields after the
                    // point text in a history entry.
                    k++;
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    public static final boolean isInitialized() {
        return initialized;
    }

    public static final boolean clearInput() {
        if (isInitialized()) {
            // The buffer and log are reset only when the engine accepts the new-string flag.
            if (StringRcg.strRcgNewStringFlagSet() == 1) {
                inputLength = 0;
                logBuffer = "";
                return true;
            }
        }
        return false;
    }

    public static final boolean addStrokeEnd() {
        if (isInitialized() && inputBuffer != null && inputLength < 499) {
            if (loggingEnabled) appendPointLog(-1, -1);
            inputBuffer[inputLength++] = -1;
            inputBuffer[inputLength++] = -1;
            // In mode 0 the buffer goes to the engine at each stroke end and is then emptied, so
            // it only ever holds the current stroke.
            if (recognitionMode == 0) {
                if (StringRcg.strRcgOverlaidRealTimeUpdateData(sessionKey, inputBuffer,
                        inputLength) != 1)
                    return false;
                inputLength = 0;
            }
            return true;
        }
        return false;
    }
}
