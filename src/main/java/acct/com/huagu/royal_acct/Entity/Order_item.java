/*
 * Carries one order record as private fields, each with a plain getter and setter, and adds no
 * checks or derived values. Unset fields keep Java defaults: null for String, 0 for int and long,
 * 0.0 for double. The field types vary: reference_price, u_price, reg_money and several time
 * fields are String, pay_time is long, amount is double, and the flags and ids are int, so callers
 * must parse the String values before doing any arithmetic with them.
 */
package acct.com.huagu.royal_acct.Entity;

public class Order_item {
	/**
	 * Kept as text exactly as set; it is never parsed or checked.
	 */
	private String reference_price;
	private String create_time;
	/**
	 * This is the only long field; the other time values are String or int, so only this one can
	 * hold values above 2,147,483,647.
	 */
	private long pay_time;
	/**
	 * As a binary double, decimal sums are not exact: 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double amount;
	private String avatar;
	private String change_type;
	private String comment;
	private String income;
	private String reg_money;
	private String reg_time;
	private String s_name;
	private String services_time;
	private String sid_nick;
	private String sn;
	private String u_address;
	private String u_mobile;
	private String u_name;
	private String u_price;
	private String uid_nick;
	/**
	 * These codes and the is_ fields are int rather than boolean, so an unset one reads 0.
	 */
	private int c_type;
	private int c_zizhi;
	private int gongs_type;
	private int id;
	private int is_desc;
	private int is_free;
	private int is_refund;
	private int is_unusual;
	private int num_business;
	private int o_id;
	private int pay_type;
	private int sid;
	private int status;
	private int type_id;
	private int uid;
	/**
	 * Unlike pay_time these are int, so they are capped at 2,147,483,647.
	 */
	private int yanshou_time;
	private int yuyue_time;
	

	public int getYanshou_time() {
		return yanshou_time;
	}
	public void setYanshou_time(int yanshou_time) {
		this.yanshou_time = yanshou_time;
	}
	public int getYuyue_time() {
		return yuyue_time;
	}
	public void setYuyue_time(int yuyue_time) {
		this.yuyue_time = yuyue_time;
	}
	
	/**
	 * Declared between the methods, but it is an ordinary instance field like the others, starting
	 * at 0 and read through getSchedule.
	 */
	private int schedule;
	
	
	public long getPay_time() {
		return pay_time;
	}
	public void setPay_time(long pay_time) {
		this.pay_time = pay_time;
	}
	public String getReference_price() {
		return reference_price;
	}
	public void setReference_price(String reference_price) {
		this.reference_price = reference_price;
	}
	public String getSid_nick() {
		return sid_nick;
	}
	public void setSid_nick(String sid_nick) {
		this.sid_nick = sid_nick;
	}
	public String getUid_nick() {
		return uid_nick;
	}
	public void setUid_nick(String uid_nick) {
		this.uid_nick = uid_nick;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	/**
	 * Returns the raw double without rounding, so any formatting to fixed decimal places is left
	 * to the caller.
	 */
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public int getC_type() {
		return c_type;
	}
	public void setC_type(int c_type) {
		this.c_type = c_type;
	}
	public int getC_zizhi() {
		return c_zizhi;
	}
	public void setC_zizhi(int c_zizhi) {
		this.c_zizhi = c_zizhi;
	}
	public String getChange_type() {
		return change_type;
	}
	public void setChange_type(String change_type) {
		this.change_type = change_type;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
	
	public int getGongs_type() {
		return gongs_type;
	}
	public void setGongs_type(int gongs_type) {
		this.gongs_type = gongs_type;
	}
	/**
	 * id and o_id are separate fields, and setting one leaves the other unchanged.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getIncome() {
		return income;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	public int getIs_desc() {
		return is_desc;
	}
	public void setIs_desc(int is_desc) {
		this.is_desc = is_desc;
	}
	public int getIs_free() {
		return is_free;
	}
	public void setIs_free(int is_free) {
		this.is_free = is_free;
	}
	public int getIs_refund() {
		return is_refund;
	}
	public void setIs_refund(int is_refund) {
		this.is_refund = is_refund;
	}
	public int getIs_unusual() {
		return is_unusual;
	}
	public void setIs_unusual(int is_unusual) {
		this.is_unusual = is_unusual;
	}
	public int getNum_business() {
		return num_business;
	}
	public void setNum_business(int num_business) {
		this.num_business = num_business;
	}
	public int getO_id() {
		return o_id;
	}
	public void setO_id(int o_id) {
		this.o_id = o_id;
	}
	public int getPay_type() {
		return pay_type;
	}
	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}
	/**
	 * Returned as stored, so it is null when never set.
	 */
	public String getReg_money() {
		return reg_money;
	}
	public void setReg_money(String reg_money) {
		this.reg_money = reg_money;
	}
	public String getReg_time() {
		return reg_time;
	}
	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}
	public String getS_name() {
		return s_name;
	}
	public void setS_name(String s_name) {
		this.s_name = s_name;
	}
	public int getSchedule() {
		return schedule;
	}
	public void setSchedule(int schedule) {
		this.schedule = schedule;
	}
	public String getServices_time() {
		return services_time;
	}
	public void setServices_time(String services_time) {
		this.services_time = services_time;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getType_id() {
		return type_id;
	}
	public void setType_id(int type_id) {
		this.type_id = type_id;
	}
	public String getU_address() {
		return u_address;
	}
	public void setU_address(String u_address) {
		this.u_address = u_address;
	}
	public String getU_mobile() {
		return u_mobile;
	}
	public void setU_mobile(String u_mobile) {
		this.u_mobile = u_mobile;
	}
	public String getU_name() {
		return u_name;
	}
	public void setU_name(String u_name) {
		this.u_name = u_name;
	}
	public String getU_price() {
		return u_price;
	}
	public void setU_price(String u_price) {
		this.u_price = u_price;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}

}
