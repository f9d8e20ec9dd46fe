/*
 * Shows push messages kept in the local database as a list that grows by PAGING_COUNT rows at a
 * time, and refreshes that store from the server. onCreateView binds the views in init and then
 * calls getNetData. When the network is up, firstGetNetData queues a GetMsgListRequest whose
 * result is saved through DatabaseTools and then redrawn by updateDatesource, which always reads
 * back from the database rather than from the response. The messageList field holds the full
 * stored list and is shared by updateDatesource, the error callback and the item click handler.
 */
package com.obdera.frame.jpush.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.AppResources;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.jpush.adapter.PushMessageListAdapter;
import com.obdera.frame.jpush.core.DatabaseTools;
import com.obdera.frame.jpush.core.JpushTools;
import com.obdera.frame.jpush.entity.PushMessage;
import com.obdera.frame.jpush.util.GetMsgListRequest;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.frame.widget.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgInfoFragment extends BaseMsgPagerFragment {
	
	private static final String TAG="jpush";
	private String pushId=null;
	private GetMsgListRequest mRequest;
	private Context context;
	private XListView mListView;
	private PushMessageListAdapter adapter;
	private LoadErrMsgPager errMsgPager;
	private NoneMsgPager noneMsg;
	private LoadMsgProgress msgProgress;
	private String uid;
	/**
	 * Full list last read from the database; item clicks index into it, and updateDatesource
	 * replaces it on every call.
	 */
	private ArrayList<PushMessage> messageList;
	
	/**
	 * Rows per page; updateDatesource shows curPage times this many rows until the last page is
	 * reached.
	 */
	public final int PAGING_COUNT = 6;
	private boolean loadFlag = false;
	/**
	 * Row window sent with every request; neither bound is changed in this class, so each request
	 * asks for the same window.
	 */
	public int fromRow = 0;
	public int toRow =  30;
	public int curPage = 1;
	
	/**
	 * 构造函数
	 * @param context
	 * @param uid
	 */
	@SuppressLint("ValidFragment")
	public MsgInfoFragment(Context context,String uid) {
		super(context);
		this.context=context;
		this.uid=uid;
	}
	
	/**
	 * 从数据库中得到消息列表
	 */
	public void updateDatesource() {
		// Reads the whole stored list on each call, so a load-more or a refresh always redraws
		// what was last saved.
		messageList = DatabaseTools.getMessageData(context);
		if (null != messageList && messageList.size() >0) {
			hideLoadingLayer();
			ArrayList<PushMessage> datas = new ArrayList<PushMessage>();
			// Page count rounded up: 14 messages give 14 % 6 = 2, so 14 / 6 + 1 = 3 pages, while
			// 12 messages give exactly 2.
			int pCount = messageList.size() % PAGING_COUNT == 0 ? messageList.size() / PAGING_COUNT : messageList.size() / PAGING_COUNT + 1;
			//先判断是否已经加载完毕
			if (pCount > curPage) {
				for (int i = 0; i < curPage * PAGING_COUNT; i++) {
					datas.add(messageList.get(i));
				}
				mListView.setPullLoadEnable(true);
			} else {
				datas = messageList;
				mListView.setPullLoadEnable(false);
			}

			adapter = new PushMessageListAdapter(context, datas); 
			mListView.setAdapter(adapter); 
			errMsgPager.setVisibility(View.GONE);
			noneMsg.setVisibility(View.GONE);
		} else {
			// With nothing stored, the empty-state pager is shown only when the network is up;
			// offline, getNetData or the error callback shows the error pager instead.
			if(!NetUtil.isNetworkAvailable(mContext)){
				noneMsg.setVisibility(View.GONE);
			}else{
				noneMsg.setVisibility(View.VISIBLE);
			}
			mListView.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(AppResources.LayoutRes.jpush_msg_list, container, false);
		init(view);
		getNetData();
		return view; 
	}
	
	@Override
	public void getNetData() {
		// This local list shadows the field and only decides whether there is cached data to draw
		// while offline.
		ArrayList<PushMessage> messageList = DatabaseTools.getMessageData(context);
		// Offline: show the error pager, disable both pull gestures, and still draw any cached
		// messages.
		if (!NetUtil.isNetworkAvailable(mContext)) {
			errMsgPager.setVisibility(View.VISIBLE);
			msgProgress.setVisibility(View.INVISIBLE);
			mListView.setPullRefreshEnable(false);
			mListView.setPullLoadEnable(false);
			if (messageList != null && messageList.size() > 0) {		
				updateDatesource();
			}
		}else{
			showLoadingLayer();
			firstGetNetData();
		}
	}
	
	/**
	 * 请求数据
	 */
	private void firstGetNetData(){
		//取消之前的请求
		if(mRequest!=null){
			// Cancelling the earlier request first keeps its late response from redrawing after a
			// newer request has been sent.
			mRequest.cancel();
		}
		mRequest = null;
		// The error listener is passed before the success listener; both end by redrawing from the
		// database.
		mRequest=new GetMsgListRequest(context, uid, pushId, fromRow, toRow,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						msgProgress.setVisibility(View.GONE);
						// updateDatesource reloads the messageList field, so the check below sees
						// the stored list: when nothing is cached, the error pager replaces the
						// empty-state view.
						updateDatesource();
						if (messageList == null || messageList.size() == 0) {
							noneMsg.setVisibility(View.GONE);
							errMsgPager.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ArrayList<PushMessage> newList = new ArrayList<PushMessage>();
						try {
							// A missing key throws JSONException, which is only printed; newList
							// then stays empty and is still passed to saveMessageList.
							JSONArray msgArray = response.getJSONArray("pushMsgList");
							if (msgArray != null) {
								JSONObject msgObj = null;
								for (int i = 0; i < msgArray.length(); i++) {
									PushMessage msg = new PushMessage();
									msgObj = msgArray.optJSONObject(i);
									msg.fillObject(msgObj);
									newList.add(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The parsed messages are stored before the redraw, because
						// updateDatesource reads only from the database.
						DatabaseTools.saveMessageList(mContext, newList);
						updateDatesource();
						msgProgress.setVisibility(View.GONE);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest);
	}

	@Override
	public void initData() {

	}

	@Override
	public void handleLocalData() {

	}

	@Override
	public void findViews() {

	}

	@Override
	public void setListners() {

	}

	private void init(View view) {
		errMsgPager = (LoadErrMsgPager) view.findViewById(AppResources.IdRes.load_err);
		msgProgress = (LoadMsgProgress) view.findViewById(AppResources.IdRes.layerProgress);
		noneMsg = (NoneMsgPager) view.findViewById(AppResources.IdRes.load_msg);
		mListView = (XListView) view.findViewById(AppResources.IdRes.lv);
		// 设置没有下拉刷新 
		mListView.setPullRefreshEnable(false);
		// 设置可以加载更多
		mListView.setPullLoadEnable(true);
		// 隐藏正在加载和无数据的界面
		msgProgress.setVisibility(View.GONE);
		noneMsg.setVisibility(View.GONE);
	
		// Position is reduced by one before indexing, so position 1 maps to messageList.get(0).
		// The item's state is updated in the database before JpushTools acts on it.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PushMessage msgItem=messageList.get(position-1);
				DatabaseTools.updateState(mContext, msgItem,true);
				JpushTools.execute(mContext, msgItem);
			}
		});

		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// When offline, a refresh shows a toast and stops the gesture, but the request
				// below is still sent.
				checkNetRefresh();
				loadFlag = false;
				firstGetNetData();
			}

			@Override
			public void onLoadMore() {
				// Load-more only widens the slice of the stored list and makes no network call;
				// updateDatesource turns the gesture off once the last page is shown.
				curPage++;
				updateDatesource();
			}
		}, new String[]{"jpush"});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so it is not also delivered as a click.
				return true;
			}
		});

	}
	
	/**
	 * 弹出删除确认框
	 * @param msgItem
	 */
	protected void showDeleteDialog(final PushMessage msgItem) {
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
		builder.setTitle("提示").setMessage("是否删除该条消息");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DatabaseTools.deleteMsg(mContext,msgItem);
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 停止刷新
	 */
	private void stopRefresh() {
		// Ends both the refresh and the load-more animations, whichever gesture was active.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	private void checkNetRefresh() {
		if (!NetUtil.isNetworkAvailable(mContext)) {
			ToastUtils.showShortToast(mContext, "请检查网络");
			stopRefresh();
		}
	}
	
	private void showLoadingLayer() {
		msgProgress.setVisibility(View.VISIBLE);
	}
	
	private void hideLoadingLayer() {
		msgProgress.setVisibility(View.GONE);
	}
}
