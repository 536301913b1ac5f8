/*
 * Adds pull-down-to-refresh to a vertical LinearLayout that holds an AdapterView or ScrollView.
 * The constructor inflates a header and adds it first, with a top margin of minus its height, so
 * it sits hidden above the content. onInterceptTouchEvent takes over a drag only when the drag
 * passes the touch slop and shouldIntercept finds the content at its edge. onTouchEvent then
 * shifts the header by 0.3 of each finger move and updates its hint. Releasing with the header
 * fully shown calls startRefresh, which notifies the OnRefreshListener; resetHeader hides the
 * header again.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

public class PullToRefreshView extends LinearLayout {

    private static final String TAG = "PullToRefreshView";
    //pull state
    private static final int PULL_UP_STATE = 0;
    
    private static final int PULL_DOWN_STATE = 1;

    //refresh states
    private static final int PULL_TO_REFRESH = 2;

    /**
     * headerState is 2 (PULL_TO_REFRESH) while partly pulled, 3 once fully shown, and 4 while
     * refreshing; it starts at 0 until the first pull.
     */
    private static final int REFRESHING = 4;

    //pull ratio
    private static final float PULL_RATIO = 0.3F;

    //pull states
    private boolean pullToRefreshEnabled = true;

    /**
     * Checked only for upward drags in shouldIntercept and set through
     * setEnablePullLoadMoreDataStatus.
     */
    private boolean loadMoreEnabled = true;

    private int pullDirection;

    //refresh listener
    private OnRefreshListener refreshListener;

    // content
    private View headerView;

    private AdapterView adapterView;

    private ScrollView scrollView;

    //header
    private LayoutInflater mInflater;

    private TextView headerText;

    private ImageView arrowImage;

    private ProgressBar headerProgress;

    private int headerState;

    /**
     * When true, onTouchEvent consumes every event without moving the header.
     */
    private boolean touchLocked;

    //animations
    private RotateAnimation flipUpAnimation;

    private RotateAnimation flipDownAnimation;

    //touch
    private int touchSlop;
    private int headerHeight;
    /**
     * Raw screen Y of the last touch. It is set on ACTION_DOWN in onInterceptTouchEvent and on
     * each move in onTouchEvent.
     */
    private int lastY;

    public PullToRefreshView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * Applies 0.3 of the finger delta: at topMargin -120, a 50 px move down gives -120 + 15 =
     * -105. The move is skipped for a downward delta while pulling up with the header within its
     * height. It is also skipped for an upward delta while pulling down once the header is hidden
     * by its full height or more, so it can overshoot by at most one step. Returns the margin
     * after any change.
     */
    private int moveHeader(int delta){
        LayoutParams layoutParams = (LayoutParams)headerView.getLayoutParams();
        float f = layoutParams.topMargin + delta * PULL_RATIO;
        if((delta > 0) && (pullDirection == 0) && (Math.abs(layoutParams.topMargin) <= headerHeight)) {
            //can't pull up!
        }else if((delta < 0) && (pullDirection == 1) && (Math.abs(layoutParams.topMargin) >= headerHeight)){
            //can't pull down
        }else{
            layoutParams.topMargin = ((int)f);
            headerView.setLayoutParams(layoutParams);
            invalidate();
        }
        return layoutParams.topMargin;
    }

    /**
     * Truncates dp times density and subtracts 1: 10 dp at density 2.0 gives 19.
     */
    private int DpToPx(Context context, int dp){
        float f = dp * context.getResources().getDisplayMetrics().density;
        return (int)f - 1;
    }

    private void updateHeaderState(int delta){
        int topMargin = moveHeader(delta);
        // Entering state 3 happens only once per pull, because of the headerState guard. The
        // partly-visible branch below runs only when the header first becomes partly visible.
        if((topMargin >= 0) && (headerState != 3)){
            //header is full, and press release to refresh
            headerText.setText(R.string.header_hint_refresh_release);
            arrowImage.clearAnimation();
            arrowImage.startAnimation(flipUpAnimation);
            headerState = 3;
        }else if((topMargin < 0) && (topMargin > -headerHeight) && (headerState != PULL_TO_REFRESH)){
            //header is half hidden, and pull down to refresh
            arrowImage.clearAnimation();
            // The arrow flips back only when returning from state 3; the first partial pull from
            // state 0 just sets the text.
            if(headerState == 3){
                arrowImage.startAnimation(flipDownAnimation);
            }
            headerText.setText(R.string.header_hint_refresh_normal);
            headerState = 2;
        }
    }

    private int getHeaderTopMargin(){
        LayoutParams layoutParams = (LayoutParams)headerView.getLayoutParams();
        return layoutParams.topMargin;
    }

    /**
     * The header is measured before any layout pass so headerHeight is known at construction. It
     * is added before the XML children are inflated into this layout, so it becomes child 0. A 120
     * px header gets topMargin -120 and full width (-1 is MATCH_PARENT).
     */
    private void createHeader(){
        headerView = mInflater.inflate(R.layout.list_pull_refresh_header, this, false);
        arrowImage = (ImageView)headerView.findViewById(R.id.pull_to_refresh_arrow);
        headerText = (TextView)headerView.findViewById(R.id.pull_to_refresh_text);
        headerProgress = (ProgressBar)headerView.findViewById(R.id.pull_to_refresh_progress);
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        LayoutParams layoutParams = new LayoutParams(-1, headerHeight);
        layoutParams.topMargin = (-headerHeight);
        addView(headerView, layoutParams);
    }

    /**
     * Runs after inflation, so the count includes the header at index 0; header, content and one
     * more child make the minimum of 3. The last child is never scanned, and when several match,
     * the last AdapterView or ScrollView found wins.
     */
    private void findChildViews(){
        int count = getChildCount();
        if (count < 3)
            throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        for (int i = 0; i < count - 1; i++) {
            View child = getChildAt(i);
            if((child instanceof AdapterView)){
                adapterView = ((AdapterView)child);
            }
            if((child instanceof ScrollView)){
                scrollView = ((ScrollView)child);
            }
        }
        if(adapterView == null && scrollView == null){
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }

    /**
     * Returns false while refreshing, so no new pull starts. For an AdapterView, a downward delta
     * needs pull-to-refresh enabled and the first item at the top. An upward delta needs load-more
     * enabled, the last item visible and its bottom within this view's height. If the AdapterView
     * branch falls through, the ScrollView checks apply: scrollY 0 for down, and content height no
     * more than height plus scrollY for up. Each true result records pullDirection.
     */
    private boolean shouldIntercept(int delta){
        boolean flag = false;
        if (headerState == REFRESHING) {
            return flag;
        }
        if ((adapterView != null) ){
            if(delta > 0){
                if (!pullToRefreshEnabled) {
                    return flag;
                }
                View child = adapterView.getChildAt(0);
                if (child == null) {
                    return flag;
                }
                // Pull-down starts only when the first item is showing and its top is not above
                // the list's top padding.
                if((adapterView.getFirstVisiblePosition() == 0) && (child.getTop() >= adapterView.getPaddingTop())){
                    pullDirection = PULL_DOWN_STATE;
                    return true;
                }
            }else if(delta < 0){
                if (!loadMoreEnabled) {
                    return flag;
                }
                View lastChild = adapterView.getChildAt(-1 + adapterView.getChildCount());
                if(lastChild == null){
                    return flag;
                }
                if((lastChild.getBottom() <= getHeight()) && (adapterView.getLastVisiblePosition() == -1 + adapterView.getCount())){
                    pullDirection = PULL_UP_STATE;
                    return true;
                }
            }
        }
        if((scrollView != null)){
            View content = scrollView.getChildAt(0);
            if((delta > 0) && (scrollView.getScrollY() == 0)){
                pullDirection = PULL_DOWN_STATE;
                flag = true;
            }else if((delta < 0) &&(content.getMeasuredHeight() <= getHeight() + scrollView.getScrollY())){
                pullDirection = PULL_UP_STATE;
                flag = true;
            }
        }
        return flag;
    }

    private void init(){
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so both 250 ms flips turn the arrow about
        // its centre, and fillAfter holds the final angle.
        flipUpAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250L);
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(250L);
        flipDownAnimation.setFillAfter(true);
        mInflater = LayoutInflater.from(getContext());
        createHeader();
        // A move of this many pixels or fewer never starts an intercept.
        touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
    }

    private void setHeaderTopMargin(int topMargin){
        LayoutParams layoutParams = (LayoutParams)headerView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        headerView.setLayoutParams(layoutParams);
        invalidate();
    }

    /**
     * The width spec comes from getChildMeasureSpec with no available size. The height is exact
     * when the params give a positive height, and UNSPECIFIED (mode 0) otherwise, as for
     * WRAP_CONTENT (-2) or a view with no params.
     */
    private void measureView(View view){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(-1, -2);
        }
        int i = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int j = layoutParams.height;
        int k = j > 0 ? MeasureSpec.makeMeasureSpec(j, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, 0);
        view.measure(i, k);
    }

    /**
     * Also hides the spinner, leaving only text until resetHeader or startRefresh.
     */
    public void setHeaderText(CharSequence text){
        headerText.setText(text);
        headerProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * headerState becomes 4 first, so shouldIntercept refuses new drags even during the listener
     * call, which runs synchronously at the end. Only resetHeader puts the cleared arrow image
     * back.
     */
    public void startRefresh(){
        headerState = REFRESHING;
        setHeaderTopMargin(0);
        arrowImage.setVisibility(View.GONE);
        arrowImage.clearAnimation();
        arrowImage.setImageDrawable(null);
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText(R.string.header_hint_refresh_loading);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /**
     * Undoes startRefresh: the header is hidden at -headerHeight, the arrow image is restored, the
     * spinner is set INVISIBLE (4), and the state goes back to 2.
     */
    public void resetHeader(){
        setHeaderTopMargin(-headerHeight);
        arrowImage.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.drawable.pull_to_refresh_arrow);
        headerText.setText(R.string.header_hint_refresh_normal);
        headerProgress.setVisibility(4);
        headerState = PULL_TO_REFRESH;
    }

    protected void onFinishInflate()
    {
        super.onFinishInflate();
        findChildViews();
    }

    public boolean onInterceptTouchEvent(MotionEvent event){
        boolean flag = false;
        // Raw screen Y is used, the same measure onTouchEvent compares against lastY.
        int i = (int)event.getRawY();
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastY = i;
                break;
            case MotionEvent.ACTION_MOVE:
                int j = i - lastY;
                // lastY is not updated here, so after interception starts, the first move in
                // onTouchEvent is measured from the ACTION_DOWN point.
                if((Math.abs(j) > touchSlop)&&(shouldIntercept(j))){
                    flag = true;
                }
                break;
            default:
                break;
        }
        return flag;
    }

    public boolean onTouchEvent(MotionEvent event){
        boolean flag = true;
        if(touchLocked) {
            return flag;
        }
        int i = (int)event.getRawY();
        switch(event.getAction()){
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int j = getHeaderTopMargin();
                // Only a downward pull is acted on at release; after an upward pull the header is
                // left as it is.
                if(pullDirection == PULL_DOWN_STATE){
                    if(j >= 0){
                        //pull header finished,and start refreshing
                        startRefresh();
                    }else {
                        //released early, hide the header again
                        setHeaderTopMargin(-headerHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int k = i - lastY;
                // Only downward pulls move the header, but lastY is updated on every move, so each
                // delta covers one event.
                if (pullDirection == PULL_DOWN_STATE) {
                    Log.i(TAG,  " pull down!parent view move!");
                    updateHeaderState(k);
                }
                lastY = i;
                break;
            default:
                break;
        }
        // The result of super.onTouchEvent is returned for every event that gets this far.
        flag = super.onTouchEvent(event);
        return flag;
    }

    /**
     *
     * @param isEnable true is Enable loadmore data, fasle is disable loadmore
     */
    public void setEnablePullLoadMoreDataStatus(boolean isEnable){
        loadMoreEnabled = isEnable;
    }

    /**
     * Enable pull refresh
     *
     * @param isEnable true is Enable pull To refersh  false is disable
     */
    public void setEnablePullTorefresh(boolean isEnable)
    {
        pullToRefreshEnabled = isEnable;
    }

    public void setOnHeaderRefreshListener(OnRefreshListener listener){
        refreshListener = listener;
    }
}
