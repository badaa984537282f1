/*
 * Extends Order_item with extra order fields, so an OrderDetail can be used wherever Order_item is
 * expected. Unset ints read 0 and unset strings read null.
 */
package acct.com.huagu.royal_acct.Entity;

public class OrderDetail extends Order_item {
	private int price_id;
	private String company;
	private String yanzi_price;
	private int assignment;
	private String desc;

	public int getPrice_id() {
		return price_id;
	}

	public void setPrice_id(int price_id) {
		this.price_id = price_id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getYanzi_price() {
		return yanzi_price;
	}

	public void setYanzi_price(String yanzi_price) {
		this.yanzi_price = yanzi_price;
	}

	public int getAssignment() {
		return assignment;
	}

	public void setAssignment(int assignment) {
		this.assignment = assignment;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
