/*
 * Publishes a new post from this screen. onCreate wires the images label to the picker. The picker
 * is asked for at most the free slots, and its answer in onActivityResult is appended to
 * imagePaths up to the cap and shown as a count by showImages. The publish button runs publish(),
 * which checks the content and then the login, builds a Dynamic for the current buddy, hands it
 * with the texts and paths to PublishDynamicManager, and closes the screen.
 */
package com.cyrera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrera.common.manager.BuddyManager;
import com.cyrera.data.Buddy;
import com.cyrera.data.Dynamic;
import com.cyrera.handler.PublishDynamicManager;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkyswidgetactivity.activity.PhotoSelectedThumbnailActivity;

import java.util.ArrayList;

import cn.daltevik.wentang.R;

/**
 * Writes a post: a title, the text (required) and up to 9 pictures from the picker. Publishing shows the post in
 * the lists at once and sends it in the background; the screen closes with RESULT_OK.
 */
public class NewPublishDynamicActivity extends SocialBaseActivity {
    /**
     * Request code that onActivityResult matches to recognise the picker's answer.
     */
    private static final int PICK_IMAGES = 1;
    private static final int MAX_IMAGES = 9;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView imagesView;
    /**
     * Paths picked so far, in pick order; onActivityResult stops adding at MAX_IMAGES, so the list
     * never grows past it.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_new_publish_dynamic);
        setActionBarTitle("发布动态");
        titleEdit = (EditText) findViewById(R.id.title);
        contentEdit = (EditText) findViewById(R.id.content);
        imagesView = (TextView) findViewById(R.id.images);
        imagesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewPublishDynamicActivity.this, PhotoSelectedThumbnailActivity.class);
                // The picker is told only the free slots: with 3 paths already picked it may
                // return at most 9 - 3 = 6.
                intent.putExtra("maxImageSelectCount", MAX_IMAGES - imagePaths.size());
                startActivityForResult(intent, PICK_IMAGES);
            }
        });
        findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        // Sets the label's first text while imagePaths is still empty.
        showImages();
    }

    private void publish() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ZernToast.showToast(this, "请输入内容");
            return;
        }
        // Login is checked only after the content passes, so a guest with empty text sees the
        // content toast and no login prompt.
        if (!checkLogin()) {
            return;
        }
        Buddy owner = BuddyManager.getInstance().getCurrentBuddy(this);
        String title = titleEdit.getText().toString().trim();
        // The Dynamic gets its own copy of the paths, so later changes to imagePaths don't reach
        // it.
        Dynamic sending = new Dynamic(owner, title, content, new ArrayList<String>(imagePaths));
        // The send goes on after finish() below, so it is given the application context rather
        // than this screen.
        PublishDynamicManager.publish(getApplicationContext(), title, content, imagePaths, sending);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any answer carrying an Intent is used whatever its resultCode; an answer without data
        // changes nothing.
        if (requestCode == PICK_IMAGES && data != null) {
            ArrayList<String> picked = (ArrayList<String>) data.getSerializableExtra("tu_ji");
            if (picked != null) {
                for (String path : picked) {
                    // Paths past the cap are dropped: with 8 picked and 3 returned, only the first
                    // of the 3 is kept.
                    if (imagePaths.size() < MAX_IMAGES) {
                        imagePaths.add(path);
                    }
                }
                showImages();
            }
        }
    }

    private void showImages() {
        imagesView.setText(imagePaths.isEmpty() ? "添加图片" : "已选" + imagePaths.size() + "张图片");
    }
}
