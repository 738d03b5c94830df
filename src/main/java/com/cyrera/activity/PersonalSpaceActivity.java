/*
 * Shows one user's personal space: a profile header stacked above a paged, pull-to-refresh list of
 * that user's posts. onCreate draws the header from the Buddy passed in the intent. It then asks
 * for fresh data for that buddy and for the signed-in user. Both answers come back through
 * onUserInfoResult, which turns on owner-only controls (editing, photo changes, publishing) or the
 * follow button for other users, and redraws the header. Photo changes run from SelectPhotoDialog
 * through a picker, a crop and an upload, ending in onImageChanged. Like taps and publish events
 * update the adapter's list in place.
 */
package com.cyrera.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;
import com.example.yangxiaolong.commonlib.widget.FavorLayout;
import com.example.yangxiaolong.commonlib.widget.MyListView;
import com.welletix.jkysbase.DeviceUtil;
import com.cyrera.adapter.SocialDynamicAdapter;
import com.cyrera.common.manager.BuddyListRequest;
import com.cyrera.common.manager.ListLoader;
import com.cyrera.common.manager.BuddyManager;
import com.cyrera.common.upload.AvatarUploadTask;
import com.cyrera.common.util.DateUtil;
import com.cyrera.data.Buddy;
import com.cyrera.data.Dynamic;
import com.cyrera.data.GetUserInfoResult;
import com.cyrera.event.ChangeUserInfoEvent;
import com.cyrera.event.PrePublishDynamicEvent;
import com.cyrera.event.PublishDynamicEvent;
import com.ixrelor.area_patient.area_mine.MineInfoLoader;
import com.ixrelor.area_patient.area_mine.MyInfoPOJO;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;
import com.ixrelor.util.MIUIUtil;
import com.welletix.jkyswidgetactivity.activity.PhotoSelectedThumbnailActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own refresh listener for the adapter, its own user-info callback, and its
 * own upload callback for the background and avatar uploads.
 */
