/*
 * Holds one chat message and its sender's profile as flat, serializable fields, keeping nested
 * beans as JSON text. setMsgEntry and setMsgUserEntry copy an IMMsgBean and an IMUserBean into
 * these fields, turning content, jump, honours and account into strings through toJsonString.
 * getMsgBean and getMsgUserEntry rebuild fresh beans by parsing those strings back with Gson.
 * Several getters turn the literal text "null" or "NULL" into an empty string and store it back,
 * so reading can change the field. Parse errors are swallowed, so the matching property stays
 * unset in the rebuilt bean.
 */
package com.priviren.model.msg;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.priviren.gsonbean.im.AccountBean;
import com.priviren.gsonbean.im.ContentBean;
import com.priviren.gsonbean.im.HonourBean;
import com.priviren.gsonbean.im.IMBean;
import com.priviren.gsonbean.im.IMMsgBean;
import com.priviren.gsonbean.im.IMUserBean;
import com.priviren.gsonbean.im.JumpBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class IMMessageDetails implements Serializable {
    /**
     * Keeping this value fixed lets Java serialization read back instances written before the
     * class changed, as long as the fields still match.
     */
    private static final long serialVersionUID = -7387318736534365556L;
    private String localMsgId;//本地自定义ID
    private String msgId;//服务器消息ID
	private Long cid;
	private String fromUserId;
	private String toUserId;

	private String msgType;
	/**
	 * JSON text of a ContentBean as written by setMsgEntry, or "" when the entry had no content;
	 * getMsgBean parses it back.
	 */
	private String content;
	/**
	 * JSON text of a JumpBean, kept the same way as content and parsed back in getMsgBean.
	 */
	private String jump;

	private long createTime;
	private String tips;
	private int state;
	private String uId;
	private String displayName;
	private String heiNum;
	private String coverUrl;
	private String level;
	private String gender;
	/**
	 * JSON array text built in setMsgUserEntry, such as "[{..},{..}]" for two honours, or "" when
	 * there are none.
	 */
	private String honours;
	private String birthDay;
	/**
	 * JSON text of an AccountBean; setMsgUserEntry leaves the previous value in place when the
	 * profile has no account.
	 */
	private String account;
	private boolean isFollowed;
	/**
	 * Parameters are not in field order: localMsgId and birthDay come last. Most of them are
	 * Strings, so a swapped position still compiles.
	 */
	public IMMessageDetails(Long cid, String msgId, String fromUserId,
			String toUserId, String msgType, String content, String jump,
			long createTime, String tips, int state, String uId,
			String displayName, String heiNum, String coverUrl, String level,
			String gender, String honours, String account, boolean isFollowed,
			String localMsgId,String birthDay) {
		super();
		this.cid = cid;
		this.msgId = msgId;
		this.fromUserId = fromUserId;
		this.toUserId = toUserId;
		this.msgType = msgType;
		this.content = content;
		this.jump = jump;
		this.createTime = createTime;
		this.tips = tips;
		this.state = state;
		this.uId = uId;
		this.displayName = displayName;
		this.heiNum = heiNum;
		this.coverUrl = coverUrl;
		this.level = level;
		this.gender = gender;
		this.honours = honours;
		this.account = account;
		this.isFollowed = isFollowed;
		this.localMsgId = localMsgId;
		this.birthDay = birthDay;
	}
	public IMMessageDetails() {
		
	}
	
	public String getBirthDay() {
		return birthDay;
	}
	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public Long getCid() {
		return cid;
	}

	public boolean isFollowed() {
		return isFollowed;
	}

	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	/**
	 * Only the texts "null" and "NULL" become ""; a real Java null is returned unchanged. Compare
	 * getTips, which also maps null.
	 */
	public String getMsgId() {
		if ("null".equals(msgId) || "NULL".equals(msgId)) {
			msgId = "";
		}
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}


	public String getFromUserId() {
		if ("null".equals(fromUserId) || "NULL".equals(fromUserId)) {
			fromUserId = "";
		}
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getToUserId() {
		if ("null".equals(toUserId) || "NULL".equals(toUserId)) {
			toUserId = "";
		}
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getMsgType() {
		if ("null".equals(msgType) || "NULL".equals(msgType)) {
			msgType = "";
		}
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	/**
	 * Unlike getMsgId, a Java null is also mapped to "", so callers always get a non-null String.
	 */
	public String getTips() {
		if (tips == null || "null".equals(tips) || "NULL".equals(tips)) {
			tips = "";
		}
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getuId() {
		if (uId == null || "null".equals(uId) || "NULL".equals(uId)) {
			uId = "";
		}
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getDisplayName() {
		if (displayName == null || "null".equals(displayName)
				|| "NULL".equals(displayName)) {
			displayName = "";
		}
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getHeiNum() {
		if ("null".equals(heiNum) || "NULL".equals(heiNum)) {
			heiNum = "";
		}
		return heiNum;
	}

	public void setHeiNum(String heiNum) {
		this.heiNum = heiNum;
	}

	public String getCoverUrl() {
		if (coverUrl == null || "null".equals(coverUrl)
				|| "NULL".equals(coverUrl)) {
			coverUrl = "";
		}
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getLevel() {
		if (level == null || "null".equals(level) || "NULL".equals(level)) {
			level = "";
		}
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getGender() {
		if (gender == null || "null".equals(gender) || "NULL".equals(gender)) {
			gender = "";
		}
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getLocalMsgId() {
		if (localMsgId == null || "null".equals(localMsgId)
				|| "NULL".equals(localMsgId)) {
			localMsgId = "";
		}
		return localMsgId;
	}

	public void setLocalMsgId(String localMsgId) {
		this.localMsgId = localMsgId;
	}

	public String getHonours() {
		if (honours == null || "null".equals(honours)
				|| "NULL".equals(honours)) {
			honours = "";
		}
		return honours;
	}

	public void setHonours(String honours) {
		this.honours = honours;
	}


	/**
	 * Returned as stored, with no "null"-text mapping; getMsgBean relies on it being JSON or
	 * empty.
	 */
	public String getContent() {
		return content;
	}



	public void setContent(String content) {
		this.content = content;
	}



	public String getJump() {
		return jump;
	}



	public void setJump(String jump) {
		this.jump = jump;
	}



	public String getAccount() {
		return account;
	}



	public void setAccount(String account) {
		this.account = account;
	}
	/**
	 * Copies every message field from entry, including its state. A null entry leaves this object
	 * untouched. Null content or jump is stored as "" so that getMsgBean later skips parsing it.
	 */
	public void setMsgEntry(IMMsgBean entry) {
		if (entry != null) {
			setToUserId(entry.getToUserId());
			setFromUserId(entry.getFromUserId());
			setMsgType(entry.getMsgType());
			if(entry.getContent() != null){
				setContent(entry.getContent().toJsonString());
			}else{
				setContent("");
			}
			if(entry.getJump() != null){
				setJump(entry.getJump().toJsonString());
			}else{
				setJump("");
			}
			setMsgId(entry.getMsgId());
			setCreateTime(entry.getCreateTime());
			setTips(entry.getTips());
			setState(entry.getState());
			setLocalMsgId(entry.getLocalMsgId());
		}
	}
	/**
	 * Same as the single-argument form, but ignores entry's own state: isUnRead false stores
	 * IM_STATUS_READ and true stores IM_STATUS_UNREAD.
	 */
	public void setMsgEntry(IMMsgBean entry,boolean isUnRead) {
		if (entry != null) {
			setToUserId(entry.getToUserId());
			setFromUserId(entry.getFromUserId());
			setMsgType(entry.getMsgType());
			if(entry.getContent() != null){
				setContent(entry.getContent().toJsonString());
			}else{
				setContent("");
			}
			if(entry.getJump() != null){
				setJump(entry.getJump().toJsonString());
			}else{
				setJump("");
			}
			setMsgId(entry.getMsgId());
			setCreateTime(entry.getCreateTime());
			setTips(entry.getTips());
			if(!isUnRead){
				setState(IMBean.IM_STATUS_READ);
			}else{
				setState(IMBean.IM_STATUS_UNREAD);
			}
			setLocalMsgId(entry.getLocalMsgId());
		}
	}
	/**
	 * Builds a new IMMsgBean on each call. toUserId and fromUserId are passed from the raw fields,
	 * so a stored "null" text is passed through unchanged there.
	 */
	public IMMsgBean getMsgBean() {
		IMMsgBean mMsgBean = new IMMsgBean();
		mMsgBean.setToUserId(toUserId);
		mMsgBean.setFromUserId(fromUserId);
		mMsgBean.setMsgType(getMsgType());
		try {
			// TextUtils.isEmpty is true for both null and "", so Gson only sees non-empty text. If
			// Gson throws on malformed JSON, the catch leaves the content unset and still returns
			// the bean.
			if(!TextUtils.isEmpty(getContent())){
				Gson mGson = new Gson();  
				ContentBean contentBean= mGson.fromJson(getContent(), ContentBean.class);
				if(contentBean != null){
					mMsgBean.setContent(contentBean);
				}
			}
		} catch (Exception e) {
		}
		try {
			if(!TextUtils.isEmpty(getJump())){
				Gson mGson = new Gson();  
				JumpBean jumpBean= mGson.fromJson(getJump(), JumpBean.class);
				if(jumpBean != null){
					mMsgBean.setJump(jumpBean);
				}
			}
		} catch (Exception e) {
		}
		mMsgBean.setMsgId(getMsgId());
		mMsgBean.setToUserId(toUserId);
		mMsgBean.setCreateTime(getCreateTime());
		mMsgBean.setTips(getTips());
		mMsgBean.setState(getState());
		mMsgBean.setLocalMsgId(getLocalMsgId());
		mMsgBean.setMsgId(getMsgId());
		return mMsgBean;
	}
	/**
	 * Copies the profile fields. Honours are joined with commas inside brackets: three honours a,
	 * b, c become "[a,b,c]". A null or empty list becomes "", which getMsgUserEntry then reads as
	 * no honours.
	 */
	public void setMsgUserEntry(IMUserBean entry) {
		if (entry != null) {
			setuId(entry.getId());
			setDisplayName(entry.getDisplayName());
			setHeiNum(entry.getHeiNum());
			setCoverUrl(entry.getCoverUrl());
			setLevel(entry.getLevel());
			setGender(entry.getGender());
			setFollowed(entry.isFollowed());
			if(entry.getHonours() != null && entry.getHonours().size() > 0){
				StringBuffer sb = new StringBuffer();
				sb.append("[");
				for (int i = 0; i < entry.getHonours().size(); i++) {
					if (i > 0) {
						sb.append(",");
					}
					sb.append(entry.getHonours().get(i).toJsonString());
				}
				sb.append("]");
				setHonours(sb.toString());
			}else{
				setHonours("");
			}
			// birthDay is copied even when null; account below is only overwritten when the
			// profile has one.
			setBirthDay(entry.getBirthDay());
			if(entry.getAccount() != null){
				setAccount(entry.getAccount().toJsonString());
			}
		}

	}
	/**
	 * Builds a new IMUserBean. Honours are split with org.json's JSONArray and each element is
	 * mapped to a HonourBean with Gson. If an element fails, the catch keeps the ones already
	 * added: with a bad third element, the list holds the first two.
	 */
	public IMUserBean getMsgUserEntry() {
		IMUserBean entry = new IMUserBean();
		entry.setId(getuId());
		entry.setDisplayName(getDisplayName());
		entry.setHeiNum(getHeiNum());
		entry.setCoverUrl(getCoverUrl());
		entry.setLevel(getLevel());
		entry.setGender(getGender());
		List<HonourBean> mList = new ArrayList<HonourBean>();
		if(!TextUtils.isEmpty(getHonours()) && !"null".equals(honours) && !"NULL".equals(honours)){
			try {
				
				Gson gson = new Gson();
				JSONArray jsonArray = new JSONArray(getHonours());
				int size = jsonArray.length();
				for (int j = 0; j < size; j++) {
					HonourBean honourBean = gson.fromJson(
							jsonArray.getJSONObject(j).toString(),
							HonourBean.class);
					mList.add(honourBean);
				}
			} catch (Exception e) {
			}
		}
		// A list is always set, empty when honours are absent or fail to parse, so callers need
		// not check for null.
		entry.setHonours(mList);
		
		entry.setFollowed(isFollowed());
		entry.setBirthDay(getBirthDay());
		try {
			// Same pattern as content: parse only non-empty text and drop any Gson failure,
			// leaving the account unset.
			if(!TextUtils.isEmpty(getAccount())){
				Gson mGson = new Gson();  
				AccountBean accountBean= mGson.fromJson(getAccount(), AccountBean.class);
				if(accountBean != null){
					entry.setAccount(accountBean);
				}
			}
		} catch (Exception e) {
		}
		return entry;
	}


	/**
	 * Returns the raw field with no "null"-text mapping, unlike getuId; setUId writes the same
	 * field as setuId.
	 */
	public String getUId() {
		return uId;
	}


	public void setUId(String id) {
		this.uId = id;
	}

	/**
	 * Reads the same field as isFollowed; setIsFollowed and setFollowed are likewise the same.
	 */
	public boolean getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	public void setCid(Long cid) {
		this.cid = cid;
	}


	
}
