/*
 * Runs the voice streams a room uses while MyRoomHelper.roomState is 0, which the messages treat
 * as night. Each role has a JSON array of {userid, rtmpurl} entries in MyRoomHelper.
 * startNightSpeak publishes the current user's own entry and plays every other entry in that
 * array. startNightPlayer opens a player for one named publisher. Both write into the static
 * rtmpPublisher and rtmpPlayerList, and stopNightSpeak stops and empties them, so it must run
 * before a fresh start or players pile up.
 */
package com.torratix.mafia.module.game.left;

import cn.bribevex.sayhi.RtmpPlayer;
import cn.bribevex.sayhi.RtmpPublisher;

import com.torratix.commonutils.logger.Logger;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.openfire.MyRoomHelper;
import com.torratix.mafia.openfire.UserHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RtmpTool {
	
	/**
	 * Null until startNightSpeak assigns RtmpPublisher.sharedInstance(); stopNightSpeak checks for
	 * null, and stop() keeps the reference.
	 */
	public static RtmpPublisher  rtmpPublisher ;
	/**
	 * Both start methods append here and nothing removes entries except stopNightSpeak, so calling
	 * a start method twice without stopping leaves duplicate live players.
	 */
	public static List<RtmpPlayer> rtmpPlayerList = new ArrayList<>();
	private static String TAG = "rtmp";
	
	/**
	 * The caller's listener receives every publisher state change, before local logging. The
	 * police flag is tested before the killer flag, so if both are true only the police array is
	 * used.
	 */
	public static void  startNightSpeak(final  RtmpPublisher.OnPublisherStateChangeListener onStateChangedPre) {
		
	
		// Any non-zero roomState rejects with a toast and touches no stream.
		if (MyRoomHelper.roomState != 0) {
			Logger.d(TAG, "是白天 或者已经发布夜间发言");
			ToastUtils.showShortMessage("只有夜间才能使用夜间发言");
			return;
		}
		Logger.d("UserHelper.myselfispolice:"+UserHelper.myselfispolice+"\nUserHelper.myselfiskiller"+UserHelper.myselfiskiller);
		String userid = BaseApplication.getInstance().getUserInfoBean().getId();
		// The same suffix goes on every URL, published or played; with own id 42 each URL gains
		// "?userid=42".
		String   useridStr = "?userid="+userid;
		
		
		if(UserHelper.myselfispolice == true && 
				MyRoomHelper.policertmpArray != null ) {
			Logger.d(TAG,"myselfispolice ");
			// First pass only checks that the user's own id is listed; an entry that throws, for
			// example one missing "userid", is printed and skipped.
			boolean isspeak = false;
			for (int i = 0; i < MyRoomHelper.policertmpArray.length(); i++) {
				try {
					JSONObject info = MyRoomHelper.policertmpArray.getJSONObject(i);
					String useridSelf = info.getString("userid");
					if (BaseApplication.getInstance().getUserInfoBean().getId().equals(useridSelf)) {
						isspeak = true;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// If the own id is absent, nothing is published or played and no message is shown.
			if (isspeak) {
				//组装并且发布播放
				for (int i = 0; i < MyRoomHelper.policertmpArray.length(); i++) {
					try {
						JSONObject info = MyRoomHelper.policertmpArray.getJSONObject(i);
						String useridSelf = info.getString("userid");
						if (BaseApplication.getInstance().getUserInfoBean().getId().equals(useridSelf)) {
							String url = info.getString("rtmpurl");
							if (url != null) {
								String rtmpurl = url + useridStr;
								//rtmp发布
								rtmpPublisher = RtmpPublisher.sharedInstance();
								rtmpPublisher.startPublishWithUrl(rtmpurl);
								rtmpPublisher.setOnStateChangeListener(new  RtmpPublisher.OnPublisherStateChangeListener(){

									@Override
									public void onStateChanged(  RtmpPublisher.RtmpPublisherState state) {
										onStateChangedPre.onStateChanged(state);
										switch (state) {
										case Stoped:
											Logger.d(TAG,"rtmpPublisher Stoped");
											break;
										case PreparePublish:
											Logger.d(TAG,"rtmpPublisher PreparePublish");
											break;
										case Publishing:
											Logger.d(TAG,"rtmpPublisher Publishing");
											break;
										case StopPublishing:
											Logger.d(TAG,"rtmpPublisher StopPublishing");
											break;
										default:
											break;
										}
									}
									
								});
							}
						} else {
							String url = info.getString("rtmpurl");
							if (url != null) {
								// Police-side players get no state listener, unlike the
								// killer-side players below.
								RtmpPlayer rtmpPlayer = new RtmpPlayer();
								rtmpPlayerList.add(rtmpPlayer);
								String rtmpurl = url + useridStr;
								rtmpPlayer.startPlayWithUrl(rtmpurl);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if(UserHelper.myselfiskiller == true && 
				MyRoomHelper.killerrtmpArray != null ) {
				Logger.d(TAG,"myselfiskiller ");
				boolean isspeak = false;
				for(int i =0;i < MyRoomHelper.killerrtmpArray.length();i++) {
					try {
					JSONObject info = MyRoomHelper.killerrtmpArray.getJSONObject(i);
					String useridSelf = info.getString("userid");
					Logger.d(TAG,info.toString());
					Logger.d(TAG,useridSelf);
					Logger.d(TAG,"self :" + BaseApplication.getInstance().getUserInfoBean().getId());
					if (BaseApplication.getInstance().getUserInfoBean().getId().equals(useridSelf)) {
						isspeak = true;
						break;
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Logger.d(TAG,"isspeak " + isspeak);
				if (isspeak) {
					//组装并且发布播放
					for (int i = 0; i < MyRoomHelper.killerrtmpArray.length(); i++) {
						try {
							JSONObject info = MyRoomHelper.killerrtmpArray.getJSONObject(i);
							String useridSelf = info.getString("userid");
							if (BaseApplication.getInstance().getUserInfoBean().getId().equals(useridSelf)) {
								//发布
								String url = info.getString("rtmpurl");
								if (url != null) {
									String rtmpurl = url + useridStr;
									rtmpPublisher = RtmpPublisher.sharedInstance();
									// The listener is attached before startPublishWithUrl so the
									// caller sees states from the first one onward.
									rtmpPublisher.setOnStateChangeListener(new  RtmpPublisher.OnPublisherStateChangeListener(){

										@Override
										public void onStateChanged(  RtmpPublisher.RtmpPublisherState state) {
											onStateChangedPre.onStateChanged(state);
											switch (state) {
											case Stoped:
												Logger.d(TAG,"rtmpPublisher Stoped");
												break;
											case PreparePublish:
												Logger.d(TAG,"rtmpPublisher PreparePublish");
												break;
											case Publishing:
												Logger.d(TAG,"rtmpPublisher Publishing");
												break;
											case StopPublishing:
												Logger.d(TAG,"rtmpPublisher StopPublishing");
												break;
											default:
												break;
											}
										}
										
									});
									rtmpPublisher.startPublishWithUrl(rtmpurl);
									Logger.d(TAG, "publish rtmpurl " + rtmpurl);
								}
							} else {
								//播放
								String url = info.getString("rtmpurl");
								if (url != null) {
									RtmpPlayer rtmpPlayer = new RtmpPlayer();
									String rtmpurl = url + useridStr;
									
									
										// This listener only logs; nothing outside learns of
										// player state changes.
										rtmpPlayer.setOnStateChangeListener(new RtmpPlayer.OnPlayerStateChangeListener() {
	
											@Override
											public void onStateChanged(RtmpPlayer.RtmpPlayerState state) {
												switch (state) {
												case Stoped:
													Logger.d(TAG,"Night Stoped");
													break;
												case PreparePlay:
													Logger.d(TAG,"Night  PreparePlay");
													break;
												case Playing:
													Logger.d(TAG,"Night Playing");
													break;
												case StopPlaying:
													Logger.d(TAG,"Night StopPlaying");
													break;
												default:
													break;
												}
											}
	
										});
										rtmpPlayer.startPlayWithUrl(rtmpurl);
										rtmpPlayerList.add(rtmpPlayer);
										Logger.d(TAG, "paly rtmpurl " + rtmpurl);
									
	
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				// Reached when neither role flag is true or the matching array is null.
				ToastUtils.showShortMessage("平民就乖乖睡觉吧");
			}
	}
	
	/**
	 * 播放夜间发言
	 * @param roomnameStr
	 * @param publishUserid
	 */
	public static void  startNightPlayer(String roomnameStr,String publishUserid) {		
		// Plays one publisher's stream. It returns early outside roomState 0 or when publishUserid
		// is the user's own id. It then searches the viewer's own role array for that publisher
		// and requires the URL to contain roomnameStr. As a substring test, roomnameStr "r7" also
		// matches a URL containing "r70".
		if (MyRoomHelper.roomState != 0) {
			Logger.d(TAG, "只有夜晚才能播放");
			return;
		}
		if (BaseApplication.getInstance().getUserInfoBean().getId().equals(publishUserid)) {
			Logger.d(TAG, "自己发布的不播放");
			return;
		}
		
		String userid = BaseApplication.getInstance().getUserInfoBean().getId();
		String   useridStr = "?userid="+userid;
		
		if(UserHelper.myselfispolice == true && 
				MyRoomHelper.policertmpArray != null ) {
			Logger.d(TAG,"myselfispolice ");
			// No break after a match, so two entries for the same publisher open two players.
			for (int i = 0; i < MyRoomHelper.policertmpArray.length(); i++) {
				try {
					JSONObject info = MyRoomHelper.policertmpArray.getJSONObject(i);
					String useridSelf = info.getString("userid");
					if (useridSelf != null && useridSelf.equals(publishUserid)){
						//播放
						String url = info.getString("rtmpurl");
						if (url != null && url.contains(roomnameStr)) {
								RtmpPlayer rtmpPlayer = new RtmpPlayer();
								String rtmpurl = url + useridStr;
								rtmpPlayer.startPlayWithUrl(rtmpurl);
								rtmpPlayerList.add(rtmpPlayer);
								Logger.d(TAG, "paly rtmpurl " + rtmpurl);
							}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if(UserHelper.myselfiskiller == true && 
				MyRoomHelper.killerrtmpArray != null ) {
				Logger.d(TAG,"myselfiskiller ");
				for(int i =0;i < MyRoomHelper.killerrtmpArray.length();i++) {
					try {
					JSONObject info = MyRoomHelper.killerrtmpArray.getJSONObject(i);
					String useridSelf = info.getString("userid");
					if (useridSelf != null && useridSelf.equals(publishUserid)) {
						//播放
						String url = info.getString("rtmpurl");
						if (url != null && url.contains(roomnameStr)) {
								RtmpPlayer rtmpPlayer = new RtmpPlayer();
								String rtmpurl = url + useridStr;
								rtmpPlayer.startPlayWithUrl(rtmpurl);
								rtmpPlayerList.add(rtmpPlayer);
								Logger.d(TAG, "paly rtmpurl " + rtmpurl);
							}
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} 
	}
	
	/**
	 * Stops the publisher and every listed player, then clears the list so the next start begins
	 * empty.
	 */
	public static void stopNightSpeak() {
		if(rtmpPublisher  !=null ) {
			rtmpPublisher.stop();
		}

		if(rtmpPlayerList != null) {
			for(int i = 0;i < rtmpPlayerList.size();i++) {
				rtmpPlayerList.get(i).stop();
			}
		}
		
		rtmpPlayerList.clear();
	}
	
	/**
	 * After stopping, it reports PreparePublish synchronously to the given listener, which must
	 * not be null.
	 */
	public static void stopNightSpeak(RtmpPublisher.OnPublisherStateChangeListener onStateChangedPre) {
		stopNightSpeak();
		onStateChangedPre.onStateChanged(RtmpPublisher.RtmpPublisherState.PreparePublish);
	}
}
