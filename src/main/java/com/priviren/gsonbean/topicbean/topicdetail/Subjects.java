/*
 * Describes one subject or reply: its ids, creator, counts, nested replies and users, and an
 * integer sample list. That list is parsed lazily from the samples text on the first call to
 * getSamplesList.
 */
package com.priviren.gsonbean.topicbean.topicdetail;

import com.base.utils.StringUtils;
import com.priviren.gsonbean.SubjectShareInfo;
import com.priviren.gsonbean.topicbean.Countings;
import com.priviren.gsonbean.topicbean.Topic;
import com.priviren.gsonbean.topicbean.user.Users;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Subjects implements Serializable{

	// 话题 topic
	public int topicId = -1;
	public String path;
	public int length ;
	public List<Integer> samplesList ;
	public int creatorId;
	public String createTime;
	public boolean isLike;
	public int mainCreatorId;
	public int mainSubjectId;
	public int repliesTotal = 0 ;
	public int replySubjectId;
	public int replyUserId;
	public String title;
	public String timeTipe;
	public Countings countings = new Countings();
	public int id = -1;
	// 子对象
	public List<Subjects> replies = new ArrayList<Subjects>();
	public HashMap<String, Users> users = new HashMap<String, Users>();
	public Topic topic = new Topic();
	public int mediaPlayer;
	public Users usersInfo ;
	// 逗号分隔的采样值
	private String samples;
	public SubjectShareInfo shareInfo;
	
	public Subjects(){
		
	}

	/**
	 * Parses samples on the first call and caches the result in samplesList, so later calls, or a
	 * list passed to setSamplesList, take precedence over samples. Each entry that is not an
	 * integer becomes 0, e.g. "3,x,5" gives [3, 0, 5]. Returns null when samplesList is unset and
	 * samples is null or empty. The list from Arrays.asList has a fixed size.
	 */
	public List<Integer> getSamplesList() {

		if (samplesList == null && !StringUtils.isEmpty(samples)) {
			// split drops trailing empty pieces, so "3,5," gives two values; a leading comma gives
			// an empty piece, which fails to parse and becomes 0.
			String[] sampleArray = samples.split(",");
			Integer[] sampleValues = new Integer[sampleArray.length];
			for (int i = 0; i < sampleArray.length; i++) {
				try {
					sampleValues[i] = Integer.parseInt(sampleArray[i]);
				} catch (Exception e) {
					sampleValues[i] = 0;
					e.printStackTrace();
				}
			}
			samplesList = Arrays.asList(sampleValues);
		}
		
		return samplesList;
	}


	/**
	 * Returns the id as text, the form used for keys in the users maps, e.g. by
	 * SubjectDetailResult.getData.
	 */
	public String getCreatorId() {
		return creatorId + "";
	}

	public void setLength(int length) {
		this.length = length;
	}
	public void setSamplesList(List<Integer> samplesList) {
		this.samplesList = samplesList;
	}
}
