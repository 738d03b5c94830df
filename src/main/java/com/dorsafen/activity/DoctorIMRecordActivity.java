/*
 * Lists the user's doctor chats from the local chat-group database in a plain two-line list.
 * onCreate only wires the views and adapter over the groups list. onResume rebuilds that list each
 * time the screen comes to the front, so unread counts and last messages are read fresh after
 * returning from a chat.
 */
package com.dorsafen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welletix.action.IMActionUtil;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The consultation records with doctors (the medical service page's expert entry): the user's chats with doctors,
 * newest first, each with the doctor's name, its last message and its unread count; a tap opens the chat.
 */
public class DoctorIMRecordActivity extends BaseSetMainContentViewActivity implements AdapterView.OnItemClickListener {
    /**
     * Backs the adapter directly; it is refilled in place, never replaced, so the adapter keeps
     * seeing it.
     */
    private final List<ChatGroup> groups = new ArrayList<>();
    private ArrayAdapter<ChatGroup> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_doctor_im_record);
        setTitle("咨询记录");
        ListView listView = findViewById(R.id.lv_doctor_im_record);
        emptyView = findViewById(R.id.tv_doctor_im_record_empty);
        // The built-in two-line layout: text1 gets the name and text2 the last message,
        // overwriting the toString text the adapter puts in text1.
        adapter = new ArrayAdapter<ChatGroup>(this, android.R.layout.simple_list_item_2, android.R.id.text1, groups) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ChatGroup group = getItem(position);
                // Falls back to the group name when there is no doctor name; with 3 unread a name
                // X shows as "X (3)", with 0 the name stands alone.
                String name = group.getDoctorName() != null ? group.getDoctorName() : group.getGroupName();
                ((TextView) view.findViewById(android.R.id.text1)).setText(group.getUnread() > 0 ? name + " (" + group.getUnread() + ")" : name);
                ((TextView) view.findViewById(android.R.id.text2)).setText(group.getContent());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so repeated resumes do not add the same groups again.
        groups.clear();
        List<ChatGroup> all = ChatGroupDBService.getInstance().getList();
        if (all != null) {
            for (ChatGroup group : all) {
                // Only groups with a positive doctor id count as doctor chats; all others are
                // dropped.
                if (group.getDoctorId() > 0) {
                    groups.add(group);
                }
            }
        }
        Collections.sort(groups, new Comparator<ChatGroup>() {
            @Override
            public int compare(ChatGroup a, ChatGroup b) {
                // b before a gives descending time, newest first; times 100 and 200 sort as 200,
                // 100.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        adapter.notifyDataSetChanged();
        // The empty text shows only when no doctor chat is left after filtering.
        emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes groups directly, which matches because the adapter wraps the same list
        // and no header is added.
        IMActionUtil.startChatActivity(this, groups.get(position));
    }
}
