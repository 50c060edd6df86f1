/*
 * Defers restoring a fragment's saved view state until the page is first visible.
 * onViewStateRestored keeps the saved SparseArray. The restore runs once, from
 * setUserVisibleHint(true) or onHiddenChanged(false), and only after onViewCreated has marked the
 * view as created and while a restore is pending. onCreate and onFragmentDestroy set the pending
 * flag again. onSaveInstanceState writes the array under mStateArrayKey, so it survives
 * recreation.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import androidx.annotation.CallSuper
import logging.Logger2

/**
 * 用来实现Fragment的懒加载：页面可见时才恢复保存的视图状态
 */
abstract class LazyLoadFragment : BaseFragment() {
    /**
     * True from onCreate until the first restore has run; set again by onFragmentDestroy.
     */
    private var mPendingExecuteLazyLoad: Boolean = false

    private val TAG: String = "LazyLoadFragment"

    /**
     * Cleared in onDestroyView, so visibility callbacks that arrive without a view skip the
     * restore instead of failing in requireView.
     */
    private var mIsViewCreated: Boolean = false

    private val mStateArrayKey: String = "mStateArray"

    /**
     * The view hierarchy state to apply, either read back in onViewStateRestored or captured in
     * onSaveInstanceState.
     */
    private var mStateArray: SparseArray<Parcelable?>? = null

    private var mSavedInstanceState: Bundle? = null

    private fun resetLoadState() {
        this.mPendingExecuteLazyLoad = true
        this.mIsViewCreated = false
    }

    /**
     * 当用户首次可见时回调这个函数
     * 需要在onViewCreated之后，否则会触发不了restoreHierarchyState
     */
    protected fun restoreViewState(savedInstanceState: Bundle?) {
        Logger2.info(this.TAG, "onFragmentFirstVisible")
        // Throws if there is no view; both callers check mIsViewCreated first.
        val view: View = this.requireView()
        val mStateArray: SparseArray<Parcelable?>? = this.mStateArray
        if (mStateArray != null) {
            // A failure to restore is logged instead of being thrown, so the page still shows,
            // just without its earlier state.
            try {
                view.restoreHierarchyState(mStateArray)
            } catch (e: Throwable) {
                Logger2.error(this.TAG, "restoreHierarchyState error " + e.message)
            }
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.info(this.TAG, "onCreate")
        super.onCreate(savedInstanceState)
        this.resetLoadState()
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        this.mIsViewCreated = false
    }

    @CallSuper
    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        this.mPendingExecuteLazyLoad = true
    }

    @CallSuper
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger2.info(this.TAG, "onHiddenChanged")
        // Showing a hidden fragment triggers the pending restore once, provided its view exists.
        if (!hidden && this.mIsViewCreated && this.mPendingExecuteLazyLoad) {
            this.restoreViewState(this.mSavedInstanceState)
            this.mPendingExecuteLazyLoad = false
        }
    }

    @CallSuper
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // While the restore is pending, the unapplied state is saved again so it survives another
        // save before the page is shown; otherwise the view's current state is saved.
        if (!this.mPendingExecuteLazyLoad || this.mStateArray == null) {
            val view: View? = this.view
            if (view != null) {
                val stateArray: SparseArray<Parcelable?> = SparseArray()
                view.saveHierarchyState(stateArray)
                this.mStateArray = stateArray
            }
        }
        // Stores null when there is no view and nothing was saved before.
        outState.putSparseParcelableArray(this.mStateArrayKey, this.mStateArray)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger2.info(this.TAG, "onViewCreated")
        this.mIsViewCreated = true
        super.onViewCreated(view, savedInstanceState)
    }

    @CallSuper
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        this.mSavedInstanceState = savedInstanceState
        // A null bundle leaves any state already held unchanged.
        savedInstanceState?.let {
            mStateArray = savedInstanceState.getSparseParcelableArray(mStateArrayKey)
        }
    }

    /**
     * If the hint arrives before the view exists, the restore stays pending for a later hint or
     * onHiddenChanged.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (this.mIsViewCreated) {
            if (this.mPendingExecuteLazyLoad && isVisibleToUser) {
                this.restoreViewState(this.mSavedInstanceState)
                this.mPendingExecuteLazyLoad = false
            }

        }
    }
}
