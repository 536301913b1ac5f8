package com.oblaren.wgim.utils.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblaren.gbime.engine.CandidateGenerator;
import com.oblaren.gbime.engine.CandidateGrid;
import com.oblaren.gfc.theme.ReloadableDrawableResource;
import com.oblaren.wgim.framework.lolila.view.ResettableTouch;
import com.oblaren.wgim.utils.layout.drawable.ColorSource;
import com.oblaren.wgim.utils.layout.drawable.DrawableSource;
import com.oblaren.wgim.utils.widget.EngineKeyItem;
import com.oblaren.wgim.utils.widget.ItemClickListener;
import com.oblaren.wgim.utils.widget.ItemPredicate;
import com.oblaren.wgim.utils.widget.SizedItem;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 单行候选栏：候选项按行宽分页，页与页横向相接，由 CandidatePagerView 滚动显示当前页。
 */
public class WGIMSingleLineCandidateViewEx extends ViewGroup {
    ///=================================================
    /// 分页状态（CandidatePagerView 直接读写）
    ///=================================================
    int currentPage = 0;
    int pageCount = 0;
    NodeList pages = new NodeList();
    LinkedList pageKeys = new LinkedList();
    CandidateGenerator candidateSource = null;
    private final ArrayList candidates = new ArrayList();

    ///=================================================
    /// 尺寸与外观
    ///=================================================
    int mWidth = 0;
    int mHeight = 0;
    private int horContentPadding = 0;
    int verContentPadding = 0;
    private int candItemHorPadding = 0;
    private int candItemVerPadding = 0;
    private float candItemFontSize = 0.0f;
    private Paint candItemTextPaint = null;
    private ColorSource candItemTextColorSet = null;
    private DrawableSource candItemBgIconSet = null;
    int candSeparatorWidth = 0;
    ReloadableDrawableResource candSeparatorDrawable = null;
    int ctrlSeparatorHeight = 0;
    ReloadableDrawableResource ctrlSeparatorDrawable = null;
    boolean drawTopSeparator = false;
    boolean drawBottomSeparator = false;

    ///=================================================
    /// 翻页按钮与高亮
    ///=================================================
    boolean showPageButtons = false;
    private boolean pagingEnabled = false;
    private boolean standalone = false;
    final View prevPageButton;
    final View nextPageButton;
    boolean highlightEnabled = false;
    final CandidatePagerView highlightLineView;

    ///=================================================
    /// 监听器
    ///=================================================
    ItemClickListener candidateClickListener = null;
    ItemPredicate candidateLongClickListener = null;
    OnRefreshListener pageChangeListener = null;

    public WGIMSingleLineCandidateViewEx(Context context, ResettableTouch touch) {
        super(context);

        highlightLineView = new CandidatePagerView(this, context, touch);
        prevPageButton = createPageButton(context, "\u2039", -1);
        nextPageButton = createPageButton(context, "\u203a", 1);

        addView(highlightLineView);
        addView(prevPageButton);
        addView(nextPageButton);
    }