public class PersonalSpaceActivity extends SocialBaseActivity implements SocialDynamicAdapter.RefreshListener, BuddyListRequest.Callback<GetUserInfoResult>, AvatarUploadTask.UploadCallback {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_personal_space);

        if (MIUIUtil.isMIUIV6()) {
            MIUIUtil.setBarWihiteText(this);
        }

        // Registered for the whole lifetime and released in onDestroy; PublishDynamicEvent and
        // PrePublishDynamicEvent reach the onEventMainThread methods below on the main thread.
        EventBus.getDefault().register(this);

        // The intent must carry a Buddy under "buddy"; initHeader and the request on the next
        // lines dereference it without a null check.
        buddy = (Buddy) getIntent().getSerializableExtra("buddy");

        favorLayout = (FavorLayout) findViewById(R.id.favorLayout);
        listView = (MyListView) findViewById(R.id.listView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Places the refresh spinner between 260 and 320 density-scaled pixels, so it appears
        // below the tall header rather than over the toolbar.
        swipeRefresh.setProgressViewOffset(true, (int) (DeviceUtil.getDensity() * 260), (int) (DeviceUtil.getDensity() * 320));
        emptyView = findViewById(R.id.empty);

        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflate.inflate(R.layout.social_activity_personal_space_header, listView, false);
        // The header is filled from the intent's buddy first, so something shows before the server
        // answers.
        initHeader();
        // The value passed here is not 2, so onUserInfoResult takes its else branch: the viewed
        // buddy is replaced by the server copy and the header is redrawn.
        ListLoader.getUserInfo(3, this, 3, this, this.buddy.getBuddyId());

        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);

        // The request with no buddy id is the signed-in user; its answer takes the forBiz == 2
        // branch of onUserInfoResult, which decides whether this is the user's own space.
        ListLoader.getUserInfo(1, this, 2, this, null);

        adapter = new PersonalDynamicAdapter(this, listView, this, emptyView);
        listView.setAdapter(adapter);
        // The adapter handles both load-more from the list and pull-to-refresh (set further down),
        // so one loadData path serves both.
        listView.setOnLoadListener(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Minimum alpha added once the header starts to move, so the toolbar never fades in
            // from fully clear.
            private final int alphaBase = 25;
            // Last alpha applied. The first onScroll branch reads it to skip repeated work once
            // the toolbar is opaque.
            private int alpha;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the header row is still the first visible item, how far it has scrolled up
                // drives the toolbar's opacity.
                if (firstVisibleItem == 0) {
                    int alphaMax = headerView.getHeight();
                    // The header's top goes negative as it scrolls up, so the negation is the
                    // scrolled distance in pixels.
                    int alphaP = -headerView.getTop();

                    if (alphaP > alphaMax && alpha == 255) {
                        // header scrolled out and toolbar already opaque: nothing to update
                    } else if (alphaP == 0) {
                        toolbar.setBackgroundResource(R.drawable.custom_toolbar_init);
                        rightButton.setImageResource(R.drawable.social_public_new_btn_2_white);
                        backButton.setImageResource(R.drawable.social_back_white);
                    } else {
                        toolbar.setBackgroundResource(R.color.white);
                        rightButton.setImageResource(R.drawable.social_public_btn_new_2);
                        backButton.setImageResource(R.drawable.social_jiantou);
                        // Integer arithmetic, for example a 400 px header scrolled 100 px gives
                        // 100*255/400 = 63, plus 25 = 88; at 400 px it gives 255+25 = 280, which
                        // the next line caps at 255.
                        alpha = alphaP * 255 / alphaMax + alphaBase;
                        alpha = alpha < 255 ? alpha : 255;

                        toolbar.getBackground().setAlpha(alpha);
                    }
                } else {
                    if (alpha != 255) {
                        alpha = 255;
                        toolbar.getBackground().setAlpha(alpha);
                    }
                    toolbar.setBackgroundResource(R.drawable.social_shadow);
                }

            }
        });
        swipeRefresh.setOnRefreshListener(adapter);

        // Posted so the spinner is turned on after the layout has been attached; the adapter's
        // first refresh ends it through onRefreshComplete.
        swipeRefresh.post(new Runnable() {

            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });

        LogUtil.addLog(this, "page-forum-myspace-" + this.buddy.getBuddyId());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by the adapter through RefreshListener when a load finishes; posted to the view's
     * queue like the start call in onCreate.
     */
    @Override
    public void onRefreshComplete() {
        swipeRefresh.post(new Runnable() {

            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the adapter persist its current list each time the page leaves the foreground.
        adapter.saveCache();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // Result of EditSignatureActivity. The new text is shown at once, with no server call
            // here.
            case 10001:
                if (data != null) {
                    String newSignature = data.getStringExtra("signature");
                    if (newSignature != null) {
                        setSignature(newSignature);
                    }
                }
                // falls through to the photo selection handling
            case 10002:
                if (data != null) {
                    if (resultCode == 10001) {
                        ArrayList<String> phoneList = (ArrayList<String>) data.getSerializableExtra("tu_ji");
                        if (phoneList != null && phoneList.size() > 0) {
                            String dir = phoneList.get(0);
                            imageUri = Uri.fromFile(new File(dir));
                            ImageManager.cropImage(this, imageUri, 500, 500, 10003);
                        }

                    } else if (resultCode == 10000) {
                        imageUri = data.getData();
                        ImageManager.cropImage(this, imageUri, 500, 500, 10003);
                    }
                }
                break;
            // Result code used for a post viewed elsewhere: a non-empty "delDynamicId" removes
            // that post from the list, otherwise a returned Dynamic replaces its older copy.
            case 1:
                if (data != null) {
                    String id = data.getStringExtra("delDynamicId");
                    if (!org.apache.commons.lang.StringUtils.isEmpty(id)) {
                        adapter.removeDynamic(id);
                    } else {
                        Dynamic dynamic = (Dynamic) data.getSerializableExtra("dynamic");
                        if (dynamic != null) {
                            adapter.updateDynamic(dynamic);
                        }
                    }
                }
                break;
            // Crop result. On RESULT_OK with extras, the crop temp file is uploaded. dialogType (1
            // background, 2 avatar) goes to the task; onImageChanged branches on the same two
            // values.
            case 10003:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        File cropFile = ImageManager.getCropImageTemp();
                        AvatarUploadTask avatarUploadTask = new AvatarUploadTask(0, dialogType, this);
                        avatarUploadTask.execute(cropFile);
                    }
                } else if (resultCode != RESULT_CANCELED && imageUri != null) {
                    // no crop result: upload the selected image itself
                    AvatarUploadTask avatarUploadTask = new AvatarUploadTask(0, dialogType, this);
                    // The path is URI-decoded so escaped characters in the file name map back to
                    // the real file.
                    String filePath = Uri.decode(imageUri.getPath());
                    avatarUploadTask.execute(new File(filePath));
                }

                break;
        }
    }

    /**
     * Sent when a post finishes publishing; the adapter is given both the final Dynamic and the
     * placeholder that was shown while sending.
     */
    public void onEventMainThread(PublishDynamicEvent event) {
        adapter.updateDynamic(event.getDynamic(), event.getSendingDynamic());
    }

    /**
     * Sent before publishing starts, so the post can appear in the list as a sending placeholder.
     */
    public void onEventMainThread(PrePublishDynamicEvent event) {
        Dynamic sendingDynamic = event.getDynamic();
        if (sendingDynamic != null) {
            adapter.addSendingDynamic(sendingDynamic);
        }
    }

    /**
     * Answers to both requests from onCreate, and to the buddy request repeated on each refresh.
     * forBiz 2 is the signed-in user and anything else is the viewed buddy; null results or
     * results without a buddy are ignored.
     */
    @Override
    public void onUserInfoResult(int forBiz, int resultCode, GetUserInfoResult netWorkResult) {
        if (netWorkResult != null && netWorkResult.getBuddy() != null) {
            if (forBiz == 2) {
                currentUser = netWorkResult.getBuddy();
                // Viewing one's own space: the message entry, background and avatar changes,
                // publish buttons and the own-empty prompt are enabled only on this path.
                if (currentUser.getBuddyId().equals(buddy.getBuddyId())) {
                    headerView.findViewById(R.id.vFlag).setVisibility(buddy.getvFlag() == 1 ? View.VISIBLE : View.GONE);
                    headerView.findViewById(R.id.info).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(PersonalSpaceActivity.this, MessageCenterActivity.class));
                        }
                    });
                    backgroundImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogType = 1;
                            PersonalSpaceActivity.SelectPhotoDialog selectPhotoDialog = new PersonalSpaceActivity.SelectPhotoDialog(PersonalSpaceActivity.this);
                            selectPhotoDialog.show();
                        }
                    });
                    avatarArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Status 1 blocks avatar changes with a toast; all other statuses open
                            // the photo dialog.
                            if (buddy.getCertStatus() == 1) {
                                Toast.makeText(PersonalSpaceActivity.this, "认证中无法修改头像", Toast.LENGTH_SHORT).show();
                            } else {
                                dialogType = 2;
                                PersonalSpaceActivity.SelectPhotoDialog selectPhotoDialog = new PersonalSpaceActivity.SelectPhotoDialog(PersonalSpaceActivity.this);
                                selectPhotoDialog.show();
                            }
                        }
                    });
                    showRightButton(R.drawable.social_public_btn_new_2).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent newPublishIntent = new Intent(PersonalSpaceActivity.this, NewPublishDynamicActivity.class);
                            // Request code 10000 has no case in onActivityResult; the new post
                            // reaches the list through the publish events instead.
                            startActivityForResult(newPublishIntent, 10000);
                        }
                    });
                    emptyView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent newPublishIntent = new Intent(PersonalSpaceActivity.this, NewPublishDynamicActivity.class);
                            startActivityForResult(newPublishIntent, 10000);
                        }
                    });
                    ((TextView) emptyView.findViewById(R.id.emptyText)).setText("发布动态让大家知道你的近况");
                } else {
                    // Another user's space: the message count is hidden, the signature gets a
                    // placeholder hint and no edit icon, and the header is redrawn so
                    // refreshHeader can now show the follow button, which needs currentUser.
                    headerView.findViewById(R.id.info).setVisibility(View.GONE);
                    ((TextView) emptyView.findViewById(R.id.emptyText)).setText("该用户还没有发布动态");
                    signatureView.setHint("个性签名 ：这个家伙很懒，什么都没填写");
                    signatureView.setCompoundDrawables(null, null, null, null);
                    refreshHeader();
                }
            } else {
                // The viewed buddy is replaced wholesale; refreshHeader redraws every header field
                // from it.
                buddy = netWorkResult.getBuddy();
                refreshHeader();
            }
        }
    }

    /**
     * View and state fields shared by the header code, the scroll listener, the dialog and the
     * inner adapter.
     */
    View emptyView;
    MyListView listView;
    PersonalDynamicAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    /**
     * The buddy whose space is shown, first from the intent and later from the server.
     */
    Buddy buddy;
    View headerView;
    /**
     * The signed-in user; null until the forBiz 2 answer arrives. Until then the signature can't
     * be edited and the follow button stays hidden.
     */
    Buddy currentUser;
    TextView signatureView;
    ImageView attentionBtn;
    ImageView backgroundImage;
    View avatarArea;
    ImageView avatarImage;
    FavorLayout favorLayout;
    /**
     * Whether the signed-in user follows the viewed buddy. It is set from the server in
     * refreshHeader and flipped by successful follow and unfollow calls.
     */
    boolean isAttention = false;
    /**
     * 1 when the photo dialog is changing the background, 2 when changing the avatar. Set by the
     * click handlers before the dialog opens and read through to the upload.
     */
    private int dialogType;
    /**
     * Last picked image, kept so the crop step can fall back to uploading it directly.
     */
    private Uri imageUri;


    /**
     * Binds header views once and fills them from the intent's buddy. It also installs the click
     * listeners that read fields at click time, so later buddy and currentUser updates take effect
     * without rebinding.
     */
    private void initHeader() {
        backgroundImage = (ImageView) headerView.findViewById(R.id.backgroundImage);
        avatarArea = headerView.findViewById(R.id.avatarArea);
        signatureView = (TextView) headerView.findViewById(R.id.signature);
        avatarImage = (ImageView) headerView.findViewById(R.id.avatar);
        // Image paths from the buddy are relative, so the image host prefix is added before
        // loading.
        ImageManager.loadImageByDefaultImage("http://static-image.example" + buddy.getImgUrl(), null, avatarImage, R.drawable.social_new_avatar);
        if (this.buddy.getvFlag() == 1) {
            headerView.findViewById(R.id.vFlag).setVisibility(View.VISIBLE);
        }

        ((TextView) headerView.findViewById(R.id.nickname)).setText(buddy.getUserName());
        setSignature(buddy.getSignature());

        if (this.buddy.getUserType() == 1) {
            // For user type 1 the first line is hospital plus title. The hospital gets an
            // unverified suffix unless cert status is 2, and an empty hospital drops the suffix
            // too.
            String certStatus = buddy.getCertStatus() != 2 ? " (未认证)" : "";
            String position = org.apache.commons.lang.StringUtils.isEmpty(buddy.getHospital()) ? "" : buddy.getHospital() + certStatus;
            String title = org.apache.commons.lang.StringUtils.isEmpty(buddy.getTitle()) ? "" : buddy.getTitle();
            ((TextView) headerView.findViewById(R.id.first_attr)).setText(position + "  " + title);
        } else {
            String diabetesType = BuddyManager.getDiabetesTypeText(this.buddy.getDiabetesType(), this.buddy.getDiabetesTypeName());

            // Type 3, or a missing diabetes time, shows only the type text; otherwise the duration
            // text from DateUtil is appended.
            if (this.buddy.getDiabetesType() != 3 && this.buddy.getDiabetesTime() != null) {
                String type = DateUtil.getDiabetesTimeText(this.buddy.getDiabetesType(), this.buddy.getDiabetesTime().longValue());
                ((TextView) headerView.findViewById(R.id.first_attr)).setText(diabetesType + "  " + type);
            } else {
                ((TextView) headerView.findViewById(R.id.first_attr)).setText(diabetesType);
            }
        }

        attentionBtn = (ImageView) headerView.findViewById(R.id.attentionBtn);
        // Hidden until refreshHeader confirms a signed-in user viewing someone else.
        attentionBtn.setVisibility(View.GONE);
        attentionBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAttention) {
                    LogUtil.addLog(PersonalSpaceActivity.this, "event-forum-cancel-concern");
                    // The last argument chooses the action: 0 here unfollows, 1 in the other
                    // branch follows. Local state and the icon change only when resultCode is 0,
                    // and a ChangeUserInfoEvent tells other screens the follow counts changed.
                    ListLoader.changeAttention(new BuddyListRequest.Callback<NetWorkResult>() {

                        @Override
                        public void onUserInfoResult(int forBiz, int resultCode, NetWorkResult netWorkResult) {
                            if (resultCode == 0) {
                                EventBus.getDefault().post(new ChangeUserInfoEvent());
                                isAttention = false;
                                attentionBtn.setImageDrawable(getResources().getDrawable(R.drawable.social_attention_btn));
                            }
                        }
                    }, 1, PersonalSpaceActivity.this, PersonalSpaceActivity.this.buddy.getBuddyId(), 0);
                } else {
                    LogUtil.addLog(PersonalSpaceActivity.this, "event-forum-concern");
                    ListLoader.changeAttention(new BuddyListRequest.Callback<NetWorkResult>() {

                        @Override
                        public void onUserInfoResult(int forBiz, int resultCode, NetWorkResult netWorkResult) {
                            if (resultCode == 0) {
                                EventBus.getDefault().post(new ChangeUserInfoEvent());
                                isAttention = true;
                                attentionBtn.setImageDrawable(getResources().getDrawable(R.drawable.social_has_attention_btn));
                            }
                        }
                    }, 1, PersonalSpaceActivity.this, PersonalSpaceActivity.this.buddy.getBuddyId(), 1);
                }
            }
        });
        TextView attention = (TextView) headerView.findViewById(R.id.attention);
        // Counts come from the intent's buddy here; refreshHeader rewrites them with the server
        // values.
        attention.setText(" (" + buddy.getIdolCount() + ") \n 关注");
        attention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalSpaceActivity.this, ListAttentionActivity.class);

                // The click reads the buddy field when tapped, so it passes whichever buddy is
                // current then.
                intent.putExtra("buddy", buddy);
                startActivity(intent);
            }
        });
        TextView beAttention = (TextView) headerView.findViewById(R.id.beAttention);
        beAttention.setText(" (" + buddy.getFansCount() + ") \n 被关注");
        beAttention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalSpaceActivity.this, ListBeAttentionActivity.class);
                intent.putExtra("buddy", buddy);
                startActivity(intent);
            }
        });

        signatureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing is only possible on one's own space, and only once currentUser has
                // loaded.
                if (currentUser != null && currentUser.getBuddyId().equals(buddy.getBuddyId())) {
                    Intent signatureIntent = new Intent(PersonalSpaceActivity.this, EditSignatureActivity.class);
                    // The label prefix is stripped off first, so the editor receives only the
                    // user's own text.
                    String signature = getSignatureText();
                    signatureIntent.putExtra("signature", signature);
                    startActivityForResult(signatureIntent, 10001);
                }
            }
        });
    }

    /**
     * Non-empty text is shown with the signature prefix. Null or empty text is set as is, which
     * clears the view and lets its hint show.
     */
    private void setSignature(String signature) {
        if (!org.apache.commons.lang.StringUtils.isEmpty(signature)) {
            signatureView.setText("个性签名 ：" + signature);
        } else {
            signatureView.setText(signature);
        }
    }

    /**
     * Reverses setSignature: the text after the prefix is returned only when the view starts with
     * it, so an empty view or one showing only the hint yields null.
     */
    private String getSignatureText() {
        String text = signatureView.getText().toString();
        if (!org.apache.commons.lang.StringUtils.isEmpty(text) && text.indexOf("个性签名 ：") == 0) {
            return text.substring("个性签名 ：".length());
        }
        return null;
    }

    /**
     * Redraws the header from the current buddy. It is called after every buddy answer and after
     * the signed-in user proves to be someone else.
     */
    private void refreshHeader() {
        headerView.findViewById(R.id.vFlag).setVisibility(buddy.getvFlag() == 1 ? View.VISIBLE : View.GONE);
        // Views are looked up again from headerView by the same ids used in initHeader.
        signatureView = (TextView) headerView.findViewById(R.id.signature);
        setSignature(buddy.getSignature());
        ImageManager.loadImageByDefaultImage("http://static-image.example" + buddy.getBgImgUrl(), null, backgroundImage, R.drawable.social_personal_space_head_bg);
        avatarImage = (ImageView) headerView.findViewById(R.id.avatar);
        // Unlike initHeader this also loads the background image, so it only appears after the
        // first server answer.
        ImageManager.loadImage("http://static-image.example" + buddy.getImgUrl(), null, avatarImage, ImageManager.avatarOptions);
        ((TextView) headerView.findViewById(R.id.nickname)).setText(buddy.getUserName());

        if (this.buddy.getUserType() == 1) {
            String certStatus = buddy.getCertStatus() != 2 ? " (未认证)" : "";
            String position = org.apache.commons.lang.StringUtils.isEmpty(buddy.getHospital()) ? "" : buddy.getHospital() + certStatus;
            String title = org.apache.commons.lang.StringUtils.isEmpty(buddy.getTitle()) ? "" : buddy.getTitle();
            ((TextView) headerView.findViewById(R.id.first_attr)).setText(position + "  " + title);
        } else {
            String diabetesType = BuddyManager.getDiabetesTypeText(this.buddy.getDiabetesType(), this.buddy.getDiabetesTypeName());

            if (this.buddy.getDiabetesType() != 3 && this.buddy.getDiabetesTime() != null) {
                String type = DateUtil.getDiabetesTimeText(this.buddy.getDiabetesType(), this.buddy.getDiabetesTime().longValue());
                ((TextView) headerView.findViewById(R.id.first_attr)).setText(diabetesType + "  " + type);
            } else {
                ((TextView) headerView.findViewById(R.id.first_attr)).setText(diabetesType);
            }
        }

        // Follow state is shown only when viewing someone else, and only once the signed-in user
        // has loaded.
        if (currentUser != null && !buddy.getBuddyId().equals(currentUser.getBuddyId())) {
            // Any non-zero idol flag counts as following.
            isAttention = buddy.getIdolFlag() != 0;
            attentionBtn.setImageDrawable(isAttention ? getResources().getDrawable(R.drawable.social_has_attention_btn) : getResources().getDrawable(R.drawable.social_attention_btn));
            attentionBtn.setVisibility(View.VISIBLE);
        }

        TextView attention = (TextView) headerView.findViewById(R.id.attention);
        attention.setText(" (" + buddy.getIdolCount() + ") \n 关注");
        TextView beAttention = (TextView) headerView.findViewById(R.id.beAttention);
        beAttention.setText(" (" + buddy.getFansCount() + ") \n 被关注");
        TextView info = (TextView) headerView.findViewById(R.id.info);
        info.setText(" (" + buddy.getMsgCount() + ") \n 消息");
    }

    /**
     * Upload callback. forBiz 1 saves the uploaded path as the background and 2 as the avatar, and
     * an empty picUrl does nothing. Success is a return code of "0000"; the new image is then
     * loaded three seconds later.
     */
    @Override
    public void onImageChanged(int position, int forBiz, final String picUrl) {
        if (!org.apache.commons.lang.StringUtils.isEmpty(picUrl)) {
            if (forBiz == 1) {
                ListLoader.updateBackgroundImage(new BuddyListRequest.Callback<NetWorkResult>() {
                    @Override
                    public void onUserInfoResult(int forBiz, int resultCode, NetWorkResult netWorkResult) {
                        if (netWorkResult != null && "0000".equals(netWorkResult.getReturnCode())) {
                            backgroundImage.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ImageManager.loadImage("http://static-image.example" + picUrl, null, backgroundImage, ImageManager.getNotResetOptions());
                                    Toast.makeText(PersonalSpaceActivity.this, "修改背景成功", Toast.LENGTH_SHORT).show();
                                }
                            }, 3000);
                        }
                    }
                }, 1, this, picUrl);
            } else if (forBiz == 2) {
                ListLoader.updateAvatar(new BuddyListRequest.Callback<NetWorkResult>() {
                    @Override
                    public void onUserInfoResult(int forBiz, int resultCode, NetWorkResult netWorkResult) {
                        if (netWorkResult != null && "0000".equals(netWorkResult.getReturnCode())) {
                            avatarArea.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    ImageManager.loadImageByDefaultImage("http://static-image.example" + picUrl, null, avatarImage, R.drawable.social_new_avatar);
                                    // The locally stored profile is updated too, so other screens
                                    // reading MineInfoLoader see the new avatar.
                                    MineInfoLoader infoUtil = new MineInfoLoader(PersonalSpaceActivity.this);
                                    MyInfoPOJO infoPOJO = infoUtil.getMyInfo();
                                    if (infoPOJO != null && infoPOJO.getMyinfo() != null) {
                                        infoPOJO.getMyinfo().setAvatar(picUrl);
                                        infoUtil.saveMyInfo(infoPOJO);
                                    }

                                    Toast.makeText(PersonalSpaceActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
                                    // Every post in this list belongs to the viewed buddy, so each
                                    // owner's avatar is switched and the list is redrawn.
                                    adapter.updateOwnerAvatar(picUrl);
                                    adapter.notifyDataSetChanged();
                                }
                            }, 3000);
                        }
                    }
                }, 1, this, picUrl);
            }
        }

    }

    /**
     * Plain option dialog with no title, a 0.6 dim and a transparent window; its label depends on
     * dialogType, set just before it is shown.
     */
    class SelectPhotoDialog extends Dialog {

        public SelectPhotoDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.dimAmount = 0.6f;
            getWindow().setAttributes(layoutParams);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            setContentView(R.layout.social_dialog_select_photo);
            final TextView select = (TextView) findViewById(R.id.select);
            if(dialogType == 1){
                select.setText("更换背景页面");
            }else if(dialogType == 2){
                select.setText("更换头像");
            }

            select.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PersonalSpaceActivity.this, PhotoSelectedThumbnailActivity.class);
                    intent.putExtra("maxImageSelectCount", 1);
                    // The picker allows one image and answers with request 10002, which starts the
                    // crop and upload chain.
                    startActivityForResult(intent, 10002);
                    dismiss();
                }
            });
        }
    }
    /**
     * List adapter for the viewed buddy's posts; it adds like handling and avatar updates on top
     * of the shared social adapter.
     */
    public class PersonalDynamicAdapter extends SocialDynamicAdapter {

        public PersonalDynamicAdapter(Activity context, MyListView mListView, RefreshListener refreshListener, View emptyView) {
            super(context, mListView, refreshListener, emptyView);
        }

        /**
         * One listener serves all rows; it finds its row through the holder stored in the view
         * tag.
         */
        private LikeClickListener likeListener = new LikeClickListener();

        @Override
        protected void loadData(Long baseTime) {
            int option;
            if (baseTime == null) {
                option = 1;
            } else {
                option = 2;
            }
            if (option == 1) {
                listView.showNoMore("", true);
                ListLoader.getUserInfo(3, PersonalSpaceActivity.this, 3, PersonalSpaceActivity.this, PersonalSpaceActivity.this.buddy.getBuddyId());
            }

            ListLoader.listUserDynamics(this, option, context, PersonalSpaceActivity.this.buddy.getBuddyId(), baseTime, 20);
        }

        @Override
        protected void bindDynamic(int position, DynamicViewHolder holder, Dynamic dynamic) {
            super.bindDynamic(position, holder, dynamic);

            if (dynamic.getLikeFlag() == 1) {

                holder.likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.social_zan_new_selected), null, null, null);
            } else {

                holder.likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.social_zan_new), null, null, null);
            }
            // The holder, whose position is read on click, ties the tapped view back to its
            // Dynamic.
            holder.likeView.setTag(holder);
            holder.likeView.setOnClickListener(likeListener);
        }

        /**
         * Overwrites the owner image path of every loaded post; callers must redraw the list
         * afterwards.
         */
        public void updateOwnerAvatar(String avatarUrl) {
            for (Dynamic dynamic : this.dynamicList) {
                dynamic.getOwner().setImgUrl(avatarUrl);
            }
        }

        class LikeClickListener implements View.OnClickListener {

            /**
             * The like request is sent first. Local state is changed only when the post's status
             * is 0, which flips the like flag, the count shown, the icon and the liker list.
             */
            @Override
            public void onClick(View v) {
                DynamicViewHolder holder = (DynamicViewHolder) v.getTag();
                int position = holder.position;
                Dynamic dynamic = PersonalDynamicAdapter.this.dynamicList.get(position);
                adapter.sendLike(dynamic);
                if (dynamic.getStatusAndroid() == 0) {
                    // Unlike removes the first liker matching the signed-in user; the count and
                    // icon change only when a liker list exists.
                    if (dynamic.getLikeFlag() == 1) {

                        dynamic.setLikeFlag(0);
                        List<Buddy> li = dynamic.getLikerList();
                        if (li != null) {
                            for (int i = 0; i < li.size(); i++) {
                                if (currentUser != null && li.get(i).getBuddyId().equals(currentUser.getBuddyId())) {
                                    dynamic.getLikerList().remove(i);
                                    break;
                                }
                            }
                            ((TextView) v).setText(String.valueOf(dynamic.decrLikeCount()));

                            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.social_zan_new), null, null, null);
                        }
                    } else {
                        ((TextView) v).setText(String.valueOf(dynamic.incrLikeCount()));
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.social_zan_new_selected), null, null, null);

                        // Like creates the liker list if missing and puts the signed-in user
                        // first, so the newest liker leads the list.
                        dynamic.setLikeFlag(1);
                        if (dynamic.getLikerList() == null) {
                            dynamic.setLikerList(new ArrayList<Buddy>());
                        }
                        if (currentUser != null) {
                            dynamic.getLikerList().add(0, currentUser);
                        }

                    }
                }

            }

        }
    }

}
