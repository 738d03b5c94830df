/*
 * Shows the machine-import panel, whose content area opens and closes each time the machine image
 * is tapped, and tells a toggle listener about each change. Clicks are ignored when the access
 * guard denies them. A tap on the hint text passes that check but then does nothing.
 */
package com.ixrelor.area_patient.area_sugar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.auth.AccessGuard;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.im.database.KeyValueDBService;

public class SugarMachineInputFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * True means the next image tap opens the panel. It starts true, so the first tap opens it,
	 * and each tap flips it.
	 */
	private boolean contentVisible = true;
	private TextView machineHint;
	private RelativeLayout contentLayout;
	private SugarFragment.InputToggleListener changeListener;
	private Runnable pendingHide;
	
    public SugarMachineInputFragment(){}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   
    	View view = inflater.inflate(R.layout.fragment_sugar_machine, null);
    	return view;
    }
    
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.img_machine).setOnClickListener(this);
		contentLayout = (RelativeLayout) view.findViewById(R.id.rel_content);
		machineHint = (TextView) view.findViewById(R.id.textView2);
		machineHint.setOnClickListener(this);
	}
	
    @Override
    public void onClick(View v) {
	String uid = KeyValueDBService.getInstance(context).findValue("uid");
	String token = KeyValueDBService.getInstance(context).findValue("token");
    	
    	if (AccessGuard.getInstance().isDenied(getActivity()))
    		return;
    	
		switch (v.getId()) {
		case R.id.textView2:
			break;
		default:
			if (contentVisible) {
				// Opening cancels any hide still pending from a quick earlier close, so the panel
				// is not hidden 600 ms after it reopens.
				contentLayout.removeCallbacks(pendingHide);
				contentLayout.setVisibility(View.VISIBLE);
			} else {
				// Closing hides the content only after 600 ms. The Runnable is kept so that a
				// reopen can cancel it.
				contentLayout.postDelayed(pendingHide = new Runnable() {
					@Override
					public void run() {
						contentLayout.setVisibility(View.INVISIBLE);
					}
				}, 600);
			}
			// The listener gets the flag before it is flipped, so true means the panel was opened.
			changeListener.setInputOpen(contentVisible);
			contentVisible = contentVisible ? false : true;
			break;
		}
	}
	
    public void setChangeListener(SugarFragment.InputToggleListener listener) {
		this.changeListener = listener;
	}
}
