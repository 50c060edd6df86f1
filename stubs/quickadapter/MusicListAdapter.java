// Stand-in for the quick-adapter library (a RecyclerView adapter helper that is not served here): an adapter of one row layout
// with a header, item and child click listeners and a load-more footer, under the names the app code uses.
package quickadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import widget.loadmore.LoadMoreFooter;

/**
 * Lays out at most one header row, which is a vertical LinearLayout holding every view passed to
 * addHeaderView. Then come the data rows, then a load-more footer row, which shows only when a
 * load-more listener, a footer style and data are all present. Binding that footer while it is
 * idle sets it to loading and asks the listener for the next page. Unlike the library's adapter,
 * it has no empty view, no added footer views, no long-click listeners, no item animations and no
 * load-end state. The footer is only idle, loading or failed, and clicking a failed footer sets it
 * back to idle, which rebinds it and asks again.
 */
public abstract class MusicListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_HEADER = 0x111;
    private static final int TYPE_FOOTER = 0x555;
    private static final int STATE_IDLE = 1, STATE_LOADING = 2, STATE_FAIL = 3;

    private final int layoutResId;
    private List<T> data = new ArrayList<>();
    private LinearLayout headerLayout;
    private LoadMoreFooter footer;
    private boolean loadMoreEnable;
    private RequestLoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener itemChildClickListener;
    private RecyclerView recyclerView;
    private Context context;

    public MusicListAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(BaseViewHolder holder, T item);

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    /** The item at a data position (headers not counted), or null. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    public void setNewData(List<T> newData) {
        data = newData == null ? new ArrayList<>() : newData;
        if (footer != null) footer.setState(STATE_IDLE);
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> more) {
        int start = getHeaderLayoutCount() + data.size();
        data.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener;
    }

    /** Sets this adapter on the list and asks the listener for the next page when the footer comes into view. */
    public void bindToRecyclerView(RequestLoadMoreListener listener, RecyclerView view) {
        loadMoreListener = listener;
        loadMoreEnable = listener != null;
        recyclerView = view;
        if (view != null) view.setAdapter(this);
    }

    public void setStyleConfig(LoadMoreFooter loadMoreFooter) {
        footer = loadMoreFooter;
    }

    public void setLoadMoreEnable(boolean enable) {
        if (loadMoreEnable == enable) return;
        loadMoreEnable = enable;
        notifyDataSetChanged();
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public void loadMoreComplete() {
        setFooterState(STATE_IDLE);
    }

    public void loadMoreFail() {
        setFooterState(STATE_FAIL);
    }

    private boolean hasFooter() {
        return loadMoreEnable && loadMoreListener != null && footer != null && !data.isEmpty();
    }

    private void setFooterState(int state) {
        if (footer == null) return;
        footer.setState(state);
        if (hasFooter()) notifyItemChanged(getItemCount() - 1);
    }

    void onChildClick(View view, int position) {
        if (itemChildClickListener != null) itemChildClickListener.onItemChildClick(this, view, position);
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) return TYPE_HEADER;
        if (position - getHeaderLayoutCount() >= data.size()) return TYPE_FOOTER;
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) context = parent.getContext();
        BaseViewHolder holder;
        if (viewType == TYPE_HEADER) {
            if (headerLayout.getParent() instanceof ViewGroup) ((ViewGroup) headerLayout.getParent()).removeView(headerLayout);
            holder = new BaseViewHolder(headerLayout);
        } else if (viewType == TYPE_FOOTER) {
            holder = new BaseViewHolder(LayoutInflater.from(context).inflate(footer.getLayoutRes(), parent, false));
            holder.itemView.setOnClickListener(v -> {
                if (footer.getState() == STATE_FAIL) {
                    setFooterState(STATE_IDLE);
                }
            });
        } else {
            holder = new BaseViewHolder(LayoutInflater.from(context).inflate(layoutResId, parent, false));
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                if (itemClickListener != null) itemClickListener.onItemClick(this, v, position);
            });
        }
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) return;
        if (type == TYPE_FOOTER) {
            if (footer.getState() == STATE_IDLE) {
                footer.setState(STATE_LOADING);
                if (recyclerView != null) recyclerView.post(() -> loadMoreListener.onLoadMoreRequested());
                else loadMoreListener.onLoadMoreRequested();
            }
            footer.applyState(holder);
            return;
        }
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(MusicListAdapter<?> adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(MusicListAdapter<?> adapter, View view, int position);
    }
}
