package com.oblaren.wgim.utils.view.combo;

/**
 * Told by the candidate combo when its multi-line page opens or closes, and when its delete key
 * asks the page to drop input.
 */
public interface ComboEventListener {
	public void onExpanded();

	public void onCollapsed();

	public void onCandidatesChanged();
}
