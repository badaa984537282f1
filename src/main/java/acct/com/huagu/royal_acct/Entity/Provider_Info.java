/*
 * Holds one provider's profile fields, each with a plain getter and setter and no logic. The
 * numeric fields are primitives, so a value that was never set reads as 0, not null, and cannot be
 * told apart from a real 0.
 */
package acct.com.huagu.royal_acct.Entity;

public class Provider_Info {
	private int id;
	private String nickname;
	private String avatar;
	/**
	 * A float, so a fractional score keeps its fraction; unset, it reads 0.0.
	 */
	private float score;
	private String work_time;
	private int rank;
	private String content;
	private String work_type;
	private int message;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getWork_time() {
		return work_time;
	}

	public void setWork_time(String work_time) {
		this.work_time = work_time;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWork_type() {
		return work_type;
	}

	public void setWork_type(String work_type) {
		this.work_type = work_type;
	}

	public int getMessage() {
		return message;
	}

	public void setMessage(int message) {
		this.message = message;
	}
}
