/*
 * Lists the doctor's patients, grouped under pinyin initials. A client-list request goes out when
 * the view is created, when the fragment is shown again and on pull-to-refresh. handleResponse
 * applies the add, delete and modify lists to PatientCache, reads every patient back and builds
 * rows keyed "letters" and "list_con". These rows are kept in patientItems and shown through the
 * adapter. Search text is debounced for one second before filtering patientItems. The side bar
 * jumps to a letter's first row, and tapping a row opens PatientDetailActivity.
 */
package com.ixrelor.area_doctor.area_main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_doctor.area_main.tag.TagListActivity;
import com.ixrelor.myinfo.entity.PaitentEntity;
import com.ixrelor.area_doctor.pojo.PatientClientPOJO;
import com.ixrelor.db.PatientCache;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.titans.widget.sortindex.CharacterParser;
import com.ixrelor.titans.widget.sortindex.PinyinComparator;
import com.ixrelor.titans.widget.sortindex.SideBar;
import com.ixrelor.util.ImageManager;
import com.ixrelor.widget.LoadingDialog;
import com.ixrelor.widget.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PatientFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.RefreshListener {

	private XListView listView;
	private   SideBar sideBar;
	private   TextView dialogText;
	private   PatientListAdapter listAdapter;
	private   SimpleDateFormat dateFormat  ;
	private   PinyinComparator pinyinComparator;
	private   CharacterParser characterParser;
	private   EditText  searchEdit;
	private   PatientCache  patientCache;
	private   LoadingDialog loadingDialog;
	private   RelativeLayout   addPatientLayout ; 
	private   RelativeLayout   tagLayout ;  
	
	private   List<PaitentEntity> patients = new ArrayList<PaitentEntity>();
	private   List<String>  letterList = new ArrayList<String>() ; 
	/**
	 * A single runnable is reused: each keystroke cancels the pending post and reposts it with the
	 * new keyword.
	 */
	public    FilterRunnable filterTask  = new FilterRunnable();
	/**
	 * Static, so all instances share one handler; removeCallbacks removes only this instance's
	 * filterTask.
	 */
	public static Handler  handler = new Handler ( ) ; 
	
	/**
	 * Full set of rows last built from the cache. Filtering always reads from here; the adapter
	 * receives either this list or a filtered subset.
	 */
	List<Map<String ,Object>> patientItems = new ArrayList<Map<String,Object>>() ; 
	
	@SuppressLint("SimpleDateFormat") 
	public   PatientFragment ( ) {
		// Minute-precision pattern used for the refresh-time label in updateFooter.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}
	
	@Override
	public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
		 Log.i ("mes", "======onCreateView======");
		 return  inflater.inflate ( R.layout.activity_patient, null ) ; 
	}

	@Override
	public void onViewCreated ( View view , Bundle savedInstanceState ) {
		 super.onViewCreated ( view, savedInstanceState) ;
		 Log.i ("mes", "======onViewCreated======");
		 initViews ( ) ;
		 setupSearch ( );
	}
	
	private  void  initViews ( ) {
		 listView = (XListView) getActivity().findViewById(R.id.listview);
		 sideBar = (SideBar) getActivity().findViewById(R.id.sidrbar);
		 dialogText = (TextView) getActivity().findViewById(R.id.dialog);

		 loadingDialog = new LoadingDialog(getActivity());
		 // Stays visible until handleResponse receives a PatientClientPOJO.
		 loadingDialog.show();
		 
		 View headView =  getActivity().getLayoutInflater().inflate(
				                 R.layout.item_patient_head, null);
		 addPatientLayout  = (RelativeLayout) headView.findViewById(R.id.rel_add_patient);
		 tagLayout         = (RelativeLayout)  headView.findViewById(R.id.rel_tag);
		 searchEdit        = (EditText) headView.findViewById(R.id.et_search);	 
		 // The header row shifts list positions by getHeaderViewsCount(), which the side bar adds
		 // and onItemClick subtracts.
		 listView.addHeaderView(headView); 
		 
		 addPatientLayout.setOnClickListener(this);
		 tagLayout.setOnClickListener(this);//添加添加病人和标签管理点击事件
		 
		 listView.setRefreshListener(this);
		 listView.hideFooter(); 
		 listView.initHeader();
		 
		 characterParser = CharacterParser.getInstance();
		 pinyinComparator = new PinyinComparator();
		 listAdapter = new PatientListAdapter();
		 listView.setAdapter(listAdapter);                 
		 listView.setOnItemClickListener(this);
		 sideBar.setDialogView(dialogText) ;
		 sideBar.setSideBarListener(new SideBar.SideBarListener(){
			@Override
			public void onLetterSelected(String s) {
				// The letter's first char serves as the section index; -1 means no row has that
				// letter, and the list does not move.
				int position = listAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position + listView.getHeaderViewsCount());
				}
			}	
		 });
		 
		 patientCache = PatientCache.getInstance(getActivity());
	}
	
	@Override 
	public void onHiddenChanged ( boolean hidden) {
		 super.onHiddenChanged ( hidden) ;
		 if ( !hidden){
			  // Reloads the list each time the fragment becomes visible again.
			  ConsultantServiceManager.getInstance(getActivity ( ) ).requestClientList ( this, "0") ;
		 }
	}
	
	private   void  setupSearch ( ) {
		 Log.i ("mes", patientItems.size()+ "-----" + listView.getHeaderViewsCount());
		 ConsultantServiceManager.getInstance(getActivity ( ) ).requestClientList ( this, "0") ;
		 TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					                                                int count) {
				 handler.removeCallbacks(filterTask);
			     if ( s != null ) {
			    	 filterTask.setKeyword (s.toString ( ) );
			    	 // When "l" and then "li" are typed within a second, the post for "l" is
			    	 // cancelled, and only "li" is filtered 1000 ms after the last key.
			    	 handler.postDelayed (filterTask, 1000);
			     }
			}		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					                                                      int after) {
	
			}			
			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		
		searchEdit.addTextChangedListener(watcher);
	}
	
	class    FilterRunnable implements Runnable {
		 private  String keyword; 
		 @Override
		 public   void  run() {
			  filterPatients (keyword ) ;
			  Log.i ("infos", keyword);
		 }
		 public   void  setKeyword ( String str ) {
			  keyword = str; 
		 }
	}
	class ViewHolder {
		public  TextView  nameView; 
		public  ImageView iconView; 
		public  TextView  letterView; 
		public  ImageView lineView; 
	}
	
	/**
	 * Adapter over its own copy of the rows. A section index is the char code of a row's "letters"
	 * value, which is A to Z or '#'.
	 */
	class PatientListAdapter extends BaseAdapter implements SectionIndexer {
		 
		 private   List<Map<String, Object>> items =  new ArrayList<Map<String, Object>>();
		 
		 public  PatientListAdapter () {
			  
		 }
		 /**
		  * A null list is ignored and the old rows stay. The rows are copied, so clearing the
		  * caller's list later does not empty the adapter.
		  */
		 public   void   updateData( List<Map<String, Object>> list) {
			  if ( list != null ) {
				    items.clear ( ) ; 
				    items.addAll (list) ; 
				    notifyDataSetChanged();
				    Log.i  ("mes", items.size() + "====================") ; 
			  }
		 }
		 public   Map<String, Object> getItemMap(int index){
			  return    items.get (index);
		 }
		 @Override
		 public int getCount() {
			 return items.size();
		 }
		 @Override
		 public Object getItem(int position) { 
			 // Returns the position, not the row; callers use getItemMap to get the row.
			 return position;
		 }
		 @Override
		 public long getItemId(int position) {
			 return position;
		 }
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent ) { 
			 final  ViewHolder  hold; 
			 if( convertView == null ) { 		
				  convertView = getActivity().getLayoutInflater ( ).inflate(R.layout.item_patient_list, null ) ; 
				  hold        = new ViewHolder ( ) ; 
				  hold .iconView   = (ImageView ) convertView.findViewById(R.id.iv_icon);
				  hold .letterView = (TextView ) convertView.findViewById(R.id.tv_word) ;
				  hold .nameView   = (TextView ) convertView.findViewById(R.id.tv_name_1);
				  hold .lineView   = (ImageView) convertView.findViewById(R.id.iv_line);
				  convertView.setTag (hold ) ;  
			 }else{ 
				  hold = (ViewHolder) convertView.getTag() ; 
			 }
             Map<String, Object> map = items .get (position );
             PaitentEntity  entity = (PaitentEntity) map .get("list_con" ) ; 
             String name  = entity.getName() ;
             hold  .nameView.setText( name );
             Log.i ("infos", name + "=======");
             String strUrl = "http://images.example"+entity.getAvatar();
             hold.iconView.setImageResource(R.drawable.patient_avatar_default);
             ImageManager.loadImageByDefaultImage(strUrl, context, hold.iconView,
             R.drawable.patient_avatar_default);
             Log.i("infos",strUrl);
             // Only the first row of each letter shows the letter; the other rows show the divider
             // line. With rows A, A, B, positions 0 and 2 show letters and position 1 shows the
             // line.
             int selection = getSectionForPosition(position);
             if (position == getPositionForSection(selection)) {
 				hold .letterView.setVisibility(View.VISIBLE);
 				hold .letterView.setText(map .get("letters" ).toString()) ;
 				hold .lineView.setVisibility(View.GONE) ;
 			 } else {
 				hold .letterView.setVisibility(View.GONE);
 				hold.lineView.setVisibility(View.VISIBLE);
 			 }
 			 return convertView;
		 }
		 @Override
		 public  int   getPositionForSection(int sectionIndex) {
			 for (int i = 0; i < getCount(); i++) {
				 String sortStr = items.get(i).get("letters").toString();
 				 char  firstChar = sortStr.toUpperCase().charAt(0);  
 				 if( firstChar == sectionIndex ) {
 					   return i ;
 				 }
			}
			return -1;
	    }	
		@Override 
		public Object[] getSections() {
			return null;
		}	
		@Override
		public  int getSectionForPosition(int position) {
			 // The char is widened to its int code so that it matches getPositionForSection.
			 return items.get(position).get("letters").toString().charAt(0);
		}
	}
	
	 @SuppressLint("DefaultLocale") 
     public  List<Map<String, Object>> buildItemMaps( List<PaitentEntity> list) {
		 
		 List<Map<String,Object>>  maplist = new ArrayList<Map<String,Object>>() ;		 
		 if( list != null ){
			 for ( PaitentEntity entity : list ) {
				   Map<String, Object> map  = new HashMap<String, Object> ( );       
			      
					String name = entity.getName() ; 
					if ( name == null )  name = "" ; 
					String pinyin = characterParser.getPinyin(name);
					
					if ( pinyin == null || pinyin.length()  == 0 || pinyin.equals("")){
						 map.put("letters", "#");
						 map.put( "list_con",  entity);
						 maplist.add(map);
						 continue ; 
					}
					
					String  sortPinyin = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());  
					if (sortPinyin.matches("[A-Z]")) {
						map .put( "letters" ,sortPinyin.toUpperCase());
					} else {
						map .put( "letters", "#");
					}		
					map .put( "list_con" ,entity);
					maplist .add(map) ;
				}	
			 // getView's letter headers assume that rows sharing a letter sit next to each other.
			 Collections.sort (maplist ,pinyinComparator ) ;		 
		 } 
		 return  maplist; 
	 }
	 
	 /**
	  * Empty text restores the full list. Otherwise a row matches if its name contains the text,
	  * ignoring case, or its pinyin starts with it; "zh" matches a name whose pinyin begins
	  * "zhang".
	  */
	 private void filterPatients( String filterStr) {
		   
		 List<Map<String,Object>>  filterDateList = new ArrayList<Map<String,Object>>() ;
         if(TextUtils.isEmpty(filterStr)){
        	 listAdapter.updateData(patientItems);
         }else {
        	 filterDateList.clear ( );
        	 Map<String,Object> row  = null; 
        	 for ( Map<String,Object> map : patientItems ) {
        		   row  = map; 
        		   PaitentEntity entity = (PaitentEntity) row .get("list_con") ;
        		   String name  = entity.getName() ;
        		   if ( name == null )  name = "" ; 
        		    /** 类似sql语句中的like查询 */
        		   if( name.toUpperCase().indexOf(filterStr .toString().toUpperCase()) != -1
        				||  characterParser.getPinyin(name).toUpperCase().startsWith(filterStr.toString().toUpperCase())){
        			     filterDateList .add(row) ; 
        		   }
        	 }
        	 /* 根据a-z进行排序 */
        	 Collections.sort ( filterDateList,pinyinComparator) ;
        	 listAdapter.updateData(filterDateList); 
         }
     }	 

	@Override
	public void onClick(View v) { 
		 if ( v == addPatientLayout ) {
			  startActivity ( new Intent ( context, PatientAddActivity.class)) ; 
		 }else if ( v == tagLayout){                                 //调用标签管理
			  startActivity(new Intent (context, TagListActivity.class));
		 }		
	}
	 
	@Override
	public void onResponse(Object result, String taskId, boolean isLoadMoreTask) {
		 super.onResponse(result, taskId, isLoadMoreTask);
		 // Only the "list-client" task is handled here.
		 if ( taskId. equals("list-client")){
	          handleResponse(result);
		 }
	}
	 
	private   void   handleResponse(Object result) {
		      if ( result instanceof PatientClientPOJO ) {
		    	  PatientClientPOJO response = (PatientClientPOJO) result;					
				  // Dismissed for every PatientClientPOJO, successful or not.
				  loadingDialog.dismiss();
				  Log.i("infso", "---");
			      if ( response.isResultSuccess()) {
			    	  List<PaitentEntity> listAdd = response.getClients().getAdd();
						List<PaitentEntity> listDel = response.getClients().getDel();
						List<PaitentEntity> listMod = response.getClients().getMod();
						 
						// Deletes, then adds, then updates, and then rereads the whole cache, so
						// the list shows the cache's contents and not just this response.
						patientCache.deletePatients(listDel);
						patientCache.addPatients(listAdd);
						for (PaitentEntity en : listMod) {
							patientCache.updatePatient(en);
						}
						List<PaitentEntity> paitentEntities = patientCache.getAllPatients();
						List<Map<String, Object>> list = buildItemMaps(paitentEntities);		
						// 将数据放入缓存列表
						patientItems.clear();
						patientItems.addAll(list);
						listAdapter.updateData(list);
			      }
		     }
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {	 
		 // Converts the list position to an adapter index; taps on the header row or beyond the
		 // last row are ignored.
		 int  index = position - listView.getHeaderViewsCount();
		 if ( index < 0 || index >= listAdapter.getCount())
			   return;
		 Map<String, Object> map  = listAdapter . getItemMap ( index) ;
		 PaitentEntity  entity = (PaitentEntity) map .get("list_con" ) ;
		 int  cid = entity.getCid() ; 
		 Intent intent = new Intent (getActivity(), PatientDetailActivity.class ) ; 
		 // PatientDetailActivity reads this key.
		 intent .putExtra("cid", cid);
		 startActivity(intent);
	}
	@Override
	public void onRefresh() {		
		 // Stops the refresh indicator and stamps the time, then starts a new request with the
		 // loading dialog shown.
		 if ( listAdapter != null )
			   updateFooter ( ) ;
		 loadingDialog.show();
		 ConsultantServiceManager.getInstance(getActivity ( ) ).requestClientList ( this, "0") ; 
	}
	@Override
	public void onLoadMore() {		 
	}
	
	/**
	 * The footer and pull-to-load are enabled only with 20 or more rows; zero rows and 1 to 19
	 * rows are handled the same way.
	 */
	public void  updateFooter() {
		 /** 根据用户列表,决定是否添加加载更多功能 */
         if (listAdapter.getCount() == 0) {
			  listView.hideFooter();
			  listView.setPullLoadEnable(false);
			  listView.setFooterDividersEnabled(false);
		 } else if (listAdapter.getCount() < 20) {
			  listView.hideFooter();
			  listView.setPullLoadEnable(false);
			  listView.setFooterDividersEnabled(false);
		 } else {
			  listView.showFooter();
		      listView.setPullLoadEnable(true);
		      listView.setFooterDividersEnabled(true);
		 }		
		 listView.stopRefresh();
		 listView.stopLoadMore();
		 listView.setVisibility(View.VISIBLE);
		 listView.setRefreshTime(dateFormat.format(new Date()));
	}	
}
