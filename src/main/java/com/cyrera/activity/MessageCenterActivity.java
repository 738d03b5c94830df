/*
 * Pages through the user's messages with the same cursor scheme as the buddy lists, but turns each
 * message into one line of text in lines. An ArrayAdapter shows those lines with the platform's
 * single-line item layout. Rows are plain text and have no click handling.
 */
package com.cyrera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.cyrera.common.manager.ApiManager;
import com.cyrera.common.manager.RequestManager;
import com.cyrera.data.Comment;
import com.cyrera.data.ListMessageResult;
import com.example.yangxiaolong.commonlib.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import cn.daltevik.wentang.R;

/**
 * The user's messages: who commented on or liked its posts, page by page.
 */
public class MessageCenterActivity extends SocialBaseActivity implements RequestManager.RequestListener<ListMessageResult>,
        MyListView.OnLoadListener {
    private MyListView listView;
    private View emptyView;
    private String baseLine;
    private final List<String> lines = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_buddy_list);
        setActionBarTitle("消息");
        listView = (MyListView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.empty);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
        listView.setAdapter(adapter);
        listView.setOnLoadListener(this);
        // First page: request code 1, no cursor, 20 per page.
        ApiManager.listMessage(this, 1, this, null, 20);
    }

    @Override
    public void processResult(int requestCode, int resultCode, ListMessageResult data) {
        if (resultCode == 0 && "0000".equals(data.getReturnCode())) {
            if (requestCode == 1) {
                lines.clear();
            }
            baseLine = data.getBaseLine();
            if (data.getMessageList() != null) {
                for (Comment message : data.getMessageList()) {
                    // A message with an owner shows as "name: content", and one without shows only
                    // the content. Example: owner name N and content C give "N: C".
                    lines.add((message.getOwner() == null ? "" : message.getOwner().getUserName() + ": ") + message.getContent());
                }
            }
            if (data.getMessageList() == null || data.getMessageList().isEmpty()) {
                listView.showNoMore("已经全部加载完毕", true);
            }
            adapter.notifyDataSetChanged();
        }
        // Shown whenever no line is held, including after a failed first load.
        emptyView.setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
        listView.finishLoading();
    }

    @Override
    public void onLoadMore() {
        // Without lines there is no cursor yet, so no request is made.
        if (!lines.isEmpty()) {
            ApiManager.listMessage(this, 2, this, baseLine, 20);
        }
    }
}
