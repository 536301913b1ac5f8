/*
 * Describes groups of custom attributes. Each int[] lists the attribute IDs, type byte 0x01, that
 * a view or XML reader requests together, and each constant named Group_attr is that attribute's
 * position inside the Group array. A caller passes the array to obtainStyledAttributes and reads
 * the returned TypedArray at those positions, so an index is valid only with the array whose name
 * it carries. Every array here lists its IDs in ascending order. The same attribute can sit at
 * different positions in different groups.
 */
package com.oblaren.winguo.hybrid3;

public final class R$styleable {
    /**
     * Six attributes. Worked example: AppsCustomizePagedView_clingFocusedX is 4, so it reads the
     * fifth element, attribute 0x7f010017.
     */
    public static final int[] AppsCustomizePagedView = {
        0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
        0x7f010018
    };
    public static final int AppsCustomizePagedView_clingFocusedX = 4;
    public static final int AppsCustomizePagedView_clingFocusedY = 5;
    public static final int AppsCustomizePagedView_widgetCellHeightGap = 1;
    public static final int AppsCustomizePagedView_widgetCellWidthGap = 0;
    public static final int AppsCustomizePagedView_widgetCountX = 2;
    public static final int AppsCustomizePagedView_widgetCountY = 3;
    public static final int[] CellLayout = {
        0x7f010002, 0x7f010003, 0x7f010004
    };
    public static final int CellLayout_heightGap = 1;
    public static final int CellLayout_maxGap = 2;
    public static final int CellLayout_widthGap = 0;
    /**
     * Hotseat, Workspace and the first two slots of PagedView all hold the same attributes,
     * 0x7f010000 and 0x7f010001. That is why their cellCountX and cellCountY constants are 0 and 1
     * in each group.
     */
    public static final int[] Hotseat = {
        0x7f010000, 0x7f010001
    };
    public static final int Hotseat_cellCountX = 0;
    public static final int Hotseat_cellCountY = 1;
    /**
     * Seven attributes, indexed 0 to 6. longAxisCells at index 6 reads the last element,
     * 0x7f01001f.
     */
    public static final int[] MenuSpcae = {
        0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
        0x7f01001e, 0x7f01001f
    };
    public static final int MenuSpcae_cellHeight = 2;
    public static final int MenuSpcae_cellWidth = 1;
    public static final int MenuSpcae_defaultScreen = 0;
    public static final int MenuSpcae_longAxisCells = 6;
    public static final int MenuSpcae_shortAxisCells = 5;
    public static final int MenuSpcae_shortAxisEndPadding = 4;
    public static final int MenuSpcae_shortAxisStartPadding = 3;
    /**
     * Eleven attributes. This group's index constants are declared below the PagedViewIcon and
     * PagedViewWidget arrays, which does not change their meaning. They cover positions 0 to 10,
     * and scrollIndicatorPaddingRight at 10 reads 0x7f010012.
     */
    public static final int[] PagedView = {
        0x7f010000, 0x7f010001, 0x7f01000a, 0x7f01000b, 0x7f01000c,
        0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
        0x7f010012
    };
    /**
     * PagedViewIcon and PagedViewWidget list the same two attributes in the same order, so
     * blurColor is 0 and outlineColor is 1 in both.
     */
    public static final int[] PagedViewIcon = {
        0x7f010008, 0x7f010009
    };
    public static final int[] PagedViewWidget = {
        0x7f010008, 0x7f010009
    };
    public static final int PagedView_cellCountX = 0;
    public static final int PagedView_cellCountY = 1;
    public static final int PagedView_pageLayoutHeightGap = 3;
    public static final int PagedView_pageLayoutPaddingBottom = 5;
    public static final int PagedView_pageLayoutPaddingLeft = 6;
    public static final int PagedView_pageLayoutPaddingRight = 7;
    public static final int PagedView_pageLayoutPaddingTop = 4;
    public static final int PagedView_pageLayoutWidthGap = 2;
    public static final int PagedView_pageSpacing = 8;
    public static final int PagedViewIcon_blurColor = 0;
    public static final int PagedViewIcon_outlineColor = 1;
    public static final int PagedViewWidget_blurColor = 0;
    public static final int PagedViewWidget_outlineColor = 1;
    public static final int PagedView_scrollIndicatorPaddingLeft = 9;
    public static final int PagedView_scrollIndicatorPaddingRight = 10;
    public static final int[] StrokedTextView = {
        0x7f010005, 0x7f010006, 0x7f010007
    };
    public static final int StrokedTextView_strokeColor = 0;
    public static final int StrokedTextView_strokeTextColor = 1;
    public static final int StrokedTextView_strokeWidth = 2;
    public static final int[] Workspace = {
        0x7f010000, 0x7f010001
    };
    public static final int Workspace_cellCountX = 0;
    public static final int Workspace_cellCountY = 1;
    /**
     * The h3 groups draw on one pool of attributes, 0x7f010020 to 0x7f010036. For instance,
     * 0x7f010022 is h3PackageName at index 0 here and in h3LocalAppEntry, at index 1 in h3Obj and
     * h3RecommendAppEntry, and at index 2 in h3InnerWinguoWidget.
     */
    public static final int[] h3AppThemeIconEntry = {
        0x7f010022, 0x7f01002e, 0x7f01002f, 0x7f010035
    };
    public static final int h3AppThemeIconEntry_h3AppEntryName = 2;
    public static final int h3AppThemeIconEntry_h3ClassName = 1;
    public static final int h3AppThemeIconEntry_h3IconName = 3;
    public static final int h3AppThemeIconEntry_h3PackageName = 0;
    /**
     * h3FakeAppEntry_h3Title (1) and h3Folder_h3Title (4) both reach attribute 0x7f010032. This is
     * why the group prefix must match the array that was passed in.
     */
    public static final int[] h3FakeAppEntry = {
        0x7f010020, 0x7f010032, 0x7f010035
    };
    public static final int h3FakeAppEntry_h3IconName = 2;
    public static final int h3FakeAppEntry_h3Title = 1;
    public static final int h3FakeAppEntry_h3Uri = 0;
    public static final int[] h3Folder = {
        0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f010032,
        0x7f010033, 0x7f010034
    };
    /**
     * Differs from h3Folder in two ways: it adds 0x7f01002a, read as h3ScreenIdx at index 4, and
     * it uses 0x7f010031 as the title instead of 0x7f010032. As a result, SinceVersion and
     * SinceTag move from 5 and 6 to 6 and 7.
     */
    public static final int[] h3FolderObj = {
        0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
        0x7f010031, 0x7f010033, 0x7f010034
    };
    public static final int h3FolderObj_h3CellX = 0;
    public static final int h3FolderObj_h3CellY = 1;
    public static final int h3FolderObj_h3FolderTitle = 5;
    public static final int h3FolderObj_h3ScreenIdx = 4;
    public static final int h3FolderObj_h3SinceTag = 7;
    public static final int h3FolderObj_h3SinceVersion = 6;
    public static final int h3FolderObj_h3SpanX = 2;
    public static final int h3FolderObj_h3SpanY = 3;
    public static final int h3Folder_h3CellX = 0;
    public static final int h3Folder_h3CellY = 1;
    public static final int h3Folder_h3SinceTag = 6;
    public static final int h3Folder_h3SinceVersion = 5;
    public static final int h3Folder_h3SpanX = 2;
    public static final int h3Folder_h3SpanY = 3;
    public static final int h3Folder_h3Title = 4;
    /**
     * This group has no cell or screen position. Its span attributes 0x7f010028 and 0x7f010029 sit
     * at indices 6 and 7, whereas h3Folder holds the same IDs at 2 and 3.
     */
    public static final int[] h3InnerWinguoWidget = {
        0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024,
        0x7f010025, 0x7f010028, 0x7f010029
    };
    /**
     * These h3InnerWinguoWidgetObj constants come before their array and are mixed in with the
     * h3InnerWinguoWidget ones, so only the prefix tells them apart. For example, the Obj h3SpanX
     * is 3 and h3InnerWinguoWidget_h3SpanX is 6, yet both resolve to 0x7f010028.
     */
    public static final int h3InnerWinguoWidgetObj_h3CellX = 1;
    public static final int h3InnerWinguoWidgetObj_h3CellY = 2;
    public static final int h3InnerWinguoWidgetObj_h3ScreenIdx = 5;
    public static final int h3InnerWinguoWidgetObj_h3SinceTag = 7;
    public static final int h3InnerWinguoWidgetObj_h3SinceVersion = 6;
    public static final int h3InnerWinguoWidgetObj_h3SpanX = 3;
    public static final int h3InnerWinguoWidgetObj_h3SpanY = 4;
    public static final int[] h3InnerWinguoWidgetObj = {
        0x7f010020, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
        0x7f01002a, 0x7f010033, 0x7f010034
    };
    public static final int h3InnerWinguoWidgetObj_h3Uri = 0;
    public static final int h3InnerWinguoWidget_h3PackageName = 2;
    public static final int h3InnerWinguoWidget_h3PrevViewClass = 5;
    public static final int h3InnerWinguoWidget_h3ProviderClass = 3;
    public static final int h3InnerWinguoWidget_h3SpanX = 6;
    public static final int h3InnerWinguoWidget_h3SpanY = 7;
    public static final int h3InnerWinguoWidget_h3Uri = 0;
    public static final int h3InnerWinguoWidget_h3WidgetName = 1;
    public static final int h3InnerWinguoWidget_h3WidgetViewClass = 4;
    public static final int[] h3LocalAppEntry = {
        0x7f010022, 0x7f01002e, 0x7f01002f
    };
    public static final int h3LocalAppEntry_h3AppEntryName = 2;
    public static final int h3LocalAppEntry_h3ClassName = 1;
    public static final int h3LocalAppEntry_h3PackageName = 0;
    /**
     * h3AppEntryName at index 4 reads 0x7f01002f, the same attribute that
     * h3LocalAppEntry_h3AppEntryName reads at index 2.
     */
    public static final int h3LocalAppShortcutObj_h3AppEntryName = 4;
    public static final int h3LocalAppShortcutObj_h3CellX = 1;
    public static final int h3LocalAppShortcutObj_h3CellY = 2;
    public static final int h3LocalAppShortcutObj_h3ScreenIdx = 3;
    public static final int h3LocalAppShortcutObj_h3SinceTag = 6;
    public static final int h3LocalAppShortcutObj_h3SinceVersion = 5;
    public static final int[] h3LocalAppShortcutObj = {
        0x7f010020, 0x7f010026, 0x7f010027, 0x7f01002a, 0x7f01002f,
        0x7f010033, 0x7f010034
    };
    public static final int h3LocalAppShortcutObj_h3Uri = 0;
    /**
     * h3Obj is the widest group, with thirteen attributes covering entry names, position, span,
     * type, title and version tags. Its indices 0 to 12 each map to exactly one element.
     */
    public static final int[] h3Obj = {
        0x7f010020, 0x7f010022, 0x7f010026, 0x7f010027, 0x7f010028,
        0x7f010029, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
        0x7f010032, 0x7f010033, 0x7f010034
    };
    public static final int h3Obj_h3AppEntryName = 9;
    public static final int h3Obj_h3CellX = 2;
    public static final int h3Obj_h3CellY = 3;
    public static final int h3Obj_h3ClassName = 8;
    /**
     * h3ObjType (6) and h3ObjSubType (7) read 0x7f01002c and 0x7f01002d, which appear in no other
     * group here.
     */
    public static final int h3Obj_h3ObjSubType = 7;
    public static final int h3Obj_h3ObjType = 6;
    public static final int h3Obj_h3PackageName = 1;
    /**
     * Worked example: h3SinceTag at index 12 reads 0x7f010034, the same attribute that h3Screen
     * reaches at index 3 and h3Folder at index 6.
     */
    public static final int h3Obj_h3SinceTag = 12;
    public static final int h3Obj_h3SinceVersion = 11;
    public static final int h3Obj_h3SpanX = 4;
    public static final int h3Obj_h3SpanY = 5;
    public static final int h3Obj_h3Title = 10;
    public static final int h3Obj_h3Uri = 0;
    public static final int[] h3RecommendAppEntry = {
        0x7f010020, 0x7f010022, 0x7f010032, 0x7f010035, 0x7f010036
    };
    public static final int h3RecommendAppEntry_h3DownloadUrl = 4;
    public static final int h3RecommendAppEntry_h3IconName = 3;
    public static final int h3RecommendAppEntry_h3PackageName = 1;
    public static final int h3RecommendAppEntry_h3Title = 2;
    public static final int h3RecommendAppEntry_h3Uri = 0;
    /**
     * h3Screen requests only screen index, screen type and the two version tags. Its h3ScreenType
     * attribute, 0x7f01002b, appears in no other group.
     */
    public static final int[] h3Screen = {
        0x7f01002a, 0x7f01002b, 0x7f010033, 0x7f010034
    };
    public static final int h3Screen_h3ScreenIdx = 0;
    public static final int h3Screen_h3ScreenType = 1;
    public static final int h3Screen_h3SinceTag = 3;
    public static final int h3Screen_h3SinceVersion = 2;
}
