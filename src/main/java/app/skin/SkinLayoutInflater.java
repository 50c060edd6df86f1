/*
 * Builds skin-aware replacements for standard and AppCompat widgets during layout inflation, and
 * adjusts the inflation context first. createView tries a table keyed by short tag names, then a
 * table keyed by fully qualified androidx.appcompat class names, and returns null when neither
 * matches. wrapContext applies any app:theme from the view's attributes and, when vector tint
 * resources are in use, wraps the result in TintContextWrapper. The constructor initialises
 * SkinDrawables before any view is created.
 */
package app.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.TintContextWrapper;
import androidx.appcompat.widget.VectorEnabledTintResources;

import app.skin.drawable.SkinDrawables;

import cn.zenrevik.kwmusiccar.base.app.ContextHook;
import cn.zenrevik.kwmusiccar.base.app.ViewCreator;

import com.google.android.material.R;

import app.skin.widget.SkinAutoCompleteTextView;
import app.skin.widget.SkinCheckBox;
import app.skin.widget.SkinCheckedTextView;
import app.skin.widget.SkinCompatButton;
import app.skin.widget.SkinCompatEditText;
import app.skin.widget.SkinFrameLayout;
import app.skin.widget.SkinImageButton;
import app.skin.widget.SkinImageView;
import app.skin.widget.SkinLinearLayout;
import app.skin.widget.SkinLinearLayoutCompat;
import app.skin.widget.SkinMultiAutoCompleteTextView;
import app.skin.widget.SkinProgressBar;
import app.skin.widget.SkinRadioButton;
import app.skin.widget.SkinRadioGroup;
import app.skin.widget.SkinRatingBar;
import app.skin.widget.SkinRelativeLayout;
import app.skin.widget.SkinScrollView;
import app.skin.widget.SkinSeekBar;
import app.skin.widget.SkinSpinner;
import app.skin.widget.SkinTextView;
import app.skin.widget.SkinToolbar;
import app.skin.widget.SkinView;

/**
 * 视图创建器 — 为换肤将标准控件和 AppCompat 控件替换为可换肤的对应控件。
 */
public class SkinLayoutInflater implements ViewCreator, ContextHook {
    /**
     * Used only for the deprecation message that app:theme triggers in wrapThemeContext.
     */
    private static final String LOG_TAG = "SkinCompatViewInflater";

    public SkinLayoutInflater() {
        // Runs for each new inflater instance, before any view is created through it.
        SkinDrawables.init();
    }

    /**
     * Handles only unqualified, case-sensitive tag names. Any name containing a dot, such as
     * "android.widget.TextView", returns null at once so the AppCompat table gets a chance. Button
     * and EditText map to the Compat-based skin classes.
     */
    private View createWidget(@NonNull Context context, @NonNull String name, @NonNull AttributeSet attrs) {
        if (name.contains(".")) {
            return null;
        }

        switch (name) {
            case "View":
                return new SkinView(context, attrs);
            case "TextView":
                return new SkinTextView(context, attrs);
            case "ImageView":
                return new SkinImageView(context, attrs);
            case "Button":
                return new SkinCompatButton(context, attrs);
            case "EditText":
                return new SkinCompatEditText(context, attrs);
            case "Spinner":
                return new SkinSpinner(context, attrs);
            case "ImageButton":
                return new SkinImageButton(context, attrs);
            case "CheckBox":
                return new SkinCheckBox(context, attrs);
            case "RadioButton":
                return new SkinRadioButton(context, attrs);
            case "CheckedTextView":
                return new SkinCheckedTextView(context, attrs);
            case "MultiAutoCompleteTextView":
                return new SkinMultiAutoCompleteTextView(context, attrs);
            case "AutoCompleteTextView":
                return new SkinAutoCompleteTextView(context, attrs);
            case "RatingBar":
                return new SkinRatingBar(context, attrs);
            case "SeekBar":
                return new SkinSeekBar(context, attrs);
            case "ProgressBar":
                return new SkinProgressBar(context, attrs);
            case "ScrollView":
                return new SkinScrollView(context, attrs);
            case "LinearLayout":
                return new SkinLinearLayout(context, attrs);
            case "FrameLayout":
                return new SkinFrameLayout(context, attrs);
            case "RelativeLayout":
                return new SkinRelativeLayout(context, attrs);
            case "RadioGroup":
                return new SkinRadioGroup(context, attrs);
        }

        // Unlisted short names, for example "ListView", end here and make createView return null.
        return null;
    }

