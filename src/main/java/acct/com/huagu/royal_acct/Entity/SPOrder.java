/*
 * Holds one order record as private fields, each with a plain getter and setter and no validation,
 * so unset Strings read null and unset numbers read 0.
 */
package acct.com.huagu.royal_acct.Entity;

public class SPOrder {
	private String vedio_id;
	private String order_sn;
	private String user_id;


	private int pay_status;
	private double price;
	/**
	 * Stored as long, so it can hold values past the int limit of 2,147,483,647.
	 */
	private long create_time;

	



	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getVedio_id() {
		return vedio_id;
	}
	public void setVedio_id(String vedio_id) {
		this.vedio_id = vedio_id;
	}
	public int getPay_status() {
		return pay_status;
	}
	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

}
