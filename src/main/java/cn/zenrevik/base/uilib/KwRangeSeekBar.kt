package cn.zenrevik.base.uilib

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The playing page's progress bar (range_seekbar): the pay tips are placed above it and
 * ThumbApplier sets its thumb.
 */
class KwRangeSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs)
