/*
 * Shows a paged list of tutorial items and opens an audio screen for the tapped one. The first
 * page arrives as the "teaches" argument, and the adapter shares that same list, so each later
 * page appended through the adapter also grows items. knowledgesMin holds the id of the last item
 * shown and is sent as the cursor for the next page. Opening an item checks the network first: on
 * wifi, or once the user has allowed cellular use, it starts at once. Otherwise a dialog asks, and
 * its checkbox choice is kept both in shared preferences and in notcheckintenet.
 */
package com.dorsafen.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.medical_service.R;
import com.dorsafen.activity.trilogy.TrilogyAudioActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.TeachKnowledgeData;
import com.dorsafen.result.TeachKnowledgeDataGW;
import com.ixrelor.base.BaseFragment;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TutorialsFragment extends BaseFragment {
	public ListView lvTutorials;
	/**
	 * Paging cursor taken from the last loaded item's id and passed as-is to
	 * trilogyTeachesLoadMore.
	 */
	private long knowledgesMin;
	XRefreshView refreshView;
	TutorialAdpter adpter;
	private CommonDialog commonDialog;

	private void initView(View v) {
		lvTutorials = (ListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
		refreshView = (XRefreshView) v.findViewById(R.id.xrefresh);
		// Pull-down refresh and auto load are off, so a new page is requested only when the user
		// pulls up at the list end.
		refreshView.setAutoLoadMore(false);
		refreshView.setPullRefreshEnable(false);
		refreshView.setPullLoadEnable(true);
		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			/**
			 * 加载更多的回调接口
			 */
			@Override
			public void onLoadMore(boolean isSilence) {
				super.onLoadMore(isSilence);
				loadMore();
			}
		});
		// Requires a non-empty ArrayList under "teaches": another list type fails the cast, and an
		// empty list makes items.get(-1) throw below.
		items = (ArrayList<TeachKnowledgeData>) getArguments().get("teaches");
		// ArrayAdapter keeps this list rather than a copy, so items, the adapter and its own items
		// field all see later addAll calls.
		adpter = new TutorialAdpter(getActivity(), R.layout.item_tutorialslist, items);
		lvTutorials.setAdapter(adpter);
		adpter.notifyDataSetChanged();
		knowledgesMin = items.get(items.size() - 1).getId();
		// Read back as text and later compared with "true" to decide whether the cellular prompt
		// is skipped.
		notcheckintenet = SpUtil.getSP(BaseCommonUtil.context, "cellfortutorial", "false");
	}

	private void loadMore() {
		// Asks for the page that follows knowledgesMin; the answer arrives in MedicalListenerImpl.
		MedicalApiManager.getInstance().trilogyTeachesLoadMore(knowledgesMin, new MedicalListenerImpl(this));
	}

	/**
	 * Holds the fragment weakly so a pending request does not keep a closed fragment alive; if it
	 * has been collected, the result is dropped.
	 */
	static class MedicalListenerImpl implements GWResponseListener {

		private WeakReference<TutorialsFragment> fragmentWR;

		public MedicalListenerImpl(TutorialsFragment activity) {
			fragmentWR = new WeakReference<TutorialsFragment>(activity);
		}

		@Override
		public void errorResult(Serializable errorDataObject, String errorMessage, int requestCode, int errorCode) {
			if (fragmentWR != null && fragmentWR.get() != null) {
				// Resets the loading footer so the user can pull again.
				fragmentWR.get().refreshView.stopLoadMore();
			}
		}

		@Override
		public void successResult(Serializable dataObject, String errorMessage, int requestCode, int errorCode) {
			if (fragmentWR != null && fragmentWR.get() != null) {
				TutorialsFragment fragment = fragmentWR.get();
				List<TeachKnowledgeData> list;
				if (dataObject instanceof TeachKnowledgeDataGW) {
					list = ((TeachKnowledgeDataGW) dataObject).getList();
				} else {
					return;
				}
				// An empty or missing page means there is no more data, so load-more is marked
				// complete.
				if (list == null || list.size() <= 0) {
					fragment.refreshView.setLoadComplete(true);
				} else {
					fragment.adpter.addAll(list);
					// Advances the cursor: a page whose last item has id 31 makes the next request
					// send 31.
					fragment.knowledgesMin = list.get(list.size() - 1).getId();
					fragment.refreshView.stopLoadMore();
					fragment.adpter.notifyDataSetChanged();
				}
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview_common_fortoolbar, null);
		return view;
	}

	/**
	 * 视图创建完成接口
	 * 
	 * @param view
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
	}

	List<TeachKnowledgeData> items;
	private String notcheckintenet;

	class TutorialAdpter extends ArrayAdapter<TeachKnowledgeData> {
		List<TeachKnowledgeData> items;

		public TutorialAdpter(Context context, int resource, List<TeachKnowledgeData> objects) {
			super(context, resource, objects);
			items = objects;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Row views are inflated once and reused, with the ViewHolder in the tag sparing
				// repeated findViewById calls.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tutorialslist, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_task);
				holder.tv_discrbe = (TextView) convertView.findViewById(R.id.tv_target);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_task);
				holder.rl_root = (RelativeLayout) convertView.findViewById(R.id.root_task);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final TeachKnowledgeData item = items.get(position);
			// The image path is appended to the static host; an empty path shows the default
			// drawable directly.
			if (!TextUtils.isEmpty(item.getImageUrl())) {
				OpenActionUtil.loadImage(TutorialsFragment.this, "http://static.medapp.example" + item.getImageUrl(),
						holder.iv, R.drawable.app_defalut_new);
			} else {
				holder.iv.setImageResource(R.drawable.app_defalut_new);
			}
			holder.tv_title.setText(item.getTitle());
			holder.tv_discrbe.setText(item.getSynopsis());
			// Set on every bind, not only on inflate, because a recycled row must open the item
			// now at this position.
			holder.rl_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens directly on wifi or when the stored flag is exactly "true"; any other
					// network state goes through the dialog.
					if ("wifi".equals(NetworkUtil.getNetState())
							|| Boolean.TRUE.toString().equals(notcheckintenet)) {
						Intent intent = new Intent(TutorialsFragment.this.getActivity(), TrilogyAudioActivity.class);
						intent.putExtra("id", item.getId());
						startActivity(intent);
					} else {
						// Both buttons save the checkbox as "true" or "false" and copy it into
						// notcheckintenet, so a checked box skips the dialog on later taps without
						// rereading preferences; only the second button also opens the item.
						commonDialog = new CommonDialog.Builder()
								.setLy(300)
								.setButtonText("取消","继续使用")
								.setClickListenerfirtst(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										SpUtil.inputSP(BaseCommonUtil.context, "cellfortutorial",""+ commonDialog.getChecked());
										notcheckintenet = commonDialog.getChecked()+ "";
										commonDialog.dissmiss();
									}
								}).setClickListenersecond(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Intent intent = new Intent(TutorialsFragment.this.getActivity(), TrilogyAudioActivity.class);
										intent.putExtra("id", item.getId());
										startActivity(intent);
										SpUtil.inputSP(BaseCommonUtil.context, "cellfortutorial",""+ commonDialog.getChecked());
										notcheckintenet = commonDialog.getChecked()+ "";
										commonDialog.dissmiss();
									}
								}).build(TutorialsFragment.this.getActivity());
						commonDialog.show();
								}
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView tv_title, tv_discrbe;
			public ImageView iv;
			public RelativeLayout rl_root;
		}
	}
}
