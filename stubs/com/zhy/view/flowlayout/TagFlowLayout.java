// Stand-in for zhy FlowLayout (com.zhy.view.flowlayout), written for this project: a FlowLayout of the adapter's
// tags; a tap toggles a tag's selection and tells the listeners.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.Set;
import java.util.TreeSet;

/**
 * Every tap flips its tag and then reports the whole selection, so any number of tags may be
 * selected. The library's max_select attribute, which can cap the count or switch a single
 * selection, is not read here. The selection is not saved in instance state, unlike the library.
 * The selection is also rebuilt only from the adapter's pre-checked positions whenever the tags
 * are rebuilt.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> adapter;
    private final Set<Integer> selected = new TreeSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        onChanged();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public Set<Integer> getSelectedList() {
        return new TreeSet<>(selected);
    }

    void onChanged() {
        selected.clear();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTag(i);
        }
    }

    private <T> View tagView(TagAdapter<T> a, int position) {
        return a.getView(this, position, a.getItem(position));
    }

    private void addTag(final int position) {
        View content = tagView(adapter, position);
        final TagView tag = new TagView(getContext());
        LayoutParams lp = content.getLayoutParams();
        tag.setLayoutParams(lp instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) lp)
                : lp != null ? new MarginLayoutParams(lp) : generateDefaultLayoutParams());
        content.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.setDuplicateParentStateEnabled(true);
        tag.addView(content);
        addView(tag);
        if (adapter.getPreCheckedList().contains(position)) {
            tag.setChecked(true);
            selected.add(position);
        }
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tag.toggle();
                if (tag.isChecked()) {
                    selected.add(position);
                } else {
                    selected.remove(position);
                }
                if (onSelectListener != null) {
                    onSelectListener.onSelected(getSelectedList());
                }
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                }
            }
        });
    }

    /** Holds one tag view; its checked state shows through the tag's state_checked drawables. */
    static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED);
            }
            return state;
        }
    }
}
