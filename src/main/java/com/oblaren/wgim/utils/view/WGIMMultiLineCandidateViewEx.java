package com.oblaren.wgim.utils.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.ViewGroup;

import com.oblaren.gbime.engine.CandidateGenerator;
import com.oblaren.gbime.engine.CandidateGrid;
import com.oblaren.gfc.theme.ReloadableDrawableResource;
import com.oblaren.wgim.framework.lolila.view.ResettableTouch;
import com.oblaren.wgim.utils.layout.drawable.ColorSource;
import com.oblaren.wgim.utils.layout.drawable.DrawableSource;
import com.oblaren.wgim.utils.widget.EngineKeyItem;
import com.oblaren.wgim.utils.widget.ItemClickListener;
import com.oblaren.wgim.utils.widget.ItemPredicate;
import com.oblaren.wgim.utils.widget.StackLayout;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 多行候选区：每页若干行，页与页纵向相接，由 PagedCandidateView 按整页滚动。
 */
public class WGIMMultiLineCandidateViewEx extends ViewGroup {
    ///=================================================
    /// 分页状态（PagedCandidateView 直接读写）
    ///=================================================
    int currentPage = 0;
    int pageCount = 0;
    NodeList pageController = new NodeList();
    LinkedList pageKeys = new LinkedList();
    CandidateGenerator candidateSource = null;
    final LinkedList pendingCandidates = new LinkedList();
    private int candidateCount = 0;

    ///=================================================
    /// 尺寸与外观
    ///=================================================
    int mWidth = 0;
    int mHeight = 0;
    private int horContentPadding = 0;
    private int verContentPadding = 0;
    int itemPaddingY = 0;
    int linesPerPage = 1;
    int lineStartX = 0;
    private int candItemHorPadding = 0;
    private int candItemVerPadding = 0;
    private float candItemFontSize = 0.0f;
    private Paint candItemTextPaint = null;
    private ColorSource candItemTextColorSet = null;
    private DrawableSource candItemBgIconSet = null;
    ReloadableDrawableResource separatorBg = null;
    ReloadableDrawableResource dividerBg = null;
    int separatorWidth = 0;
    int dividerHeight = 0;
    boolean showDividers = false;

    ///=================================================
    /// 翻页按键（可为空）与监听器
    ///=================================================
    StackLayout prevPageButton = null;
    StackLayout nextPageButton = null;
    ItemClickListener buttonListener = null;
    ItemPredicate repeatPolicy = null;

    private final PagedCandidateView pagedView;
    private CandidateGenerator pageManager = null;

    public WGIMMultiLineCandidateViewEx(Context context, ResettableTouch touch) {
        super(context);
        pagedView = new PagedCandidateView(this, context, touch);
        addView(pagedView);
    }

    private final int clampNonNegative(int v) {
        return v < 0 ? 0 : v;
    }

    final int adjustItemHeight(int h) {
        return clampNonNegative(h);
    }

    /** 超过此横坐标的下一项从新行开始。 */
    final int getMaxFreeWidth() {
        return mWidth - horContentPadding - 1;
    }

    final int getCandidateWidth(String text) {
        final Paint paint = (candItemTextPaint != null) ? new Paint(candItemTextPaint) : new Paint();
        paint.setTextSize(candItemFontSize);
        return (int) Math.ceil(paint.measureText(text)) + candItemHorPadding * 2;
    }

    /** 从候选源取下一页，排成按键接在已有页之后；游标停在新页上。 */
    final void loadMoreCandidates() {
        appendPage(candidateSource.next());
    }

