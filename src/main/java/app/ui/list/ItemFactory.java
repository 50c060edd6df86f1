/*
 * Supplies a row layout id and a view factory Callback parameterized by View and VH.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.function.Callback;

public interface ItemFactory<T,VH extends RecyclerView.ViewHolder> {

    int getLayoutId();

    Callback<View, VH> getViewFactory();

}
