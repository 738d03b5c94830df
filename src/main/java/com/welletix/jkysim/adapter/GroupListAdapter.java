package com.welletix.jkysim.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.model.UserInfo;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.jkysim.IMController;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.R;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.db.UserDBService;
import com.welletix.jkysim.listener.FlagRequestListener;
import com.welletix.jkysim.listener.FlagResponseListener;
import com.welletix.jkysim.listener.IMResponseListener;
import com.welletix.jkysim.network.IMApiManager;
import com.welletix.jkysim.util.GroupUtil;
import com.welletix.imappend.listener.ListUIListener;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter {

    protected Context context;
    private List<ChatGroup> mSectionList;
    protected final LayoutInflater mLayoutInflater;
    private HashMap<Long, UserInfo> toUserMapInMemory;
    //医嘱标识map
    private HashMap<Long, String> mPatientFlagMap;
    private HashMap<Long, String> mServicePackageMap;
    private UserDBService dbService;
    private boolean isUserMapUpdate;
    protected final ListUIListener mListUIListener;
    protected WeakReference<Activity> activityWR;
    private StateListener stateListener;
    private Handler handler = new MyHandler(this);

    private static class MyHandler extends Handler {
        private WeakReference<GroupListAdapter> mAdapterWR;

        public MyHandler(GroupListAdapter adapter) {
            super(Looper.getMainLooper());
            mAdapterWR = new WeakReference<GroupListAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            final GroupListAdapter adapter = mAdapterWR.get();
            if (adapter == null) {
                return;
            }
            if (message.obj == null) {
                return;
            }
            ArrayList<UserInfo> userInfos = (ArrayList<UserInfo>) message.obj;
            if (userInfos.size() == 0) {
                return;
            }
            for (final UserInfo userInfo : userInfos) {
                //缓存
                adapter.getToUserMapInMemory().put(userInfo.getUid(), userInfo);
                List<ChatGroup> chatGroups = adapter.getChatGroups(userInfo.getUid());
                for (ChatGroup item : chatGroups) {
                    if (item == null) {
                        continue;
                    }
                    //如果 是客户端 则更新会话的对方头像与 名字
                    if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
                        item.setPatientAvatar(userInfo.getAvatar());
                        item.setPatientName(userInfo.getNickName());
                    } else {
                        item.setDoctorAvatar(userInfo.getAvatar());
                        item.setDoctorName(userInfo.getNickName());
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private static class FlagResponseListenerImpl implements FlagResponseListener {
        private WeakReference<GroupListAdapter> adapterWR;
        //需要刷新的ui 1服务包ui  0医嘱标识
        private int type;

        public FlagResponseListenerImpl(GroupListAdapter adapter, int type) {
            adapterWR = new WeakReference<>(adapter);
            this.type = type;
        }

        @Override
        public void onResponse(HashMap<Long, String> flagsHashMap) {
            GroupListAdapter adapter = adapterWR.get();
            if (adapter == null) return;
            if (type == 1) {
                for (Long patientId : flagsHashMap.keySet()) {
                    adapter.mServicePackageMap.put(patientId, flagsHashMap.get(patientId));
                }
                adapter.notifyDataSetChanged();
            } else if (type == 0) {
                for (Long patientId : flagsHashMap.keySet()) {
                    adapter.mPatientFlagMap.put(patientId, flagsHashMap.get(patientId));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private static class IMResponseListenerImpl implements IMResponseListener {
        //弱引用持有外部类
        WeakReference<GroupListAdapter> adapterWR;

        public IMResponseListenerImpl(GroupListAdapter adapter) {
            adapterWR = new WeakReference<GroupListAdapter>(adapter);
        }

        // requestType: 1 create, 2 refresh, 3 loadmore; resultCode 0 success, 1 no network
        @Override
        public void processResult(int requestType, final int resultCode, final Object data) {
            final GroupListAdapter adapter = adapterWR.get();
            if (adapter == null) return;
            if (requestType == 1) {
                if (resultCode == 0) {
                    OpenActionUtil.put("isNeedCallGroupList", String.valueOf(false));
                }

                ThreadPoolTools.getInstance().postMainTask(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 1) {
                            adapter.mListUIListener.afterCreateUI(-3);
                        } else {
                            if (data != null && data instanceof List) {
                                ArrayList<ChatGroup> groupList = (ArrayList<ChatGroup>) data;
                                adapter.updateUI(groupList, true);
                                adapter.mListUIListener.afterCreateUI(0);
                            }
                        }
                    }
                });
            } else if (requestType == 2) {
                if (resultCode == 0) {
                    OpenActionUtil.put("isNeedCallGroupList", String.valueOf(false));
                }

                ThreadPoolTools.getInstance().postMainTask(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 1) {
                            adapter.mListUIListener.afterRefreshUI(-3);
                        } else {
                            adapter.mListUIListener.afterRefreshUI(0);

                            if (data != null && data instanceof List) {
                                List<ChatGroup> groupList = (ArrayList<ChatGroup>) data;
                                adapter.mPatientFlagMap.clear();
                                adapter.mServicePackageMap.clear();
                                adapter.mSectionList.clear();
                                adapter.updateUI(groupList, true);
                            }
                        }
                    }
                });
            } else if (requestType == 3) {
                ThreadPoolTools.getInstance().postMainTask(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 1) {

                            adapter.mListUIListener.afterLoadmoreUI(-3);
                        } else {
                            if (data != null && data instanceof List) {
                                List<ChatGroup> groupList = (ArrayList<ChatGroup>) data;
                                if (groupList != null && groupList.size() >= 20) {
                                    adapter.mListUIListener.afterLoadmoreUI(0);
                                } else {
                                    adapter.mListUIListener.afterLoadmoreUI(1);
                                }
                                adapter.updateUI(groupList, false);
                            } else {
                                adapter.mListUIListener.afterLoadmoreUI(1);
                            }
                        }
                    }
                });
            }
        }
    }

    public static String formateForImRecords(long millis) {

        final Calendar millisecond = Calendar.getInstance();
        millisecond.setTimeInMillis(millis);

        int day = millisecond.get(Calendar.DAY_OF_YEAR);
        int year = millisecond.get(Calendar.YEAR);

        Calendar nowTime = Calendar.getInstance();
        nowTime.setTimeInMillis(System.currentTimeMillis());
        Calendar yesterday = (Calendar) nowTime.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);


        if (day == nowTime.get(Calendar.DAY_OF_YEAR)
                && year == nowTime.get(Calendar.YEAR)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            return simpleDateFormat.format(new Date(millis));
        } else if (year == yesterday.get(Calendar.YEAR) && day == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return simpleDateFormat.format(new Date(millis));
        }
    }

    private List<ChatGroup> getChatGroups(long uid) {
        List<ChatGroup> groups = getList();
        List<ChatGroup> tmpList = new ArrayList<>();
        if (IMGlobal.TYPE == IMGlobal.PATIENT) {
            for (ChatGroup item : groups) {
                if (item.getProxyDoctorId() != null) {
                    if (item.getProxyDoctorId() == uid) {//患方 判断代理医生id
                        tmpList.add(item);
                    }
                } else {
                    if (uid == item.getDoctorId()) {
                        tmpList.add(item);
                    }
                }
            }
        } else if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
            for (ChatGroup item : groups) {
                if (uid == item.getPatientId()) {
                    tmpList.add(item);
                }
            }
        }
        return tmpList;
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        RoundedImageView ivAvatar;
        TextView tvNickName;
        TextView tvContent;
        TextView tvTime;
        TextView tvUnreadNum;
        TextView tvUnreadSystemNum;
        public RelativeLayout rl_check;
        ImageView tvYizhuLogo;
        ImageView buy_service_iv;
        //家供侠标识
        TextView chuyuan_tag;

        public SectionViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivAvatar = (RoundedImageView) itemView.findViewById(R.id.message_head_iv);
            tvNickName = (TextView) itemView.findViewById(R.id.message_name);
            tvContent = (TextView) itemView.findViewById(R.id.message_content);
            tvTime = (TextView) itemView.findViewById(R.id.message_time);
            tvUnreadNum = (TextView) itemView.findViewById(R.id.message_unread_num);
            tvUnreadSystemNum = (TextView) itemView.findViewById(R.id.sys_msg_unread_num);
            rl_check = (RelativeLayout) itemView.findViewById(R.id.rl_checkable);
            tvYizhuLogo = (ImageView) itemView.findViewById(R.id.yizhu_logo);
            buy_service_iv = (ImageView) itemView.findViewById(R.id.buy_service_iv);
            chuyuan_tag = (TextView) itemView.findViewById(R.id.chuyuan_tag);
        }
    }


    public GroupListAdapter(Activity activity, ListUIListener listener) {
        this.context = activity.getApplicationContext();
        activityWR = new WeakReference<>(activity);
        mLayoutInflater = LayoutInflater.from(context.getApplicationContext());
        mSectionList = new ArrayList<>();
        mListUIListener = listener;
        this.toUserMapInMemory = new HashMap<>();
        mPatientFlagMap = new HashMap<>();
        mServicePackageMap = new HashMap<>();
        this.dbService = UserDBService.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return new SectionViewHolder(mLayoutInflater.inflate(R.layout.item_im_section,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SectionViewHolder sectionHolder = (SectionViewHolder) holder;

        sectionHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null!=stateListener)
                    stateListener.onItemClick(v,position);
            }
        });

        final ChatGroup group = getItem(position);
        if (group == null) {
            return;
        }
        String avatar;
        String name;
        if (4 == group.getType()) {
            avatar = "";
            name = "群发助手";
        } else if (-1 == group.getType()) {
            avatar = "";
            name = "系统消息";
        } else {
            if (IMGlobal.TYPE == IMGlobal.PATIENT) {
                avatar = group.getDoctorAvatar();
                name = group.getDoctorName();

            } else if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
                avatar = group.getPatientAvatar();
                name = group.getPatientName();
            } else {
                avatar = null;
                name = null;
            }
            long userId = 0l;
            if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
                userId = group.getPatientId();
            } else if (IMGlobal.TYPE == IMGlobal.PATIENT) {
                userId = group.getProxyDoctorId() != null ? group.getProxyDoctorId() : group.getDoctorId();
            }
            UserInfo userInfo = toUserMapInMemory.get(userId);
            if (userInfo != null) {
                avatar = userInfo.getAvatar();
                if (!TextUtils.isEmpty(userInfo.getNickName())) {
                    name = userInfo.getNickName();
                }
            }
            avatar = IMGlobal.fileServerPath + avatar;
        }

        int defaultId = getDefaultId(group);
        if (defaultId == R.drawable.system_msg_icon) {
            sectionHolder.ivAvatar.setCornerRadius(0);
        } else {
            sectionHolder.ivAvatar.setCornerRadius(DeviceUtil.dp2px(23));
        }
        sectionHolder.ivAvatar.setImageResource(defaultId);
        Context loadContext = activityWR.get() != null ? activityWR.get() : context;
        OpenActionUtil.loadImage(loadContext, avatar, sectionHolder.ivAvatar, defaultId);
        if (!TextUtils.isEmpty(group.getGroupTitle())) {
            sectionHolder.tvNickName.setText(group.getGroupTitle());
        } else {
            if (GroupUtil.isShowGroupName(group)) {
                sectionHolder.tvNickName.setText(group.getGroupName());
            } else {
                sectionHolder.tvNickName.setText(name);
            }
        }
        String content = group.getContent();
        if (TextUtils.isEmpty(content)) {
            content = "您有一条新的消息";
        }
        sectionHolder.tvContent.setText(content);
        if (-1 == group.getType()) {
            sectionHolder.tvUnreadNum.setVisibility(View.GONE);
            boolean hasUnreadSystemMsg = GroupUtil.isHasUnreadSystemMsg();
            sectionHolder.tvUnreadSystemNum.setVisibility(hasUnreadSystemMsg ? View.VISIBLE : View.GONE);
            sectionHolder.tvUnreadSystemNum.setText("");
        } else {
            int unread = group.getUnread();
            sectionHolder.tvUnreadSystemNum.setVisibility(View.GONE);
            sectionHolder.tvUnreadNum.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            sectionHolder.tvUnreadNum.setText(group.getUnread() + "");
        }
        sectionHolder.tvTime.setText(formateForImRecords(group.getTime()));


        if (null != stateListener) {
            if (stateListener.isEditableState()) {
                sectionHolder.rl_check.setVisibility(View.VISIBLE);
                if (stateListener.isSelected(group.getGroupId())) {
                    sectionHolder.rl_check.setSelected(true);
                } else {
                    sectionHolder.rl_check.setSelected(false);
                }
            } else {
                sectionHolder.rl_check.setVisibility(View.GONE);
            }
            stateListener.adapterNotifyed();
        }

        if (group.getType() != 4 && IMGlobal.TYPE == IMGlobal.DOCTOR && group.getDoctorId() != BaseCommonUtil.getUid()) {
            sectionHolder.tvYizhuLogo.setVisibility(View.VISIBLE);
        } else {
            sectionHolder.tvYizhuLogo.setVisibility(View.GONE);
        }

        //展示家供侠标识
        if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
            String flag = mPatientFlagMap.get(group.getPatientId());
            if (TextUtils.isEmpty(flag)) {
                sectionHolder.chuyuan_tag.setVisibility(View.GONE);
            } else {
                sectionHolder.chuyuan_tag.setVisibility(View.VISIBLE);
                flag = flag.substring(0, flag.length() >= 2 ? 2 : 1);
                sectionHolder.chuyuan_tag.setText(flag);
            }
        } else {
            sectionHolder.chuyuan_tag.setVisibility(View.GONE);
        }
        //展示服务包标识
        if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
            String servicePackage = mServicePackageMap.get(group.getPatientId());
            if (servicePackage != null && servicePackage.equals("0")) {
                sectionHolder.buy_service_iv.setVisibility(View.VISIBLE);
            } else {
                sectionHolder.buy_service_iv.setVisibility(View.GONE);
            }
        } else {
            sectionHolder.buy_service_iv.setVisibility(View.GONE);
        }
    }

    private int getDefaultId(ChatGroup group) {
        int id = R.drawable.patient_avatar_default;
        if (4 == group.getType()) {
            id = R.drawable.mass_logo;
        } else if (-1 == group.getType()) {
            id = R.drawable.system_msg_icon;
        } else {
            if (IMGlobal.TYPE == IMGlobal.PATIENT) {
                id = R.drawable.patient_avatar_default;
            } else if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
                id = R.drawable.doctor_avatar_default;
            }
        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        JkysLog.d("SocialHeadBody", "-position-" + position);
        return 0;
    }

    protected ChatGroup getItem(int position) {
        return mSectionList.get(position);
    }

    public void refresh() {
        IMApiManager.groupList(0, 100, new IMResponseListenerImpl(this), 2);
    }

    public void create() {

        String needCallNet = OpenActionUtil.find("isNeedCallGroupList");
        if (needCallNet == null || Boolean.valueOf(needCallNet)) {
            IMApiManager.groupList(0, 100, new IMResponseListenerImpl(this), 1);
        } else {
            ChatGroupDBService groupDBService = ChatGroupDBService.getInstance();
            List<ChatGroup> list = groupDBService.getList(0, 20);
            mListUIListener.afterCreateUI(0);
            updateUI(list, true);
        }


    }

    public void loadmore() {
        ChatGroupDBService groupDBService = ChatGroupDBService.getInstance();
        int start = mSectionList.size();
        List<ChatGroup> list = groupDBService.getList(start, 20);
        if (list == null || list.size() == 0) {
            IMApiManager.groupList(mSectionList.size(), 100, new IMResponseListenerImpl(this), 3);
        } else {
            mListUIListener.afterLoadmoreUI(0);
            updateUI(list, false);
        }
    }


    public boolean updateGroups(List<ChatGroup> groupList, boolean addSystem) {
        final List<ChatGroup> oldGroups = getList();
        boolean change = false;
        for (ChatGroup newGroup : groupList) {
            int index = -1;
            for (int i = 0; i < oldGroups.size(); i++) {
                ChatGroup oldGroup = oldGroups.get(i);
                if (newGroup.getGroupId() == oldGroup.getGroupId()) {
                    index = i;
                    if (!groupsEqual(oldGroup, newGroup)) {
                        oldGroups.set(index, newGroup);
                        change = true;
                    }
                    break;
                }
            }

            if (index == -1) {
                oldGroups.add(newGroup);
                change = true;
            }

        }

        if (change) {
            if (oldGroups.size() > 1) {
                Collections.sort(oldGroups, new Comparator<ChatGroup>() { //系统消息最顶置  对于其他消息再比较时间
                    public int compare(ChatGroup sec1, ChatGroup sec2) {
                        if (sec1.getType() == -1) {
                            return -1; //类型为-1的消息优先级最高
                        }
                        if (sec2.getType() == -1) {
                            return 1;
                        }

                        if (sec1.getTime() > sec2.getTime()) {
                            return -1;
                        } else if (sec1.getTime() < sec2.getTime()) {
                            return 1;
                        } else if (sec1.getTime() == sec2.getTime()) {
                            return 0;
                        }
                        return 0;
                    }
                });
            }

            if (addSystem) {
                addSystemMsg(oldGroups);
            }
            notifyDataSetChangedProcess();
        } else {
            if (addSystem) {
                boolean hasAdd = addSystemMsg(oldGroups);
                if (hasAdd) {
                    notifyDataSetChangedProcess();
                }
            }
        }

        return change;
    }

    public boolean addSystemMsg(List<ChatGroup> mSectionList) {
        boolean isAdd = false;
        if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
            return isAdd;
        }
        if (mSectionList == null) {
            mSectionList = new ArrayList<>();
        }
        if (mSectionList.size() == 0) {
            mSectionList.add(0, GroupUtil.getSystemGroup());
            isAdd = true;
        } else {
            if (mSectionList.get(0).getType() != -1) {
                mSectionList.add(0, GroupUtil.getSystemGroup());
                isAdd = true;
            }
        }

        return isAdd;
    }

    public boolean groupsEqual(ChatGroup oldGroup, ChatGroup group) {
        return oldGroup.getGroupId() == group.getGroupId()
                && oldGroup.getUnread() == group.getUnread()
                && oldGroup.getTime() == group.getTime();
    }

    public void notifyDataSetChangedProcess() {
        notifyDataSetChanged();
        if (stateListener != null) {
            stateListener.adapterNotifyed();
        }
    }

    private void getFlag(List<ChatGroup> groups) {
        if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
            getPatientFlag(groups);
            getServicePackage(groups);
        }

    }

    private void getPatientFlag(List<ChatGroup> groups) {
        FlagRequestListener listener = IMController.getInstance().getFlagRequestListener();
        if (listener != null) {
            String patientIds = getPatientIds(groups);
            listener.onRequest(new GroupListAdapter.FlagResponseListenerImpl(this, 0),
                    patientIds, 0);
        }
    }

    private String getPatientIds(List<ChatGroup> groups) {
        String ids = null;
        if (groups != null && groups.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < groups.size(); i++) {
                stringBuffer.append(groups.get(i).getPatientId() + ",");
            }
            stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(), "");
            ids = stringBuffer.toString();
        }
        return ids;
    }

    private void getServicePackage(List<ChatGroup> groups) {
        FlagRequestListener listener = IMController.getInstance().getFlagRequestListener();
        if (listener != null) {
            String patientIds = getPatientIds(groups);
            listener.onRequest(new GroupListAdapter.FlagResponseListenerImpl(this, 1),
                    patientIds, 1);
        }
    }

    public List<ChatGroup> getList() {
        return mSectionList;
    }


    @Override
    public int getItemCount() {
        return mSectionList.size();
    }


    public void updateUI(final List<ChatGroup> groupList, boolean addSystem) {
        //更新guoup数据 true 有更新， false 没更新
        boolean groupUpdate = updateGroups(groupList, addSystem);
        if (groupUpdate) {//最近会话有更新，则需要同步更新医生或患者的头像和名字

            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    queryUsersInfo(groupList);
                    e.onNext(true);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (isUserMapUpdate) {
                                notifyDataSetChangedProcess();
                                isUserMapUpdate = false;

                            }
                            //对于doctor需要查询家服侠标识，更新view
                            if (groupList != null && groupList.size() > 0) {
                                getFlag(groupList);
                            }
                        }
                    });

        }
    }


    public void queryUsersInfo(List<ChatGroup> groups) {
        ArrayList<Long> uids = null;
        //查询用户信息，同时刷新ui
        if (IMGlobal.TYPE == IMGlobal.PATIENT) {
            uids = getQueryDoctorIds(groups);
        } else if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
            uids = getQueryPatientIds(groups);
        }

        if (uids.size() > 0) {
            queryUsersInfo(uids);
        }
    }

    private void queryUsersInfo(ArrayList<Long> userIds) {

        IMApiManager.queryUsersInfo(userIds, handler);
    }

    public ArrayList<Long> getQueryDoctorIds(List<ChatGroup> groups) {
        isUserMapUpdate = false;
        ArrayList<Long> uids = new ArrayList<Long>();
        HashMap<Long, com.welletix.im.model.UserInfo> map = getToUserMapInMemory();
        for (int i = 0; i < groups.size(); i++) {
            ChatGroup group = groups.get(i);
            if (group.getProxyDoctorId() == null) {
                dealDoctorId(uids, map, group, group.getDoctorId());
            } else {
                dealDoctorId(uids, map, group, group.getProxyDoctorId());
            }
        }

        return uids;
    }

    //人员/群 如果内存中有就直接从群中找，如果没有则从db中查
    public ArrayList<Long> getQueryPatientIds(List<ChatGroup> groups) {
        isUserMapUpdate = false;
        ArrayList<Long> uids = new ArrayList<>();
        HashMap<Long, UserInfo> map = getToUserMapInMemory();
        for (int i = 0; i < groups.size(); i++) {
            ChatGroup group = groups.get(i);

            UserInfo userInfo = map.get(group.getPatientId());
            if (userInfo == null) {
                if (group != null && group.getPatientId() > 0) {
                    uids.add(group.getPatientId());
                }

                if (userInfo == null) {
                    UserInfo dbUserInfo = dbService.findUserByUid(group.getPatientId());
                    if (dbUserInfo != null) {
                        map.put(group.getPatientId(), dbUserInfo);
                        isUserMapUpdate = true;
                    }
                }
            } else {
                isUserMapUpdate = true;
                group.setPatientAvatar(userInfo.getAvatar());
                group.setPatientName(userInfo.getNickName());
            }
        }
        return uids;
    }

    private void dealDoctorId(ArrayList<Long> uids, HashMap<Long, com.welletix.im.model.UserInfo> map, ChatGroup group, Long doctorId) {
        com.welletix.im.model.UserInfo userInfo = map.get(doctorId);
        if (userInfo == null) {
            if (group != null && doctorId > 0) {
                uids.add(doctorId);
            }

            if (userInfo == null) {
                com.welletix.im.model.UserInfo dbUserInfo = dbService.findUserByUid(doctorId);
                if (dbUserInfo != null) {
                    map.put(doctorId, dbUserInfo);
                    isUserMapUpdate = true;
                }
            }
        } else {
            isUserMapUpdate = true;
            group.setDoctorAvatar(userInfo.getAvatar());
            group.setDoctorName(userInfo.getNickName());
        }
    }

    public HashMap<Long, com.welletix.im.model.UserInfo> getToUserMapInMemory() {
        return toUserMapInMemory;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }


    public interface StateListener {
        boolean isEditableState();

        boolean isSelected(long groupId);

        void adapterNotifyed();

        void onItemClick(View itemView,int position);
    }

    public ChatGroup getChatGroupByGroupId(long groupId) {
        List<ChatGroup> mAllDataList = getList();
        for (ChatGroup item : mAllDataList) {
            if (groupId == item.getGroupId()) {
                return item;
            }
        }
        return null;
    }
}
