/*
 * Groups int values into named arrays and gives each array slot a named int index, so callers can
 * read a value by name instead of by raw position. Each array field, such as IndicatorSeekBar, is
 * paired with constants prefixed by its name, such as IndicatorSeekBar_isb_max. The values of
 * those constants run from 0 up to the array's length minus one, in the same order as the array's
 * entries. The index constants are compile-time constants, while the arrays are filled in the
 * static initializer when the class is first initialized.
 */
package cn.zenrevik.autolite;

/**
 * Final so it cannot be subclassed; every member is static and is read through the class name.
 */
public final class R$styleable {
    /**
     * This index for CircleImageView sits apart from the other index constants, which come after
     * the array declarations, so search by name prefix to find every index that belongs to an
     * array.
     */
    public static final int CircleImageView_isRotate = 0;
    /**
     * The array fields are blank finals assigned once in the static block below; Java rejects the
     * class if any of them is left unassigned there or assigned twice.
     */
    public static final int[] CircleImageView;
    public static final int[] CommonScrollBar;
    public static final int[] DetailPageCollapsingLayout;
    public static final int[] DrawLyricView;
    public static final int[] FontCompatTextView;
    public static final int[] HomeTabView;
    public static final int[] IconFontTextView;
    public static final int[] IndicatorSeekBar;
    public static final int[] KwLoadingView;
    public static final int[] KwRangeSeekBar;
    public static final int[] KwTopView;
    public static final int[] LoadingView;
    public static final int[] MatrixImageView;
    public static final int[] MusicBarsAnimatorView;
    public static final int[] PlayProgressBar;
    public static final int[] RoundProgressBar;
    public static final int[] RoundedImageView;
    public static final int[] RoundedWebView;
    public static final int[] SettingsSelectionItem;
    public static final int[] SettingsSwitchItem;
    public static final int[] SimpleProgressBar;
    public static final int[] SkinCompatButton;
    public static final int[] SmoothRoundCornerImageView;
    /**
     * The lowercase names bubble and labels_view follow the same pairing rule, with indexes under
     * the bubble_ and labels_view_ prefixes.
     */
    public static final int[] bubble;
    public static final int[] labels_view;
    /**
     * Indexes 0 through 5 match the six entries of bubble in order; for example,
     * bubble_halfBaseOfLeg = 3 picks the fourth value, 2130903532.
     */
    public static final int bubble_bBgColor = 0;
    public static final int bubble_bCornerRadius = 1;
    public static final int bubble_bStrokeWidth = 2;
    public static final int bubble_halfBaseOfLeg = 3;
    public static final int bubble_padding = 4;
    public static final int bubble_shadowColor = 5;
    /**
     * Seven indexes for the seven-entry CommonScrollBar array; reading CommonScrollBar[7] would
     * throw ArrayIndexOutOfBoundsException, so a new index needs a matching new entry.
     */
    public static final int CommonScrollBar_scroll_bar_margin = 0;
    public static final int CommonScrollBar_scroll_bar_width = 1;
    public static final int CommonScrollBar_scroll_bottom_margin = 2;
    public static final int CommonScrollBar_scroll_item_space = 3;
    public static final int CommonScrollBar_scroll_thumb_color = 4;
    public static final int CommonScrollBar_scroll_top_margin = 5;
    public static final int CommonScrollBar_scroll_track_color = 6;
    /**
     * Single-entry arrays such as DetailPageCollapsingLayout, HomeTabView and KwTopView have only
     * index 0.
     */
    public static final int DetailPageCollapsingLayout_isAlwaysDeep = 0;
    /**
     * DrawLyricView indexes run 0 to 9 over its ten entries; DrawLyricView_gravity = 5 selects the
     * sixth value, 2130903530.
     */
    public static final int DrawLyricView_curLyricDraggingSize = 0;
    public static final int DrawLyricView_curLyricDraggingTextColor = 1;
    public static final int DrawLyricView_curLyricTextColor = 2;
    public static final int DrawLyricView_curLyricTextSize = 3;
    public static final int DrawLyricView_fullScreen = 4;
    public static final int DrawLyricView_gravity = 5;
    public static final int DrawLyricView_lyricLineHigh = 6;
    public static final int DrawLyricView_lyricTextColor = 7;
    public static final int DrawLyricView_lyricTextSize = 8;
    public static final int DrawLyricView_lyricType = 9;
    /**
     * Both FontCompatTextView_textSizeAndWeight and SkinCompatButton_textSizeAndWeight are 0, and
     * both arrays hold 2130904215 at that slot, so the two lookups return the same value.
     */
    public static final int FontCompatTextView_textSizeAndWeight = 0;
    public static final int FontCompatTextView_textWeight = 1;
    public static final int FontCompatTextView_type = 2;
    public static final int HomeTabView_isLandscape = 0;
    public static final int IconFontTextView_fontFile = 0;
    public static final int IconFontTextView_value = 1;
    /**
     * IndicatorSeekBar has the largest set here: 39 indexes, 0 through 38, one per entry.
     */
    public static final int IndicatorSeekBar_isb_clear_default_padding = 0;
    public static final int IndicatorSeekBar_isb_indicator_color = 1;
    public static final int IndicatorSeekBar_isb_indicator_content_layout = 2;
    public static final int IndicatorSeekBar_isb_indicator_text_color = 3;
    public static final int IndicatorSeekBar_isb_indicator_text_size = 4;
    public static final int IndicatorSeekBar_isb_indicator_top_content_layout = 5;
    /**
     * isb_max is 6 and isb_min is 7 because positions follow the array's entry order, so take an
     * index from its constant and not from an assumed sequence.
     */
    public static final int IndicatorSeekBar_isb_max = 6;
    public static final int IndicatorSeekBar_isb_min = 7;
    public static final int IndicatorSeekBar_isb_only_thumb_draggable = 8;
    public static final int IndicatorSeekBar_isb_progress = 9;
    public static final int IndicatorSeekBar_isb_progress_value_float = 10;
    public static final int IndicatorSeekBar_isb_r2l = 11;
    public static final int IndicatorSeekBar_isb_seek_smoothly = 12;
    public static final int IndicatorSeekBar_isb_show_indicator = 13;
    public static final int IndicatorSeekBar_isb_show_thumb_text = 14;
    public static final int IndicatorSeekBar_isb_show_tick_marks_type = 15;
    public static final int IndicatorSeekBar_isb_show_tick_texts = 16;
    public static final int IndicatorSeekBar_isb_thumb_color = 17;
    public static final int IndicatorSeekBar_isb_thumb_drawable = 18;
    public static final int IndicatorSeekBar_isb_thumb_size = 19;
    public static final int IndicatorSeekBar_isb_thumb_text_color = 20;
    public static final int IndicatorSeekBar_isb_tick_marks_color = 21;
    public static final int IndicatorSeekBar_isb_tick_marks_drawable = 22;
    public static final int IndicatorSeekBar_isb_tick_marks_ends_hide = 23;
    public static final int IndicatorSeekBar_isb_tick_marks_size = 24;
    public static final int IndicatorSeekBar_isb_tick_marks_swept_hide = 25;
    public static final int IndicatorSeekBar_isb_tick_texts_array = 26;
    public static final int IndicatorSeekBar_isb_tick_texts_color = 27;
    public static final int IndicatorSeekBar_isb_tick_texts_size = 28;
    public static final int IndicatorSeekBar_isb_tick_texts_typeface = 29;
    public static final int IndicatorSeekBar_isb_ticks_count = 30;
    public static final int IndicatorSeekBar_isb_track_background_color = 31;
    public static final int IndicatorSeekBar_isb_track_background_size = 32;
    public static final int IndicatorSeekBar_isb_track_progress_color = 33;
    public static final int IndicatorSeekBar_isb_track_progress_size = 34;
    public static final int IndicatorSeekBar_isb_track_rounded_corners = 35;
    public static final int IndicatorSeekBar_isb_track_secondary_progress_color = 36;
    public static final int IndicatorSeekBar_isb_track_secondary_progress_size = 37;
    public static final int IndicatorSeekBar_isb_user_seekable = 38;
    /**
     * KwLoadingView_color reads the only entry of KwLoadingView, 2130903269.
     */
    public static final int KwLoadingView_color = 0;
    public static final int KwRangeSeekBar_isSkin = 0;
    public static final int KwRangeSeekBar_progress_bg_color = 1;
    public static final int KwRangeSeekBar_progress_buffer_color = 2;
    public static final int KwRangeSeekBar_progress_seek_color = 3;
    public static final int KwTopView_showBackLine = 0;
    /**
     * labels_view indexes 0 through 13 match its fourteen entries; labels_view_maxSelect = 11
     * picks the twelfth, 2130903845.
     */
    public static final int labels_view_labelBackground = 0;
    public static final int labels_view_labelBackgroundTint = 1;
    public static final int labels_view_labelTextColor = 2;
    public static final int labels_view_labelTextPaddingBottom = 3;
    public static final int labels_view_labelTextPaddingLeft = 4;
    public static final int labels_view_labelTextPaddingRight = 5;
    public static final int labels_view_labelTextPaddingTop = 6;
    public static final int labels_view_labelTextSize = 7;
    public static final int labels_view_lineMargin = 8;
    public static final int labels_view_maxLabelWidth = 9;
    public static final int labels_view_maxLines = 10;
    public static final int labels_view_maxSelect = 11;
    public static final int labels_view_selectType = 12;
    public static final int labels_view_wordMargin = 13;
    /**
     * LoadingView indexes 0 through 7 cover its eight entries; LoadingView_lineColor = 3 reads
     * 2130903748.
     */
    public static final int LoadingView_count = 0;
    public static final int LoadingView_delay = 1;
    public static final int LoadingView_duration = 2;
    public static final int LoadingView_lineColor = 3;
    public static final int LoadingView_lineStrokeWidth = 4;
    public static final int LoadingView_maxLineHeight = 5;
    public static final int LoadingView_minLineHeight = 6;
    public static final int LoadingView_space = 7;
    public static final int MatrixImageView_scale_type = 0;
    public static final int MusicBarsAnimatorView_barColor1 = 0;
    public static final int MusicBarsAnimatorView_barColor2 = 1;
    public static final int PlayProgressBar_progressBackgroundColor = 0;
    public static final int PlayProgressBar_progressColor = 1;
    public static final int PlayProgressBar_strokeWidth = 2;
    /**
     * RoundProgressBar indexes 0 through 8 cover its nine entries; RoundProgressBar_style = 5
     * reads 2130904099.
     */
    public static final int RoundProgressBar_max = 0;
    public static final int RoundProgressBar_roundColor = 1;
    public static final int RoundProgressBar_roundProgressColor = 2;
    public static final int RoundProgressBar_roundWidth = 3;
    public static final int RoundProgressBar_startAngle = 4;
    public static final int RoundProgressBar_style = 5;
    public static final int RoundProgressBar_textColor = 6;
    public static final int RoundProgressBar_textIsDisplayable = 7;
    public static final int RoundProgressBar_textSize = 8;
    public static final int RoundedImageView_riv_cornerRadius = 0;
    public static final int RoundedImageView_riv_isCircle = 1;
    public static final int RoundedWebView_cornerRadius = 0;
    public static final int SettingsSelectionItem_ssei_SelectionText = 0;
    public static final int SettingsSelectionItem_ssei_screenLandscape = 1;
    public static final int SettingsSelectionItem_ssei_subtitle = 2;
    public static final int SettingsSelectionItem_ssei_title = 3;
    public static final int SettingsSwitchItem_ssi_screenLandscape = 0;
    public static final int SettingsSwitchItem_ssi_subtitle = 1;
    public static final int SettingsSwitchItem_ssi_switchState = 2;
    public static final int SettingsSwitchItem_ssi_title = 3;
    public static final int SimpleProgressBar_bgColor = 0;
    public static final int SimpleProgressBar_contentColor = 1;
    public static final int SkinCompatButton_textSizeAndWeight = 0;
    public static final int SmoothRoundCornerImageView_radius = 0;

