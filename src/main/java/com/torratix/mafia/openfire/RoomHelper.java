/*
 * Manages the app's single current XMPP multi-user chat room through Smack: it creates and
 * configures rooms, joins them, leaves the current one, and queries occupants and hosted rooms.
 * joinRoom builds a JSON nickname from the logged-in user and calls joinMultiUserChat, which joins
 * a fresh MultiUserChat and hands it to setMuc. setMuc registers listeners that turn room
 * messages, subject changes and occupant events into Android broadcasts, then stores the room in
 * the static muc field. getRoomName, getShortRoomName, getMuc and leaveRoom all read that shared
 * field, so they act on whichever room setMuc stored last.
 */
package com.torratix.mafia.openfire;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torratix.commonutils.logger.Logger;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.module.game.PlayGameActivity;
import com.torratix.mafia.module.game.content.ChatFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.Occupant;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.muc.SubjectUpdatedListener;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomHelper {

	/**
	 * Password passed to the latest joinRoom call, kept for other code to read. It is set before
	 * the join is attempted, so it is overwritten even when joining fails.
	 */
	public static String roompassword;
	/**
	 * Read only once, when the class is initialised. createRoom, joinMultiUserChat and
	 * findMulitUserName use this value, while getConferenceRoom asks XmppTool again on every call.
	 */
	private static XMPPConnection connection = XmppTool.getConnection();
	/**
	 * Current room. It is null until setMuc stores one and is reset only by setMuc(null);
	 * leaveRoom leaves the room but does not clear this field.
	 */
	private static MultiUserChat muc;
	
	public  static String getRoomName(){
		return muc!=null?muc.getRoom():null;
	}
	public  static String getShortRoomName(){
		return muc!=null?muc.getRoom().split("@")[0]:null;
	}
	public static void joinRoom(Context mContext, final String room,String roominfo, String roomstate, String roomnum, String roomtitle,final String password,
								boolean isjump, boolean isbind, int speaktime) {
		// The speak delay is set before joining, so it changes even if the join fails.
		ChatFragment.startSpeakDelayTime=speaktime;
		RoomHelper.roompassword = password;

		// The room nickname is this JSON object with the user's nickname and id. A JSONException
		// is only logged and leaves the object partly filled.
		JSONObject userJsonObject = new JSONObject();

		try {
			userJsonObject.put("nickname", BaseApplication.getInstance()
					.getUserInfoBean().getNickname());
			userJsonObject.put("userid", BaseApplication
					.getInstance().getUserInfoBean().getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// Any exception from the join goes to the catch below, so the activity is started only
			// after a successful join.
			joinMultiUserChat(userJsonObject.toString(), password, room,
					isbind);
			if (isjump) {

				Logger.d("TEST", "roominfo=" + roominfo);
				Logger.d("TEST", "roomtitle=" + roomtitle);
				Logger.d("TEST", "roomstate=" + roomstate);
				Logger.d("TEST", "roomnum=" + roomnum);

				Intent intent = new Intent(mContext,
						PlayGameActivity.class);
				intent.putExtra("roominfo", roominfo);
				intent.putExtra("roomtitle", roomtitle);
				intent.putExtra("roomstate", roomstate);
				intent.putExtra("roomnum", roomnum);

				// Needed when mContext is not an Activity context, since starting an activity from
				// such a context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("isvoice", "1");
				mContext.startActivity(intent);

			}

		} catch (Exception e) {

			// A null password also counts as non-empty here and gets the password-related message.
			if (!"".equals(password)) {
				ToastUtils.showShortMessage("加入房间失败，密码不正确");
			} else {
				ToastUtils.showShortMessage("加入房间失败");
			}
			e.printStackTrace();
		}
	}

	public static MultiUserChat  createRoom(String roomId,String roomName,String descripe){
		if(connection==null){
			return null;
		}
		try
		{
			MultiUserChat muc = new MultiUserChat(connection, roomId+"@conference."+connection.getServiceName());// 创建房间
			try
			{
				// create also joins, using roomId as the nickname. SmackExceptions here are only
				// logged, and the method still goes on to fetch the configuration form.
				muc.create(roomId);
				muc.changeSubject(roomName);
			}
			catch (SmackException.NoResponseException e)
			{
				e.printStackTrace();
			}
			catch (SmackException e) {
				e.printStackTrace();
			}
			Form form = null;
			try {
				form = muc.getConfigurationForm();
			} catch (SmackException.NoResponseException e) {
				e.printStackTrace();
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
			// Without a form nothing is configured and the caller gets null, even though the room
			// may already exist on the server.
			if (form == null) {
				return null;
			}
			Form submitForm = form.createAnswerForm();
		List<FormField>	fields=form.getFields();
				for (int i = 0; i < fields.size(); i++) {
					FormField field = (FormField)fields.get(i);
					// 非隐藏字段先填入默认值
					if(!FormField.TYPE_HIDDEN.equals(field.getType())&&field.getVariable()!=null){
						submitForm.setDefaultAnswer(field.getVariable());
					}
				}

				// The connected user becomes the only listed owner. The answers below make the
				// room temporary, open to non-members, open to invites, logged and password
				// protected.
				List<String> owners=new ArrayList<String>();//设置创建者
				owners.add(connection.getUser());
				submitForm.setAnswer("muc#roomconfig_roomowners", owners);
				submitForm.setAnswer("muc#roomconfig_roomdesc", descripe);//设置描述
				submitForm.setAnswer("muc#roomconfig_persistentroom", false);
				submitForm.setAnswer("muc#roomconfig_membersonly", false);//如果设置只有注册的人才能加入
				submitForm.setAnswer("muc#roomconfig_allowinvites", true);//管理员是否可以邀请其他用户
				submitForm.setAnswer("muc#roomconfig_enablelogging", true);//是否需要存储数据
				submitForm.setAnswer("x-muc#roomconfig_reservednick", false);
				submitForm.setAnswer("x-muc#roomconfig_canchangenick", true);
				submitForm.setAnswer("x-muc#roomconfig_registration", true);

				//房间密码
				submitForm.setAnswer("muc#roomconfig_passwordprotectedroom", true);
				try {
					// Submission failures are only logged, and muc is returned even if the server
					// did not accept the configuration.
					muc.sendConfigurationForm(submitForm);//提交配置文件给服务器
				} catch (SmackException.NoResponseException e) {
					e.printStackTrace();
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}

				return muc;
		}
		catch (XMPPException e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 更改房间描述
	 * @param muc
	 * @param descripe
	 */
	public static void  changeRoomDes(MultiUserChat muc,String descripe){
		// muc must be non-null. If fetching the form fails, the method returns without sending
		// anything and without throwing.
		Form form = null;
		try {
			form = muc.getConfigurationForm();
		} catch (XMPPException.XMPPErrorException e) {
			e.printStackTrace();
		} catch (SmackException.NoResponseException e) {
			e.printStackTrace();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		if (form == null) {
			return;
		}
		Form submitForm = form.createAnswerForm();
		List<FormField>	fields=form.getFields();
		// Copies each non-hidden field's value from the fetched form, so every setting except the
		// description is sent back as received.
		for (int i = 0; i < fields.size(); i++) {
			FormField field = (FormField)fields.get(i);
			if(!FormField.TYPE_HIDDEN.equals(field.getType())&&field.getVariable()!=null){
				submitForm.setDefaultAnswer(field.getVariable());
			}
		}
		submitForm.setAnswer("muc#roomconfig_roomdesc", descripe);//设置描述
		try {
			muc.sendConfigurationForm(submitForm);
		} catch (XMPPException.XMPPErrorException e) {
			e.printStackTrace();
		} catch (SmackException.NoResponseException e) {
			e.printStackTrace();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}
	

	public static MultiUserChat joinMultiUserChat(String nickName, String pass,String mucName,boolean isbind)
			throws Exception {
//        every time join, construct a new chat room
		MultiUserChat muc = new MultiUserChat(connection, mucName) {
			// Smack's finalizer unhooks the room's address from the connection, where a later
			// object of the same room may be hooked by then; leaving unhooks this one
			@Override
			protected void finalize() {
			}
		};
		// Zero stanzas of history, so earlier room messages are not replayed on join.
		DiscussionHistory history = new DiscussionHistory();
		history.setMaxStanzas(0);
		JSONObject userJsonObject=new JSONObject(nickName);
		// nickName must be valid JSON. It is reparsed and reserialised with double quotes turned
		// into single ones, e.g. {"userid":"7"} becomes {'userid':'7'}. The join waits up to the
		// default reply timeout, and any failure is thrown to the caller before setMuc runs.
		muc.join(userJsonObject.toString().replaceAll("\"", "'"), pass,history,SmackConfiguration.getDefaultPacketReplyTimeout());

		// Only a successful join replaces the static room.
		setMuc(muc,isbind);
		return muc;
	}

	/**
	 * 离开MUC房间
	 */
	public static void leaveRoom() {
		// The user and sound data below are cleared even when leaving fails with
		// NotConnectedException. The muc field keeps the left room until setMuc is called again.
		try {
			if (null!=muc) {
				muc.leave();
			}
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		MyRoomHelper.mysoundurl=null;
		UserHelper.clearData();
	}

	/**
	 * 寻找MUCROOM 返回多用户聊天对列表
	 * @param muc
	 * @return
	 */
	public static List<String>  findMulitUserName(MultiUserChat muc){
		List<String> results = new ArrayList<String>();
		try {
			// Runs service discovery on the room address and collects the entity id of each
			// returned item. On any of the caught failures the list comes back empty, never null.
			DiscoverItems result = ServiceDiscoveryManager.getInstanceFor(connection).discoverItems(muc.getRoom());
			List<DiscoverItems.Item> list = result.getItems();
			for (int i = 0; i < list.size(); i++) {
				results.add(list.get(i).getEntityID());
			}
			return results;
		} catch (SmackException.NoResponseException e) {
			e.printStackTrace();
		} catch (XMPPException.XMPPErrorException e) {
			e.printStackTrace();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		return results;
	}
	public static MultiUserChat  getMuc(){
		return muc;
	}

	//	设置房间Room用户的状态如加入，退出等
	public static void setMuc(MultiUserChat muc,boolean isbind) {
		// Passing null only clears the field. The message listener is added only when isbind is
		// true, while the subject, participant and own-status listeners are always added.
		if(muc==null){
			RoomHelper.muc = null;
			return;
		}
		if (isbind) {
			//侦听来自MUC的消息
			muc.addMessageListener(new PacketListener() {
				@Override
				public void processPacket(Packet packet) throws SmackException.NotConnectedException {
					if(null!=packet){
						if(packet instanceof Message){
							Message msg = (Message) packet;
							Intent intent=new Intent();
							try {
								// Bodies are JSON, and content is read before isshow is checked,
								// so a body without content is dropped by the catch below. When
								// isshow is "1", the content and userinfo go out on mucBroadcast
								// along with type, to and from.
								JSONObject mybean = new JSONObject(msg.getBody());
								Log.d("TEST","mybean == "+mybean);
								String content = new JSONObject(msg.getBody()).getString("content");
								if(mybean.has("isshow")&& "1".equals(mybean.getString("isshow"))){
									intent.setAction(CommonData.mucBroadcast);
									if(msg.getBody()!=null){
										try {
											JSONObject msgJsonObject = new JSONObject(msg.getBody());
											if(msgJsonObject.has("content")){
												intent.putExtra("msg", content);
											}
											if (msgJsonObject.has("userinfo")){
												intent.putExtra("userinfo", msgJsonObject.getString("userinfo"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									intent.putExtra("type", msg.getType());
									intent.putExtra("to", msg.getTo());
									intent.putExtra("from", msg.getFrom());
									BaseApplication.getContext().sendBroadcast(intent);// 最终的消息
								} else {
								 {
						    		// Otherwise content must itself be JSON, and its type field
						    		// becomes the action, e.g. content {"type":"X"} is broadcast
						    		// as action "X" to this app's package only, with the content
						    		// string as msg.
						    		intent.setAction(new JSONObject(content).getString("type"));
						    		intent.setPackage(BaseApplication.getContext().getPackageName());
						    		intent.putExtra("msg", content);
						    		BaseApplication.getContext().sendBroadcast(intent);// 阶段的消息
						    	}
								}

							} catch (Exception e) {

								e.printStackTrace();
							}

						}else{
							// Presence packets are only printed and never broadcast.
							if(packet instanceof Presence){
								Presence presence=(Presence)packet;
								System.out.println("presence=="+presence.getStatus());
								System.out.println("presence=="+presence.getType());
							}
						}
					}
				}});

		}

		// Each subject change refreshes room info through MyRoomHelper before the new subject and
		// its sender are broadcast.
		muc.addSubjectUpdatedListener(new SubjectUpdatedListener(){

			@Override
			public void subjectUpdated(String subject, String from) {
				Intent intent=new Intent();
				intent.setAction(CommonData.mucChangeSubjectBroadcast);
				intent.putExtra("subject", subject);
				intent.putExtra("from", from);
				MyRoomHelper.getRoominfo();
				BaseApplication.getContext().sendBroadcast(intent);
			}
		});
		// Only joined, left and kicked produce broadcasts on houseBroadcast. Each carries an
		// action extra of "joined", "left" or "kick" plus the occupant's address, and other role
		// or affiliation changes are ignored.
		muc.addParticipantStatusListener(new ParticipantStatusListener() {
			@Override
			public void voiceRevoked(String participant) {
			}
			@Override
			public void voiceGranted(String participant) {

			}
			@Override
			public void ownershipRevoked(String participant) {

			}
			@Override
			public void ownershipGranted(String participant) {

			}
			@Override
			public void nicknameChanged(String participant, String newNickname) {

			}
			@Override
			public void moderatorRevoked(String participant) {
			}
			@Override
			public void moderatorGranted(String participant) {

			}
			@Override
			public void membershipRevoked(String participant) {

			}
			@Override
			public void membershipGranted(String participant) {

			}
			@Override
			public void left(String participant) {

				System.out.println("===========left");
				Intent intent=new Intent();
				intent.setAction(CommonData.houseBroadcast);
				intent.putExtra("action", "left");
				intent.putExtra("username", participant);
				MyRoomHelper.getRoominfo();
				BaseApplication.getContext().sendBroadcast(intent);
			}
			@Override
			public void kicked(String participant, String actor, String reason) {
				System.out.println("kicked "+participant);
				Intent intent=new Intent();
				intent.setAction(CommonData.houseBroadcast);
				intent.putExtra("action", "kick");
				intent.putExtra("username", participant);
				MyRoomHelper.getRoominfo();
				BaseApplication.getContext().sendBroadcast(intent);
			}
			@Override
			public void joined(String participant) {
				System.out.println("===========join");
				Intent intent=new Intent();
				intent.setAction(CommonData.houseBroadcast);
				intent.putExtra("action", "joined");
				intent.putExtra("username", participant);
				MyRoomHelper.getRoominfo();
				BaseApplication.getContext().sendBroadcast(intent);
			}
			@Override
			public void banned(String participant, String actor, String reason) {
			}
			@Override
			public void adminRevoked(String participant) {

			}
			@Override
			public void adminGranted(String participant) {

			}
		});
		// Of this user's own status changes, only being kicked is reported, as action "selfkick"
		// with the kicking actor in the username extra.
		muc.addUserStatusListener(new UserStatusListener() {
			@Override
			public void voiceRevoked() {

			}
			@Override
			public void voiceGranted() {

			}
			@Override
			public void ownershipRevoked() {
			}
			@Override
			public void ownershipGranted() {
			}
			@Override
			public void moderatorRevoked() {

			}
			@Override
			public void moderatorGranted() {

			}
			@Override
			public void membershipRevoked() {
			}
			@Override
			public void membershipGranted() {
			}
			@Override
			public void kicked(String actor, String reason) {
				// 假如你被踢了
				Intent intent=new Intent();
				intent.setAction(CommonData.houseBroadcast);
				intent.putExtra("action", "selfkick");
				intent.putExtra("username", actor);
				MyRoomHelper.getRoominfo();
				BaseApplication.getContext().sendBroadcast(intent);
			}

			@Override
			public void banned(String actor, String reason) {
			}
			@Override
			public void adminRevoked() {
			}
			@Override
			public void adminGranted() {
			}
		});
		// Stored only after its listeners are added. Any earlier room in the field is replaced
		// without being left here.
		RoomHelper.muc = muc;
	}
	/**
	 * 获得房间参与者列表
	 * @param muc
	 * @return
	 */
	public static List<Occupant> findMulitUserInfo(MultiUserChat muc) {
		List<Occupant> results = null;
		try {
			// The participants collection is cast to a List. On a caught failure the result is
			// null, unlike findMulitUserName, which returns an empty list.
			results = (List<Occupant>) muc.getParticipants();//获得房间人物列表
		} catch (SmackException.NoResponseException e) {
			e.printStackTrace();
		} catch (XMPPException.XMPPErrorException e) {
			e.printStackTrace();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		return results;
	}
	
	public static List<RoomInfo> getConferenceRoom() throws XMPPException {
		Collection<HostedRoom> rooms = null;
		List<RoomInfo> list=new ArrayList<RoomInfo>();
		try {
			// Rooms are listed at the conference subdomain of ModelApiUtil.OPENFIREURL rather than
			// the connection's service name. If listing fails with a caught error, an empty list
			// is returned.
			rooms = MultiUserChat.getHostedRooms(XmppTool
					.getConnection(), "conference" +"."+ ModelApiUtil.OPENFIREURL);
		} catch (SmackException.NoResponseException e) {
			e.printStackTrace();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		if (null != rooms) {
			Iterator it = rooms.iterator();
			// Rooms whose info fetch fails with no response or no connection are skipped. An
			// XMPPException from either call is thrown to the caller.
			for (int i = 0; i < rooms.size(); i++) {
				HostedRoom rmHostedRoom = (HostedRoom) it.next();
				RoomInfo roomInfo;
				try {
					roomInfo = MultiUserChat.getRoomInfo(
							XmppTool.getConnection(), rmHostedRoom.getJid());
					list.add(roomInfo);
				} catch (SmackException.NoResponseException e) {
					e.printStackTrace();
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
}
