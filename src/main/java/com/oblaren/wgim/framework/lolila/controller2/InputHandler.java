/*
 * Abstract base whose subclasses supply transform, the candidate list, one candidate by index and
 * finish-input handling; setHint is optional and does nothing unless overridden.
 */
package com.oblaren.wgim.framework.lolila.controller2;

import com.oblaren.wgim.framework.lolila.controller.ControllerHost;

import java.util.List;

public abstract class InputHandler {
	public abstract String transform(final String code);
	public abstract List getCandidates();
	public abstract String getCandidate(ControllerHost session, int idx);
	public abstract void onFinishInput();
	public void setHint(String hint) {}
}
