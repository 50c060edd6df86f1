/*
 * Loading bars for load-more footers that, unlike the parent, restart their animation whenever the
 * view becomes visible and stop it whenever the view is hidden.
 */
package cn.zenrevik.autolite.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 加载更多控件
 */
class KwLoadMoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : KwLoadingView(context, attrs, defStyleAttr) {

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if(visibility != View.VISIBLE){
            stopAnimators()
        }else{
            startAnimators()
        }
    }

}
