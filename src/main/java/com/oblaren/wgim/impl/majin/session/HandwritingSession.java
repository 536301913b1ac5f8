/*
 * Hosts the keyboard pages of one handwriting session. onCreate makes a KeyboardStyle and an
 * ImePanelManager, and createPage maps a style string to a page class built from them plus the
 * stored key handler. onPrepareView themes and builds the views, then attaches the candidate
 * views. onSessionStop detaches those views and destroys both objects, and onDestroy drops the
 * references. Pages created before onCreate or after onDestroy therefore receive a null style and
 * manager.
 */
package com.oblaren.wgim.impl.majin.session;

import android.graphics.Rect;
import android.view.View;

import com.oblaren.wgim.framework.lolila.controller.BaseController;
import com.oblaren.wgim.framework.lolila.controller.ResultListener;
import com.oblaren.wgim.framework.lolila.controller2.PageController;
import com.oblaren.wgim.framework.lolila.view.TouchDispatcher;
import com.oblaren.wgim.framework.lolila.view.WGIMFrameworkView;
import com.oblaren.wgim.impl.majin.keyboard.AsciiPunctuationKeyboard;
import com.oblaren.wgim.impl.majin.keyboard.ChinesePunctuationKeyboard;
import com.oblaren.wgim.impl.majin.keyboard.EmoticonKeyPanel;
import com.oblaren.wgim.impl.majin.keyboard.ImePanelManager;
import com.oblaren.wgim.impl.majin.keyboard.InputModeController;
import com.oblaren.wgim.impl.majin.keyboard.KeyHandler;
import com.oblaren.wgim.impl.majin.keyboard.MathKeyPanel;
import com.oblaren.wgim.impl.majin.keyboard.ModeSelector;
import com.oblaren.wgim.impl.majin.keyboard.NineKeyLayout;
import com.oblaren.wgim.impl.majin.keyboard.PinyinKeyboard;
import com.oblaren.wgim.impl.majin.keyboard.QwertyKeyboard;
import com.oblaren.wgim.impl.majin.keyboard.SymbolKeyboard;
import com.oblaren.wgim.impl.majin.layout.KeyboardStyle;
import com.oblaren.wgim.impl.majin.view.MajinHandwritingView;

import java.util.LinkedList;

public final class HandwritingSession extends BaseController {
	private KeyHandler settings;
	private KeyboardStyle engine = null;
	private ImePanelManager core = null;
	/**
	 * Raw list filled by collectCandidateViews and read back as View elements.
	 */
	private final LinkedList pendingViews = new LinkedList<>();

	public HandwritingSession(ModeSelector listener) {
		this(listener, null);
	}

	/**
	 * The ModeSelector is kept as the KeyHandler passed to every page that createPage builds.
	 */
	public HandwritingSession(ModeSelector settings, ResultListener resultListener) {
		super(settings, resultListener);
		this.settings = settings;
	}

	@Override
	protected final PageController createPage(String style) {
		// Any style string outside the nine listed yields null, and a null style throws at the
		// first equals.
		return style.equals("0x1001") ? new PinyinKeyboard(style, engine, core,
				settings)
				: style.equals("0x1002") ? new InputModeController(style,
						engine, core, settings)
						: style.equals("0x3001") ? new QwertyKeyboard(style,
								engine, core, settings)
								: style.equals("0x4000") ? new NineKeyLayout(
										style, engine, core, settings)
										: style.equals("0x4001") ? new SymbolKeyboard(
												style, engine, core, settings)
												: style.equals("0x4003") ? new AsciiPunctuationKeyboard(
														style, engine, core,
														settings)
														: style
																.equals("0x4004") ? new ChinesePunctuationKeyboard(
																style, engine,
																core, settings)
																: style
																		.equals("0x4005") ? new EmoticonKeyPanel(
																		style,
																		engine,
																		core,
																		settings)
																		: style
																				.equals("0x4006") ? new MathKeyPanel(
																				style,
																				engine,
																				core,
																				settings)
																				: null;
	}

	@Override
	protected WGIMFrameworkView createFrameworkView() {
		return null;
	}

	@Override
	protected TouchDispatcher createHandwritingView() {
		// Only the view's handler is returned; the MajinHandwritingView itself is not kept here.
		return new MajinHandwritingView(this).getHandwritingHandler();
	}

	public final boolean containsRect(Rect rect) {
		// Returns false while no manager exists, before onCreate or after onDestroy; otherwise it
		// delegates to the manager with the caller's rect.
		return core == null ? false : core.getKeyboardRect(rect);
	}

	@Override
	protected final void onPrepareView() {
		// The theme is loaded before the views are built from it, and the views are collected only
		// after they exist.
		engine.loadTheme(this);
		core.buildViews(this, engine);
		core.collectCandidateViews(pendingViews);
		// views stay in the list so onSessionStop can remove them
		for (View v : (LinkedList<View>) pendingViews) {
			addHandwritingView(v, false, false);
		}

	}

	@Override
	protected final void onSessionStop() {
		// Draining the list leaves it empty, so the next onPrepareView does not add the same views
		// to it twice; both objects are destroyed only after their views are detached.
		while (!pendingViews.isEmpty())
			removeView((View) pendingViews.removeFirst());

		core.destroy();
		engine.destroy();
	}

	@Override
	protected final void onCreate() {
		engine = new KeyboardStyle();
		core = new ImePanelManager();
	}

	@Override
	protected final void onDestroy() {
		// Only the references are dropped here; destroy is called in onSessionStop.
		core = null;
		engine = null;
	}
}