    private final View createPageButton(Context context, String label, final int step) {
        final TextView button = new TextView(context);
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setVisibility(View.INVISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnPage(step);
            }
        });
        return button;
    }

    /** 向前（-1）或向后（1）翻一页。 */
    final void turnPage(int step) {
        if (step < 0 && currentPage > 0) {
            pages.retreat();
            highlightLineView.scrollToPage(currentPage - 1);
        } else if (step > 0 && currentPage + 1 < pageCount) {
            pages.advance();
            highlightLineView.scrollToPage(currentPage + 1);
        }
    }

    final int clampNonNegative(int v) {
        return v < 0 ? 0 : v;
    }

    private final int getPageButtonWidth() {
        return showPageButtons ? mHeight / 2 : 0;
    }

    /** 候选项所占的宽度：文字宽度加两侧内边距。 */
    final int scoreCandidate(String text) {
        final Paint paint = (candItemTextPaint != null) ? new Paint(candItemTextPaint) : new Paint();
        paint.setTextSize(candItemFontSize);
        return (int) Math.ceil(paint.measureText(text)) + candItemHorPadding * 2;
    }

    /** 把一页候选排成按键，接在已有页之后；游标停在新页上。 */
    final void appendCandidates(CandidateGrid grid) {
        if (grid == null || grid.getLineCount() <= 0) {
            return;
        }
        final LinkedList keys = new LinkedList();
        final int itemHeight = clampNonNegative(mHeight - verContentPadding * 2);
        int x = pageCount * mWidth + horContentPadding + getPageButtonWidth();
        for (int i = 0; i < grid.getLineSize(0); i++) {
            final EngineKeyItem item = new EngineKeyItem(candItemBgIconSet, null,
                    grid.getCandidate(0, i), 0, itemHeight);
            item.setHorContentPadding(candItemHorPadding);
            item.setVerContentPadding(candItemVerPadding);
            item.setTextColorSource(candItemTextColorSet);
            item.setTextPaint(candItemTextPaint);
            item.setMaxTextSize(candItemFontSize);
            item.setListPosition(candidates.size());
            item.measure(scoreCandidate(item.getText()), itemHeight);
            item.setPosition(x, verContentPadding);
            x += item.getWidth() + candSeparatorWidth;
            keys.add(item);
            candidates.add(item);
        }
        if (!keys.isEmpty()) {
            pages.add(keys);
            ++pageCount;
        }
    }

    /** 按候选生成器重新排出全部候选，并回到第一页。 */
    public final void reload() {
        pages = new NodeList();
        pageKeys = new LinkedList();
        candidates.clear();
        pageCount = 0;
        currentPage = 0;
        candidateSource = null;

        if (pageManager != null) {
            candidateSource = pageManager;
            pageManager.setLineWidth(mWidth - horContentPadding * 2 - getPageButtonWidth() * 2);
            pageManager.setLineCount(1);
            pageManager.setGapWidth(candSeparatorWidth);
            pageManager.setScorer(new CandidateScorer(this), null);
            appendCandidates(pageManager.restart());
        }

        pages.resetCursor();
        if (pageCount > 0) {
            pages.advance();
            pageKeys = (LinkedList) pages.current();
        }
        highlightLineView.scrollTo(0, 0);
        prevPageButton.setVisibility(View.INVISIBLE);
        nextPageButton.setVisibility((showPageButtons && pageCount > 1) ? View.VISIBLE : View.INVISIBLE);
        highlightLineView.invalidate();
    }

    private CandidateGenerator pageManager = null;

    public final void setPageManager(CandidateGenerator generator) {
        pageManager = generator;
    }

    /** 取第 idx 个候选（从 0 起，跨页计数），没有时返回 null。 */
    public final SizedItem getCandidateAt(int idx) {
        return (idx >= 0 && idx < candidates.size()) ? (SizedItem) candidates.get(idx) : null;
    }

    ///=================================================
    /// 布局
    ///=================================================
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
        highlightLineView.measure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
        final int buttonSpec = MeasureSpec.makeMeasureSpec(getPageButtonWidth(), MeasureSpec.EXACTLY);
        final int heightSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        prevPageButton.measure(buttonSpec, heightSpec);
        nextPageButton.measure(buttonSpec, heightSpec);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        highlightLineView.layout(0, 0, mWidth, mHeight);
        prevPageButton.layout(0, 0, getPageButtonWidth(), mHeight);
        nextPageButton.layout(mWidth - getPageButtonWidth(), 0, mWidth, mHeight);
    }

    ///=================================================
    /// 设定方法
    ///=================================================
    public final void setWidth(int w) {
        mWidth = clampNonNegative(w);
    }

    public final void setHeight(int h) {
        mHeight = clampNonNegative(h);
    }

    public final void setHorContentPadding(int v) {
        horContentPadding = clampNonNegative(v);
    }

    public final void setVerContentPadding(int v) {
        verContentPadding = clampNonNegative(v);
    }

    public final void setCandItemHorContentPadding(int v) {
        candItemHorPadding = clampNonNegative(v);
    }

    public final void setCandItemVerContentPadding(int v) {
        candItemVerPadding = clampNonNegative(v);
    }

    public final void setCandItemFontSize(float size) {
        candItemFontSize = size < 0.0f ? 0.0f : size;
    }

    public final void setCandItemTextPaint(Paint paint) {
        candItemTextPaint = paint;
    }

    public final void setCandItemTextColorSet(ColorSource colors) {
        candItemTextColorSet = colors;
    }

    public final void setCandItemBgIconSet(DrawableSource drawables) {
        candItemBgIconSet = drawables;
    }

    public final void setItemSeparatorWidth(int w) {
        candSeparatorWidth = clampNonNegative(w);
    }

    public final void setItemSeparatorDrawable(ReloadableDrawableResource r) {
        candSeparatorDrawable = r;
    }

    /** 打开后显示翻页按钮。 */
    public final void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
        showPageButtons = pagingEnabled || standalone;
    }

    /** 独立显示（不与功能区并排）时由自己提供翻页按钮。 */
    public final void setStandalone(boolean value) {
        standalone = value;
        showPageButtons = pagingEnabled || standalone;
    }

    public final void setOnItemClickedListener(ItemClickListener listener) {
        candidateClickListener = listener;
    }

    public final void setOnItemLongClickedListener(ItemPredicate listener) {
        candidateLongClickListener = listener;
    }

    public final void setOnCandidatePageChangeListener(OnRefreshListener listener) {
        pageChangeListener = listener;
    }
}
