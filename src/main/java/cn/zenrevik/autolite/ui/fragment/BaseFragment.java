package cn.zenrevik.autolite.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import cn.zenrevik.statistics.SourceType;

/**
 * Base of the app's pages: the page's id and statistics path, the hooks the pages override
 * (view models first set up, first time shown, shown and paused, destroyed) and key events
 * handed on by the activity.
 */
public abstract class BaseFragment extends Fragment {

    private boolean firstVisible = true;

    public BaseFragment() {
        super();
    }

    public BaseFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewModelPreDo();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstVisible) {
            firstVisible = false;
            onFragmentFirstVisible();
        }
        showPage();
    }

    @Override
    public void onPause() {
        pausePage();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        onFragmentDestroy();
        super.onDestroy();
    }

    /** Runs when the view exists, before the page's own view setup. */
    protected void onViewModelPreDo() {
    }

    /** Runs the first time the page is resumed. */
    protected void onFragmentFirstVisible() {
    }

    protected void showPage() {
    }

    protected void pausePage() {
    }

    protected void onFragmentDestroy() {
    }

    /** A key event from the activity; true when the page consumed it. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public int getFragmentFlag() {
        return 0;
    }

    public String getPageId() {
        return getClass().getSimpleName();
    }

    /** Statistics path of the page: the root, then the page id. */
    public SourceType getPagePath() {
        return SourceType.makeSourceTypeWithRoot().appendChild(getPageId());
    }

    /** The view's lifecycle owner (from onCreateView on), or null while the page has no view. */
    @Nullable
    public LifecycleOwner safeGetViewLifecycleOwner() {
        try {
            return getViewLifecycleOwner();
        } catch (IllegalStateException noView) {
            return null;
        }
    }

    /** Coroutine scope of the view's lifecycle, or null while the page has no view. */
    @Nullable
    public LifecycleCoroutineScope getViewLifecycleScope() {
        LifecycleOwner owner = safeGetViewLifecycleOwner();
        return owner == null ? null : LifecycleOwnerKt.getLifecycleScope(owner);
    }
}
