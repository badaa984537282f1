/*
 * Plain bean for one accountant, filled through its setters. AcctListAdapter uses rank as an index
 * into Constant.Level_type, so rank must stay inside that array.
 */
package acct.com.huagu.royal_acct.Entity;

public class Acct_item {
	private int id;
	private String nickname;
	private String avatar;
	private int rank;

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

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
