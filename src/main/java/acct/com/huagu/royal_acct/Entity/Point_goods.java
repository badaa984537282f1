/*
 * One points-mall item that PointActivity parses from the "data" array. Its setters take the JSON
 * key names, and unset ints read 0.
 */
package acct.com.huagu.royal_acct.Entity;

public class Point_goods {
	private int id;
	private String name;
	private String img;
	private int jifenshu;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getJifenshu() {
		return jifenshu;
	}

	public void setJifenshu(int jifenshu) {
		this.jifenshu = jifenshu;
	}
}