    /**
     * Matches exact androidx.appcompat class names only. Several entries reuse the short-name
     * classes, so AppCompatTextView and TextView both yield SkinTextView. LinearLayoutCompat and
     * Toolbar are reachable only through this table.
     */
    private View createAppCompatWidget(@NonNull Context context, @NonNull String name, @NonNull AttributeSet attrs) {
        switch (name) {
            case "androidx.appcompat.widget.LinearLayoutCompat":
                return new SkinLinearLayoutCompat(context, attrs);
            case "androidx.appcompat.widget.AppCompatTextView":
                return new SkinTextView(context, attrs);
            case "androidx.appcompat.widget.AppCompatImageView":
                return new SkinImageView(context, attrs);
            case "androidx.appcompat.widget.AppCompatButton":
                return new SkinCompatButton(context, attrs);
            case "androidx.appcompat.widget.AppCompatEditText":
                return new SkinCompatEditText(context, attrs);
            case "androidx.appcompat.widget.AppCompatSpinner":
                return new SkinSpinner(context, attrs);
            case "androidx.appcompat.widget.AppCompatImageButton":
                return new SkinImageButton(context, attrs);
            case "androidx.appcompat.widget.AppCompatCheckBox":
                return new SkinCheckBox(context, attrs);
            case "androidx.appcompat.widget.AppCompatRadioButton":
                return new SkinRadioButton(context, attrs);
            case "androidx.appcompat.widget.AppCompatCheckedTextView":
                return new SkinCheckedTextView(context, attrs);
            case "androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView":
                return new SkinMultiAutoCompleteTextView(context, attrs);
            case "androidx.appcompat.widget.AppCompatAutoCompleteTextView":
                return new SkinAutoCompleteTextView(context, attrs);
            case "androidx.appcompat.widget.AppCompatRatingBar":
                return new SkinRatingBar(context, attrs);
            case "androidx.appcompat.widget.AppCompatSeekBar":
                return new SkinSeekBar(context, attrs);
            case "androidx.appcompat.widget.Toolbar":
                return new SkinToolbar(context, attrs);
        }

        return null;
    }

    /**
     * 根据 android:theme / app:theme 属性为上下文套上主题包装。
     */
    private static Context wrapThemeContext(@NonNull Context context, @NonNull AttributeSet attrs,
                                            boolean useAndroidTheme, boolean useAppTheme) {
        // Reads the View styleable with no default style attribute and no default style resource.
        // The finally block recycles the array even if a read throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.View, 0, 0);
        try {
            int themeId = 0;
            if (useAndroidTheme) {
                // android:theme is read only when the caller asks for it.
                themeId = a.getResourceId(R.styleable.View_android_theme, 0);
            }
            // app:theme is consulted only when android:theme was skipped or unset (id 0), and
            // finding it logs a deprecation notice.
            if (useAppTheme && themeId == 0) {
                themeId = a.getResourceId(R.styleable.View_theme, 0);
                if (themeId != 0) {
                    Log.i(LOG_TAG, "app:theme is now deprecated. "
                            + "Please move to using android:theme instead.");
                }
            }

            // Wraps only for a nonzero theme that differs from the context's own. An
            // androidx.appcompat ContextThemeWrapper that already holds themeId is returned
            // unchanged, which avoids stacking identical wrappers.
            if (themeId != 0 && (!(context instanceof ContextThemeWrapper)
                    || ((ContextThemeWrapper) context).getThemeResId() != themeId)) {
                return new ContextThemeWrapper(context, themeId);
            }
        } finally {
            a.recycle();
        }
        // Reached when no theme was found or the context already carries it, so the input context
        // comes back as is.
        return context;
    }

    @Override
    public Context wrapContext(@NonNull Context context, @Nullable View parent, @Nullable AttributeSet attrs) {
        // This flag is read before any wrapping and decides whether a tint wrapper goes on the
        // outside.
        boolean useApThemesOverlay = VectorEnabledTintResources.shouldBeUsed();
        // Passes useAndroidTheme as false, so only app:theme is applied by this hook and a view's
        // android:theme is ignored here.
        context = wrapThemeContext(context, attrs, false, true);
        // The TintContextWrapper becomes the outermost layer, around any theme wrapper added
        // above.
        if (useApThemesOverlay)
            context = TintContextWrapper.wrap(context);

        return context;
    }


    /**
     * A custom class such as "app.ui.MyView" fails both lookups: it contains a dot, and it is not
     * an appcompat name. It therefore yields null.
     */
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        // 先按短标签名匹配，失败再按 AppCompat 全限定名匹配
        View view = createWidget(context, name, attrs);
        if (view == null) {
            view = createAppCompatWidget(context, name, attrs);
        }

        return view;
    }
}
