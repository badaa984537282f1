/*
 * One recharge entry from the "User.recharge_record" data. The time is a long, and the amount is
 * text shown as given.
 */
package acct.com.huagu.royal_acct.Entity;

public class RechargeRecord_item {
	private long recharge_time;
	private String money;

	public long getRecharge_time() {
		return recharge_time;
	}

	public void setRecharge_time(long recharge_time) {
		this.recharge_time = recharge_time;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