    static {
        // Each array literal's length must equal the number of its index constants;
        // CircleImageView holds one value, for CircleImageView_isRotate.
        CircleImageView = new int[]{2130903584};
        // In every array the values appear in ascending order, as here, where they rise from
        // 2130904009 to 2130904015.
        CommonScrollBar = new int[]{2130904009, 2130904010, 2130904011, 2130904012, 2130904013, 2130904014, 2130904015};
        DetailPageCollapsingLayout = new int[]{2130903579};
        // The ten DrawLyricView values are not contiguous: they jump from 2130903359 to
        // 2130903525, so an index cannot be computed from a neighbouring value.
        DrawLyricView = new int[]{2130903356, 2130903357, 2130903358, 2130903359, 2130903525, 2130903530, 2130903790, 2130903791, 2130903792, 2130903793};
        FontCompatTextView = new int[]{2130904215, 2130904217, 2130904287};
        HomeTabView = new int[]{2130903580};
        IconFontTextView = new int[]{2130903511, 2130904292};
        // These 39 values rise by one from 2130903586 to 2130903624, so IndicatorSeekBar[i] equals
        // 2130903586 + i for each index i from 0 to 38.
        IndicatorSeekBar = new int[]{2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624};
        KwLoadingView = new int[]{2130903269};
        KwRangeSeekBar = new int[]{2130903585, 2130903967, 2130903968, 2130903969};
        KwTopView = new int[]{2130904037};
        LoadingView = new int[]{2130903348, 2130903382, 2130903417, 2130903748, 2130903752, 2130903843, 2130903855, 2130904055};
        MatrixImageView = new int[]{2130904005};
        MusicBarsAnimatorView = new int[]{2130903129, 2130903130};
        PlayProgressBar = new int[]{2130903963, 2130903966, 2130904098};
        // The nine RoundProgressBar values start at 2130903835 and end at 2130904214, matching
        // indexes RoundProgressBar_max = 0 through RoundProgressBar_textSize = 8.
        RoundProgressBar = new int[]{2130903835, 2130903998, 2130904000, 2130904001, 2130904081, 2130904099, 2130904195, 2130904208, 2130904214};
        RoundedImageView = new int[]{2130903994, 2130903995};
        RoundedWebView = new int[]{2130903342};
        SettingsSelectionItem = new int[]{2130904071, 2130904072, 2130904073, 2130904074};
        SettingsSwitchItem = new int[]{2130904075, 2130904076, 2130904077, 2130904078};
        SimpleProgressBar = new int[]{2130903146, 2130903318};
        SkinCompatButton = new int[]{2130904215};
        SmoothRoundCornerImageView = new int[]{2130903977};
        bubble = new int[]{2130903109, 2130903110, 2130903111, 2130903532, 2130903917, 2130904028};
        // The fourteen labels_view values run from 2130903658 to 2130904320, with gaps, in the
        // order of labels_view_labelBackground = 0 through labels_view_wordMargin = 13.
        labels_view = new int[]{2130903658, 2130903659, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903750, 2130903842, 2130903844, 2130903845, 2130904022, 2130904320};
    }

    /**
     * Private and empty, so code outside the class cannot create an instance.
     */
    private R$styleable() {
    }
}
