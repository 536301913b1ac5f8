/*
 * A LinearLayout that holds a soft input view inside a FrameLayout container created in
 * onFinishInflate. showInput puts the view into the container and, in fast mode, plays a fade
 * right away; when the manifest value EnableDummySlowFading is "on", a slide is started later,
 * once measureVertical has measured the container. While showing in mode 2, measuring sizes the
 * container first and gives the other children what is left. In mode 1, layout pins the container
 * to the bottom or right edge. Listeners are told about shows, hides, animations and each measure
 * pass.
 */
package com.oblaren.gfw.dummy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;

public class WGDummyIMRootView extends LinearLayout {
    /**
     * stateHidden is the soft input mode in which measuring reserves space for the container; when
     * notifyMode equals stateFull, show and hide notifications are suppressed.
     */
    final int stateHidden = 0x00000002;
    final int stateShown = 0x00000004;
    final int stateFull = 0x00000008;
	private int softInputMode;
	private int notifyMode;
	/**
	 * Caps on the size the view takes when the measure spec is UNSPECIFIED or AT_MOST.
	 */
	private int maxWidth  = 320;
    private int maxHeight = 200;
    /**
     * True from showSoftInputView until hideSoftInputView. showInput ignores calls while it is
     * true, and onMeasure only notifies while it is true.
     */
    private boolean showing = false;
    private boolean pendingFadeIn = true;
    /**
     * Loaded as fades in fast mode; animateVertical replaces them with slide animations whenever
     * it runs.
     */
    private Animation showAnimation;
    private Animation hideAnimation;
    private AnimPlayListener animListener = null;
	 /**
	  * Holds the soft input view as child 0; HideAnimationListener also reaches it directly.
	  */
	 FrameLayout container;
    private ImeStateListener imeListener;
	EnvSizeChangedListener envListener = null;

