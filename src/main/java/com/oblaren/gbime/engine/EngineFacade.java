/*
 * Static pass-through layer over HandwritingRecognizer that adds no state or checks and returns
 * each recognizer result unchanged. Method names and the recognizer calls they make do not match
 * one to one, so the delegated call, not the name, is what defines each method. openHwUdb is the
 * only method that builds its arguments: it reads the handwriting settings first.
 */
package com.oblaren.gbime.engine;

import android.content.Context;

import com.oblaren.gfc.GBHWSettings.HandwritingSettings;

public class EngineFacade {

	public static final boolean addStrokePoint(short x, short y) {
		return HandwritingRecognizer.addStrokePoint(x,y);
	}

	public static final boolean addStrokeEnd() {
		return HandwritingRecognizer.addStrokeEnd();
	}

	public static final boolean clearInput() {
		return HandwritingRecognizer.clearInput();
	}

	public static final int getCount() {
		return HandwritingRecognizer.getCandidateCount();
	}

	public static final int getVersion() {
		// Returns the result of fetchCandidates.
		return HandwritingRecognizer.fetchCandidates();
	}

	public static final String getItemAt(int i) {
		return HandwritingRecognizer.getCandidate(i);
	}

	public static final boolean isInit() {
		return HandwritingRecognizer.isInitialized();
	}
	
	public static final boolean openHwUdb(Context ctx) {
		// Settings mode 1 selects engine mode 0 and any other value selects 1; the two resource
		// names are passed unchanged.
		HandwritingSettings hwSet = new HandwritingSettings(ctx);
		return HandwritingRecognizer.initEngine(
				ctx,
				hwSet.getMode() == 1 ? 0 : 1,
				"gbime_hw_china_160d1",
				"gbime_hw_china_160d2");
	}

	public static final void setPath(String path) {
		// Passes the path to replayLog.
		HandwritingRecognizer.replayLog(path);
	}

	public static final void setMode(int mode) {
		HandwritingRecognizer.logSelection(mode);
	}

	public static final void setFlag(boolean v) {
		HandwritingRecognizer.setLogging(v);
	}

	public static final boolean isFlagOneSet() {
		// Calls setWritingStyle with 1 and returns its boolean; isFlagZeroSet does the same with
		// 0.
		return HandwritingRecognizer.setWritingStyle(1);
	}

	public static final boolean isFlagZeroSet() {
		return HandwritingRecognizer.setWritingStyle(0);
	}

	public static final boolean isPending() {
		// Makes the same call as addStrokeEnd.
		return HandwritingRecognizer.addStrokeEnd();
	}

	public static final boolean isValidScale(float x, float y) {
		return HandwritingRecognizer.setCenterPoint(x, y);
	}
}
