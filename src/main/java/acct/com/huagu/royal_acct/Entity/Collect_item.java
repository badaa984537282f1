/*
 * Plain bean for a favourited entry with no logic. Its int fields default to 0 when unset, while
 * its string fields stay null.
 */
package acct.com.huagu.royal_acct.Entity;

public class Collect_item {
	private int cid;
	private int uid;
	private String nickname;
	private String avatar;
	private int rank;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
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

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