    private final void appendPage(CandidateGrid grid) {
        if (grid == null) {
            return;
        }
        final int lineHeight = mHeight / linesPerPage;
        final int itemHeight = adjustItemHeight(lineHeight - itemPaddingY * 2);
        final LinkedList keys = new LinkedList();
        for (int line = 0; line < grid.getLineCount(); line++) {
            for (int i = 0; i < grid.getLineSize(line); i++) {
                pendingCandidates.add(new CandidateHolder(this, grid.getCandidate(line, i), candidateCount++));
            }
            // 行内各项按比例拉宽，使每行铺满内容宽度。
            int used = 0;
            for (Iterator it = pendingCandidates.iterator(); it.hasNext();) {
                used += getCandidateWidth(((CandidateHolder) it.next()).listener.text);
            }
            final int count = pendingCandidates.size();
            final int spare = clampNonNegative(mWidth - horContentPadding * 2 - used - separatorWidth * (count - 1));
            int x = lineStartX;
            final int y = pageCount * mHeight + line * lineHeight + itemPaddingY;
            for (int k = 0; !pendingCandidates.isEmpty(); k++) {
                final CandidateHolder holder = (CandidateHolder) pendingCandidates.removeFirst();
                final EngineKeyItem item = new EngineKeyItem(candItemBgIconSet, null, holder.listener, 0, itemHeight);
                item.setHorContentPadding(candItemHorPadding);
                item.setVerContentPadding(candItemVerPadding);
                item.setTextColorSource(candItemTextColorSet);
                item.setTextPaint(candItemTextPaint);
                item.setMaxTextSize(candItemFontSize);
                item.setListPosition(holder.index);
                final int width = getCandidateWidth(holder.listener.text) + spare / count + (k < spare % count ? 1 : 0);
                item.measure(width, itemHeight);
                item.setPosition(x, y);
                x += width + separatorWidth;
                keys.add(item);
            }
        }
        if (!keys.isEmpty()) {
            pageController.add(keys);
            ++pageCount;
        }
    }

    /** 按候选生成器重新排出候选，并回到第一页。 */
    public final void reload() {
        pageController = new NodeList();
        pageKeys = new LinkedList();
        pendingCandidates.clear();
        candidateCount = 0;
        pageCount = 0;
        currentPage = 0;
        candidateSource = pageManager;
        lineStartX = horContentPadding;

        final int rowHeight = (int) (candItemFontSize * 2) + candItemVerPadding * 2 + itemPaddingY * 2;
        linesPerPage = (rowHeight > 0) ? Math.max(1, (mHeight - verContentPadding * 2) / rowHeight) : 1;

        if (pageManager != null) {
            pageManager.setLineWidth(mWidth - horContentPadding * 2);
            pageManager.setLineCount(linesPerPage);
            pageManager.setGapWidth(separatorWidth);
            pageManager.setScorer(new CandidateWidthCallback(this), null);
            appendPage(pageManager.restart());
        }

        pageController.resetCursor();
        if (pageCount > 0) {
            pageController.advance();
            pageKeys = (LinkedList) pageController.current();
        }
        pagedView.scrollTo(0, 0);
        pagedView.invalidate();
    }

    public final void setPageManager(CandidateGenerator generator) {
        pageManager = generator;
    }

    public final boolean hasPrevPage() {
        return currentPage > 0;
    }

    public final boolean hasNextPage() {
        return currentPage + 1 < pageCount
                || (candidateSource != null && candidateSource.hasNextPage())
                || !pendingCandidates.isEmpty();
    }

    public final void prevPage() {
        if (hasPrevPage()) {
            pageController.retreat();
            pagedView.scrollToPage(currentPage - 1);
        }
    }

    public final void nextPage() {
        if (currentPage + 1 >= pageCount && candidateSource != null && candidateSource.hasNextPage()) {
            loadMoreCandidates();
            pageController.retreat();
        }
        if (currentPage + 1 < pageCount) {
            pageController.advance();
            pagedView.scrollToPage(currentPage + 1);
        }
    }

    ///=================================================
    /// 布局
    ///=================================================
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
        pagedView.measure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        pagedView.layout(0, 0, mWidth, mHeight);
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

    public final void setLineSpace(int v) {
        itemPaddingY = clampNonNegative(v) / 2;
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

    public final void setOnItemClickedListener(ItemClickListener listener) {
        buttonListener = listener;
    }

    public final void setOnItemLongClickedListener(ItemPredicate listener) {
        repeatPolicy = listener;
    }
}
