/*
 * Shows a vertical list of recommended live entries and replays fetched through LivePresent, and
 * keeps it fresh with a self-reposting timer. refresh attaches an adapter over the data list,
 * onRefresh requests the list, and listResponse refills data with lives first and replays after,
 * then notifies the adapter. TickHandler calls tick, which refreshes and posts the next tick after
 * TIME_INTERVAL; onResume starts this loop after 100 ms and onPause cancels it. Event 4104
 * triggers a refresh and 5635 scrolls to the top; both listeners are registered in loadContentView
 * and removed in onDestroyView.
 */
package com.priviren.fragment.home;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.base.host.BaseFragment;
import com.base.http.JSONResponse;
import com.base.utils.LogWriter;
import com.base.utils.StringUtils;
import com.base.widget.xrecyclerview.XRecyclerView;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.priviren.logic.present.LivePresent;
import com.priviren.model.LiveInfo;
import com.wmlives.heihei.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewHomeRecommendFragment extends BaseFragment implements XRecyclerView.LoadingListener{


	private XRecyclerView listview;
	private NewHomeFollowFragment.HomeRecyclerViewAdapter mAdapter;
	
	/**
	 * The adapter is built over this same list object, so it is cleared and refilled in place
	 * rather than reassigned, which lets notifyDataSetChanged show the new rows.
	 */
	private List<Object> data = new ArrayList<Object>();
	
	/**
	 * Static, so every instance shares one interval; a positive expireTime in a successful
	 * response overwrites it.
	 */
	private static int TIME_INTERVAL = 60 * 1000;
	private TickHandler mHandler = new TickHandler();
	private View myprogress_loading;
	
	/**
	 * Lives from the last successful response that had any; compared with the new lives to decide
	 * on event 5636, and left untouched when the new response has none.
	 */
	private List<Object> beforeData = new ArrayList<Object>();
	private JSONResponse listResponse = new JSONResponse() {
		@Override
		public void onJsonResponse(JSONObject json, int errCode, String msg,
				boolean cached) {
			
			try {
				 if (errCode == 0) {
			            // data is cleared only on success; with a non-zero error code the old rows
			            // stay and the adapter is simply notified again.
			            data.clear();
			                                    
						// expireTime is in seconds, defaulting to 60: a value of 30 gives 30000 ms
						// until the next tick, while zero or a negative value keeps the previous
						// interval.
						int time = json.optInt("expireTime", 60);
						if(time > 0)
						TIME_INTERVAL = time * 1000 ;
			                    
						
						JSONArray liveArr = json.optJSONArray("lives");
						if(liveArr != null && liveArr.length() > 0) {
							for (int i = 0; i < liveArr.length(); i++) {
								LiveInfo live = new LiveInfo(liveArr.optJSONObject(i));
								// type 0 marks entries from lives and type 1 those from
								// liveskback, so the adapter can tell them apart.
								live.type = 0;
								data.add(live);
							}
							// Event 5636 is sent when StringUtils.contains reports a match between
							// the new lives and the previous batch.
							if (StringUtils.contains(data,beforeData)) {
								EventManager.ins().sendEvent(
										5636, 1 , 1,
										null);
							}
							beforeData.clear();
							beforeData.addAll(data);
						}
						
						
						JSONArray replayArr = json.optJSONArray("liveskback");
						if(replayArr != null && replayArr.length() > 0) {
							for (int i = 0; i < replayArr.length(); i++) {
								LiveInfo live = new LiveInfo(replayArr.optJSONObject(i));
								live.type = 1;
								data.add(live);
							}
						}
			                    
			        }

				 mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
	            e.printStackTrace();
	        }finally{
	        	// Runs on success, on an error code and after an exception alike, hiding the
	        	// loading view and ending the pull-to-refresh state.
	        	if(myprogress_loading!=null){
	        		myprogress_loading.setVisibility(View.GONE);
	        	}
	        	if(listview!=null){
	        		listview.refreshComplete();
	        	}
	        }
		}
	};
	
	private EventListener eventListener = new EventListener() {

		@Override
		public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
			if (4104 == what) {
				onRefresh();
			} else if (5635 == what) {
				try {
					listview.smoothScrollToPosition(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	
	@Override
	protected void loadContentView() {
		setContentView(R.layout.layout_home_content);
	
		EventManager.ins().registListener(4104, eventListener);
		EventManager.ins().registListener(5635, eventListener);
		
	}

	
	@Override
	protected void viewDidLoad()  {
		listview = (XRecyclerView)findViewById(R.id.listview);
		myprogress_loading = findViewById(R.id.myprogress_loading);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listview.setLayoutManager(layoutManager);
		// A pull-down calls onRefresh; onLoadMore is empty, so the list has no paging.
		listview.setLoadingListener(this);

	}
	
	@Override
	public void onRefresh() {
		LivePresent.getInstance().getHomeRecommendList(listResponse,true);			
	}

	@Override
	public void onLoadMore() {
	}
	
	/**
	 * Clearing pending messages first keeps a single timer alive even when tick, onResume and
	 * showVisibleHomeFragment overlap; the delay is read at call time, before this refresh's
	 * response can change it.
	 */
	private void tick() {
		LogWriter.d("--resume--" , "---tick----");
		mHandler.removeCallbacksAndMessages(null);
		onRefresh();
		
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = NewHomeRecommendFragment.this;
		mHandler.sendMessageDelayed(msg, TIME_INTERVAL);
	}
	
	/**
	 * Static handler that reaches the fragment only through msg.obj; once getActivity returns
	 * null, tick is not called, nothing new is posted and the loop ends.
	 */
	private static class TickHandler extends Handler 
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			NewHomeRecommendFragment frag = (NewHomeRecommendFragment)msg.obj;
			if (frag!=null && frag.getActivity() != null)
				frag.tick();
		}
	}

	/**
	 * Clears the rows and, on the first call, attaches the adapter, reusing mAdapter if it exists;
	 * later calls only notify it of the now-empty list.
	 */
	@Override
	protected void refresh() {
		if(data==null){
			data = new ArrayList<Object>();
		}
		data.clear();
		if(listview.getAdapter() == null){
			if (mAdapter==null) {
				mAdapter = new NewHomeFollowFragment.HomeRecyclerViewAdapter(data);
			}
            listview.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventManager.ins().removeListener(4104, eventListener);
		EventManager.ins().removeListener(5635, eventListener);
	}
	
	@Override
	public void onResume() {
		
		super.onResume();

		// Drops any pending tick so that returning to the fragment does not start a second loop.
		mHandler.removeCallbacksAndMessages(null);
		
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = NewHomeRecommendFragment.this;
		mHandler.sendMessageDelayed(msg, 100);
		
	}
	
	/**
	 * denotes this fragment is visible: refreshes now and restarts the tick timer
	 */
	public void showVisibleHomeFragment() {
		LogWriter.d("--HomeFragment--" , "---showVisibleHomeFragment---");
		mHandler.removeCallbacksAndMessages(null);
		onRefresh();
		
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = NewHomeRecommendFragment.this;
		mHandler.sendMessageDelayed(msg, TIME_INTERVAL);
		
	}
	  
    @Override  
    public void onPause() {    
        super.onPause();    
        // Stops the loop while paused; onResume starts it again.
        mHandler.removeCallbacksAndMessages(null);
    }     


	@Override
	public String getCurrentFragmentName() {
		return "NewHomeRecommendFragment";
	}
}
