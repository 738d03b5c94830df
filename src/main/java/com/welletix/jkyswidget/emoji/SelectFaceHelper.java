/*
 * Fills the given panel with a seven-column grid: one cell per face, in EmojiParser.FACES order,
 * then a final delete cell. A tap on a cell goes to the listener. Face cells show the emoji
 * character, while the listener receives the face code wrapped by ParseEmojiMsgUtil.getFaceString.
 * When the panel is not a ViewGroup no grid is built, and the listener is never called.
 */
package com.welletix.jkyswidget.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the chat's face panel with the faces and a delete key, and tells the listener which face
 * was picked (as its code, shown as the face) or that the delete key was pressed.
 */
public class SelectFaceHelper {
    private static final String DELETE = "⌫";

    public interface OnFaceOprateListener {
        void onFaceSelected(SpannableString spanEmojiStr);

        void onFaceDeleted();
    }

    private final Context context;
    private OnFaceOprateListener listener;
    /**
     * Face codes taken at construction in map order. Grid position n below its size maps to
     * codes.get(n), and position size is the delete key.
     */
    private final List<String> codes = new ArrayList<>(EmojiParser.FACES.keySet());

    public SelectFaceHelper(Context context, View toolView) {
        this.context = context;
        if (toolView instanceof ViewGroup) {
            ViewGroup panel = (ViewGroup) toolView;
            // The panel's existing children are removed, so the grid is its only content.
            panel.removeAllViews();
            GridView grid = new GridView(context);
            grid.setNumColumns(7);
            grid.setAdapter(new FaceAdapter());
            panel.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setFaceOpreateListener(OnFaceOprateListener listener) {
        this.listener = listener;
    }

    private class FaceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra cell for delete: the 20 faces give 21 cells, exactly three rows of seven.
            return codes.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < codes.size() ? codes.get(position) : DELETE;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new TextView is made on every call, and convertView is not reused.
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            final boolean delete = position >= codes.size();
            tv.setText(delete ? DELETE : EmojiParser.FACES.get(codes.get(position)));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a listener is set do nothing.
                    if (listener == null) {
                        return;
                    }
                    if (delete) {
                        listener.onFaceDeleted();
                    } else {
                        // The listener receives the code, such as "[微笑]", spanned so that it draws
                        // as the emoji.
                        listener.onFaceSelected(ParseEmojiMsgUtil.getFaceString(codes.get(position)));
                    }
                }
            });
            return tv;
        }
    }
}