	public WGDummyIMRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In slow mode no fade is loaded, so showSoftInputView sends that mode to animateVertical
        // instead of playAnimation.
        if (!isSlowFadingEnabled()) {
            showAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.dummy_imroot_fastfadingin);
            hideAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.dummy_imroot_fastfadingout);
        }
	}

    private boolean isSlowFadingEnabled() {
        String valueString =
            GBManifestConfig.getMetaDataValue(getContext(), "EnableDummySlowFading");
        // Only the exact value "on" turns on slow mode; a missing key leaves it off.
        return valueString != null && valueString.equals("on");
    }

    /**
     * Starts a fade only for vertical orientation, but notifies the ime listener for any
     * orientation; does nothing while the container is empty.
     */
    private void playAnimation(int orientation, boolean show) {
        if (container.getChildCount() > 0) {
            switch (orientation) {
            case LinearLayout.VERTICAL:
                if (show) {
                    container.startAnimation(showAnimation);
                    if (animListener != null) {
                    	animListener.onShowAnimation();
                    }
                } else {
                    container.startAnimation(hideAnimation);
                    if (animListener != null) {
                    	animListener.onHideAnimation();
                    }
                }
                break;
            default:
                break;
            }
            if (show) {
                notifyInputShown(getSoftInputView());
            } else {
                notifyInputHidden(getSoftInputView());
            }
        }
    }

    /**
     * Replaces any current child with softInputView and shows the container at the bottom, then
     * either fades now or leaves the slide to measureVertical.
     */
    private void showSoftInputView(View softInputView) {

        LinearLayout.LayoutParams IMRootViewparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        IMRootViewparam.gravity = Gravity.BOTTOM;
		container.setLayoutParams(IMRootViewparam);
		if (container.getChildCount() > 0) {
			container.removeAllViews();
		}
		// A view that still has a parent cannot be added again, so it is detached from that
		// parent first.
		ViewParent parent =softInputView.getParent();
		if(parent!=null){
			ViewGroup parents = (ViewGroup)parent;
			parents.removeView(softInputView);
		}
        
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        container.addView(softInputView, containerParams);
        container.setVisibility(View.VISIBLE);
        if (isSlowFadingEnabled()) {
		// The slide-in animation is started from measureVertical
		pendingFadeIn = true;
	} else {
		pendingFadeIn = false;
		// !showing is true here on a new show, because showInput returns early while showing.
		playAnimation(getOrientation(),!showing);
	}
        showing = true;
        this.requestFocus();
    }

    /**
     * In mode 1 the container is laid out over the full width at the bottom after the normal
     * layout; a height of 800 with a 300-tall container gives a top of 500.
     */
    private void layoutVertical(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (container.isShown() && softInputMode==1) {
            int rootLeft = 0;
            int rootRight = getWidth();
            int rootBottom = getHeight();
            int rootTop = rootBottom - container.getMeasuredHeight();
            container.layout(rootLeft, rootTop, rootRight, rootBottom);
        }
    }
    
    /**
     * Slides the container by its measured height: show moves it from height pixels below up to
     * its place, hide moves it down by height. The duration comes from config_shortAnimTime.
     */
    private void animateVertical(int orientation, boolean show) {
        if (container.getChildCount() > 0) {
            int height = container.getMeasuredHeight();
            int duration = getContext().getResources().getInteger(
                R.integer.config_shortAnimTime);
            switch (orientation) {
            case LinearLayout.VERTICAL:
                if (show) {
                    showAnimation = new TranslateAnimation(0, 0, height, 0);
                    showAnimation.setDuration(duration);
                    showAnimation.setAnimationListener(
                        new ShowAnimationListener(this));
                    container.setVisibility(View.VISIBLE);
                    container.startAnimation(showAnimation);
                    if (animListener != null) {
                    	animListener.onShowAnimation();
                    }
                } else {
                    hideAnimation = new TranslateAnimation(0, 0, 0, height);
                    hideAnimation.setDuration(duration);
                    hideAnimation.setAnimationListener(
                        new HideAnimationListener(this));
                    // The container stays visible while the hide slide runs; its listener removes
                    // the view and sets the container to GONE at the end.
                    container.setVisibility(View.VISIBLE);
                    container.startAnimation(hideAnimation);
                    if (animListener != null) {
                        animListener.onHideAnimation();
                    }
                }
                break;
            default:
                break;
            }
            if (show) {
                notifyInputShown(getSoftInputView());
            } else {
                notifyInputHidden(getSoftInputView());
            }
        }
    }
    
    /**
     * In mode 1 the container is pinned to the right edge at full height; a width of 1080 with a
     * 400-wide container gives a left of 680.
     */
    private void layoutHorizontal(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (container.isShown() && softInputMode==1) {
            int rootBottom = getHeight();
            int rootTop = 0;
            int rootRight = getWidth();
            int rootLeft = rootRight - container.getMeasuredWidth();
            container.layout(rootLeft, rootTop, rootRight, rootBottom);
        }
    }
    
    /**
     * Width comes from the spec, or from maxWidth when unconstrained, while height is always the
     * spec size. While showing in mode 2, the container is measured at its own layout width or at
     * half the width, and the other children get the rest: 1000 wide with a MATCH_PARENT container
     * gives 500 and 500.
     */
    private void measureHorizontal(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize   = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize  = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        switch (widthMode) {
        case MeasureSpec.UNSPECIFIED:
            width = maxWidth;
            break;
        case MeasureSpec.AT_MOST:
            width = Math.min(maxWidth, widthSize);
            break;
        case MeasureSpec.EXACTLY:
            width = widthSize;
            break;
        }
        if (showing && container.getChildCount() > 0
            && softInputMode==(int)stateHidden) {
            // The labelled do-while(false) lets a zero measured size skip the reduction, so the
            // other children keep the full spec.
            measure:do {
                int containerWidth = container.getLayoutParams().width;
                int mWidthSpec;
                if (containerWidth > 0) {
                    mWidthSpec = MeasureSpec.makeMeasureSpec(
                        containerWidth, MeasureSpec.EXACTLY);
                    measureChildWithMargins(container, mWidthSpec, 0, heightMeasureSpec, 0);
                } else {
                    mWidthSpec = MeasureSpec.makeMeasureSpec(widthSize / 2, MeasureSpec.EXACTLY);
                    measureChildWithMargins(container, mWidthSpec, 0, heightMeasureSpec, 0);
                }
                if (container.getMeasuredHeight() <= 0) {
                	break measure;
                }
                if (container.getMeasuredWidth() <= 0) {
                	break measure;
                }
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize - container.getMeasuredWidth(),
                	    MeasureSpec.EXACTLY);
            } while (false);
        }
        View child;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            // The container keeps the measurement from above and is not measured again here.
            if (child != null && child.getVisibility() != View.GONE
                && child != container) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        setMeasuredDimension(width, heightSize);
    }

    /**
     * The vertical version of the same scheme: height comes from the spec or maxHeight, and while
     * showing in mode 2 the container is measured first. The other children then get the spec
     * height minus the container height, keeping the original mode; for example 1200 minus a
     * 400-tall container leaves 800.
     */
    private void measureVertical(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize   = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode  = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize  = MeasureSpec.getSize(heightMeasureSpec);
        int height = 0;
        switch (heightMode) {
        case MeasureSpec.UNSPECIFIED:
            height = maxHeight;
            break;
        case MeasureSpec.AT_MOST:
            height = Math.min(maxHeight, heightSize);
            break;
        case MeasureSpec.EXACTLY:
            height = heightSize;
            break;
        }
        if (showing && container.getChildCount() > 0
            && softInputMode==(int)stateHidden) {
            measure:do {
                measureChildWithMargins(container, widthMeasureSpec, 0, heightMeasureSpec
                    , 0);
                if (container.getMeasuredHeight() <= 0) {
                	break measure;
                }
                if (container.getMeasuredWidth() <= 0) {
                	break measure;
                }
                // The slide needs the container's measured height, which exists only at this
                // point, so slow mode starts it here, one time only.
                if (pendingFadeIn) {
                    animateVertical(getOrientation(), showing);
                    pendingFadeIn = false;
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize - container.getMeasuredHeight(),
                	    heightMode);
            } while (false);
        }
        int childCount = getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE
                && (child != container || softInputMode != stateHidden)) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        // The spec width is used whatever its mode, unlike the height.
        setMeasuredDimension(widthSize, height);
    }

	/**
	 * Starts the hide slide only while showing, then clears showing and empties the container at
	 * once.
	 */
	public void hideSoftInputView() {
        // If not showing now, do not do any animation
        if (showing) {
            animateVertical(getOrientation(), showing!=true );
        }
        showing = false;
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
    }


    /**
     * Shown and hidden notifications are suppressed when notifyMode equals stateFull; changed
     * notifications are not.
     */
    void notifyInputShown(View view) {
        if (notifyMode != stateFull && imeListener != null) {
        	imeListener.onInputShown(view);
        }
    }

    /**
     * Stores the mode before showSoftInputView, so that later measure and layout passes use it.
     */
    public void showInput(View anInputView, int aInputMode) {
          if (anInputView == null || showing) {
            return;
        }
        setSoftInputMode(aInputMode);
        showSoftInputView(anInputView);

    }
    
    void notifyInputHidden(View view) {
    	if (notifyMode != stateFull && imeListener != null) {
    		imeListener.onInputHidden(view);
    	}
    }
    
    public void setOnImeStateChangedListener(ImeStateListener listener) {
    	imeListener = listener;
    }
    
    void notifyInputChanged(View view) {
    	if (imeListener != null) {
    		imeListener.onInputChanged(view);
    	}
    }
    
    public View getSoftInputView() {
        // Returns null while the container is empty, and the notify methods then pass that null
        // on.
        return container.getChildAt(0);
    }
    
    public boolean isShowing() {
        return showing;
    }
    
    public void setSoftInputMode(int softInputMode){
    	this.softInputMode=softInputMode;
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        container = new FrameLayout(getContext());
        // Added after the inflated children, so it is the last child; it stays INVISIBLE until a
        // view is shown.
        this.addView(container);
        container.setVisibility(View.INVISIBLE);
        container.setTag("DummyIMRootContainer");
    }
        
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	if (this.getOrientation()==LinearLayout.VERTICAL) {
    		layoutVertical(changed, left, top, right, bottom);
    	} else {
    		layoutHorizontal(changed, left, top, right, bottom);
    	}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Dispatches on the LinearLayout orientation, then, while showing, notifies the size
    	// listener and the ime listener on every measure pass.
    	if (this.getOrientation()==LinearLayout.VERTICAL) {
    		measureVertical(widthMeasureSpec, heightMeasureSpec);
    	} else {
    		measureHorizontal(widthMeasureSpec, heightMeasureSpec);
    	}
        if (showing) {
            if (envListener != null) {
            	envListener.onEnvSizeChanged();
            }
            notifyInputChanged(getSoftInputView());
        }
    }

	public void setAnimPlayListen(AnimPlayListener animListener) {
		this.animListener = animListener;
	}
    public final void setEnvSizeChangedListener(EnvSizeChangedListener l) {
    	envListener = l;
    }

}
